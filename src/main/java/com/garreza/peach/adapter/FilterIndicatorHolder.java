/*
 * Row holder that shows the title of one filter entry, with its view fields filled by ButterKnife
 * when the holder is built.
 */
package com.garreza.peach.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garreza.peach.R;
import com.garreza.peach.entity.Kv;
import com.garreza.peach.manager.DisplayManager;

public class FilterIndicatorHolder extends RecyclerView.ViewHolder {
    @Bind(R.id.lloMain)
    LinearLayout lloMain;
    @Bind(R.id.txtTitle)
    TextView txtTitle;

    public FilterIndicatorHolder(@NonNull View itemView) {
        super(itemView);
        DisplayManager.scaleLayout((ViewGroup) itemView);
        ButterKnife.bind(this,itemView);
    }

    public void bindData(Kv kv){
        // Only the value under the "title" key is shown; any other keys in the Kv are ignored.
        txtTitle.setText(kv.getStr("title"));
    }

}
