/*
 * Holder for a text option whose look follows the focus state the caller passes in. When focused,
 * the row gets a background drawable and one text color; otherwise it gets a transparent
 * background and another color. Both branches set the background and the color, so a recycled
 * row's look comes only from its latest bind.
 */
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

public class TextAdapter extends RecyclerView.ViewHolder {
    @Bind(R.id.lloMain)
    LinearLayout lloMain;
    @Bind(R.id.txtTitle)
    TextView txtTitle;

    public TextAdapter(View view) {
        super(view);
        DisplayManager.scaleLayout((ViewGroup) view);
        ButterKnife.bind(this, view);
    }

    public void bindData(boolean hasFocus,String title) {
        if (hasFocus){
            lloMain.setBackgroundResource(R.drawable.border_backgroundf0f0f0_radius_2);
            txtTitle.setTextColor(Color.parseColor("#3A3F50"));
        }else {
            lloMain.setBackgroundResource(R.color.transparent);
            txtTitle.setTextColor(Color.parseColor("#787D89"));
        }
        txtTitle.setText(title);
    }
}
