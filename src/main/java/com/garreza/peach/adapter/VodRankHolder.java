/*
 * Shows one rank row. The number comes from the holder's place in its list rather than from the
 * item, and the text from "title".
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
 * Holder for gridType 32, one line of a rank list: the place (the row's position + 1) and "title".
 */
public class VodRankHolder extends VodBaseHolder {
    @Bind(R.id.txtRank)
    TextView txtRank;
    @Bind(R.id.txtTitle)
    TextView txtTitle;

    public VodRankHolder(View itemView) {
        super(itemView);
        DisplayManager.scaleLayout((ViewGroup) itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bindData(Kv kv) {
        // getLayoutPosition is zero-based, so the first row reads 1; the number follows the row's
        // position in the latest layout pass.
        txtRank.setText(String.valueOf(getLayoutPosition() + 1));
        txtTitle.setText(kv.getStr("title"));
    }
}
