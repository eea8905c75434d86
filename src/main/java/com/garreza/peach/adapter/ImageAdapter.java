/*
 * Grid cell that shows only an image: the view is scaled and bound once in the constructor, and
 * each bind only changes the image URI.
 */
package com.garreza.peach.adapter;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garreza.peach.R;
import com.garreza.peach.entity.StandGrid;
import com.garreza.peach.manager.DisplayManager;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 只有图片的格子
 */
public class ImageAdapter extends BaseHolder<StandGrid> {
    @Bind(R.id.imvTitle)
    SimpleDraweeView imvTitle;

    public ImageAdapter(View itemView) {
        super(itemView);
        DisplayManager.scaleLayout((ViewGroup) itemView);
        // Fills imvTitle, which bindData needs.
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bindData(StandGrid grid) {
        imvTitle.setImageURI(grid.getImageUrl());
    }
}
