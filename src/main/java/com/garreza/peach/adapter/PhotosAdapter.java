/*
 * Tile holder that shows one image, loaded by Fresco's SimpleDraweeView from the Kv "image" value.
 * Its selection callbacks only pass through to VodBaseHolder.
 */
package com.garreza.peach.adapter;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garreza.peach.R;
import com.garreza.peach.entity.Kv;
import com.garreza.peach.manager.DisplayManager;
import com.facebook.drawee.view.SimpleDraweeView;

public class PhotosAdapter extends VodBaseHolder {
    @Bind(R.id.imgBackground)
    SimpleDraweeView imgBackground;

    /**
     * Scales the inflated layout before ButterKnife binds the image view.
     */
    public PhotosAdapter(View view) {
        super(view);
        DisplayManager.scaleLayout((ViewGroup) view);
        ButterKnife.bind(this, view);
    }

    @Override
    public void bindData(final Kv kv) {
        imgBackground.setImageURI(kv.getStr("image"));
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
