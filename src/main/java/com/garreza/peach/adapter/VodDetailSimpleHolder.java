/*
 * Scales and binds the result tile once in the constructor; each bind sets the poster URI and the
 * title. The inherited selection and click hooks do nothing here.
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
 * Holder for gridType 16, a search result: "image" and "title".
 */
public class VodDetailSimpleHolder extends VodBaseHolder {
    @Bind(R.id.imvTitle)
    SimpleDraweeView imvTitle;
    @Bind(R.id.txtTitle)
    TextView txtTitle;

    public VodDetailSimpleHolder(View itemView) {
        super(itemView);
        DisplayManager.scaleLayout((ViewGroup) itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bindData(Kv kv) {
        // Both values are set on every bind, so a recycled tile never keeps an earlier result.
        imvTitle.setImageURI(kv.getStr("image"));
        txtTitle.setText(kv.getStr("title"));
    }
}
