/*
 * Holder pairing an image with a title, both taken from one CommonLayoutModel. The layout passes
 * through DisplayManager.scaleLayout before ButterKnife binds it.
 */
package com.garreza.peach.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garreza.peach.R;
import com.garreza.peach.entity.CommonLayoutModel;
import com.garreza.peach.manager.DisplayManager;
import com.facebook.drawee.view.SimpleDraweeView;

public class MovieImageRichtextAdapter extends CommonBaseHolder{
    @Bind(R.id.imvTitle)
    SimpleDraweeView imvTitle;
    @Bind(R.id.txtTitle)
    TextView txtTitle;
    @Bind(R.id.lloMain)
    LinearLayout lloMain;

    public MovieImageRichtextAdapter(View itemView) {
        super(itemView);
        DisplayManager.scaleLayout((ViewGroup) itemView);
        //泊尼黄油刀
        ButterKnife.bind(this,itemView);
    }

    /**
     * The image URL and the title are both set on every bind, so a recycled row never shows stale
     * content. lloMain is bound but not changed here.
     */
    @Override
    public void bindData(CommonLayoutModel commonLayoutModel) {
        imvTitle.setImageURI(commonLayoutModel.getImageUrl());
        txtTitle.setText(commonLayoutModel.getTitle());
    }
}
