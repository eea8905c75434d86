/*
 * Hot-film tile: the views are scaled and bound once, then each bind sets the poster, the title
 * and an optional rating. The rating slot is shown or hidden on every bind.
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
 * Holder for gridType 19, a hot film: poster ("image"), "title" and the "rating", hidden when
 * absent.
 */
public class VodHotRecommendationsHolder extends VodBaseHolder {
    @Bind(R.id.imgBackground)
    SimpleDraweeView imgBackground;
    @Bind(R.id.txtSlot1)
    TextView txtSlot1;
    @Bind(R.id.txtSlot2)
    TextView txtSlot2;

    public VodHotRecommendationsHolder(View itemView) {
        super(itemView);
        DisplayManager.scaleLayout((ViewGroup) itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bindData(Kv kv) {
        imgBackground.setImageURI(kv.getStr("image"));
        txtSlot1.setText(kv.getStr("title"));
        txtSlot2.setText(kv.getStr("rating"));
        // StringUtils.isEmpty is true for null or "", which hides the slot with GONE. Setting
        // VISIBLE on every other bind makes a recycled tile show its rating again.
        txtSlot2.setVisibility(StringUtils.isEmpty(kv.getStr("rating")) ? View.GONE : View.VISIBLE);
    }
}
