/*
 * Fills a film card from one item: a Fresco image from "image", the title, and a tips line that
 * shows only when "tips" has text.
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
import com.blankj.utilcode.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Holder for gridType 11, a film card: "image", "title" and the "tips" line, hidden when empty.
 */
public class VodItemHolder extends VodBaseHolder {
    @Bind(R.id.imvTitle)
    SimpleDraweeView imvTitle;
    @Bind(R.id.txtTitle)
    TextView txtTitle;
    @Bind(R.id.txtTips)
    TextView txtTips;

    public VodItemHolder(View itemView) {
        super(itemView);
        DisplayManager.scaleLayout((ViewGroup) itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bindData(Kv kv) {
        imvTitle.setImageURI(kv.getStr("image"));
        txtTitle.setText(kv.getStr("title"));
        txtTips.setText(kv.getStr("tips"));
        // Visibility is set on every bind, so a recycled card that showed tips hides the line
        // again for an item without them. An empty or missing value counts as none.
        txtTips.setVisibility(StringUtils.isEmpty(kv.getStr("tips")) ? View.GONE : View.VISIBLE);
    }
}
