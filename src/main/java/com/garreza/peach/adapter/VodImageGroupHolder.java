/*
 * Lays a section's "data" list out as one horizontal row in a nested TvRecyclerView and gives each
 * item an equal share of the row's width. Each bind builds a new item listener and a new adapter
 * over the same list and focus border. The inner adapter chooses each item's holder type from that
 * item's own "gridType".
 */
package com.garreza.peach.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garreza.peach.Constants;
import com.garreza.peach.R;
import com.garreza.peach.border.FocusBorder;
import com.garreza.peach.entity.Kv;
import com.garreza.peach.listener.KvRecyclerViewItemListener;
import com.garreza.peach.manager.DisplayManager;
import com.owen.tvrecyclerview.TwoWayLayoutManager;
import com.owen.tvrecyclerview.widget.ListLayoutManager;
import com.owen.tvrecyclerview.widget.TvRecyclerView;

import java.util.List;

/**
 * 图片组区块：section的data排成一行，平分行宽，点击由KvRecyclerViewItemListener处理
 */
public class VodImageGroupHolder extends VodBaseHolder {
    /**
     * Gap between items in pixels: it is the list's spacing, and it is also subtracted from each
     * item's width.
     */
    private static final int SPACING = 20;

    @Bind(R.id.tvGroup)
    TvRecyclerView tvGroup;

    private FocusBorder focusBorder;

    public VodImageGroupHolder(View itemView, FocusBorder border) {
        super(itemView);
        DisplayManager.scaleLayout((ViewGroup) itemView);
        ButterKnife.bind(this, itemView);
        focusBorder = border;
        tvGroup.setLayoutManager(new ListLayoutManager(itemView.getContext(), TwoWayLayoutManager.Orientation.HORIZONTAL));
        tvGroup.setSpacingWithMargins(0, SPACING);
    }

    @Override
    public void bindData(Kv kv) {
        List<Kv> groupList = kv.getAsKvList("data");
        // The listener gets the same list object as the adapter, so a position it receives indexes
        // the item the adapter shows there.
        tvGroup.setOnItemListener(new KvRecyclerViewItemListener(groupList, focusBorder));
        tvGroup.setAdapter(new ImageGroupAdapter(groupList, focusBorder));
    }

    /**
     * Items without a "gridType" show as images (type 3, PhotosAdapter).
     */
    class ImageGroupAdapter extends VodBaseAdapter {

        public ImageGroupAdapter(List<Kv> list, FocusBorder border) {
            super(list, border, null);
        }

        @Override
        public int getItemViewType(int position) {
            return getItem(position).getToInt("gridType", Constants.VOD_GRID_TYPE_PHOTOS);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            // The list's current width is split evenly, with the remainder dropped by integer
            // division, and the spacing taken off. For example, 1000 px and 4 items give 1000 / 4
            // - 20 = 230 px.
            lp.width = tvGroup.getWidth() / getItemCount() - SPACING;
            holder.itemView.setLayoutParams(lp);
            // Only holders of the VodBaseHolder type get the item's data from this adapter.
            if (holder instanceof VodBaseHolder) {
                ((VodBaseHolder) holder).bindData(getItem(position));
            }
        }
    }
}
