/*
 * Holder for one segment label in a play-source list. The caller passes the focus state along with
 * the title, and the text takes a fixed highlight color when focused and white otherwise.
 */
package com.garreza.peach.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garreza.peach.R;
import com.garreza.peach.manager.DisplayManager;

public class PlaySourceSegmentHolder extends RecyclerView.ViewHolder {
    @Bind(R.id.txtStage)
    TextView txtStage;
    public PlaySourceSegmentHolder(View view) {
        super(view);
        DisplayManager.scaleLayout((ViewGroup) view);
        ButterKnife.bind(this,view);
    }

    public void bindData(boolean hasFocus, String title){
        // The color is set on every bind, so a recycled view never keeps a previous item's
        // highlight.
        txtStage.setTextColor(hasFocus?Color.parseColor("#A99221"): Color.WHITE);
        txtStage.setText(title);
    }
}
