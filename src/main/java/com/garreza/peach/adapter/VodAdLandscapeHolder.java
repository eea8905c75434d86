/*
 * Shows a landscape advertising image. bindData loads only the item's image address into the
 * poster view, and the constructor scales the layout before binding views. The selection callbacks
 * add nothing to the base holder.
 */
package com.garreza.peach.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garreza.peach.R;
import com.garreza.peach.entity.Kv;
import com.garreza.peach.manager.DisplayManager;
import com.facebook.drawee.view.SimpleDraweeView;

public class VodAdLandscapeHolder extends VodBaseHolder {

    @Bind(R.id.lloMain)
    RelativeLayout lloMain;
    @Bind(R.id.imgPoster)
    SimpleDraweeView imgPoster;

    public VodAdLandscapeHolder(View itemView) {
        super(itemView);
        DisplayManager.scaleLayout((ViewGroup) itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bindData(Kv kv) {
        // Only the poster is set; every other key of the item is ignored for this row.
        imgPoster.setImageURI(kv.getStr("image"));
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
