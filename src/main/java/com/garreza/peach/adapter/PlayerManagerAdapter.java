/*
 * Builds a standalone row view for one SiteSourcesInfo instead of acting as a RecyclerView holder.
 * getView inflates a fresh scaled layout on each call, finds the name and status text views on it,
 * and then binds the stored info. updateData swaps in new info and binds again.
 */
package com.garreza.peach.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garreza.peach.MainApp;
import com.garreza.peach.R;
import com.garreza.peach.entity.SiteSourcesInfo;
import com.garreza.peach.manager.DisplayManager;

public class PlayerManagerAdapter {
    private View view;

    TextView txtName;
    TextView txtStatus;

    private SiteSourcesInfo info;

    public PlayerManagerAdapter(SiteSourcesInfo info) {
        this.info = info;
    }

    public View getView() {
        // Each call replaces the view and the text-view references, so a later updateData acts on
        // the view this call most recently returned.
        view = View.inflate(MainApp.getAppContext(), R.layout.adapter_player_manager, null);
        DisplayManager.scaleLayout((ViewGroup) view);
        initView();
        bindData();
        return view;
    }

    private void initView() {
        txtName = (TextView) view.findViewById(R.id.txtName);
        txtStatus = (TextView) view.findViewById(R.id.txtStatus);
    }

    public void updateData(SiteSourcesInfo info) {
        this.info = info;
        bindData();
    }

    private void bindData() {
    }
}
