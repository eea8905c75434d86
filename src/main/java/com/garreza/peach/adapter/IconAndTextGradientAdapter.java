/*
 * Replaces the parent's plain background with a left-to-right gradient built from the grid's color
 * list, then sets the icon and the title.
 */
package com.garreza.peach.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.garreza.peach.entity.StandGrid;

/**
 * 渐变色背景的图标加文字，bgColor 为 "c1;c2;…"
 */
public class IconAndTextGradientAdapter extends IconAndTextAdapter {

    public IconAndTextGradientAdapter(View itemView) {
        super(itemView);
    }

    @Override
    public void bindData(StandGrid grid) {
        // Each part is trimmed and parsed in order, so "#FF0000; #0000FF" gives red on the left
        // and blue on the right.
        String[] parts = grid.getBgColor().split(";");
        int[] colors = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            colors[i] = Color.parseColor(parts[i].trim());
        }
        roundView.setBackground(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors));
        imvTitle.setImageURI(grid.getImageUrl());
        txtTitle.setText(grid.getTitle());
    }
}
