/*
 * Holder showing one poster image. Its layout passes through DisplayManager.scaleLayout before the
 * view is bound.
 */
package com.garreza.peach.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garreza.peach.R;
import com.garreza.peach.manager.DisplayManager;
import com.facebook.drawee.view.SimpleDraweeView;

public class MovieSeasonContentAdapter extends RecyclerView.ViewHolder{
    @Bind(R.id.imvTitle)
    SimpleDraweeView imvTitle;
    public MovieSeasonContentAdapter(View itemView) {
        super(itemView);
        DisplayManager.scaleLayout((ViewGroup) itemView);
        //泊尼黄油刀
        ButterKnife.bind(this,itemView);
    }

    /**
     * The poster string goes straight to the drawee view as its image URI, replacing the previous
     * one on a recycled row.
     */
    public void bindData(String poster) {
        imvTitle.setImageURI(poster);
    }
}
