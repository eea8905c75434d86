// Stand-in for the tv-recyclerview library (com.owen:tv-recyclerview), not served by any registry.
package com.owen.tvrecyclerview.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.owen.tvrecyclerview.TwoWayLayoutManager;

/** Lanes of items of their own length; an item takes {@link LayoutParams#span} lanes. */
public class StaggeredGridLayoutManager extends TwoWayLayoutManager {

    private static final int DEFAULT_NUM_COLS = 2;
    private static final int DEFAULT_NUM_ROWS = 2;

    private final int mNumColumns;
    private final int mNumRows;

    public StaggeredGridLayoutManager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mNumColumns = Math.max(1, getIntAttribute(attrs, "tv_numColumns", getIntAttribute(attrs, "spanCount", DEFAULT_NUM_COLS)));
        mNumRows = Math.max(1, getIntAttribute(attrs, "tv_numRows", getIntAttribute(attrs, "spanCount", DEFAULT_NUM_ROWS)));
    }

    public StaggeredGridLayoutManager(Orientation orientation, int numColumns, int numRows) {
        super(orientation);
        mNumColumns = Math.max(1, numColumns);
        mNumRows = Math.max(1, numRows);
    }

    @Override
    protected int getLaneCount() {
        return isVertical() ? mNumColumns : mNumRows;
    }

    @Override
    protected int getLaneSpan(View child) {
        return ((LayoutParams) child.getLayoutParams()).span;
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        return lp instanceof LayoutParams;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(super.generateDefaultLayoutParams());
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return lp instanceof ViewGroup.MarginLayoutParams ? new LayoutParams((ViewGroup.MarginLayoutParams) lp) : new LayoutParams(lp);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
        return new LayoutParams(c, attrs);
    }

    public static class LayoutParams extends RecyclerView.LayoutParams {

        public int span = 1;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        /**
         * This stub reads no span attribute from the layout, so an item inflated from XML keeps
         * span at 1; the library takes span from the item's child attributes.
         */
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams other) {
            super(other);
            if (other instanceof LayoutParams) {
                span = ((LayoutParams) other).span;
            }
        }

        public LayoutParams(ViewGroup.MarginLayoutParams other) {
            super(other);
            if (other instanceof LayoutParams) {
                span = ((LayoutParams) other).span;
            }
        }
    }
}
