package com.garreza.peach.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garreza.peach.R;
import com.garreza.peach.entity.CommonLayoutModel;
import com.garreza.peach.manager.DisplayManager;

public class MovieGroupDoublePlanAdapter extends RecyclerView.ViewHolder{
    @Bind(R.id.txtTitle)
    TextView txtTitle;
    @Bind(R.id.txtData)
    TextView txtData;
    @Bind(R.id.vBorder)
    View vBorder;

    public MovieGroupDoublePlanAdapter(View itemView) {
        super(itemView);
        DisplayManager.scaleLayout((ViewGroup) itemView);
        //泊尼黄油刀
        ButterKnife.bind(this,itemView);
    }

    /**
     * isLast true hides vBorder and false shows it. Both cases are set explicitly so a recycled row
     * never keeps the previous row's state.
     */
    public void bindData(boolean isLast, CommonLayoutModel commonLayoutModel) {
        vBorder.setVisibility(isLast?View.GONE:View.VISIBLE);
        txtTitle.setText(commonLayoutModel.getTitle());
        txtData.setText(commonLayoutModel.getData());
    }
}
