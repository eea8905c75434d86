/*
 * Base adapter for key-value list items that picks a row layout and holder from each item's
 * gridType value. getItemViewType reads that value, and RecyclerView passes it to
 * onCreateViewHolder, which inflates the matching layout and wraps it in its holder.
 * onBindViewHolder then tags the row view with its item. A view type that matches no case gets a
 * placeholder row, and the list is held by reference and can be swapped with setKvList.
 */
package com.garreza.peach.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garreza.peach.Constants;
import com.garreza.peach.Process.EventProcess;
import com.garreza.peach.R;
import com.garreza.peach.border.FocusBorder;
import com.garreza.peach.entity.Kv;
import com.blankj.utilcode.util.ObjectUtils;

import java.util.List;

public abstract class VodBaseAdapter extends RecyclerView.Adapter {

    /**
     * May be null; getItemCount then reports zero rows, so no position is read from it.
     */
    private List<Kv> kvList;
    private FocusBorder mFocusBorder;
    private EventProcess eventProcess;

    public VodBaseAdapter(List<Kv> kvList, FocusBorder mFocusBorder, EventProcess eventProcess) {
        this.kvList = kvList;
        this.mFocusBorder = mFocusBorder;
        this.eventProcess = eventProcess;
    }

    /**
     * Only replaces the reference; nothing here notifies RecyclerView, so the caller has to signal
     * the change for rows to be redrawn.
     */
    public void setKvList(List<Kv> kvList) {
        this.kvList = kvList;
    }

    public List<Kv> getKvList() {
        return kvList;
    }

    public FocusBorder getFocusBorder() {
        return mFocusBorder;
    }


    @Override
    public int getItemViewType(int position) {
        // Throws if position is outside the list; RecyclerView asks only for positions below
        // getItemCount.
        Kv kv = this.kvList.get(position);
        // An item without a gridType value gets VOD_GRID_TYPE_UNKNOWN as its view type.
        return kv.getToInt("gridType", Constants.VOD_GRID_TYPE_UNKNOWN);
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder mHolder = null;
        // Each case inflates its own layout with attachToRoot false, because RecyclerView attaches
        // the row itself, and returns at once. A view type that matches no case falls out of the
        // switch to the placeholder below.
        switch (viewType) {
            case Constants.VOD_GRID_TYPE_CELEBRITY:
                View view_celebrity = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_vod_celebrity, parent, false);
                mHolder = new CelebrityAdapter(view_celebrity);
                return mHolder;
            case Constants.VOD_GRID_TYPE_TRAILERS:
                View view_trailers = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_vod_trailers, parent, false);
                mHolder = new TrailersAdapter(view_trailers);
                return mHolder;
            case Constants.VOD_GRID_TYPE_PHOTOS:
                View photos = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_vod_photos, parent, false);
                mHolder = new PhotosAdapter(photos);
                return mHolder;
            // Recommendation and episode items share one layout and one holder class.
            case Constants.VOD_GRID_TYPE_RECOMMENDATIONS:
            case Constants.VOD_GRID_TYPE_EPISODE:
                View view_recommendations = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_vod_recommendations, parent, false);
                mHolder = new RecommendationsAdapter(view_recommendations);
                return mHolder;
            case Constants.VOD_GRID_TYPE_SOURCE_SITE:
                View siteView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_vod_source_site, parent, false);
                mHolder = new VodSourceSiteHolder(siteView);
                return mHolder;
            case Constants.VOD_GRID_TYPE_VOD_ITEM:
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_vod_item, parent, false);
                mHolder = new VodItemHolder(itemView);
                return mHolder;
            case Constants.VOD_GRID_TYPE_BUTTON:
                View buttonLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_vod_button, parent, false);
                mHolder = new VodButtonHolder(buttonLayout);
                return mHolder;
            case Constants.VOD_GRID_TYPE_GRADIENT_BUTTON:
                View textLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_vod_text, parent, false);
                mHolder = new VodIconGradientHolder(textLayout);
                return mHolder;
            case Constants.VOD_GRID_TYPE_SWITCH:
                View textViewSwitch = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_text_switch, parent, false);
                mHolder = new VodTextSwitchHolder(textViewSwitch);
                return mHolder;
            case Constants.VOD_GRID_TYPE_VOD_HISTORY_ITEM:
                View historyLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_vod_history_item, parent, false);
                mHolder = new VodHistoryItemHolder(historyLayout);
                return mHolder;
            case Constants.VOD_GRID_TYPE_SEARCH_RESULT:
                View detailSimpleLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_vod_detail_simple, parent, false);
                mHolder = new VodDetailSimpleHolder(detailSimpleLayout);
                return mHolder;
            case Constants.VOD_GRID_TYPE_SEARCH_QRCODE:
                View qrcodeLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_vod_search_qrcode, parent, false);
                mHolder = new VodSearchResultQrcodeHolder(qrcodeLayout);
                return mHolder;
            case Constants.VOD_GRID_TYPE_HOT_WORDS:
                View hotWordsLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_hot_words, parent, false);
                mHolder = new VodHotWordsHolder(hotWordsLayout);
                return mHolder;
            case Constants.VOD_GRID_TYPE_HOT_MOVIE:
                View hotRecommendationsLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_hot_recommendations, parent, false);
                mHolder = new VodHotRecommendationsHolder(hotRecommendationsLayout);
                return mHolder;
            case Constants.VOD_GRID_TYPE_AD_IMAGE_LANDSCAPE:
                View adImageLandscapeLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_ad_image_landscape, parent, false);
                mHolder = new VodAdLandscapeHolder(adImageLandscapeLayout);
                return mHolder;
            case Constants.VOD_GRID_TYPE_EXT_SEARCH:
                View updateSourceLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_vod_update_source, parent, false);
                mHolder = new VodUpdateSourceHolder(updateSourceLayout);
                return mHolder;
            // This is the only holder here that is given the shared focus border.
            case Constants.VOD_GRID_TYPE_TRAILERS_EXT:
                View playLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_video_play, parent, false);
                mHolder = new VodVideoAdapter(mFocusBorder, playLayout);
                return mHolder;
            case Constants.VOD_GRID_TYPE_DOUBLE_TEXT:
                View doubleTextLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_double_text, parent, false);
                mHolder = new VodDoubleTextHolder(doubleTextLayout);
                return mHolder;
            case Constants.VOD_GRID_TYPE_CROSS_SEARCH_RESULT:
                View detailButtonLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_vod_detail_simple_button, parent, false);
                mHolder = new VodDetailSimpleButtonHolder(detailButtonLayout);
                return mHolder;
            case Constants.VOD_GRID_TYPE_RANK:
                View adapter_vod_rank = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_vod_rank, parent, false);
                mHolder = new VodRankHolder(adapter_vod_rank);
                return mHolder;
        }
        // Fallback for any view type with no case above, so an unexpected gridType still gets a
        // row instead of a null holder.
        View placeholderLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_placeholder, parent, false);
        mHolder = new PlaceholderAdapter(placeholderLayout);
        return mHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only tags the row view with its item; no holder view is filled in this method.
        Kv kv = kvList.get(position);
        holder.itemView.setTag(kv);

    }

    @Override
    public int getItemCount() {
        // A null or empty list counts as zero rows.
        return ObjectUtils.isNotEmpty(kvList) ? kvList.size() : 0;
    }

    public Kv getItem(int position) {
        // No range check here: a position outside the list throws.
        return kvList.get(position);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // Logs the view type of each holder as it is recycled, then lets the base class finish.
        Log.d("VIDEO_APP", "onViewRecycled:" + holder.getItemViewType());
        super.onViewRecycled(holder);
    }


}
