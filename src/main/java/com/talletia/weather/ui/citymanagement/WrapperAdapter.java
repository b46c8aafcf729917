package com.talletia.weather.ui.citymanagement;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

/**
 * A wrapper Adapter for mAdapter. It wrap the list view and another adapter. And
 * it implements {@link DragDropCallback.OnDragDropListener} to get the drag drop event, and update the
 * drag area and old location when drag moving or drag finished.
 */

public class WrapperAdapter implements WrapperListAdapter, DragDropCallback.OnDragDropListener {

    // The real ListAdapter
    private ListAdapter mAdapter;
    // The list view use this adapter
    private DragListView mListView;
    // Store the dragged item Index
    private int mDragEnteredEntityIndex = -1;
    // The number of items in front and back of adapter can't be dragged
    private int mStartLimit = -1;
    /**
     * Positions at or below mStartLimit and at or above mEndLimit cannot be dragged; the defaults
     * of -1 and Integer.MAX_VALUE leave every position draggable.
     */
    private int mEndLimit = Integer.MAX_VALUE;
    // Use for returned view during dragging
    private Object mDraggedEntity;
    // Callback when drag drop happened
    private DragDropCallback.OnDragDropPositionListener mListener;
    private boolean isInDragging = false;

    // Store item top offsets for animating
    private HashMap<Integer, Integer> mItemIdTopMap;

    // Animation duration
    private int mAnimationDuration = 300;


    public WrapperAdapter(DragListView listView, ListAdapter originAdapter,
            DragDropCallback.OnDragDropPositionListener listener) {
        mListView = listView;
        mAdapter = originAdapter;
        mListener = listener;
        mListView.serAdapterDragDropListener(this);
        mItemIdTopMap = new HashMap<>();
    }

    /**
     * Get view from mAdapter, and hide it if it is the dragged view
     * postition: The position to wrap view
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = mAdapter.getView(position, convertView, parent);
        hide(v, position);
        return v;
    }

    /**
     * The view should be hidden when it's the itemView  which is being dragged.
     * When the drag event has not been initiated,show all view
     * @param v Which item view should be hidden or shown;
     * @param position The view's position in mAdapter;
     */
    @SuppressWarnings("PointlessBooleanExpression")
    private void hide(View v, int position) {
        if (mDraggedEntity == null) {
            if (v != null && v.getVisibility() != View.VISIBLE) {
                v.setVisibility(View.VISIBLE);
            }
            return;
        }
        // Items are matched by reference against the entity picked up at drag start, so the hidden
        // row follows the item as the wrapped adapter reorders it.
        boolean hide = (getItem(position) == mDraggedEntity) & (v != null);
        if (hide) {
            v.setVisibility(View.INVISIBLE);
        } else {
            // Reached only with a non-null view here, since a null view only arrives on this
            // branch when the item matches the dragged entity.
            if (v.getVisibility() != View.VISIBLE) {
                v.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * -------------------------------------------------------------------
     * The methods below were all implementation of the WrapperListAdapter.
     * Provide the methods of getting the ListAdapter and delegating the behavior of ListAdapter
     * --------------------------------------------------------------------
     */
    @Override
    public ListAdapter getWrappedAdapter() {
        return mAdapter;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return mAdapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int i) {
        return mAdapter.isEnabled(i);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver) {
        mAdapter.registerDataSetObserver(dataSetObserver);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
        mAdapter.unregisterDataSetObserver(dataSetObserver);
    }

    @Override
    public int getCount() {
        return mAdapter.getCount();
    }

    @Override
    public Object getItem(int i) {
        return mAdapter.getItem(i);
    }

    @Override
    public long getItemId(int i) {
        return mAdapter.getItemId(i);
    }

    @Override
    public boolean hasStableIds() {
        return mAdapter.hasStableIds();
    }

    @Override
    public int getItemViewType(int i) {
        return mAdapter.getItemViewType(i);
    }

    @Override
    public int getViewTypeCount() {
        return mAdapter.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        return mAdapter.isEmpty();
    }

    /**
     * -------------------------------------------------------------------
     * The methods below were all implementation of the OnDragDropListener.
     * The drag event will be received and response soon as in order to update
     * the list view for refreshing the dragged item position.
     * Two method onDragDropStart() and onDragDropDown was used to handler
     * the start and down of dragging.
     * --------------------------------------------------------------------
     */
    private void setInDragging(boolean inDragging) {
        isInDragging = inDragging;
    }

    @Override
    public boolean onDragStarted(int holdPosition, View pressedView) {
        // Positions from the list include header rows, so the header count is subtracted to get an
        // adapter index; a header gives a negative index and fails the limit check.
        int mPosition = mListView.getPositionForView(pressedView) - mListView.getHeaderViewsCount();
        // Both bounds are exclusive, so a row equal to either limit stays fixed.
        boolean isLimit = (mPosition > mStartLimit) && (mPosition < mEndLimit);
        if (isLimit) {
            setInDragging(true);
            popDragEntry(mPosition);
        } else {
            setInDragging(false);
        }
        if (isInDragging) {
            if (null != mListener) {
                mListener.onDragDropStart(holdPosition);
            }
        }
        return isInDragging;
    }

    /**
     * Pop dragged view. The view will be hidden in the origin position
     * position:The position of the dragged view
     */
    private void popDragEntry(int position) {
        if (!isIndexInBound(position)) {
            return;
        }
        mDraggedEntity = getItem(position);
        mDragEnteredEntityIndex = position;
        // Passing false hides the picked-up row and refreshes without telling the listener that
        // anything moved.
        markDropArea(position, false);
    }

    /**
     * Set the new position of item for adapter after current event
     * @param newPosition The position of new location for dragging item.
     * @param isMoved When the dragging request happened,the dragged item was moved to the
     *                drag item, and true show the previous location will be changed.
     */
    private void markDropArea(int newPosition, boolean isMoved) {
        if (mDraggedEntity == null ||
                !isIndexInBound(mDragEnteredEntityIndex) ||
                !isIndexInBound(newPosition)) {
            return;
        }
        // Row tops must be captured before the listener reorders the data, or the animation has no
        // old offsets to start from.
        cacheOffsetsForDataSetChanged();
        if (mListener != null && isMoved) {
            mListener.onDragDropMoved(mDragEnteredEntityIndex, newPosition);
        }
        // Updated after the listener call so onDragDropMoved receives the old and new index, for
        // example 2 then 5.
        mDragEnteredEntityIndex = newPosition;
        // Registers a pre-draw hook before notifying, so it runs on the first layout after the
        // data change.
        doAnimation();
        notifyDataSetChanged();
    }

    /**
     * Notify adapter to handler change and make changes to the list
     */
    private void notifyDataSetChanged() {
        // Only a BaseAdapter can be told to notify; any other adapter is left to refresh on its
        // own.
        if (mAdapter != null && mAdapter instanceof BaseAdapter) {
            BaseAdapter ba = (BaseAdapter) mAdapter;
            ba.notifyDataSetChanged();
        }
    }

    /**
     * Get the view current position and store the top offset before adapter update item.
     * Prepare for performing animation on it
     */
    private void cacheOffsetsForDataSetChanged() {
        int first = mListView.getFirstVisiblePosition();
        for (int i = 0; i < mListView.getChildCount(); i++) {
            View child = mListView.getChildAt(i);
            int position = first + i;
            if (position < mListView.getHeaderViewsCount()) {
                continue;
            }
            if (!isIndexInBound(position - mListView.getHeaderViewsCount())) {
                continue;
            }
            Objects.requireNonNull(getItem(position - mListView.getHeaderViewsCount()),
                    "The value of getItem(position) is NULL!");
            // Rows are keyed by the item's hashCode, so two items with equal hash codes share one
            // cached offset and may animate from the wrong top.
            int itemId = getItem(position - mListView.getHeaderViewsCount()).hashCode();
            mItemIdTopMap.put(itemId, child.getTop());
        }
    }

    /**
     * Whether the index was in the Index limit of adapter
     */
    private boolean isIndexInBound(int index) {
        return index >= 0 && index < getCount();
    }

    /**
     * OnDragDropListener function.
     * @param positionX Unused
     * @param positionY Unused
     * @param v the view for dragging, nothing happens if it is null
     */
    @Override
    public void onDragMoving(int positionX, int positionY, View v) {
        if (v == null) {
            return;
        }
        int mPosition = mListView.getPositionForView(v) - mListView.getHeaderViewsCount();
        // A move counts only while dragging, onto a different, in-range, draggable row; hovering
        // on the same row does nothing.
        boolean isChangePosition = isInDragging
                && (mDragEnteredEntityIndex != mPosition)
                && isIndexInBound(mPosition)
                && (mPosition > mStartLimit) && (mPosition < mEndLimit);
        if (isChangePosition) {
            markDropArea(mPosition, true);
        }
    }

    /**
     * OnDragDropListener function
     * Called at the end of a sequence of moving events.
     * Notify the listener the down event happened
     */
    @Override
    public void onDragFinished(int positionX, int positionY) {
        // Dragging is cleared first so any later move events are ignored before the drop is
        // handled.
        setInDragging(false);
        handleDrop();
    }

    /**
     * Making changes in adapter and database when dragging was dropped
     */
    private void handleDrop() {
        if (mDraggedEntity == null) {
            return;
        }
        if (isIndexInBound(mDragEnteredEntityIndex)) {
            if (mListener != null) {
                mListener.onDragDropDown(mDragEnteredEntityIndex);
            }
            cacheOffsetsForDataSetChanged();
            notifyDataSetChanged();
        }
        // Clearing the entity makes the next getView show every row again.
        mDraggedEntity = null;
    }

    /**
     * Initiate the animation when the event of moving dragged item happened.
     */
    private void doAnimation() {
        // With no cached offsets there is nothing to animate, so no pre-draw hook is added.
        if (mItemIdTopMap.isEmpty()) {
            return;
        }
        final ViewTreeObserver observer = mListView.getViewTreeObserver();
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The hook removes itself so it runs only for the single layout pass that follows
                // this change.
                mListView.getViewTreeObserver().removeOnPreDrawListener(this);
                int firstVisiblePosition = mListView.getFirstVisiblePosition();
                AnimatorSet animSet = new AnimatorSet();
                ArrayList<Animator> animators = new ArrayList<>();
                for (int i = 0; i < mListView.getChildCount(); ++i) {
                    View v = mListView.getChildAt(i);

                    int position = firstVisiblePosition + i;
                    if (position < mListView.getHeaderViewsCount()) {
                        continue;
                    }
                    if (!isIndexInBound(position - mListView.getHeaderViewsCount())) {
                        continue;
                    }
                    int itemId = getItem(position - mListView.getHeaderViewsCount()).hashCode();
                    Integer previousTop = mItemIdTopMap.get(itemId);
                    int top = v.getTop();
                    // Items that were not cached have no previous offset
                    if (previousTop != null && previousTop != top) {
                        // Each row starts at its old position and slides to its new one; a row
                        // that moved from top 120 to 40 starts at translationY 80 and animates to
                        // 0.
                        animators.add(ObjectAnimator.ofFloat(v, "translationY", previousTop - top, 0.0f));
                    }
                }
                if (animators.size() > 0) {
                    animSet.setDuration(mAnimationDuration).playTogether(animators);
                    animSet.start();
                }
                // Offsets are cleared so stale tops from this pass never feed the next animation.
                mItemIdTopMap.clear();
                // Returning true lets the frame draw, with the animation starting from the old
                // offsets.
                return true;
            }
        });
    }

}
