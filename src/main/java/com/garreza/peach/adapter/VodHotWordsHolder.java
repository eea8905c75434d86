/*
 * Binds one item's "title" into a single text view, after the layout has been scaled through
 * DisplayManager and its views bound by ButterKnife; bindData changes nothing else on the row.
 */
package com.garreza.peach.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garreza.peach.R;
import com.garreza.peach.entity.Kv;
import com.garreza.peach.manager.DisplayManager;

/**
 * Holder for gridType 18, one hot search word ("title").
 */
public class VodHotWordsHolder extends VodBaseHolder {
    @Bind(R.id.txtTitle)
    TextView txtTitle;

    public VodHotWordsHolder(View itemView) {
        super(itemView);
        DisplayManager.scaleLayout((ViewGroup) itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bindData(Kv kv) {
        txtTitle.setText(kv.getStr("title"));
    }
}
