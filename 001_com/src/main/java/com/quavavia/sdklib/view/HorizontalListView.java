/*
 * An AdapterView that places children side by side and scrolls them horizontally, doing all the
 * work in onLayout. Gestures only change nextX or start the Scroller, then request a layout.
 * onLayout clamps nextX to 0..maxX, recycles children that left the screen, asks the adapter for
 * new ones at either edge, and positions them from displayOffset. While the Scroller runs, each
 * layout posts another one, which animates flings and animated scrolls.
 */
package com.quavavia.sdklib.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

/**
 * A list laid out left to right: it scrolls by drag and fling, reuses the views that leave the
 * screen, and reports taps on an item to the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    // adapter positions just outside the first and the last child
    private int leftViewIndex = -1;
    /**
     * The child at index i always shows adapter position leftViewIndex + 1 + i.
     */
    private int rightViewIndex = 0;
    // scroll position of the laid-out children, and the one the next layout moves to
    private int currentX;
    private int nextX;
    /**
     * maxX stays unbounded until fillRight has measured the last adapter item. Until then,
     * scrolling to the right has no limit.
     */
    private int maxX = Integer.MAX_VALUE;
    // left edge of the first child
    private int displayOffset;
    /**
     * Set by onChanged and cleared by the next onLayout, which rebuilds the children but keeps the
     * scroll position.
     */
    private boolean dataChanged;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    /**
     * A single FIFO queue for views removed at either edge, offered to getView as convertView.
     */
    private final Queue<View> recycledViews = new LinkedList<>();

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // onChanged keeps the scroll position; onInvalidated below drops it and starts again
            // at the first item.
            dataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            reset();
            requestLayout();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops a running fling so the finger takes over at once. Returning
                // true here is what makes the detector report the later scroll, fling, and tap.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the previous x minus the current x. Dragging left gives a positive
                // value, which raises nextX and brings later items into view.
                nextX += (int) distanceX;
                requestLayout();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Velocity is negated because a leftward fling has negative velocity but must
                // raise nextX. The fling is bounded to 0..maxX.
                scroller.fling(nextX, 0, (int) -velocityX, 0, 0, maxX, 0, 0);
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Rect rect = new Rect();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.getHitRect(rect);
                    if (rect.contains((int) e.getX(), (int) e.getY())) {
                        // For example, with leftViewIndex 2, the third child (i = 2) is position
                        // 5. A tap between children reports nothing.
                        int position = leftViewIndex + 1 + i;
                        performItemClick(child, position, adapter.getItemId(position));
                        break;
                    }
                }
                return true;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Moves the observer from the old adapter to the new one, so the old adapter stops
        // triggering layouts here.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        // A null adapter leaves the view empty, because onLayout returns early.
        reset();
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        // Jumps without animation, using the same width estimate as scrollToIndex.
        scrollToIndex(position, false);
    }

    public int getCurrentX() {
        return currentX;
    }

    public int getNextX() {
        return nextX;
    }

    /**
     * Scrolls so that the item at index is the first one shown, as far as the list's end allows.
     * The items are taken to be as wide as the first child.
     */
    public void scrollToIndex(int index, boolean animate) {
        // With no children yet, the width is 0 and every index scrolls to 0. For example, index 4
        // with 200-px items gives x = 800, cut to maxX if maxX is smaller.
        int itemWidth = getChildCount() > 0 ? getChildAt(0).getMeasuredWidth() : 0;
        int x = Math.min(index * itemWidth, maxX);
        if (animate) {
            // onLayout keeps posting layout requests until this scroll finishes.
            scroller.startScroll(nextX, 0, x - nextX, 0);
        } else {
            scroller.forceFinished(true);
            // The next layout jumps straight to nextX after clamping it to 0..maxX.
            nextX = x;
        }
        requestLayout();
    }

    private void reset() {
        leftViewIndex = -1;
        rightViewIndex = 0;
        displayOffset = 0;
        currentX = 0;
        nextX = 0;
        maxX = Integer.MAX_VALUE;
        scroller.forceFinished(true);
        // Removed children do not go into recycledViews, so after a reset the adapter builds new
        // views.
        removeAllViewsInLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector's return value decides whether this view keeps getting the rest of the
        // touch stream.
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        // After reset, the fill starts from position 0 with currentX at 0, so dx is minus the old
        // nextX. Items are then added until they cover the old scroll position plus the width.
        // Those left of the screen are recycled on the next layout.
        if (dataChanged) {
            int x = nextX;
            reset();
            nextX = x;
            dataChanged = false;
        }
        // Moves a running fling or animated scroll to the current time, and returns false once it
        // has finished.
        if (scroller.computeScrollOffset()) {
            nextX = scroller.getCurrX();
        }
        // Clamping also stops the Scroller, so a fling that reaches either end stops there.
        if (nextX >= maxX) {
            nextX = maxX;
            scroller.forceFinished(true);
        }
        if (nextX <= 0) {
            nextX = 0;
            scroller.forceFinished(true);
        }

        // dx is how far the children move. For example, currentX 100 and nextX 130 give dx = -30,
        // shifting every child 30 px left.
        int dx = currentX - nextX;
        // The order matters. Removal tests the old positions plus dx. The fills then start from
        // the edges of the children that remain. Last, positionViews places every child from the
        // updated displayOffset.
        removeHiddenViews(dx);
        // With no children left, both fills start from edge 0.
        fillRight(getChildCount() > 0 ? getChildAt(getChildCount() - 1).getRight() : 0, dx);
        fillLeft(getChildCount() > 0 ? getChildAt(0).getLeft() : 0, dx);
        positionViews(dx);
        // currentX now matches the laid-out children, so the next dx is measured from here.
        currentX = nextX;

        if (!scroller.isFinished()) {
            // Posting lets this layout pass finish first; each later pass moves the Scroller one
            // step further.
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
    }

    private void addAndMeasure(View child, int index) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            // A view from the adapter with no params wraps its width and fills the height.
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // Adding in layout does not request another layout. Index -1 appends on the right, and
        // index 0 inserts on the left.
        addViewInLayout(child, index, params, true);
        // The parent specs are EXACTLY this view's size. WRAP_CONTENT children are measured at
        // most that size, and MATCH_PARENT children exactly that size.
        child.measure(
                getChildMeasureSpec(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), 0, params.width),
                getChildMeasureSpec(MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY), 0, params.height));
    }

    private void fillRight(int rightEdge, int dx) {
        // Adds items on the right until the shifted right edge reaches the width or the adapter
        // runs out.
        while (rightEdge + dx < getWidth() && rightViewIndex < adapter.getCount()) {
            View child = adapter.getView(rightViewIndex, recycledViews.poll(), this);
            addAndMeasure(child, -1);
            rightEdge += child.getMeasuredWidth();
            if (rightViewIndex == adapter.getCount() - 1) {
                // maxX is the scroll position where the last item's right edge meets the view's
                // right edge, never below 0. For example, currentX 0 and items reaching 1300 in a
                // 1080-px view give 220. A list narrower than the view gives 0.
                maxX = Math.max(currentX + rightEdge - getWidth(), 0);
            }
            rightViewIndex++;
        }
    }

    private void fillLeft(int leftEdge, int dx) {
        // Adds items on the left, nearest first, while a gap remains before the shifted first
        // child and earlier positions exist.
        while (leftEdge + dx > 0 && leftViewIndex >= 0) {
            View child = adapter.getView(leftViewIndex, recycledViews.poll(), this);
            addAndMeasure(child, 0);
            leftEdge -= child.getMeasuredWidth();
            // displayOffset moves left by each added width, so positionViews starts from the new
            // first child.
            displayOffset -= child.getMeasuredWidth();
            leftViewIndex--;
        }
    }

    private void removeHiddenViews(int dx) {
        View child = getChildAt(0);
        // Removes children whose right edge will be at or left of 0. displayOffset grows by each
        // removed width, so the new first child keeps its place.
        while (child != null && child.getRight() + dx <= 0) {
            displayOffset += child.getMeasuredWidth();
            recycledViews.offer(child);
            removeViewInLayout(child);
            leftViewIndex++;
            child = getChildAt(0);
        }
        child = getChildAt(getChildCount() - 1);
        // Removes children whose left edge will be at or past the width, and steps rightViewIndex
        // back so they are added again when scrolled to.
        while (child != null && child.getLeft() + dx >= getWidth()) {
            recycledViews.offer(child);
            removeViewInLayout(child);
            rightViewIndex--;
            child = getChildAt(getChildCount() - 1);
        }
    }

    private void positionViews(int dx) {
        // Applies the shift once to displayOffset. The children are then laid out edge to edge
        // from there, at the top, each at its measured size.
        displayOffset += dx;
        int left = displayOffset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = child.getMeasuredWidth();
            child.layout(left, 0, left + width, child.getMeasuredHeight());
            left += width;
        }
    }
}
