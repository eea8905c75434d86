/*
 * Holds one filter row: a label and a horizontal list of option tabs drawn by an inner adapter
 * over the datas list. The row remembers its current option in currentScreening. A tab click makes
 * that option current, redraws every tab so the highlight follows, hands the filter name and
 * option to the activity, and asks it to reload. bindData resets the current option and creates
 * the inner adapter only once, refreshing it on later binds.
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
import com.garreza.peach.view.SelectMediaActivity;
import com.owen.tvrecyclerview.widget.SimpleOnItemListener;
import com.owen.tvrecyclerview.widget.TvRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class VideoScreeningTabAdapter extends RecyclerView.ViewHolder {
    /**
     * Option labels for the tabs; the inner adapter's item count and each bound tab's label come
     * straight from this list by position.
     */
    List<String> datas = new ArrayList<>();
    @Bind(R.id.txtLabel)
    TextView txtLabel;
    @Bind(R.id.trvTabs)
    TvRecyclerView trvTabs;

    private String name;
    private String currentScreening;
    /**
     * Created on the first bindData and then reused, so a recycled row keeps a single adapter
     * attached to trvTabs.
     */
    private TypeBaseAdapter baseAdapter;


    public VideoScreeningTabAdapter(final View itemView, final SelectMediaActivity activity, final FocusBorder mFocusBorder) {
        super(itemView);
        DisplayManager.scaleLayout((ViewGroup) itemView);
        ButterKnife.bind(this, itemView);
        trvTabs.setSpacingWithMargins(5, 0);
        trvTabs.setOnItemListener(new SimpleOnItemListener() {
            @Override
            public void onItemPreSelected(TvRecyclerView tvRecyclerView, View itemView, int position) {

            }

            @Override
            public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
                // Moves the shared focus border onto the selected tab, passing a scale of 1f and
                // 20 dp converted to pixels for the current display.
                CommonUtils.onMoveFocusBorder(mFocusBorder, itemView, 1f, CommonUtils.dip2px(MainApp.getAppContext(), 20));
            }

            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                currentScreening = datas.get(position);
                // Rebinds every tab, not just the clicked one, so the tab that was current before
                // loses its highlight.
                baseAdapter.notifyItemRangeChanged(0, datas.size());
                // The filter is stored before the reload is requested, so the reload sees the new
                // choice.
                activity.putFilter(name, currentScreening);
                activity.reloadContent();
            }
        });

    }

    public void bindData(String title, String value) {
        currentScreening = title;
        if (baseAdapter == null) {
            baseAdapter = new TypeBaseAdapter();
            trvTabs.setAdapter(baseAdapter);
        } else {
            baseAdapter.notifyItemRangeChanged(0, datas.size());
        }

    }

    class TypeBaseAdapter extends RecyclerView.Adapter {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_video_screening_tab_item, parent, false);
            return new MovieTypeAdapter(view);
        }

        public TypeBaseAdapter() {
        }


        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // A tab is marked current only when its label equals currentScreening exactly.
            // currentScreening must be non-null here, or equals throws.
            String name = datas.get(position);
            MovieTypeAdapter movieTypeAdapter = (MovieTypeAdapter) holder;
            movieTypeAdapter.bindData(currentScreening.equals(name), name);
        }


        @Override
        public int getItemCount() {
            return datas.size();
        }
    }

}
