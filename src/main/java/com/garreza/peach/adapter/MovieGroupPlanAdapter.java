package com.garreza.peach.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garreza.peach.R;
import com.garreza.peach.entity.CommonLayoutModel;
import com.garreza.peach.manager.DisplayManager;

public class MovieGroupPlanAdapter extends CommonBaseHolder{
    @Bind(R.id.txtTitle)
    TextView txtTitle;
    @Bind(R.id.vBorder)
    View vBorder;
    public MovieGroupPlanAdapter(View itemView) {
        super(itemView);
        DisplayManager.scaleLayout((ViewGroup) itemView);
        //泊尼黄油刀
        ButterKnife.bind(this,itemView);
    }

    /**
     * isLast true hides vBorder, false shows it. The one-argument override below leaves vBorder
     * untouched, so only this overload sets it.
     */
    public void bindData(boolean isLast, CommonLayoutModel commonLayoutModel) {
        vBorder.setVisibility(isLast?View.GONE:View.VISIBLE);
        bindData(commonLayoutModel);
    }

    @Override
    public void bindData(CommonLayoutModel commonLayoutModel) {
        txtTitle.setText(commonLayoutModel.getTitle());
    }
}
