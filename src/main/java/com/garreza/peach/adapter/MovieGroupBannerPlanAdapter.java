package com.garreza.peach.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garreza.peach.R;
import com.garreza.peach.entity.CommonLayoutModel;
import com.garreza.peach.manager.DisplayManager;

public class MovieGroupBannerPlanAdapter extends RecyclerView.ViewHolder{
    @Bind(R.id.lloMain)
    LinearLayout lloMain;
    @Bind(R.id.txtTitle)
    TextView txtTitle;
    @Bind(R.id.vBorder)
    View vBorder;

    public MovieGroupBannerPlanAdapter(View itemView) {
        super(itemView);
        DisplayManager.scaleLayout((ViewGroup) itemView);
        //泊尼黄油刀
        ButterKnife.bind(this,itemView);
    }

    /**
     * selected marks the current row. vBorder is GONE when isLast is true, which the caller passes
     * for the last row, and VISIBLE otherwise. Both states are set because the holder is recycled.
     */
    public void bindData(boolean selected, boolean isLast, CommonLayoutModel commonLayoutModel) {
        lloMain.setSelected(selected);
        txtTitle.setText(commonLayoutModel.getTitle());
        vBorder.setVisibility(isLast?View.GONE:View.VISIBLE);
    }
}
