/*
 * Holder for one storage location row that shows the location's name, size and path, plus a
 * selected mark that is visible only when the caller says the row has focus. The mark's visibility
 * is set on every bind, so a recycled row never keeps an earlier mark.
 */
package com.garreza.peach.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garreza.peach.R;
import com.garreza.peach.entity.Storage;
import com.garreza.peach.manager.DisplayManager;

public class StorageAdapter extends RecyclerView.ViewHolder {
    @Bind(R.id.imvSelected)
    ImageView imvSelected;
    @Bind(R.id.txtName)
    TextView txtName;
    @Bind(R.id.txtSize)
    TextView txtSize;
    @Bind(R.id.txtPath)
    TextView txtPath;

    public StorageAdapter(View view) {
        super(view);
        DisplayManager.scaleLayout((ViewGroup) view);
        ButterKnife.bind(this, view);
    }

    public void bindData(Storage storage, boolean hasFocus) {
        imvSelected.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
        txtName.setText(storage.getName());
        txtSize.setText(storage.getSize());
        txtPath.setText(storage.getPath());
    }
}
