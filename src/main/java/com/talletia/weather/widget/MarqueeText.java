/*
 * Keeps a marquee scrolling without real focus, since TextView plays its marquee only while the
 * view reports being focused.
 */
package com.talletia.weather.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView always hold focus to keep the marquee play.
 */
public class MarqueeText extends TextView {

    public MarqueeText(Context context) {
        super(context);
    }

    public MarqueeText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Answers true whatever the actual focus state is.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
