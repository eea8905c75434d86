/*
 * Clips a frame layout, its background and everything drawn inside it to a rectangle with rounded
 * corners. It does this by installing an outline provider and turning on outline clipping.
 */
package com.garreza.peach.commonControler;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose background and children are clipped to a rounded rectangle.
 */
public class RoundFrameLayout extends FrameLayout {

    private static final float RADIUS_DP = 8f;

    public RoundFrameLayout(Context context) {
        this(context, null);
    }

    public RoundFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The 8 dp radius is converted to pixels once, at construction, using the display density;
        // at density 2 it becomes 16 px.
        final float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, RADIUS_DP, getResources().getDisplayMetrics());
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The rectangle is built from the view's width and height at the moment the
                // outline is requested.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        // Without this the outline would only shape the shadow; with it the drawing itself follows
        // the rounded rectangle.
        setClipToOutline(true);
    }
}
