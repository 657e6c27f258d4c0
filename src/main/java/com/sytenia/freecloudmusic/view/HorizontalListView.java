/*
 * Builds every adapter view whenever the adapter or its data changes, measures them at natural
 * width and lays them out in one row. Scrolling is just the view's scrollX, kept between 0 and the
 * row's overflow. Data changes only set a flag; onMeasure does the rebuild, so the child index
 * always equals the adapter position. Drags move scrollX directly, flings run a Scroller that
 * computeScroll steps each frame, and taps hit-test children against the scrolled x.
 */
package com.sytenia.freecloudmusic.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A list that lays its items out left to right and scrolls sideways by drag and fling. A tap on
 * an item goes to the item click listener with the item's adapter position. Every item is made
 * once whenever the data changes (the header ranks are few), so views are not recycled.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /**
     * Set by setAdapter and the observer, and cleared by onMeasure once it has rebuilt the
     * children.
     */
    private boolean dataChanged;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Views are rebuilt in the next onMeasure, so several changes before it cost one
            // rebuild.
            dataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            dataChanged = true;
            requestLayout();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops any running fling. Returning true lets the detector deliver
                // the later scroll, fling and tap events.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // A sideways drag keeps the enclosing list from taking the gesture over.
                if (Math.abs(distanceX) > Math.abs(distanceY)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // distanceX is the old position minus the new one, so dragging left gives a
                // positive value and moves the content left.
                scrollTo(clampScrollX(getScrollX() + (int) distanceX), 0);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Velocity is negated because scrollX grows as content moves left. The fling is
                // bounded to 0..getMaxScrollX, and invalidate starts computeScroll.
                scroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, getMaxScrollX(), 0, 0);
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Children keep their unscrolled positions, so scrollX is added to the touch
                // point. For example, a tap at 50 with scrollX 200 hits the child spanning
                // 200..300.
                int x = (int) e.getX() + getScrollX();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (x >= child.getLeft() && x < child.getRight()) {
                        // i serves as both the child index and the adapter position, because every
                        // item has a child.
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
        // With long press off, a slow tap still reaches onSingleTapUp.
        gestureDetector.setIsLongpressEnabled(false);
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            // The old adapter stops notifying this view before the new one is registered.
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        dataChanged = true;
        scrollTo(0, 0);
        requestLayout();
    }

    /**
     * There is no selection in this list.
     */
    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (dataChanged) {
            removeAllViewsInLayout();
            if (adapter != null) {
                for (int i = 0; i < adapter.getCount(); i++) {
                    // convertView is always null, so the adapter inflates a fresh view for each
                    // item.
                    View child = adapter.getView(i, null, this);
                    LayoutParams params = child.getLayoutParams();
                    if (params == null) {
                        params = generateDefaultLayoutParams();
                    }
                    addViewInLayout(child, -1, params, true);
                }
            }
            dataChanged = false;
        }
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams params = child.getLayoutParams();
            // A fixed width is kept. Anything else, including match_parent, is measured
            // unconstrained, so each item takes its natural width.
            int childWidthSpec = params.width >= 0
                    ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int childHeightSpec = getChildMeasureSpec(heightMeasureSpec,
                    getPaddingTop() + getPaddingBottom(), params.height);
            child.measure(childWidthSpec, childHeightSpec);
            width += child.getMeasuredWidth();
            height = Math.max(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(),
                    getPaddingTop() + child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
        // Clamps again in case the row shrank, for example when items were removed while scrolled
        // to the end.
        scrollTo(clampScrollX(getScrollX()), 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(clampScrollX(scroller.getCurrX()), 0);
            postInvalidate();
        }
    }

    private int getMaxScrollX() {
        if (getChildCount() == 0) {
            return 0;
        }
        // The last child's right edge plus padding, minus the visible width. For example, a row
        // ending at 900 with padding 0 and width 400 gives 500.
        return Math.max(0, getChildAt(getChildCount() - 1).getRight() + getPaddingRight() - getWidth());
    }

    private int clampScrollX(int x) {
        return Math.max(0, Math.min(x, getMaxScrollX()));
    }
}
