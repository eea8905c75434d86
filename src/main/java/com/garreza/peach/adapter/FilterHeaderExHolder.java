/*
 * Shows one row of a filter panel: a label and a horizontal list of filter words, with the
 * selected word marked. bindData stores the row's name, word list, selected title and line index.
 * The inner adapter reads filterList and selectedTitle whenever it binds, so bindData must run
 * before the adapter is attached or notified. A click changes the selected title, redraws the
 * words and posts a FilterEvent on the default EventBus with the line index and the word's
 * position.
 */
package com.garreza.peach.adapter;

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
import com.garreza.peach.entity.Kv;
import com.garreza.peach.manager.DisplayManager;
import com.garreza.peach.rxjava.FilterEvent;
import com.garreza.peach.utils.CommonUtils;
import com.owen.tvrecyclerview.widget.SimpleOnItemListener;
import com.owen.tvrecyclerview.widget.TvRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FilterHeaderExHolder extends RecyclerView.ViewHolder {
    @Bind(R.id.txtLabel)
    TextView txtLabel;
    @Bind(R.id.trvTabs)
    TvRecyclerView trvTabs;

    /**
     * Created on the first bindData and reused when the holder is bound again.
     */
    private FilterWordAdapter filterWordAdapter;
    private List<Kv> filterList;
    private String filterName;
    private String selectedTitle;
    private int lineIndex;

    public FilterHeaderExHolder(View itemView, FocusBorder mFocusBorder) {
        super(itemView);
        // An empty list until bindData replaces it.
        filterList = new ArrayList<>();
        DisplayManager.scaleLayout((ViewGroup) itemView);
        ButterKnife.bind(this, itemView);
        trvTabs.setSpacingWithMargins(10, 5);
        trvTabs.setOnItemListener(new SimpleOnItemListener() {
            @Override
            public void onItemPreSelected(TvRecyclerView parent, View itemView, int position) {

            }

            @Override
            public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
                // Moves the shared focus border onto the selected word, passing a scale of 1.0f
                // and 10 dp converted to pixels.
                CommonUtils.onMoveFocusBorder(mFocusBorder, itemView, 1.0f, CommonUtils.dip2px(MainApp.getAppContext(), 10.0f));
            }

            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                // Selection is stored as a title, so every word with the same title shows as
                // selected.
                selectedTitle = filterList.get(position).getStr("title");
                // Redraws every word so that the old mark clears and the new one appears.
                filterWordAdapter.notifyItemRangeChanged(0, filterList.size());
                EventBus.getDefault().post(new FilterEvent(1, Kv.by("filterPosition", lineIndex).set("itemPosition", position)));
            }
        });
    }

    public void bindData(Kv filter, int line, int currentSelect) {
        filterName = filter.getStr("name");
        filterList = filter.getAsKvList("list");
        // currentSelect is an index into the new list, and it is turned into a title for the word
        // adapter.
        selectedTitle = filterList.get(currentSelect).getStr("title");
        lineIndex = line;
        txtLabel.setText(filterName);
        // The first bind attaches the adapter; later binds only notify, because the adapter reads
        // the filterList field that was just replaced.
        if (filterWordAdapter == null) {
            filterWordAdapter = new FilterWordAdapter();
            trvTabs.setAdapter(filterWordAdapter);
        } else {
            filterWordAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 筛选文字适配器
     */
    class FilterWordAdapter extends RecyclerView.Adapter {

        public FilterWordAdapter() {
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_video_screening_tab_item, parent, false);
            return new TextAdapter(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            String filterWord = filterList.get(position).getStr("title");
            TextAdapter adapter = (TextAdapter) holder;
            // Compares by equals against selectedTitle, so the word's own value may be null.
            boolean isSelected = selectedTitle.equals(filterWord);
            adapter.bindData(isSelected, filterWord);
        }

        @Override
        public int getItemCount() {
            return filterList.size();
        }
    }
}
