/*
 * Header row for a movie group that shows a title, or collapses to zero height when there is none.
 */
package com.garreza.peach.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garreza.peach.MainApp;
import com.garreza.peach.R;
import com.garreza.peach.manager.DisplayManager;
import com.garreza.peach.utils.CommonUtils;

public class MovieGroupTitleAdapter extends RecyclerView.ViewHolder{
    @Bind(R.id.lloMain)
    LinearLayout lloMain;
    @Bind(R.id.txtTitle)
    TextView txtTitle;

    public MovieGroupTitleAdapter(View itemView) {
        super(itemView);
        DisplayManager.scaleLayout((ViewGroup) itemView);
        //泊尼黄油刀
        ButterKnife.bind(this,itemView);
    }

    /**
     * TextUtils.isEmpty treats null and an empty string alike, so either one collapses lloMain to
     * height 0 and hides the text. Otherwise the row is 80 dp tall, converted to pixels with the
     * app context. Fresh layout params are set in both branches, so a recycled row switches
     * cleanly between the two states.
     */
    public void bindData(String title) {
        if (TextUtils.isEmpty(title)){
            LinearLayout.LayoutParams linearLayout=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0);
            lloMain.setLayoutParams(linearLayout);
            txtTitle.setVisibility(View.GONE);
        }else {

            LinearLayout.LayoutParams linearLayout=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dip2px(MainApp.getAppContext(),80f));
            lloMain.setLayoutParams(linearLayout);
            txtTitle.setVisibility(View.VISIBLE);
            txtTitle.setText(title);
        }
    }
}
