package com.garreza.peach.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garreza.peach.R;
import com.garreza.peach.manager.DisplayManager;

public class MovieTypeAdapter extends RecyclerView.ViewHolder{
    @Bind(R.id.lloMain)
    LinearLayout lloMain;
    @Bind(R.id.txtTitle)
    TextView txtTitle;

    public MovieTypeAdapter(View itemView) {
        super(itemView);
        DisplayManager.scaleLayout((ViewGroup) itemView);
        //泊尼黄油刀
        ButterKnife.bind(this,itemView);
    }

    /**
     * selected marks the chosen type: rounded background with dark text, else transparent
     * background with grey text. Both branches set both values because a recycled row would otherwise keep
     * the last state.
     */
    public void bindData(boolean selected, String type) {
        if (selected){
            lloMain.setBackgroundResource(R.drawable.border_backgroundd3d9f2_radiu20);
            txtTitle.setTextColor(Color.parseColor("#3A3F50"));
        }else {
            lloMain.setBackgroundResource(R.color.transparent);
            txtTitle.setTextColor(Color.parseColor("#787D89"));
        }
        txtTitle.setText(type);
    }
}
