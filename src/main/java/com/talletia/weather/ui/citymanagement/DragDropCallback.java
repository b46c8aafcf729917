package com.talletia.weather.ui.citymanagement;

import android.view.View;

/**
 * The two sides of a drag in a DragListView: the raw touch events, and the row positions they
 * amount to.
 */
public class DragDropCallback {

    public interface OnDragDropListener {
        /**
         * A row was long-pressed; false refuses the drag.
         */
        boolean onDragStarted(int holdPosition, View pressedView);

        void onDragMoving(int x, int y, View v);

        void onDragFinished(int x, int y);
    }

    public interface OnDragDropPositionListener {
        void onDragDropStart(int position);

        void onDragDropMoved(int fromIndex, int toIndex);

        void onDragDropDown(int position);
    }
}
