/*
 * Adapter for quick-search tool tiles on a spannable grid, where each tile's size comes from its
 * own Kv.
 */
package com.garreza.peach.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.garreza.peach.Process.EventProcess;
import com.garreza.peach.border.FocusBorder;
import com.garreza.peach.entity.Kv;
import com.owen.tvrecyclerview.widget.SpannableGridLayoutManager;

import java.util.List;

public class QuickSearchToolsAdapter extends VodBaseAdapter {
    public QuickSearchToolsAdapter(List<Kv> wordList, FocusBorder border, EventProcess process) {
        super(wordList, border, process);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SpannableGridLayoutManager.LayoutParams lp= (SpannableGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        Kv kv = getItem(position);
        // A tile without "row" or "col" spans 1 row and 10 columns, and a Kv with row 2 and col 5
        // gives a 2-by-5 cell tile. Holders that are not a VodBaseHolder get the spans but no
        // data.
        lp.rowSpan = kv.getToInt("row", 1);
        lp.colSpan = kv.getToInt("col", 10);
        holder.itemView.setLayoutParams(lp);
        if (holder instanceof VodBaseHolder){
            ((VodBaseHolder)holder).bindData(kv);
        }
    }
}
