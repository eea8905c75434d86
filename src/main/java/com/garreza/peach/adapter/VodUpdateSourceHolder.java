/*
 * Fills one tile from an item's "image" and "title", after scaling the layout and binding its
 * views.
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
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Holder for gridType 21, the tile that searches further sources: "image" and "title".
 */
public class VodUpdateSourceHolder extends VodBaseHolder {
    @Bind(R.id.imgIcon)
    SimpleDraweeView imgIcon;
    @Bind(R.id.txtTitle)
    TextView txtTitle;

    public VodUpdateSourceHolder(View itemView) {
        super(itemView);
        DisplayManager.scaleLayout((ViewGroup) itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bindData(Kv kv) {
        // The raw "image" string goes straight to setImageURI, so it must be a URI that Fresco can
        // load.
        imgIcon.setImageURI(kv.getStr("image"));
        txtTitle.setText(kv.getStr("title"));
    }
}
