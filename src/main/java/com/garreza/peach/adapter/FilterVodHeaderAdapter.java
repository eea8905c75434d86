/*
 * One filter section row: a label above a grid of word tabs, one of which is marked as selected.
 * bindData stores the section's label, words, column count and current word, then either creates
 * the inner FilterWordAdapter or refreshes it. The inner adapter reads those outer fields each
 * time it binds, so a reused holder shows a new section's words without a new adapter. Clicking a
 * word makes it the selection, redraws every tab so the old and new highlights swap, and reports
 * the section label and word to the listener.
 */
package com.garreza.peach.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garreza.peach.MainApp;
import com.garreza.peach.R;
import com.garreza.peach.border.FocusBorder;
import com.garreza.peach.manager.DisplayManager;
import com.garreza.peach.utils.CommonUtils;
import com.owen.tvrecyclerview.TwoWayLayoutManager;
import com.owen.tvrecyclerview.widget.SimpleOnItemListener;
import com.owen.tvrecyclerview.widget.SpannableGridLayoutManager;
import com.owen.tvrecyclerview.widget.TvRecyclerView;

import java.util.ArrayList;
import java.util.List;

//电影的筛选title
public class FilterVodHeaderAdapter extends RecyclerView.ViewHolder {
    @Bind(R.id.txtLabel)
    TextView txtLabel;
    @Bind(R.id.trvTabs)
    TvRecyclerView trvTabs;

    private String sectionLabel;
    private List<String> sectionFilterWordsList = new ArrayList<>();
    private String selectWord;
    private FilterWordAdapter filterWordAdapter;
    private int column;

    public FilterVodHeaderAdapter(View itemView, OnFilterWordSelectedListener listener, FocusBorder mFocusBorder) {
        super(itemView);
        DisplayManager.scaleLayout((ViewGroup) itemView);
        ButterKnife.bind(this,itemView);

        // The grid is built as 60 by 60, so onBindViewHolder can split its width into equal spans
        // for any column count that divides 60.
        SpannableGridLayoutManager gridLayoutManager = new SpannableGridLayoutManager(TwoWayLayoutManager.Orientation.VERTICAL, 60, 60);
        trvTabs.setLayoutManager(gridLayoutManager);
        trvTabs.setSpacingWithMargins(0, 10);
        trvTabs.setOnItemListener(new SimpleOnItemListener() {
            @Override
            public void onItemPreSelected(TvRecyclerView parent, View itemView, int position) {

            }

            @Override
            public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
                //移动焦点框
                CommonUtils.onMoveFocusBorder(mFocusBorder,itemView,1f,CommonUtils.dip2px(MainApp.getAppContext(),20));
            }

            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                //每个section的点击事件
                selectWord = sectionFilterWordsList.get(position);
                // Every tab is rebound, not just the clicked one, because the tab that lost the
                // selection must also redraw.
                filterWordAdapter.notifyItemRangeChanged(0,sectionFilterWordsList.size());
                // The section label is passed with the word so the host can tell which filter row
                // changed.
                listener.onFilterWordSelected(sectionLabel, selectWord);
            }
        });
    }

    /**
     * The host of the filter rows: SelectMediaActivity, or its tab form MovieContentFragment.
     */
    public interface OnFilterWordSelectedListener {
        void onFilterWordSelected(String label, String word);
    }

    /**
     * selectWord must not be null, since each tab compares it with equals; a word that is not in
     * the list leaves no tab highlighted.
     */
    public void bindData(String sectionLabel,List<String> sectionFilterWordsList,int column,String selectWord){
        this.sectionLabel = sectionLabel;
        this.sectionFilterWordsList = sectionFilterWordsList;
        this.selectWord = selectWord;
        this.column = column;

        txtLabel.setText(this.sectionLabel);
        // The first bind attaches the adapter; later binds of a reused holder only refresh it,
        // because it already reads the new fields.
        if (filterWordAdapter == null){
            filterWordAdapter = new FilterWordAdapter();
            trvTabs.setAdapter(filterWordAdapter);
        }else {
            filterWordAdapter.notifyDataSetChanged();
        }
    }

    class FilterWordAdapter extends RecyclerView.Adapter{
        public FilterWordAdapter() {
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_video_screening_tab_item,parent,false);
            // Each tab uses a MovieTypeAdapter holder, which is later given the word and whether
            // it is the selected one.
            return new MovieTypeAdapter(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            SpannableGridLayoutManager.LayoutParams layoutParams = (SpannableGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.rowSpan = 6;
            // Each tab is 6 rows tall and 60/column wide: column 4 gives colSpan 15, so four tabs
            // fill a row. A column of 0 throws ArithmeticException, and 7 gives 8, leaving 4
            // columns empty.
            layoutParams.colSpan = 60/column;
            holder.itemView.setLayoutParams(layoutParams);

            final String wordStr = sectionFilterWordsList.get(position);
            ((MovieTypeAdapter)holder).bindData(selectWord.equals(wordStr),wordStr);
        }

        @Override
        public int getItemCount() {
            return sectionFilterWordsList.size();
        }
    }

}
