/*
 * Grid cell holder that shows an image, a title and a tips line for one CommonLayoutModel. Its
 * layout passes through DisplayManager.scaleLayout before the views are bound.
 */
package com.garreza.peach.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garreza.peach.R;
import com.garreza.peach.entity.CommonLayoutModel;
import com.garreza.peach.manager.DisplayManager;
import com.facebook.drawee.view.SimpleDraweeView;

public class MovieGroupContentAdapter extends CommonBaseHolder{
    @Bind(R.id.imvTitle)
    SimpleDraweeView imvTitle;
    @Bind(R.id.txtTitle)
    TextView txtTitle;
    @Bind(R.id.txtTips)
    TextView txtTips;

    public MovieGroupContentAdapter(View itemView) {
        super(itemView);
        DisplayManager.scaleLayout((ViewGroup) itemView);
        //泊尼黄油刀
        ButterKnife.bind(this,itemView);
    }

    /**
     * Each call overwrites the image, title and tips, so a recycled cell keeps nothing from its
     * last item.
     */
    @Override
    public void bindData(CommonLayoutModel commonLayoutModel) {
        imvTitle.setImageURI(commonLayoutModel.getImageUrl());
        txtTitle.setText(commonLayoutModel.getTitle());
        txtTips.setText(commonLayoutModel.getTips());
    }
}
