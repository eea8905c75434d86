/*
 * Holder for one source-site entry: it shows the Kv "title" as text and loads the Kv "icon" value
 * as a URI into a Fresco image view. The layout is scaled before the views are bound, and the
 * focus border passed to the constructor is stored in a field.
 */
package com.garreza.peach.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garreza.peach.R;
import com.garreza.peach.border.FocusBorder;
import com.garreza.peach.entity.Kv;
import com.garreza.peach.manager.DisplayManager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ruffian.library.widget.RTextView;

public class SourceSiteNameAdapter extends RecyclerView.ViewHolder {
    @Bind(R.id.imgIcon)
    SimpleDraweeView imgIcon;
    @Bind(R.id.txtTitle)
    RTextView txtTitle;

    private FocusBorder focusBorder;
    public SourceSiteNameAdapter(View view, Activity activity, FocusBorder focusBorder) {
        super(view);
        DisplayManager.scaleLayout((ViewGroup) view);
        ButterKnife.bind(this, view);
        this.focusBorder= focusBorder;
    }

    public void bindData(Kv kv) {
        txtTitle.setText(kv.getStr("title"));
        imgIcon.setImageURI(kv.getStr("icon"));
    }
}
