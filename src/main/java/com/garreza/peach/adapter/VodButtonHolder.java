/*
 * Binds a key-value item to a button row. bindData loads the item's image address as the
 * background and puts its title into a rounded text view. The constructor scales the inflated
 * layout before binding views, and both selection callbacks only defer to the base holder.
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
import com.ruffian.library.widget.RTextView;

public class VodButtonHolder extends VodBaseHolder {
    @Bind(R.id.imgBackground)
    SimpleDraweeView imgBackground;
    @Bind(R.id.lloVodItem)
    RelativeLayout lloVodItem;
    @Bind(R.id.txtSlot1)
    RTextView txtSlot1;

    public VodButtonHolder(View itemView) {
        super(itemView);
        DisplayManager.scaleLayout((ViewGroup) itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bindData(Kv kv) {
        imgBackground.setImageURI(kv.getStr("image"));
        // The view is an RTextView, but only plain text is set here; its styling comes from the
        // layout.
        txtSlot1.setText(kv.getStr("title"));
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
