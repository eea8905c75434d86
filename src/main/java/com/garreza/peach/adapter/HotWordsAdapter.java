/*
 * VodBaseAdapter for hot words that sizes each item in a SpannableGridLayoutManager from the
 * item's own data before binding it.
 */
package com.garreza.peach.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.garreza.peach.Process.EventProcess;
import com.garreza.peach.border.FocusBorder;
import com.garreza.peach.entity.Kv;
import com.owen.tvrecyclerview.widget.SpannableGridLayoutManager;

import java.util.List;

public class HotWordsAdapter extends VodBaseAdapter {
    public HotWordsAdapter(List<Kv> data, FocusBorder mFocusBorder, EventProcess eventProcess) {
        super(data,mFocusBorder,eventProcess);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        SpannableGridLayoutManager.LayoutParams layoutParams = (SpannableGridLayoutManager.LayoutParams) viewHolder.itemView.getLayoutParams();
        final Kv kv = getItem(position);
        // Without "row" and "col" keys a word is a short, wide cell, 2 rows by 15 columns; an item
        // with row 4 only is 4 by 15.
        layoutParams.rowSpan = kv.getToInt("row", 2);
        layoutParams.colSpan = kv.getToInt("col", 15);
        viewHolder.itemView.setLayoutParams(layoutParams);
        // Only VodBaseHolder holders get the data; any other holder keeps its size but is not
        // bound.
        if (viewHolder instanceof VodBaseHolder) { //数据绑定
            ((VodBaseHolder) viewHolder).bindData(kv);
        }

    }
}
