/*
 * Holder for one search keyword: it scales its layout and sets the given string as its title, and
 * nothing in it depends on focus or other state.
 */
package com.garreza.peach.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garreza.peach.R;
import com.garreza.peach.manager.DisplayManager;

public class SearchKeyAdapter extends RecyclerView.ViewHolder {
    @Bind(R.id.txtTitle)
    TextView txtTitle;

    public SearchKeyAdapter(View view) {
        super(view);
        DisplayManager.scaleLayout((ViewGroup) view);
        ButterKnife.bind(this,view);
    }

    public void bindData(String title){
        txtTitle.setText(title);
    }
}
