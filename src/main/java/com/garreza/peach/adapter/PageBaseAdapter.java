/*
 * Abstract RecyclerView adapter over a list of Kv items, whose view type is each item's gridType
 * integer. onCreateViewHolder maps four of the VOD_GRID_TYPE constants to their holders and
 * inflates a placeholder for every other value. onBindViewHolder does not fill the holder's views;
 * it only tags the row's view with its Kv item. The list passed in is kept by reference, so
 * changes the caller makes show after a notify.
 */
package com.garreza.peach.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garreza.peach.Process.EventProcess;
import com.garreza.peach.R;
import com.garreza.peach.border.FocusBorder;
import com.garreza.peach.entity.Kv;

import java.util.List;

/**
 * 界面数据基类
 */
public abstract class PageBaseAdapter extends RecyclerView.Adapter {
    private List<Kv> kvList;
    private FocusBorder mFocusBorder;
    private EventProcess eventProcess;

    public PageBaseAdapter(List<Kv> datas, FocusBorder mFocusBorder, EventProcess eventProcess) {
        this.kvList = datas;
        this.mFocusBorder = mFocusBorder;
        this.eventProcess = eventProcess;
    }

    /**
     * The value stored under gridType is returned unchanged, so it must equal one of the constants
     * below to get a real holder. For example, 3 yields PhotosAdapter and 4 yields a placeholder.
     */
    @Override
    public int getItemViewType(int position) {
        Kv item = kvList.get(position);
        return item.getInt("gridType");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case VOD_GRID_TYPE_CELEBRITY:
                //明星
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_vod_celebrity, parent, false);
                holder = new CelebrityAdapter(view);
                break;
            case VOD_GRID_TYPE_TRAILERS:
                //预告
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_vod_trailers, parent, false);
                holder = new TrailersAdapter(view);
                break;
            case VOD_GRID_TYPE_PHOTOS:
                //剧照
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_vod_photos, parent, false);
                holder = new PhotosAdapter(view);
                break;
            case VOD_GRID_TYPE_RECOMMENDATIONS:
                //推荐
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_vod_recommendations, parent, false);
                holder = new RecommendationsAdapter(view);
                break;
            // DETAIL (0), REVIEWS (4), UNKNOWN (-1) and any unlisted value all land here.
            default:
                //占位
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_placeholder, parent, false);
                holder = new PlaceholderAdapter(view);
                break;
        }
        return holder;
    }

    /**
     * The row's Kv is stored as the view's tag, replacing any earlier tag on a recycled view.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Kv item = kvList.get(position);
        holder.itemView.setTag(item);
    }

    @Override
    public int getItemCount() {
        return kvList.size();
    }
    /**
     * View type values compared in onCreateViewHolder. Only CELEBRITY, TRAILERS, PHOTOS and
     * RECOMMENDATIONS have their own holder.
     */
    public static final int VOD_GRID_TYPE_DETAIL=0;//详情
    public static final int VOD_GRID_TYPE_CELEBRITY=1;//明星
    public static final int VOD_GRID_TYPE_TRAILERS=2;//预告片
    public static final int VOD_GRID_TYPE_PHOTOS=3;//剧照
    public static final int VOD_GRID_TYPE_REVIEWS=4;//评价
    public static final int VOD_GRID_TYPE_RECOMMENDATIONS=5;//推荐
    public static final int VOD_GRID_TYPE_UNKNOWN=-1;//未知
}
