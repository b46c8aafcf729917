/*
 * Scroll container that turns its vertical offset into slide events. init reads a lower and an
 * upper pixel threshold from dimension resources. Every scroll change then compares the new offset
 * with them and calls the registered listener, if one is set.
 */
package com.talletia.weather.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.talletia.weather.R;

import timber.log.Timber;

public class MainScrollView extends NestedScrollView{

    private int mMinScrollDistance;
    private int mMaxScrollDistance;

    /**
     * Callback for crossing the thresholds. Its methods can be called many times in a row while
     * the offset stays beyond a threshold.
     */
    public interface OnSlideListener {
        void onSlideUp();

        void onSlideDown();
    }

    private OnSlideListener mOnSlideListener;

    public MainScrollView(@NonNull Context context) {
        this(context, null);
    }

    public MainScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mMinScrollDistance = getResources().getDimensionPixelSize(R.dimen.min_scroll_distance);
        mMaxScrollDistance = getResources().getDimensionPixelSize(R.dimen.max_scroll_distance);
        Timber.i("init mMinScrollDistance=%d", mMinScrollDistance);
    }

    public void setOnSlideListener(OnSlideListener onSlideListener) {
        mOnSlideListener = onSlideListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnSlideListener != null) {
            // t is the new vertical offset. Offsets between the two thresholds report nothing. For
            // example, with 100 and 300 pixels, 50 fires onSlideDown, 200 fires neither and 350
            // fires onSlideUp, and each further scroll event past a threshold fires again.
            if (t < mMinScrollDistance) {
                mOnSlideListener.onSlideDown();
            } else if (t > mMaxScrollDistance) {
                mOnSlideListener.onSlideUp();
            }
        }
    }
}
