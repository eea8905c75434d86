/*
 * A row holder whose constructor scales the inflated layout and then binds its three views. After
 * that, each bindData call overwrites all three from the given item, so a recycled row keeps
 * nothing from its last item. Both selection callbacks only defer to the base holder.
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
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Row holder created for gridType 2. It shows the item's "image" as background, its "title" and
 * its "runtime" text.
 */
public class TrailersAdapter extends VodBaseHolder {
    @Bind(R.id.imgBackground)
    SimpleDraweeView imgBackground;
    @Bind(R.id.txtSlot1)
    TextView txtSlot1;
    @Bind(R.id.txtSlot2)
    TextView txtSlot2;

    public TrailersAdapter(View itemView) {
        super(itemView);
        // Scaling is applied to the whole inflated tree before ButterKnife fills the fields, since
        // the fields are null until binding.
        DisplayManager.scaleLayout((ViewGroup) itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bindData(Kv kv) {
        // All three views are set on every bind, so no image or text from the row's previous item
        // survives recycling.
        imgBackground.setImageURI(kv.getStr("image"));
        txtSlot1.setText(kv.getStr("title"));
        txtSlot2.setText(kv.getStr("runtime"));
    }

    @Override
    public void onItemPreSelected() {
        super.onItemPreSelected();
    }

    @Override
    public void onItemSelected() {
        super.onItemSelected();

    }
}
