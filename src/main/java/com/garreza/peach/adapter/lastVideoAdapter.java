/*
 * Reads the shared history presenter through MainDataPresenter's singleton on each bind. The tile
 * shows the history as it stood at its last bind.
 */
package com.garreza.peach.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garreza.peach.R;
import com.garreza.peach.entity.Kv;
import com.garreza.peach.entity.StandGrid;
import com.garreza.peach.manager.DisplayManager;
import com.garreza.peach.presenter.FollowDataPresenter;
import com.garreza.peach.presenter.MainDataPresenter;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 最近观看：显示最新的一条播放记录，没有记录时显示格子本身
 */
public class lastVideoAdapter extends BaseHolder<StandGrid> {
    @Bind(R.id.txtTitle)
    TextView txtTitle;

    @Bind(R.id.imvTitle)
    SimpleDraweeView imvTitle;

    public lastVideoAdapter(View itemView) {
        super(itemView);
        DisplayManager.scaleLayout((ViewGroup) itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bindData(StandGrid grid) {
        FollowDataPresenter history = MainDataPresenter.getInstance().getHistoryPresenter();
        // Entry 0 is taken as the latest record; the count check keeps getEntryAt from running on
        // an empty history.
        if (history.getCount() > 0) {
            Kv record = history.getEntryAt(0);
            // The image is nested under the record's "detail", while the title sits at the
            // record's top level.
            imvTitle.setImageURI(record.getAsKv("detail").getStr("image"));
            txtTitle.setText(record.getStr("title"));
        } else {
            imvTitle.setImageURI(grid.getImageUrl());
            txtTitle.setText(grid.getTitle());
        }
    }
}
