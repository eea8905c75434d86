package com.garreza.peach.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.garreza.peach.Constants;
import com.garreza.peach.entity.Kv;
import com.garreza.peach.manager.DisplayManager;

/**
 * Kv tile of VodBaseAdapter. KvRecyclerViewItemListener calls the four hooks as the row is
 * selected and clicked.
 */
public abstract class VodBaseHolder extends BaseHolder<Kv> {

    public VodBaseHolder(View itemView) {
        super(itemView);
    }

    /**
     * The row loses the selection.
     */
    public void onItemPreSelected() {
    }

    public void onItemSelected() {
    }

    /**
     * The row was the last one clicked and another click follows (on it or on another row).
     */
    public void onItemPreClick() {
    }

    public void onItemClick() {
    }

    /**
     * Paints the gradient "c1;c2;orientation;radius;…" (at least MIN_GRADIENT_COLOR_LENGTH parts,
     * orientation an index of GradientDrawable.Orientation, radius in design px). Returns false
     * when the value is too short.
     */
    protected boolean setGradientBackground(View view, String backgroundColor) {
        String[] parts = backgroundColor == null ? new String[0] : backgroundColor.split(";");
        if (parts.length < Constants.MIN_GRADIENT_COLOR_LENGTH) {
            return false;
        }
        GradientDrawable.Orientation[] orientations = GradientDrawable.Orientation.values();
        GradientDrawable drawable = new GradientDrawable(
                orientations[Integer.parseInt(parts[2].trim()) % orientations.length],
                new int[]{Color.parseColor(parts[0].trim()), Color.parseColor(parts[1].trim())});
        drawable.setCornerRadius(DisplayManager.adaptSize(Integer.parseInt(parts[3].trim())));
        view.setBackground(drawable);
        return true;
    }
}
