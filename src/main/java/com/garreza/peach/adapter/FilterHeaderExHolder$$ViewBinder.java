/*
 * Finds txtLabel and trvTabs in the source and stores them in the holder's fields; unbind clears
 * both.
 */
package com.garreza.peach.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garreza.peach.R;
import com.owen.tvrecyclerview.widget.TvRecyclerView;

public class FilterHeaderExHolder$$ViewBinder<T extends FilterHeaderExHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T bind, Object source) {
        View view;
        // findRequiredView throws if the id is absent, so the layout must contain both views.
        view = (View) finder.findRequiredView(source, R.id.txtLabel, "field 'txtLabel'");
        bind.txtLabel = finder.castView(view, R.id.txtLabel, "field 'txtLabel'");
        view = (View) finder.findRequiredView(source, R.id.trvTabs, "field 'trvTabs'");
        bind.trvTabs = finder.castView(view, R.id.trvTabs, "field 'trvTabs'");
    }

    @Override
    public void unbind(T bind) {
        // Clearing the fields means the holder keeps no references to views after unbind.
        bind.txtLabel = null;
        bind.trvTabs = null;
    }
}
