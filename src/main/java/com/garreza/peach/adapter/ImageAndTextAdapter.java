/*
 * Image cell whose title shows only while it is selected. bindData sets the title's visibility
 * from the current focus, and onSelectChange switches it when the selection moves.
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
 * 图片加标题，选中时才显示标题
 */
public class ImageAndTextAdapter extends BaseHolder<StandGrid> {
    @Bind(R.id.txtTitle)
    TextView txtTitle;

    @Bind(R.id.imvTitle)
    SimpleDraweeView imvTitle;

    public ImageAndTextAdapter(View itemView) {
        super(itemView);
        DisplayManager.scaleLayout((ViewGroup) itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bindData(StandGrid grid) {
        imvTitle.setImageURI(grid.getImageUrl());
        txtTitle.setText(grid.getTitle());
        // A row bound while it holds focus shows its title at once; any other bind hides the title
        // until onSelectChange(true).
        txtTitle.setVisibility(itemView.hasFocus() ? View.VISIBLE : View.GONE);
    }

    public void onSelectChange(boolean selectState) {
        txtTitle.setVisibility(selectState ? View.VISIBLE : View.GONE);
    }
}
