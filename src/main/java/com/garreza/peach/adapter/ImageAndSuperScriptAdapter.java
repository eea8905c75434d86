/*
 * Grid cell with an image and a corner label. The view is scaled and bound once, and each bind
 * sets the image URI and the label text from the grid's title.
 */
package com.garreza.peach.adapter;

import android.text.TextUtils;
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
 * 图片加角标，角标文字为格子的标题
 */
public class ImageAndSuperScriptAdapter extends BaseHolder<StandGrid> {
    @Bind(R.id.imvTitle)
    SimpleDraweeView imvTitle;

    @Bind(R.id.txtSuperscript)
    TextView txtSuperscript;

    public ImageAndSuperScriptAdapter(View itemView) {
        super(itemView);
        DisplayManager.scaleLayout((ViewGroup) itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bindData(StandGrid grid) {
        imvTitle.setImageURI(grid.getImageUrl());
        txtSuperscript.setText(grid.getTitle());
        // A null or empty title hides the label with GONE, so it takes no space. This is set again
        // on each bind because views are recycled.
        txtSuperscript.setVisibility(TextUtils.isEmpty(grid.getTitle()) ? View.GONE : View.VISIBLE);
    }
}
