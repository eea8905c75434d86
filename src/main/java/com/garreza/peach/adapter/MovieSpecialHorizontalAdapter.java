/*
 * Holder for one entry of a horizontal special page, showing that entry's small poster and title.
 */
package com.garreza.peach.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garreza.peach.R;
import com.garreza.peach.entity.SpecialHorizontalPage;
import com.garreza.peach.manager.DisplayManager;
import com.facebook.drawee.view.SimpleDraweeView;

public class MovieSpecialHorizontalAdapter extends RecyclerView.ViewHolder{
    @Bind(R.id.imvTitle)
    SimpleDraweeView imvTitle;
    @Bind(R.id.txtTitle)
    TextView txtTitle;

    public MovieSpecialHorizontalAdapter(View itemView) {
        super(itemView);
        DisplayManager.scaleLayout((ViewGroup) itemView);
        //泊尼黄油刀
        ButterKnife.bind(this,itemView);
    }

    /**
     * Reads the small poster and the title from SpecialHorizontalData. Both are set on each call,
     * so a recycled row shows only the new entry.
     */
    public void bindData(SpecialHorizontalPage.SpecialHorizontalData specialHorizontalData) {
        imvTitle.setImageURI(specialHorizontalData.getSmall_poster());
        txtTitle.setText(specialHorizontalData.getTitle());
    }
}
