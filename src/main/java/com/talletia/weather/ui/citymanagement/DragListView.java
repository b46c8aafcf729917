/*
 * Starts a drag when the drag listener accepts a long-pressed row, then takes over all touch
 * events. Each move reports the finger position and the visible row under it, and lifting or
 * cancelling ends the drag. While a drag runs, the ListView's own touch handling, including
 * scrolling, is skipped.
 */
package com.talletia.weather.ui.citymanagement;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * A list whose rows are dragged after a long press: the moves of the finger go to the drag
 * listener with the row under it, until the finger is lifted.
 */
public class DragListView extends ListView {

    private DragDropCallback.OnDragDropListener mDragDropListener;
    private boolean mDragging;

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener((parent, view, position, id) -> {
            // Returning true consumes the long press, so no item click follows it. Returning false
            // leaves the list as it was.
            mDragging = mDragDropListener != null && mDragDropListener.onDragStarted(position, view);
            return mDragging;
        });
    }

    public void serAdapterDragDropListener(DragDropCallback.OnDragDropListener listener) {
        mDragDropListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging) {
            return super.onTouchEvent(ev);
        }
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                mDragDropListener.onDragMoving(x, y, getChildUnder(y));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                mDragDropListener.onDragFinished(x, y);
                break;
            default:
                break;
        }
        return true;
    }

    private View getChildUnder(int y) {
        // Only attached rows are checked, with y in the list's own coordinates. A gap or the area
        // past the last row gives null.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (y >= child.getTop() && y < child.getBottom()) {
                return child;
            }
        }
        return null;
    }
}
