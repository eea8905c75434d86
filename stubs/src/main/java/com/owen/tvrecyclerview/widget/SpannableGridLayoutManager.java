// Stand-in for the tv-recyclerview library (com.owen:tv-recyclerview), not served by any registry.
package com.owen.tvrecyclerview.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.owen.tvrecyclerview.TwoWayLayoutManager;

/**
 * A grid of square cells, a lane wide each; an item fills {@link LayoutParams#colSpan} by
 * {@link LayoutParams#rowSpan} cells.
 */
public class SpannableGridLayoutManager extends TwoWayLayoutManager {

    private static final int DEFAULT_NUM_COLS = 3;
    private static final int DEFAULT_NUM_ROWS = 3;

    private final int mNumColumns;
    private final int mNumRows;

    public SpannableGridLayoutManager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mNumColumns = Math.max(1, getIntAttribute(attrs, "tv_numColumns", getIntAttribute(attrs, "spanCount", DEFAULT_NUM_COLS)));
        mNumRows = Math.max(1, getIntAttribute(attrs, "tv_numRows", getIntAttribute(attrs, "spanCount", DEFAULT_NUM_ROWS)));
    }

    public SpannableGridLayoutManager(Orientation orientation, int numColumns, int numRows) {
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
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        return isVertical() ? lp.colSpan : lp.rowSpan;
    }

    @Override
    protected int measureItem(View child, int crossSize, int laneSize) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        int length = Math.max(1, isVertical() ? lp.rowSpan : lp.colSpan) * laneSize;
        if (isVertical()) {
            measureItemExactly(child, crossSize, length);
        } else {
            measureItemExactly(child, length, crossSize);
        }
        return length;
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        return lp instanceof LayoutParams;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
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

        public int rowSpan = 1;
        public int colSpan = 1;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        /**
         * This stub reads no span attributes from the layout, so an item inflated from XML keeps
         * rowSpan and colSpan at 1 by 1; the library takes both spans from the item's child
         * attributes.
         */
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams other) {
            super(other);
            if (other instanceof LayoutParams) {
                rowSpan = ((LayoutParams) other).rowSpan;
                colSpan = ((LayoutParams) other).colSpan;
            }
        }

        public LayoutParams(ViewGroup.MarginLayoutParams other) {
            super(other);
            if (other instanceof LayoutParams) {
                rowSpan = ((LayoutParams) other).rowSpan;
                colSpan = ((LayoutParams) other).colSpan;
            }
        }
    }
}
