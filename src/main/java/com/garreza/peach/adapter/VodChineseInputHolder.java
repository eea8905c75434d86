/*
 * Shows one word in an input row. bindData writes the item's word value into the text view and
 * leaves the container untouched, and the constructor scales the inflated layout before binding
 * views.
 */
package com.garreza.peach.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garreza.peach.R;
import com.garreza.peach.entity.Kv;
import com.garreza.peach.manager.DisplayManager;

public class VodChineseInputHolder extends VodBaseHolder {
    @Bind(R.id.lloMain)
    LinearLayout lloMain;
    @Bind(R.id.txtWord)
    TextView txtWord;

    public VodChineseInputHolder(View itemView) {
        super(itemView);
        DisplayManager.scaleLayout((ViewGroup) itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bindData(Kv kv) {
        txtWord.setText(kv.getStr("word"));
    }
}
