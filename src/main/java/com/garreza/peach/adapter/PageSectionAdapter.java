/*
 * Adapts a presenter's list of page sections, using each row's Kv "type" to pick a holder: a swipe
 * banner, an image group, a standard tile section or a placeholder for anything else.
 * onCreateViewHolder inflates the matching layout and gives the holder a focus border.
 * onBindViewHolder passes the row's Kv to that holder and then sets the row height from the Kv.
 * The border is held weakly, and MainApp's shared border is used when none was given or the given
 * one has been collected.
 */
package com.garreza.peach.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garreza.peach.Constants;
import com.garreza.peach.MainApp;
import com.garreza.peach.R;
import com.garreza.peach.border.FocusBorder;
import com.garreza.peach.entity.Kv;
import com.garreza.peach.manager.DisplayManager;
import com.garreza.peach.presenter.IDataPresenter;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ObjectUtils;

import java.lang.ref.WeakReference;

public class PageSectionAdapter extends RecyclerView.Adapter {
    IDataPresenter<Kv> dataPresenter;
    /**
     * Held weakly so the adapter does not keep the border alive; it stays null when the adapter is
     * built without a border.
     */
    WeakReference<FocusBorder> focusBorderWeakReference;

    public PageSectionAdapter() {

    }

    public PageSectionAdapter(IDataPresenter<Kv> dataPresenter) {
        this.dataPresenter = dataPresenter;
    }

    public PageSectionAdapter(IDataPresenter<Kv> dataPresenter, FocusBorder border) {
        this.dataPresenter = dataPresenter;
        if (border!=null)
            focusBorderWeakReference = new WeakReference<>(border);
    }

    private FocusBorder getFocusBorder() {
        if (ObjectUtils.isNotEmpty(focusBorderWeakReference)&& ObjectUtils.isNotEmpty(focusBorderWeakReference.get()))
            return focusBorderWeakReference.get();
        return MainApp.getFocusBorder();
    }

    @Override
    public int getItemViewType(int position) {
        // Sections without a "type" get SECTION_TYPE_UNSUPPORT, and any type that matches no case
        // in onCreateViewHolder gets the placeholder layout.
        return dataPresenter.getItem(position).getToInt("type", Constants.SECTION_TYPE_UNSUPPORT);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        switch (viewType){
            case Constants.SECTION_TYPE_SWIP:
                v= LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_vod_swip, parent, false);
                return new VodSwipHolder(v, getFocusBorder());
            case Constants.SECTION_TYPE_SWIP_IMAGE_GROUP:
                v= LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_vod_image_group, parent, false);
                return new VodImageGroupHolder(v, getFocusBorder());
            case Constants.SECTION_TYPE_STAND:
                v= LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_page_section, parent, false);
                return new PageContentHolder(v, getFocusBorder());
            default:
                v= LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_placeholder, parent, false);
                // The placeholder holder gets no border, and onBindViewHolder gives it no data,
                // only a height.
                return new PlaceholderAdapter(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewGroup.LayoutParams lp= holder.itemView.getLayoutParams();
        Kv kv = dataPresenter.getItem(position);
        // The row height is the Kv "height" in dp, converted to pixels and then scaled for the
        // screen; the default is 240 dp.
        int height = DisplayManager.adaptSize(ConvertUtils.dp2px(kv.getToInt("height", 240)));
        if (holder instanceof PageContentHolder){
            PageContentHolder pageContentHolder = (PageContentHolder) holder;
            pageContentHolder.bindData(kv);
            // Standard sections default to 260 dp instead, and the height is read again after
            // bindData.
            height = DisplayManager.adaptSize(ConvertUtils.dp2px(kv.getToInt("height", 260)));
        }else if (holder instanceof VodSwipHolder){
            ((VodSwipHolder)holder).bindData(kv);
        }
        else if (holder instanceof VodImageGroupHolder){
            ((VodImageGroupHolder)holder).bindData(kv);
        }
        // The height is applied after binding for every holder type, the placeholder included.
        lp.height=height;
        holder.itemView.setLayoutParams(lp);
    }

    @Override
    public int getItemCount() {
        return dataPresenter.getCount();
    }
}
