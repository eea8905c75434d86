/*
 * Maps each CommonLayoutModel's gridType string to a view type, inflates the matching layout and
 * holder, and calls bind for the holders that take extra arguments. getItemViewType and
 * onCreateViewHolder must stay in step: a gridType added to the first needs its number handled in
 * the second, or it falls through to the placeholder layout. The model list is shared with the
 * caller, so changes made there appear after the usual notify calls.
 */
package com.garreza.peach.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garreza.peach.Process.EventProcess;
import com.garreza.peach.R;
import com.garreza.peach.border.FocusBorder;
import com.garreza.peach.entity.CommonLayoutModel;
import com.blankj.utilcode.util.StringUtils;

import java.util.List;

/**
 * 通用布局各格的适配器，按每格的 gridType 选择布局与 holder
 */
public class CommonBaseAdapter extends RecyclerView.Adapter {

    /**
     * The caller's own list; it may be null, and getItemCount treats null as empty.
     */
    private List<CommonLayoutModel> layoutModels;
    private FocusBorder mFocusBorder;
    private EventProcess eventProcess;

    /**
     * 列表按原样保存，不复制
     */
    public CommonBaseAdapter(List<CommonLayoutModel> layoutModels, FocusBorder mFocusBorder, EventProcess eventProcess) {
        this.layoutModels = layoutModels;
        this.mFocusBorder = mFocusBorder;
        this.eventProcess = eventProcess;
    }

    /**
     * 未列出的 gridType（包括没有）为 -1，显示占位
     */
    @Override
    public int getItemViewType(int position) {
        // null2Length0 turns a null gridType into "", because a Java switch on a null String
        // throws; "" then takes the default branch.
        switch (StringUtils.null2Length0(layoutModels.get(position).getGridType())) {
            case "icon_group_banner_inside":
                return 0;
            case "icon_group_banner_plan":
                return 1;
            case "icon_group_plan":
                return 2;
            case "icon_group_double_plan":
                return 3;
            case "icon_group_title":
                return 4;
            case "icon_group_content":
                return 5;
            case "image_richtext":
                return 6;
            case "season_content":
                return 7;
            default:
                return -1;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View root;
        switch (viewType) {
            case 0:
                // attachToRoot is false because RecyclerView attaches the row itself; parent is
                // passed only for the layout params.
                root = inflater.inflate(R.layout.adapter_movie_group_banner_inside, parent, false);
                // This is the only holder here that receives the shared focus border.
                return new MovieGroupBannerInsideAdapter(root, mFocusBorder);
            case 1:
                root = inflater.inflate(R.layout.adapter_movie_group_banner_plan, parent, false);
                return new MovieGroupBannerPlanAdapter(root);
            case 2:
                root = inflater.inflate(R.layout.adapter_movie_group_plan, parent, false);
                return new MovieGroupPlanAdapter(root);
            case 3:
                root = inflater.inflate(R.layout.adapter_movie_group_double_plan, parent, false);
                return new MovieGroupDoublePlanAdapter(root);
            case 4:
                root = inflater.inflate(R.layout.adapter_movie_group_title, parent, false);
                return new MovieGroupTitleAdapter(root);
            case 5:
                root = inflater.inflate(R.layout.adapter_movie_group_content, parent, false);
                return new MovieGroupContentAdapter(root);
            case 6:
                root = inflater.inflate(R.layout.adapter_movie_image_richtext, parent, false);
                return new MovieImageRichtextAdapter(root);
            case 7:
                root = inflater.inflate(R.layout.adapter_movie_season_content, parent, false);
                return new MovieSeasonContentAdapter(root);
            default:
                // An unknown type still gets a row, so positions stay matched to the list;
                // onBindViewHolder puts the model's title on it.
                root = inflater.inflate(R.layout.adapter_placeholder, parent, false);
                return new PlaceholderAdapter(root);
        }
    }

    /**
     * 绑定不是 CommonBaseHolder 的各格；CommonBaseHolder 由子类在设置跨行列之后绑定
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CommonLayoutModel layoutModel = layoutModels.get(position);
        // True only for the final position; the banner-plan and double-plan holders receive it.
        boolean isLast = position == layoutModels.size() - 1;
        // Holder types that are not listed in this chain get no call from this method.
        if (holder instanceof MovieGroupBannerPlanAdapter) {
            ((MovieGroupBannerPlanAdapter) holder).bindData(false, isLast, layoutModel);
        } else if (holder instanceof MovieGroupDoublePlanAdapter) {
            ((MovieGroupDoublePlanAdapter) holder).bindData(isLast, layoutModel);
        } else if (holder instanceof MovieGroupTitleAdapter) {
            ((MovieGroupTitleAdapter) holder).bindData(layoutModel.getTitle());
        } else if (holder instanceof MovieSeasonContentAdapter) {
            ((MovieSeasonContentAdapter) holder).bindData(layoutModel.getImageUrl());
        } else if (holder instanceof PlaceholderAdapter) {
            ((PlaceholderAdapter) holder).txtTitle.setText(layoutModel.getTitle());
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return layoutModels == null ? 0 : layoutModels.size();
    }
}
