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
 * Holder for gridType 14, one choice of a group: "title", marked while "selected" is 1. A click
 * marks it and unmarks the row clicked before, as the listener does with "selected".
 */
public class VodTextSwitchHolder extends VodBaseHolder {
    @Bind(R.id.txtTitle)
    TextView txtTitle;

    public VodTextSwitchHolder(View itemView) {
        super(itemView);
        DisplayManager.scaleLayout((ViewGroup) itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bindData(Kv kv) {
        txtTitle.setText(kv.getStr("title"));
        itemView.setSelected(kv.getToInt("selected", 0) == 1);
    }

    @Override
    public void onItemPreClick() {
        itemView.setSelected(false);
    }

    @Override
    public void onItemClick() {
        itemView.setSelected(true);
    }
}
