/*
 * Fills a button tile from one item. The background is a gradient parsed from "backgroundColor"
 * when setGradientBackground accepts the value, otherwise the fixed tile drawable. An optional
 * icon and the title sit over it.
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
 * Holder for gridType 13, the gradient button: "title" (and an "icon" when given) over the
 * "backgroundColor" gradient "c1;c2;orientation;radius;…".
 */
public class VodIconGradientHolder extends VodBaseHolder {
    @Bind(R.id.imgIcon)
    SimpleDraweeView imgIcon;
    @Bind(R.id.txtTitle)
    TextView txtTitle;

    public VodIconGradientHolder(View itemView) {
        super(itemView);
        DisplayManager.scaleLayout((ViewGroup) itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bindData(Kv kv) {
        // When setGradientBackground reports false, the tile drawable is set instead, so a
        // recycled view never keeps the gradient of an earlier item.
        if (!setGradientBackground(itemView, kv.getStr("backgroundColor"))) {
            itemView.setBackgroundResource(R.drawable.bg_vod_tile);
        }
        // An empty or absent icon value makes the image GONE, so it takes no room in the layout;
        // setImageURI still runs with that value.
        imgIcon.setVisibility(StringUtils.isEmpty(kv.getStr("icon")) ? View.GONE : View.VISIBLE);
        imgIcon.setImageURI(kv.getStr("icon"));
        txtTitle.setText(kv.getStr("title"));
    }
}
