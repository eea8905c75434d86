package com.garreza.peach.manager;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Scales layouts made for the 1920x1080 design to the screen. Layout sizes are dp of a design drawn
 * at designScale pixels per dp, so a view's pixel sizes are multiplied by
 * screenWidth / (designWidth / designScale * density).
 */
public class DisplayManager {

    private static int designWidth = 1920;

    private static float designScale = 1f;

    private static float scale = 1f;

    /**
     * Only the width sets the scale; the height is that of the same 16:9 design.
     */
    public static void setDesignSize(int width, int height) {
        designWidth = width;
    }

    public static void setDesignScale(float s) {
        designScale = s;
    }

    public static void init(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        scale = dm.widthPixels * designScale / (designWidth * dm.density);
    }

    public static int adaptSize(int size) {
        return Math.round(size * scale);
    }

    public static void scaleLayout(ViewGroup root) {
        scaleTree(root);
    }

    /**
     * Scales the view's fixed width and height, margins, paddings and text size, then its children.
     */
    private static void scaleTree(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            if (lp.width > 0) {
                lp.width = adaptSize(lp.width);
            }
            if (lp.height > 0) {
                lp.height = adaptSize(lp.height);
            }
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                boolean relative = mlp.isMarginRelative();
                int start = mlp.getMarginStart();
                int end = mlp.getMarginEnd();
                mlp.setMargins(adaptSize(mlp.leftMargin), adaptSize(mlp.topMargin),
                        adaptSize(mlp.rightMargin), adaptSize(mlp.bottomMargin));
                if (relative) {
                    mlp.setMarginStart(adaptSize(start));
                    mlp.setMarginEnd(adaptSize(end));
                }
            }
            view.setLayoutParams(lp);
        }
        view.setPaddingRelative(adaptSize(view.getPaddingStart()), adaptSize(view.getPaddingTop()),
                adaptSize(view.getPaddingEnd()), adaptSize(view.getPaddingBottom()));
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * scale);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                scaleTree(group.getChildAt(i));
            }
        }
    }
}
