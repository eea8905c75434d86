/*
 * Home tile that shows a StandGrid's image and title on a rounded frame whose fill color comes
 * from the grid.
 */
package com.garreza.peach.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garreza.peach.R;
import com.garreza.peach.commonControler.RoundFrameLayout;
import com.garreza.peach.entity.StandGrid;
import com.garreza.peach.manager.DisplayManager;
import com.facebook.drawee.view.SimpleDraweeView;

public class IconAndTextAdapter extends BaseHolder<StandGrid> {
    @Bind(R.id.txtTitle)
    TextView txtTitle;

    @Bind(R.id.roundView)
    RoundFrameLayout roundView;

    @Bind(R.id.imvTitle)
    SimpleDraweeView imvTitle;


    public IconAndTextAdapter(View itemView) {
        super(itemView);
        DisplayManager.scaleLayout((ViewGroup)itemView);
        ButterKnife.bind(this,itemView);
    }

    @Override
    public void bindData(StandGrid grid) {
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException on anything else, so the grid's color string must use one of
        // these.
        roundView.setBackgroundColor(Color.parseColor(grid.getBgColor()));
        imvTitle.setImageURI(grid.getImageUrl());
        txtTitle.setText(grid.getTitle());
    }

}
