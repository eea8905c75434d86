package com.garreza.peach.border;

import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

/**
 * Keeps itself over the focused view: it sits in the activity's decor view and follows the view's
 * position on every frame. The focused view is scaled by the options and set back when focus moves on.
 */
public abstract class AbsFocusBorder extends View implements FocusBorder, ViewTreeObserver.OnPreDrawListener {

    public enum Mode {
        /** No animation: the border jumps and the view is scaled at once. */
        NOLL
    }

    /** Room around the focused view for the border and its shadow, in px. */
    protected final float padding;

    private WeakReference<View> focusView;

    private FocusBorder.Options options;

    protected float roundRadius;

    private final RectF frame = new RectF();

    protected AbsFocusBorder(Context context, float padding) {
        super(context);
        this.padding = padding;
        setFocusable(false);
        setClickable(false);
        setWillNotDraw(false);
    }

    void attachTo(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(this, new FrameLayout.LayoutParams(0, 0));
        decor.getViewTreeObserver().addOnPreDrawListener(this);
    }

    @Override
    public void setVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    @Override
    public void onFocus(View view, FocusBorder.Options options) {
        setVisible(true);
        View old = focusView == null ? null : focusView.get();
        if (old != null && old != view) {
            old.setScaleX(1f);
            old.setScaleY(1f);
        }
        focusView = new WeakReference<>(view);
        this.options = options;
        roundRadius = options.roundRadius;
        view.setScaleX(options.scaleX);
        view.setScaleY(options.scaleY);
        updateFrame();
    }

    @Override
    public boolean onPreDraw() {
        updateFrame();
        return true;
    }

    /**
     * Places the border around the focused view's scaled bounds, given in the decor view's coordinates.
     */
    private void updateFrame() {
        View view = focusView == null ? null : focusView.get();
        if (view == null || view.getWidth() == 0 || !view.isAttachedToWindow()) {
            return;
        }
        int[] viewLocation = new int[2];
        int[] parentLocation = new int[2];
        view.getLocationInWindow(viewLocation);
        ((View) getParent()).getLocationInWindow(parentLocation);
        // The location is that of the view as drawn, so its current scale is taken out and the
        // target scale put in around its centre.
        float centerX = viewLocation[0] - parentLocation[0] + view.getWidth() * view.getScaleX() / 2f;
        float centerY = viewLocation[1] - parentLocation[1] + view.getHeight() * view.getScaleY() / 2f;
        float halfWidth = view.getWidth() * options.scaleX / 2f + padding;
        float halfHeight = view.getHeight() * options.scaleY / 2f + padding;
        if (frame.left == centerX - halfWidth && frame.top == centerY - halfHeight
                && frame.right == centerX + halfWidth && frame.bottom == centerY + halfHeight) {
            return;
        }
        frame.set(centerX - halfWidth, centerY - halfHeight, centerX + halfWidth, centerY + halfHeight);
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width = Math.round(frame.width());
        lp.height = Math.round(frame.height());
        setLayoutParams(lp);
        setTranslationX(frame.left);
        setTranslationY(frame.top);
        bringToFront();
        invalidate();
    }

    public abstract static class Builder {

        protected Mode mode = Mode.NOLL;

        /**
         * NOLL, the one mode, moves the border and scales the view without animation.
         */
        public Builder animMode(Mode mode) {
            this.mode = mode;
            return this;
        }

        public abstract FocusBorder build(Activity activity);
    }
}
