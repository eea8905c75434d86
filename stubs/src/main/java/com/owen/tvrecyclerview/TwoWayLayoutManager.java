// Stand-in for the tv-recyclerview library (com.owen:tv-recyclerview), not served by any registry.
package com.owen.tvrecyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays items out in lanes (columns when vertical, rows when horizontal) and scrolls along the
 * orientation. Each item takes {@link #getLaneSpan(View)} lanes and is put where those lanes end
 * first. D-pad focus moves to the nearest item in the key's direction, scrolling it in if needed.
 */
public abstract class TwoWayLayoutManager extends RecyclerView.LayoutManager {

    public enum Orientation {
        HORIZONTAL,
        VERTICAL
    }

    private static final int INVALID_OFFSET = Integer.MIN_VALUE;
    private static final int SELECTED_ITEM_OFFSET = 40;

    private final Orientation mOrientation;
    private RecyclerView mRecyclerView;

    private int mScroll;
    private int mContentLength;
    private int mLaneSize = -1;
    private int mPendingPosition = RecyclerView.NO_POSITION;
    private int mPendingOffset = INVALID_OFFSET;

    /** Per position: {lane span, length along the orientation}; null until the item is measured. */
    private final List<int[]> mEntries = new ArrayList<>();
    /** Per position: the item's cell, cross axis from the start padding, main axis from 0. */
    private final List<Rect> mFrames = new ArrayList<>();
    private final List<RecyclerView.ItemDecoration> mDecorations = new ArrayList<>();
    private final Rect mTempRect = new Rect();

    public TwoWayLayoutManager(Orientation orientation) {
        mOrientation = orientation;
    }

    public TwoWayLayoutManager(Context context, AttributeSet attrs) {
        this(readOrientation(attrs));
    }

    public Orientation getOrientation() {
        return mOrientation;
    }

    public boolean isVertical() {
        return mOrientation == Orientation.VERTICAL;
    }

    /** Number of lanes across the orientation. */
    protected abstract int getLaneCount();

    /** Lanes the bound child takes. */
    protected int getLaneSpan(View child) {
        return 1;
    }

    /**
     * Measures the bound child for a cell {@code crossSize} wide (across the orientation) and
     * returns its length along the orientation, decorations and margins included.
     */
    protected int measureItem(View child, int crossSize, int laneSize) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        int crossDim = isVertical() ? lp.width : lp.height;
        int mainDim = isVertical() ? lp.height : lp.width;
        int crossMode = crossDim == ViewGroup.LayoutParams.WRAP_CONTENT ? View.MeasureSpec.AT_MOST : View.MeasureSpec.EXACTLY;
        int crossInsets = measureInsets(child, !isVertical());
        int crossSpec = View.MeasureSpec.makeMeasureSpec(
                crossDim >= 0 ? crossDim : Math.max(0, crossSize - crossInsets), crossMode);
        int mainSpec = mainDim >= 0 ? View.MeasureSpec.makeMeasureSpec(mainDim, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        if (isVertical()) {
            child.measure(crossSpec, mainSpec);
            return child.getMeasuredHeight() + measureInsets(child, true);
        }
        child.measure(mainSpec, crossSpec);
        return child.getMeasuredWidth() + measureInsets(child, false);
    }

    /** Measures the child to fill a cell exactly (decorations and margins taken off). */
    protected void measureItemExactly(View child, int width, int height) {
        child.measure(View.MeasureSpec.makeMeasureSpec(Math.max(0, width - measureInsets(child, false)), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(Math.max(0, height - measureInsets(child, true)), View.MeasureSpec.EXACTLY));
    }

    private int measureInsets(View child, boolean vertical) {
        calculateItemDecorationsForChild(child, mTempRect);
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        return vertical ? mTempRect.top + mTempRect.bottom + lp.topMargin + lp.bottomMargin
                : mTempRect.left + mTempRect.right + lp.leftMargin + lp.rightMargin;
    }

    public void scrollToPositionWithOffset(int position, int offset) {
        mPendingPosition = position;
        mPendingOffset = offset;
        requestLayout();
    }

    @Override
    public void scrollToPosition(int position) {
        mPendingPosition = position;
        mPendingOffset = INVALID_OFFSET;
        requestLayout();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return isVertical()
                ? new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                : new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public boolean canScrollVertically() {
        return isVertical();
    }

    @Override
    public boolean canScrollHorizontally() {
        return !isVertical();
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        mRecyclerView = view;
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        mRecyclerView = null;
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        mEntries.clear();
        mScroll = 0;
    }

    @Override
    public void onItemsChanged(RecyclerView recyclerView) {
        mEntries.clear();
    }

    @Override
    public void onItemsAdded(RecyclerView recyclerView, int positionStart, int itemCount) {
        dropEntriesFrom(positionStart);
    }

    @Override
    public void onItemsRemoved(RecyclerView recyclerView, int positionStart, int itemCount) {
        dropEntriesFrom(positionStart);
    }

    @Override
    public void onItemsMoved(RecyclerView recyclerView, int from, int to, int itemCount) {
        dropEntriesFrom(Math.min(from, to));
    }

    @Override
    public void onItemsUpdated(RecyclerView recyclerView, int positionStart, int itemCount) {
        for (int i = positionStart; i < positionStart + itemCount && i < mEntries.size(); i++) {
            mEntries.set(i, null);
        }
    }

    private void dropEntriesFrom(int position) {
        while (mEntries.size() > position) {
            mEntries.remove(mEntries.size() - 1);
        }
    }

    private int getCrossSpace() {
        return isVertical() ? getWidth() - getPaddingLeft() - getPaddingRight()
                : getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private int getMainSpace() {
        int mode = isVertical() ? getHeightMode() : getWidthMode();
        if (mode == View.MeasureSpec.UNSPECIFIED) {
            return Integer.MAX_VALUE / 4;
        }
        return isVertical() ? getHeight() - getPaddingTop() - getPaddingBottom()
                : getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int getMaxScroll() {
        return Math.max(0, mContentLength - getMainSpace());
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int count = state.getItemCount();
        int lanes = Math.max(1, getLaneCount());
        int laneSize = Math.max(0, getCrossSpace()) / lanes;
        if (laneSize != mLaneSize || decorationsChanged()) {
            mLaneSize = laneSize;
            mEntries.clear();
        }
        // Attached items are measured again, since they may have changed size.
        for (int i = 0; i < getChildCount(); i++) {
            int position = getPosition(getChildAt(i));
            if (position >= 0 && position < mEntries.size()) {
                mEntries.set(position, null);
            }
        }
        detachAndScrapAttachedViews(recycler);
        dropEntriesFrom(count);

        SparseArray<View> bound = new SparseArray<>();
        for (int i = 0; i < count; i++) {
            if (i < mEntries.size() && mEntries.get(i) != null) {
                continue;
            }
            View child = recycler.getViewForPosition(i);
            int span = Math.max(1, Math.min(lanes, getLaneSpan(child)));
            int[] entry = {span, measureItem(child, span * laneSize, laneSize)};
            if (i < mEntries.size()) {
                mEntries.set(i, entry);
            } else {
                mEntries.add(entry);
            }
            bound.put(i, child);
        }
        computeFrames(count, lanes, laneSize);

        if (mPendingPosition != RecyclerView.NO_POSITION && mPendingPosition < count) {
            Rect frame = mFrames.get(mPendingPosition);
            int start = isVertical() ? frame.top : frame.left;
            int end = isVertical() ? frame.bottom : frame.right;
            if (mPendingOffset != INVALID_OFFSET) {
                mScroll = start - mPendingOffset;
            } else if (start < mScroll) {
                mScroll = start;
            } else if (end > mScroll + getMainSpace()) {
                mScroll = end - getMainSpace();
            }
        }
        mPendingPosition = RecyclerView.NO_POSITION;
        mScroll = Math.max(0, Math.min(mScroll, getMaxScroll()));

        fill(recycler, bound);
        for (int i = 0; i < bound.size(); i++) {
            recycler.recycleView(bound.valueAt(i));
        }
    }

    private boolean decorationsChanged() {
        if (mRecyclerView == null) {
            return false;
        }
        boolean changed = mDecorations.size() != mRecyclerView.getItemDecorationCount();
        for (int i = 0; !changed && i < mDecorations.size(); i++) {
            changed = mDecorations.get(i) != mRecyclerView.getItemDecorationAt(i);
        }
        if (changed) {
            mDecorations.clear();
            for (int i = 0; i < mRecyclerView.getItemDecorationCount(); i++) {
                mDecorations.add(mRecyclerView.getItemDecorationAt(i));
            }
        }
        return changed;
    }

    private void computeFrames(int count, int lanes, int laneSize) {
        int[] laneEnds = new int[lanes];
        mFrames.clear();
        mContentLength = 0;
        for (int i = 0; i < count; i++) {
            int[] entry = mEntries.get(i);
            int span = entry[0];
            int bestLane = 0;
            int bestStart = Integer.MAX_VALUE;
            for (int lane = 0; lane + span <= lanes; lane++) {
                int start = 0;
                for (int k = lane; k < lane + span; k++) {
                    start = Math.max(start, laneEnds[k]);
                }
                if (start < bestStart) {
                    bestStart = start;
                    bestLane = lane;
                }
            }
            int end = bestStart + entry[1];
            for (int k = bestLane; k < bestLane + span; k++) {
                laneEnds[k] = end;
            }
            int cross = bestLane * laneSize;
            mFrames.add(isVertical() ? new Rect(cross, bestStart, cross + span * laneSize, end)
                    : new Rect(bestStart, cross, end, cross + span * laneSize));
            mContentLength = Math.max(mContentLength, end);
        }
    }

    private boolean isInWindow(Rect frame) {
        int start = isVertical() ? frame.top : frame.left;
        int end = isVertical() ? frame.bottom : frame.right;
        return end > mScroll && start < mScroll + getMainSpace();
    }

    /** Recycles the items that left the visible window and adds the ones that entered it. */
    private void fill(RecyclerView.Recycler recycler, SparseArray<View> bound) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            int position = getPosition(child);
            if ((position < 0 || position >= mFrames.size() || !isInWindow(mFrames.get(position))) && !child.hasFocus()) {
                removeAndRecycleView(child, recycler);
            }
        }
        for (int position = 0; position < mFrames.size(); position++) {
            if (!isInWindow(mFrames.get(position)) || findViewByPosition(position) != null) {
                continue;
            }
            View child = bound == null ? null : bound.get(position);
            if (child != null) {
                bound.remove(position);
            } else {
                child = recycler.getViewForPosition(position);
            }
            addView(child);
            layoutItem(child, position);
        }
    }

    private void layoutItem(View child, int position) {
        Rect frame = mFrames.get(position);
        measureItem(child, isVertical() ? frame.width() : frame.height(), mLaneSize);
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        int left = getPaddingLeft() + frame.left - (isVertical() ? 0 : mScroll);
        int top = getPaddingTop() + frame.top - (isVertical() ? mScroll : 0);
        layoutDecoratedWithMargins(child, left, top,
                left + getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin,
                top + getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin);
    }

    private int scrollBy(int delta, RecyclerView.Recycler recycler) {
        int target = Math.max(0, Math.min(mScroll + delta, getMaxScroll()));
        int consumed = target - mScroll;
        if (consumed == 0) {
            return 0;
        }
        mScroll = target;
        if (isVertical()) {
            offsetChildrenVertical(-consumed);
        } else {
            offsetChildrenHorizontal(-consumed);
        }
        fill(recycler, null);
        return consumed;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return isVertical() ? scrollBy(dy, recycler) : 0;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return isVertical() ? 0 : scrollBy(dx, recycler);
    }

    /** Scroll needed to show the span [start, end) (screen coordinates) a little off the edges. */
    private int scrollToShow(int start, int end) {
        int windowStart = (isVertical() ? getPaddingTop() : getPaddingLeft()) + SELECTED_ITEM_OFFSET;
        int windowEnd = (isVertical() ? getHeight() - getPaddingBottom() : getWidth() - getPaddingRight()) - SELECTED_ITEM_OFFSET;
        if (start < windowStart) {
            return start - windowStart;
        }
        if (end > windowEnd) {
            return Math.min(end - windowEnd, start - windowStart);
        }
        return 0;
    }

    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect,
                                                 boolean immediate, boolean focusedChildVisible) {
        int delta = isVertical() ? scrollToShow(getDecoratedTop(child), getDecoratedBottom(child))
                : scrollToShow(getDecoratedLeft(child), getDecoratedRight(child));
        if (delta == 0) {
            return false;
        }
        if (isVertical()) {
            parent.scrollBy(0, delta);
        } else {
            parent.scrollBy(delta, 0);
        }
        return true;
    }

    @Override
    public View onInterceptFocusSearch(View focused, int direction) {
        if (mRecyclerView == null) {
            return null;
        }
        View item = mRecyclerView.findContainingItemView(focused);
        int position = item == null ? RecyclerView.NO_POSITION : getPosition(item);
        if (position < 0 || position >= mFrames.size()) {
            return null;
        }
        int next = findNextPosition(position, direction);
        if (next == RecyclerView.NO_POSITION) {
            return null;
        }
        View view = findViewByPosition(next);
        if (view == null) {
            Rect frame = mFrames.get(next);
            int padding = isVertical() ? getPaddingTop() : getPaddingLeft();
            int start = padding + (isVertical() ? frame.top : frame.left) - mScroll;
            int end = padding + (isVertical() ? frame.bottom : frame.right) - mScroll;
            int delta = scrollToShow(start, end);
            if (isVertical()) {
                mRecyclerView.scrollBy(0, delta);
            } else {
                mRecyclerView.scrollBy(delta, 0);
            }
            view = findViewByPosition(next);
        }
        return view != null && view.hasFocusable() ? view : null;
    }

    /** The nearest item in the direction, items in line with the current one first. */
    private int findNextPosition(int position, int direction) {
        Rect from = mFrames.get(position);
        int best = RecyclerView.NO_POSITION;
        long bestScore = Long.MAX_VALUE;
        boolean bestInBeam = false;
        for (int i = 0; i < mFrames.size(); i++) {
            if (i == position) {
                continue;
            }
            Rect to = mFrames.get(i);
            int major;
            int minor;
            boolean inBeam;
            switch (direction) {
                case View.FOCUS_RIGHT:
                    if (to.left < from.right) continue;
                    major = to.left - from.right;
                    minor = Math.abs(to.centerY() - from.centerY());
                    inBeam = to.bottom > from.top && to.top < from.bottom;
                    break;
                case View.FOCUS_LEFT:
                    if (to.right > from.left) continue;
                    major = from.left - to.right;
                    minor = Math.abs(to.centerY() - from.centerY());
                    inBeam = to.bottom > from.top && to.top < from.bottom;
                    break;
                case View.FOCUS_DOWN:
                    if (to.top < from.bottom) continue;
                    major = to.top - from.bottom;
                    minor = Math.abs(to.centerX() - from.centerX());
                    inBeam = to.right > from.left && to.left < from.right;
                    break;
                case View.FOCUS_UP:
                    if (to.bottom > from.top) continue;
                    major = from.top - to.bottom;
                    minor = Math.abs(to.centerX() - from.centerX());
                    inBeam = to.right > from.left && to.left < from.right;
                    break;
                default:
                    return RecyclerView.NO_POSITION;
            }
            long score = 13L * major * major + (long) minor * minor;
            if ((inBeam && !bestInBeam) || (inBeam == bestInBeam && score < bestScore)) {
                best = i;
                bestScore = score;
                bestInBeam = inBeam;
            }
        }
        return best;
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        return isVertical() ? mScroll : 0;
    }

    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        return isVertical() ? getMainSpace() : 0;
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        return isVertical() ? mContentLength : 0;
    }

    @Override
    public int computeHorizontalScrollOffset(RecyclerView.State state) {
        return isVertical() ? 0 : mScroll;
    }

    @Override
    public int computeHorizontalScrollExtent(RecyclerView.State state) {
        return isVertical() ? 0 : getMainSpace();
    }

    @Override
    public int computeHorizontalScrollRange(RecyclerView.State state) {
        return isVertical() ? 0 : mContentLength;
    }

    /** Value of the layout attribute with this name (any namespace), or null. */
    protected static String getAttributeValue(AttributeSet attrs, String name) {
        if (attrs == null) {
            return null;
        }
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if (name.equals(attrs.getAttributeName(i))) {
                return attrs.getAttributeValue(i);
            }
        }
        return null;
    }

    protected static int getIntAttribute(AttributeSet attrs, String name, int defValue) {
        String value = getAttributeValue(attrs, name);
        try {
            return value == null ? defValue : Integer.decode(value);
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /**
     * The library reads android:orientation through styled attributes; this stub only matches the
     * raw attribute value by name in any namespace. Only "0" or "horizontal" gives HORIZONTAL, and
     * any other value, or no such attribute, gives VERTICAL.
     */
    private static Orientation readOrientation(AttributeSet attrs) {
        String value = getAttributeValue(attrs, "orientation");
        return "0".equals(value) || "horizontal".equals(value) ? Orientation.HORIZONTAL : Orientation.VERTICAL;
    }
}
