/*
 * Horizontal row of dot images that marks which page is selected.
 */
package com.talletia.weather.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talletia.weather.R;

public class PageIndicator extends LinearLayout {

    private final Context mContext;

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setOrientation(HORIZONTAL);
    }

    /**
     * Rebuilds every dot on each call. If position is not below count, for example count 0 and
     * position 0, the row is left empty and its visibility is not changed.
     */
    public void updatePageIndicator(int count, int position) {
        removeAllViews();
        if (position >= count) {
            return;
        }

        // A single page hides the row, and two or more pages show it.
        if (count == 1) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }

        for (int i = 0; i < count; ++i) {
            ImageView view = new ImageView(mContext);
            view.setContentDescription("Page indicator");
            view.setPadding(10, 0, 10, 0);

            if (i == position) {
                view.setImageResource(R.drawable.ic_bg_page_indicator_selected);
            } else {
                view.setImageResource(R.drawable.ic_bg_page_indicator);
            }

            addView(view);
        }
    }
}
