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
 * Holder for gridType 17, a QR code among the search results: "image" carries base64 PNG data, as
 * in the qrcode cards of VodContentHolder, and "title" the text under it.
 */
public class VodSearchResultQrcodeHolder extends VodBaseHolder {
    @Bind(R.id.imvQrcode)
    SimpleDraweeView imvQrcode;
    @Bind(R.id.txtTitle)
    TextView txtTitle;

    public VodSearchResultQrcodeHolder(View itemView) {
        super(itemView);
        DisplayManager.scaleLayout((ViewGroup) itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bindData(Kv kv) {
        imvQrcode.setImageURI("data:image/png;base64," + kv.getStr("image"));
        txtTitle.setText(kv.getStr("title"));
    }
}
