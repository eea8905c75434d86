/*
 * Shows one page section: an optional label above a TvRecyclerView of tiles on a 20-row by
 * 20-column spannable grid. PageSectionAdapter passes each section's Kv to bindData, which reads
 * the label, item list and column count, installs a focus listener over the items, and then
 * refreshes the current VodInfoAdapter or swaps in a new one. The inner adapter reads the holder's
 * sectionDataList, numberOfColumn and avgWidth directly, so bindData must set those fields before
 * the list binds its tiles. Each tile spans all 20 rows and 12 columns unless a column count is
 * given.
 */
package com.garreza.peach.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garreza.peach.Constants;
import com.garreza.peach.Process.EventProcess;
import com.garreza.peach.R;
import com.garreza.peach.border.FocusBorder;
import com.garreza.peach.entity.Kv;
import com.garreza.peach.listener.KvRecyclerViewItemListener;
import com.garreza.peach.manager.DisplayManager;
import com.owen.tvrecyclerview.TwoWayLayoutManager;
import com.owen.tvrecyclerview.widget.SpannableGridLayoutManager;
import com.owen.tvrecyclerview.widget.TvRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class PageContentHolder extends VodBaseHolder {
    /**
     * Each tile's rowSpan is MAX_NUM_ROWS, so it spans the full height, and the cell-size
     * calculation divides the list's inner height by MAX_NUM_ROWS.
     */
    public static final int MAX_NUM_COLUMNS = 20;
    public static final int MAX_NUM_ROWS = 20;

    @Bind(R.id.tvSection)
    TvRecyclerView tvSection;
    @Bind(R.id.txtLabel)
    TextView txtLabel;
    @Bind(R.id.txtMore)
    TextView txtMore;

    private String sectionLabel;
    private List<Kv> sectionDataList = new ArrayList<>();
    private VodInfoAdapter vodBaseAdapter;
    /**
     * Column count from the section's "numberOfColumn"; 0 keeps the fixed 12-cell span.
     */
    private int numberOfColumn = 0;
    /**
     * Cached column span in grid cells; 0 means it has not yet been computed for the current
     * section.
     */
    private int avgWidth = 0;
    private FocusBorder focusBorder;

    public PageContentHolder(View itemView, FocusBorder border) {
        super(itemView);
        DisplayManager.scaleLayout((ViewGroup) itemView);
        ButterKnife.bind(this, itemView);
        focusBorder = border;
        SpannableGridLayoutManager manager = new SpannableGridLayoutManager(TwoWayLayoutManager.Orientation.HORIZONTAL, MAX_NUM_ROWS, MAX_NUM_COLUMNS);
        tvSection.setLayoutManager(manager);
        tvSection.setSpacingWithMargins(0, 20);
        // The inner adapter subtracts this top and bottom padding from the list height when it
        // derives the cell size, so changing the padding changes tile widths.
        tvSection.setPadding(0, 4, 0, 3);
    }

    @Override
    public void bindData(Kv kv) {
        sectionLabel = kv.getStr("section");
        sectionDataList = kv.getAsKvList("data");
        numberOfColumn = kv.getToInt("numberOfColumn", 0);
        // Cleared so the next bind recomputes the span from this section's column count and the
        // view's current size; otherwise a recycled holder would keep the previous section's
        // width.
        avgWidth = 0;
        // A new listener is built on every bind, so focus handling always uses the list that is
        // currently shown.
        tvSection.setOnItemListener(new KvRecyclerViewItemListener(sectionDataList, focusBorder));
        if (StringUtils.isNotEmpty(sectionLabel)) {
            txtLabel.setVisibility(View.VISIBLE);
            txtLabel.setText(sectionLabel);
        } else {
            txtLabel.setVisibility(View.GONE);
        }
        // The current adapter is refreshed in place only when its gridType equals the first item's
        // "gridType". Otherwise, or for a section with no items, a new adapter replaces it.
        if (vodBaseAdapter != null && !sectionDataList.isEmpty() && vodBaseAdapter.getGridType() == sectionDataList.get(0).getToInt("gridType", Constants.VOD_GRID_TYPE_UNKNOWN)) {
            vodBaseAdapter.setKvList(sectionDataList);
            vodBaseAdapter.notifyDataSetChanged();
        } else {
            // Passes no EventProcess, and setAdapter replaces whatever adapter the list had
            // before.
            vodBaseAdapter = new VodInfoAdapter(sectionDataList, focusBorder, null);
            tvSection.setAdapter(vodBaseAdapter);
        }
    }

    /**
     * A non-static inner adapter: it reads sectionDataList, numberOfColumn and avgWidth from the
     * enclosing holder instead of keeping its own copies.
     */
    class VodInfoAdapter extends VodBaseAdapter {
        /**
         * Checked against the first item's "gridType" in bindData to decide whether this adapter
         * can be reused.
         */
        private int gridType = Constants.VOD_GRID_TYPE_UNKNOWN;

        public VodInfoAdapter(List<Kv> wordList, FocusBorder border, EventProcess process) {
            super(wordList, border, process);
        }

        public int getGridType() {
            return gridType;
        }

        public VodInfoAdapter setGridType(int gridType) {
            this.gridType = gridType;
            return this;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            SpannableGridLayoutManager.LayoutParams lp = (SpannableGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            final Kv kv = sectionDataList.get(position);
            // Every tile fills all 20 rows, and 12 columns is the span used when no column count
            // is given.
            lp.rowSpan = MAX_NUM_ROWS;
            lp.colSpan = 12;
            if (numberOfColumn > 0) {
                // The span width is computed once per section, on the first bind that has a column
                // count, and kept for the section's later binds. Example: height 248 gives
                // (248-4-3)/20 = 12 px per cell, width 1200 gives 100 cells, and 5 columns give a
                // colSpan of 20.
                if (avgWidth == 0) {
                    int height = tvSection.getHeight();
                    int cellSize = (height - tvSection.getPaddingTop() - tvSection.getPaddingBottom()) / MAX_NUM_ROWS;// 每排高度
                    int cellCount = tvSection.getWidth() / cellSize;// 数量
                    avgWidth = cellCount / numberOfColumn;
                }
                lp.colSpan = avgWidth;
            }
            holder.itemView.setLayoutParams(lp);
            if (holder instanceof VodBaseHolder) {
                ((VodBaseHolder) holder).bindData(kv);
            }
        }
    }
}
