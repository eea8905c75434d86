/*
 * Two-line text tile: the views are scaled and bound once, then each bind sets both lines. There
 * is no image and no selection behaviour.
 */
package com.garreza.peach.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garreza.peach.R;
import com.garreza.peach.entity.Kv;
import com.garreza.peach.manager.DisplayManager;

/**
 * Holder for gridType 30, two lines of text: "title" and, under it, "tips".
 */
public class VodDoubleTextHolder extends VodBaseHolder {
    @Bind(R.id.txtTitle)
    TextView txtTitle;
    @Bind(R.id.txtTips)
    TextView txtTips;

    public VodDoubleTextHolder(View itemView) {
        super(itemView);
        DisplayManager.scaleLayout((ViewGroup) itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bindData(Kv kv) {
        // Both lines are set on every bind, so recycled rows show no old text.
        txtTitle.setText(kv.getStr("title"));
        txtTips.setText(kv.getStr("tips"));
    }
}
