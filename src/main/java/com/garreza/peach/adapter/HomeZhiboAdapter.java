/*
 * Home tile that shows a StandGrid's image and title, keeping no state beyond its bound views.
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

public class HomeZhiboAdapter extends BaseHolder<StandGrid> {
    @Bind(R.id.txtTitle)
    TextView txtTitle;

    @Bind(R.id.imvTitle)
    SimpleDraweeView imvTitle;

    public HomeZhiboAdapter(View itemView) {
        super(itemView);
        DisplayManager.scaleLayout((ViewGroup)itemView);
        ButterKnife.bind(this,itemView);
    }

    @Override
    public void bindData(StandGrid grid) {
        // Both values are set on every bind, so a reused holder keeps nothing from its previous
        // grid.
        imvTitle.setImageURI(grid.getImageUrl());
        txtTitle.setText(grid.getTitle());
    }

}
