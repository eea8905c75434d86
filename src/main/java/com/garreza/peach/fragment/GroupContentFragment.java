/*
 * Builds a page from a remote JSON layout. onCreateView reads the "name" and "navigation"
 * arguments, and loadLayout parses the matching remote entry into a CommonLayoutModel and copies
 * its children into items. setupAdapter then sets up a spannable grid from the model's
 * orientation, size and spacing. One items list is shared by the item listener, the outer adapter
 * and the inner adapter, so loadLayout refills it in place rather than replacing it.
 */
package com.garreza.peach.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.garreza.peach.MainApp;
import com.garreza.peach.Process.EventProcess;
import com.garreza.peach.R;
import com.garreza.peach.adapter.CommonBaseAdapter;
import com.garreza.peach.adapter.CommonBaseHolder;
import com.garreza.peach.entity.CommonLayoutBlock;
import com.garreza.peach.entity.CommonLayoutModel;
import com.garreza.peach.listener.CommonRecyclerViewItemListener;
import com.garreza.peach.manager.DisplayManager;
import com.garreza.peach.presenter.MainDataPresenter;
import com.owen.tvrecyclerview.TwoWayLayoutManager;
import com.owen.tvrecyclerview.widget.SpannableGridLayoutManager;
import com.owen.tvrecyclerview.widget.TvRecyclerView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class GroupContentFragment extends Fragment {

    private View rootView;
    @Bind(R.id.lloMain)
    LinearLayout lloMain;
    @Bind(R.id.trvContentView)
    TvRecyclerView trvContentView;
    private String name;
    private String navigation;
    private CommonLayoutModel layoutModel;
    /**
     * The same list instance is handed to the item listener and to the adapter's superclass.
     * Reassigning it would leave them reading the old list.
     */
    private List<CommonLayoutModel> items = new ArrayList<>();

    public GroupContentFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater
            , @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // onDestroyView keeps rootView, so a later onCreateView returns the old view without
        // rereading arguments or reloading the layout.
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_group_content, container, false);
        ButterKnife.bind(this, rootView);
        DisplayManager.scaleLayout(lloMain);
        // "name" selects the remote layout stored as name + "Page". For example, "movie" reads
        // "moviePage". That entry is the page's JSON text.
        name = getArguments().getString("name");
        navigation = getArguments().getString("navigation");

        initViews();
        loadLayout();

        return rootView;
    }

    private void loadLayout() {
        layoutModel = JSON.parseObject(MainDataPresenter.getInstance().getRemoteData().getStr(name + "Page"), CommonLayoutModel.class);
        items.clear();
        // The children become the grid cells in order. Item position n is child n.
        items.addAll(layoutModel.getChild());
        CommonLayoutBlock.initHashMap(items);
        setupAdapter();
    }

    private void initViews() {
        // The listener is created before loadLayout fills items. It works because it holds the
        // list itself, which is filled afterwards.
        trvContentView.setOnItemListener(new CommonRecyclerViewItemListener(items, MainApp.getFocusBorder(), new EventProcess(trvContentView)));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only detaches the view from its parent. rootView stays set and the bindings stay live
        // for reuse.
        if (rootView != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    private void setupAdapter() {
        trvContentView.setSpacingWithMargins(layoutModel.getVerticalSpacing(), layoutModel.getHorizontalSpacing());
        // Orientation 0 gives a vertical grid and any other value a horizontal one. The model's
        // size is passed for both grid arguments.
        trvContentView.setLayoutManager(new SpannableGridLayoutManager(layoutModel.getOrientation() == 0 ? TwoWayLayoutManager.Orientation.VERTICAL : TwoWayLayoutManager.Orientation.HORIZONTAL, layoutModel.getSize(), layoutModel.getSize()));
        trvContentView.setAdapter(new BaseAdapter());
    }

    /**
     * An inner class, so the constructor can read the fragment's items. It also keeps the fragment
     * in a field for lookups in onBindViewHolder.
     */
    class BaseAdapter extends CommonBaseAdapter {
        GroupContentFragment fragment;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            // Positions index items directly, so the adapter's count and items must stay in step.
            CommonLayoutModel gridItem = fragment.items.get(position);
            SpannableGridLayoutManager.LayoutParams lp = (SpannableGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            // Spans come from each model's row and col. For example, row 2 and col 1 makes a cell
            // two rows tall.
            lp.rowSpan = gridItem.getRow();
            lp.colSpan = gridItem.getCol();
            holder.itemView.setLayoutParams(lp);
            // Only CommonBaseHolder instances receive the model. Other holders keep just the span
            // settings.
            if (holder instanceof CommonBaseHolder) {
                ((CommonBaseHolder) holder).bindData(gridItem);
            }
        }

        protected BaseAdapter() {
            super(items, MainApp.getFocusBorder(), null);
            fragment = GroupContentFragment.this;
        }
    }
}
