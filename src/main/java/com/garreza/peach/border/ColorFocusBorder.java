/*
 * Draws the focus frame as two stroked rounded rectangles: a blurred shadow ring along the outer
 * edge and the border ring just inside it. The Builder keeps the widths with their units and
 * converts them to pixels in build, then creates the view and attaches it to the activity.
 */
package com.garreza.peach.border;

import android.app.Activity;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;

/**
 * A coloured rounded border with a soft shadow of its own width outside it.
 */
public class ColorFocusBorder extends AbsFocusBorder {

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final float borderWidth;

    private final float shadowWidth;

    private final RectF rect = new RectF();

    private ColorFocusBorder(Context context, Builder builder) {
        // The padding is the whole band the rings need outside the view. For example, a 2 px
        // border and a 6 px shadow give 8 px on each side.
        super(context, builder.borderWidth + builder.shadowWidth);
        borderWidth = builder.borderWidth;
        shadowWidth = builder.shadowWidth;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(builder.borderColor);
        shadowPaint.setStyle(Paint.Style.STROKE);
        shadowPaint.setStrokeWidth(shadowWidth);
        shadowPaint.setColor(builder.shadowColor);
        if (shadowWidth > 0) {
            // The blur radius is half the shadow width. The software layer is needed because
            // hardware acceleration does not draw BlurMaskFilter.
            shadowPaint.setMaskFilter(new BlurMaskFilter(shadowWidth / 2f, BlurMaskFilter.Blur.NORMAL));
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        if (shadowWidth > 0) {
            // A stroke is centred on its path, so an inset of half the shadow width keeps the
            // shadow inside the view; a 6 px shadow puts the path 3 px in. The corner radius grows
            // by the padding less that inset, keeping the ring parallel to the view's corners.
            float inset = shadowWidth / 2f;
            rect.set(inset, inset, getWidth() - inset, getHeight() - inset);
            canvas.drawRoundRect(rect, roundRadius + padding - inset, roundRadius + padding - inset, shadowPaint);
        }
        // The border path sits past the whole shadow band plus half the stroke, e.g. 6 + 2 / 2 = 7
        // px in. Its radius is the view's radius plus half the stroke, so the stroke's inner edge
        // lies on the view's corners.
        float inset = shadowWidth + borderWidth / 2f;
        rect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawRoundRect(rect, roundRadius + borderWidth / 2f, roundRadius + borderWidth / 2f, borderPaint);
    }

    public static class Builder extends AbsFocusBorder.Builder {

        private int borderColor;

        private float borderWidth;

        private int shadowColor;

        private float shadowWidth;

        private int borderWidthUnit;

        private int shadowWidthUnit;

        public Builder borderColor(int color) {
            borderColor = color;
            return this;
        }

        /**
         * unit is a TypedValue complex unit, e.g. TypedValue.COMPLEX_UNIT_DIP (1).
         */
        public Builder borderWidth(int unit, float width) {
            borderWidthUnit = unit;
            borderWidth = width;
            return this;
        }

        public Builder shadowColor(int color) {
            shadowColor = color;
            return this;
        }

        public Builder shadowWidth(int unit, float width) {
            shadowWidthUnit = unit;
            shadowWidth = width;
            return this;
        }

        @Override
        public FocusBorder build(Activity activity) {
            // The conversion needs the activity's display metrics, so widths keep their given
            // units until build. An unset unit is 0, which TypedValue treats as pixels.
            borderWidth = TypedValue.applyDimension(borderWidthUnit, borderWidth, activity.getResources().getDisplayMetrics());
            shadowWidth = TypedValue.applyDimension(shadowWidthUnit, shadowWidth, activity.getResources().getDisplayMetrics());
            ColorFocusBorder border = new ColorFocusBorder(activity, this);
            border.attachTo(activity);
            return border;
        }
    }
}
