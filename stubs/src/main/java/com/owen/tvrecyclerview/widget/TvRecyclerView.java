// Stand-in for the tv-recyclerview library (com.owen:tv-recyclerview), not served by any registry.
package com.owen.tvrecyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import com.owen.tvrecyclerview.TwoWayLayoutManager;

import java.util.ArrayList;

/**
 * A RecyclerView for the D-pad: it keeps a selected position, tells its {@link OnItemListener}
 * when the focused item changes or is clicked, its {@link OnInBorderKeyEventListener} when a
 * D-pad key finds no item in its direction, and its {@link OnLoadMoreListener} when the
 * selection reaches the last line while more data is announced.
 */
public class TvRecyclerView extends RecyclerView {

    public interface OnItemListener {
        void onItemPreSelected(TvRecyclerView parent, View itemView, int position);

        void onItemSelected(TvRecyclerView parent, View itemView, int position);

        void onItemClick(TvRecyclerView parent, View itemView, int position);
    }

    public interface OnInBorderKeyEventListener {
        boolean onInBorderKeyEvent(int direction, View focused);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnItemListener mOnItemListener;
    private OnInBorderKeyEventListener mOnInBorderKeyEventListener;
    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean mHasMore = true;
    private boolean mLoadingMore;

    private int mSelectedPosition = 0;
    private int mPendingFocusPosition = NO_POSITION;
    private View mFocusedItem;
    private ItemDecoration mSpacingDecoration;

    private final ViewTreeObserver.OnGlobalFocusChangeListener mGlobalFocusListener =
            new ViewTreeObserver.OnGlobalFocusChangeListener() {
                @Override
                public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                    onFocusMoved(oldFocus, newFocus);
                }
            };

    private final OnClickListener mItemClickListener = new OnClickListener() {
        @Override
        public void onClick(View itemView) {
            if (mOnItemListener != null && itemView.getParent() == TvRecyclerView.this) {
                mOnItemListener.onItemClick(TvRecyclerView.this, itemView, getChildLayoutPosition(itemView));
            }
        }
    };

    public TvRecyclerView(Context context) {
        this(context, null);
    }

    public TvRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TvRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFocusable(true);
        setChildrenDrawingOrderEnabled(true);
        String name = getAttributeValue(attrs, "tv_layoutManager");
        if (name != null && name.length() > 0) {
            setLayoutManager(loadLayoutManager(context, attrs, name));
        }
    }

    private static String getAttributeValue(AttributeSet attrs, String name) {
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

    /** A layout manager named in the layout: a class of this package, or a full class name. */
    private static LayoutManager loadLayoutManager(Context context, AttributeSet attrs, String name) {
        if (name.indexOf('.') == -1) {
            name = TvRecyclerView.class.getPackage().getName() + "." + name;
        } else if (name.startsWith(".")) {
            name = context.getPackageName() + name;
        }
        try {
            return context.getClassLoader().loadClass(name).asSubclass(LayoutManager.class)
                    .getConstructor(Context.class, AttributeSet.class).newInstance(context, attrs);
        } catch (Exception e) {
            throw new IllegalStateException("Could not load layout manager " + name, e);
        }
    }

    public void setOnItemListener(OnItemListener listener) {
        mOnItemListener = listener;
    }

    public void setOnInBorderKeyEventListener(OnInBorderKeyEventListener listener) {
        mOnInBorderKeyEventListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    public void setHasMoreData(boolean hasMore) {
        mHasMore = hasMore;
    }

    public void finishLoadMore() {
        mLoadingMore = false;
    }

    /** Spacing between items: half of each on every side of an item. */
    public void setSpacingWithMargins(int verticalSpacing, int horizontalSpacing) {
        if (mSpacingDecoration != null) {
            removeItemDecoration(mSpacingDecoration);
        }
        final int vertical = verticalSpacing;
        final int horizontal = horizontalSpacing;
        mSpacingDecoration = new ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
                outRect.set(horizontal / 2, vertical / 2, horizontal - horizontal / 2, vertical - vertical / 2);
            }
        };
        addItemDecoration(mSpacingDecoration);
    }

    public void setAdapter(Adapter adapter, boolean resetSelectedPosition) {
        if (resetSelectedPosition) {
            mSelectedPosition = 0;
        }
        setAdapter(adapter);
    }

    /** Selects the position: it is focused now if the list has focus, or when the list gets it. */
    public void setSelection(int position) {
        if (getAdapter() == null || getLayoutManager() == null || position < 0 || position >= getAdapter().getItemCount()) {
            return;
        }
        mSelectedPosition = position;
        View view = getLayoutManager().findViewByPosition(position);
        if (view == null) {
            scrollToPosition(position);
        }
        if (hasFocus()) {
            if (view != null) {
                view.requestFocus();
            } else {
                mPendingFocusPosition = position;
            }
        }
    }

    public void scrollToPositionWithOffset(int position, int offset, boolean isRequestFocus) {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof TwoWayLayoutManager) {
            ((TwoWayLayoutManager) layoutManager).scrollToPositionWithOffset(position, offset);
        } else if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, offset);
        } else {
            scrollToPosition(position);
        }
        if (isRequestFocus) {
            mSelectedPosition = position;
            mPendingFocusPosition = position;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mPendingFocusPosition != NO_POSITION && getLayoutManager() != null) {
            View view = getLayoutManager().findViewByPosition(mPendingFocusPosition);
            mPendingFocusPosition = NO_POSITION;
            if (view != null) {
                view.requestFocus();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalFocusChangeListener(mGlobalFocusListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalFocusChangeListener(mGlobalFocusListener);
        mFocusedItem = null;
        super.onDetachedFromWindow();
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        if (!child.hasOnClickListeners()) {
            child.setOnClickListener(mItemClickListener);
        }
    }

    /** Focus entering the list goes to the selected item. */
    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        if (isComputingLayout()) {
            return false;
        }
        View selected = getLayoutManager() == null ? null : getLayoutManager().findViewByPosition(mSelectedPosition);
        if (selected != null && selected.requestFocus()) {
            return true;
        }
        if (selected == null && getAdapter() != null && mSelectedPosition < getAdapter().getItemCount()) {
            mPendingFocusPosition = mSelectedPosition;
            scrollToPosition(mSelectedPosition);
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    /** From outside, the D-pad reaches only the selected item. */
    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        if (!hasFocus() && getLayoutManager() != null && getDescendantFocusability() != FOCUS_BLOCK_DESCENDANTS) {
            View selected = getLayoutManager().findViewByPosition(mSelectedPosition);
            if (selected != null) {
                int count = views.size();
                selected.addFocusables(views, direction, focusableMode);
                if (views.size() > count) {
                    return;
                }
            }
        }
        super.addFocusables(views, direction, focusableMode);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (super.dispatchKeyEvent(event)) {
            return true;
        }
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        int direction;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                direction = FOCUS_LEFT;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                direction = FOCUS_RIGHT;
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                direction = FOCUS_UP;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                direction = FOCUS_DOWN;
                break;
            default:
                return false;
        }
        View focused = findFocus();
        if (focused == null || focused == this) {
            return false;
        }
        View next = focusSearch(focused, direction);
        if (next != null && next != focused && isInside(next) && next.requestFocus(direction)) {
            return true;
        }
        return mOnInBorderKeyEventListener != null && mOnInBorderKeyEventListener.onInBorderKeyEvent(direction, focused);
    }

    private boolean isInside(View view) {
        ViewParent parent = view.getParent();
        while (parent instanceof View) {
            if (parent == this) {
                return true;
            }
            parent = parent.getParent();
        }
        return false;
    }

    /** Turns focus moves into item events; only a focused item itself counts as selected. */
    private void onFocusMoved(View oldFocus, View newFocus) {
        // An item holding its own list (a row of tiles): a tile taking focus counts for loading more.
        if (newFocus != null && newFocus.getParent() != this && isInside(newFocus) && findContainingItemView(newFocus) != null) {
            checkLoadMore(findContainingItemView(newFocus));
        }
        View newItem = newFocus != null && newFocus.getParent() == this ? newFocus : null;
        View oldItem = mFocusedItem;
        if (oldItem == newItem) {
            return;
        }
        mFocusedItem = newItem;
        if (oldItem != null && oldItem.getParent() == this && mOnItemListener != null) {
            int position = getChildLayoutPosition(oldItem);
            if (position != NO_POSITION) {
                mOnItemListener.onItemPreSelected(this, oldItem, position);
            }
        }
        int position = newItem == null ? NO_POSITION : getChildLayoutPosition(newItem);
        if (position != NO_POSITION) {
            mSelectedPosition = position;
            if (mOnItemListener != null) {
                mOnItemListener.onItemSelected(this, newItem, position);
            }
            checkLoadMore(newItem);
        }
        // The list's own focus listener hears when focus enters or leaves its items.
        boolean had = oldItem != null || oldFocus == this;
        boolean has = newItem != null || newFocus == this;
        if ((had != has && oldFocus != this && newFocus != this) || (oldFocus == this && newItem != null)) {
            OnFocusChangeListener listener = getOnFocusChangeListener();
            if (listener != null) {
                listener.onFocusChange(this, has);
            }
        }
    }

    /** Loads more once the selected item is on the last line. */
    private void checkLoadMore(View item) {
        if (!mHasMore || mLoadingMore || mOnLoadMoreListener == null || getAdapter() == null || getLayoutManager() == null) {
            return;
        }
        if (getLayoutManager().findViewByPosition(getAdapter().getItemCount() - 1) == null) {
            return;
        }
        boolean vertical = getLayoutManager().canScrollVertically();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (vertical ? child.getTop() >= item.getBottom() : child.getLeft() >= item.getRight()) {
                return;
            }
        }
        mLoadingMore = true;
        mOnLoadMoreListener.onLoadMore();
    }

    /** The focused item is drawn last, over its neighbours. */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        View focused = getFocusedChild();
        int focusedIndex = focused == null ? -1 : indexOfChild(focused);
        if (focusedIndex < 0) {
            return i;
        }
        if (i == childCount - 1) {
            return focusedIndex;
        }
        return i >= focusedIndex ? i + 1 : i;
    }
}
