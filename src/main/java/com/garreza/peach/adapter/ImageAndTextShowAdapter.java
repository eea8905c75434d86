/*
 * Image cell whose title always shows. Unlike ImageAndTextAdapter, it has no selection hook and
 * never changes the title's visibility.
 */
package com.garreza.peach.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garreza.peach.R;
import com.garreza.peach.entity.StandGrid;
import com.garreza.peach.manager.DisplayManager;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 图片加标题，标题一直显示
 */
public class ImageAndTextShowAdapter extends BaseHolder<StandGrid> {
    @Bind(R.id.txtTitle)
    TextView txtTitle;

    @Bind(R.id.imvTitle)
    SimpleDraweeView imvTitle;

    public ImageAndTextShowAdapter(View itemView) {
        super(itemView);
        DisplayManager.scaleLayout((ViewGroup) itemView);
        // The views are scaled and bound once here, and each later bind only sets the content.
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bindData(StandGrid grid) {
        imvTitle.setImageURI(grid.getImageUrl());
        txtTitle.setText(grid.getTitle());
    }
}
