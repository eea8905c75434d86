package com.garreza.peach.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.garreza.peach.Process.EventProcess;
import com.garreza.peach.border.FocusBorder;
import com.garreza.peach.entity.Kv;

import java.util.List;

/**
 * The rank list of the search screen. Its list is a plain one, so the rows keep their own size.
 */
public class VodRankAdapter extends VodBaseAdapter {
    public VodRankAdapter(List<Kv> data, FocusBorder mFocusBorder, EventProcess eventProcess) {
        super(data, mFocusBorder, eventProcess);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);
        if (viewHolder instanceof VodBaseHolder) {
            ((VodBaseHolder) viewHolder).bindData(getItem(position));
        }
    }
}
