/*
 * Holder that PageSectionAdapter creates for section types it does not match. It scales its
 * layout, binds one text view and, when it is given a StandGrid, shows that grid's title.
 */
package com.garreza.peach.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garreza.peach.R;
import com.garreza.peach.entity.StandGrid;
import com.garreza.peach.manager.DisplayManager;

public class PlaceholderAdapter extends BaseHolder<StandGrid> {
    @Bind(R.id.txtTitle)
    TextView txtTitle;

    public PlaceholderAdapter(View view) {
        super(view);
        DisplayManager.scaleLayout((ViewGroup) view);
        ButterKnife.bind(this, view);
    }

    @Override
    public void bindData(StandGrid grid) {
        txtTitle.setText(grid.getTitle());
    }
}
