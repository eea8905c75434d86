/*
 * Relays TV focus and click events for a grid of layout blocks to the matching model's block as
 * named operations, routed through a shared EventProcess. When focus moves away, the holder gets
 * its pre-select hook, the view shrinks back to normal size and the block gets "unfocus_op". When
 * focus arrives, the holder gets its select hook, the view grows by ten percent and the block gets
 * "focus_op". A click only sends "click_op". The list given at construction is indexed by adapter
 * position, so it must stay in step with the adapter's items.
 */
package com.garreza.peach.listener;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garreza.peach.Process.EventProcess;
import com.garreza.peach.adapter.CommonBaseHolder;
import com.garreza.peach.border.FocusBorder;
import com.garreza.peach.entity.CommonLayoutModel;
import com.owen.tvrecyclerview.widget.TvRecyclerView;

import java.util.List;

public class CommonRecyclerViewItemListener implements TvRecyclerView.OnItemListener {
    
    
    private EventProcess eventProcess;
    private List<CommonLayoutModel> layoutModels;
    private FocusBorder focusBorder;
    
    public CommonRecyclerViewItemListener(List<CommonLayoutModel> layoutModels, FocusBorder focusBorder,EventProcess eventProcess){
        this.layoutModels = layoutModels;
        this.focusBorder = focusBorder;
        this.eventProcess = eventProcess;
    }
    
    @Override
    public void onItemPreSelected(TvRecyclerView parent, View itemView, int position) {
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(itemView);
        if(holder instanceof CommonBaseHolder){
            CommonBaseHolder baseHolder = (CommonBaseHolder) holder;
            baseHolder.onItemPreSelected();
        }
        // Resetting to 1.0 undoes the 1.1 scale applied in onItemSelected, so only the focused
        // item stays enlarged.
        itemView.animate().scaleX(1.0f).scaleY(1.0f).start();
        layoutModels.get(position).getCommonLayoutBlock().onEvent("unfocus_op",eventProcess);
    }
    
    @Override
    public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(itemView);
        if(holder instanceof CommonBaseHolder){
            CommonBaseHolder baseHolder = (CommonBaseHolder) holder;
            baseHolder.onItemSelected();
        }
        itemView.animate().scaleX(1.1f).scaleY(1.1f).start();
        layoutModels.get(position).getCommonLayoutBlock().onEvent("focus_op",eventProcess);
    }
    
    @Override
    public void onItemClick(TvRecyclerView parent, View itemView, int position) {
        layoutModels.get(position).getCommonLayoutBlock().onEvent("click_op",eventProcess);
    }
}
