/*
 * Lists one of three saved record collections in a focusable grid: play history, favorites or
 * follows, chosen by the menu extra. Selecting an item moves the screen's focus border. Clicking a
 * play record that has a saved source reloads the film's play sources through
 * VideoDetailsPresenter and VodSourcesPresenter and starts VodPlayerActivity; any other entry
 * opens VodDetailActivity. onResume refreshes the grid from the presenter, and the menu key clears
 * the list.
 */
package com.garreza.peach.view;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garreza.peach.Constants;
import com.garreza.peach.R;
import com.garreza.peach.adapter.VodBaseAdapter;
import com.garreza.peach.adapter.VodBaseHolder;
import com.garreza.peach.border.FocusBorder;
import com.garreza.peach.entity.Kv;
import com.garreza.peach.entity.PlaySourcesResult;
import com.garreza.peach.manager.DisplayManager;
import com.garreza.peach.parse.callback.IAppCallback;
import com.garreza.peach.presenter.FollowDataPresenter;
import com.garreza.peach.presenter.MainDataPresenter;
import com.garreza.peach.presenter.VideoDetailsPresenter;
import com.garreza.peach.presenter.VodSourcesPresenter;
import com.garreza.peach.utils.CommonUtils;
import com.garreza.peach.utils.ToastUtil;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.StringUtils;
import com.owen.tvrecyclerview.widget.SimpleOnItemListener;
import com.owen.tvrecyclerview.widget.SpannableGridLayoutManager;
import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.pedaily.yc.ycdialoglib.loading.ViewLoading;

import java.util.List;

/**
 * 播放记录、收藏与追剧：extra menu 为 history、favorite 或 follow。
 * 确定键再次播放记录（没有播放源记录时打开详情），菜单键清空
 */
public class HistoryActivity extends BaseActivity {

    @Bind(R.id.lloMain)
    LinearLayout lloMain;
    @Bind(R.id.txtTitle)
    TextView txtTitle;
    @Bind(R.id.txtEmpty)
    TextView txtEmpty;
    @Bind(R.id.trvRecords)
    TvRecyclerView trvRecords;

    /**
     * For history this is the shared presenter from MainDataPresenter. Favorites and follows each
     * get their own instance backed by their file. onResume tells the two kinds apart by
     * reference.
     */
    private FollowDataPresenter dataPresenter;
    private RecordAdapter recordAdapter;

    @Override
    void onDataReady() {
        setContentView(R.layout.activity_history);
        ButterKnife.bind(this);
        DisplayManager.scaleLayout(lloMain);
        initFocusBorder(2, 10);
        // A missing extra becomes "" because switching on a null String would throw. Like any
        // unknown value, it falls to the history case.
        switch (StringUtils.null2Length0(getIntent().getStringExtra("menu"))) {
            case "favorite":
                dataPresenter = new FollowDataPresenter(Constants.vodFavoriteDataFileName);
                dataPresenter.load();
                txtTitle.setText(R.string.favorite_title);
                break;
            case "follow":
                dataPresenter = new FollowDataPresenter(Constants.vodFollowDataFileName);
                dataPresenter.load();
                txtTitle.setText(R.string.follow_title);
                break;
            default:
                dataPresenter = MainDataPresenter.getInstance().getHistoryPresenter();
                txtTitle.setText(R.string.history_title);
                break;
        }
        // The adapter is given the list from getEntries; onResume hands it the current list again
        // after any reload.
        recordAdapter = new RecordAdapter(dataPresenter.getEntries(), getScreenFocusBorder());
        trvRecords.setAdapter(recordAdapter);
        trvRecords.setSpacingWithMargins(20, 20);
        trvRecords.setOnItemListener(new SimpleOnItemListener() {
            @Override
            public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
                CommonUtils.onMoveFocusBorder(getScreenFocusBorder(), itemView, 1.0f, 0);
            }

            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                // The position indexes the presenter's entries, the same list the adapter shows.
                openRecord(dataPresenter.getEntryAt(position));
            }
        });
        showEmpty();
        trvRecords.requestFocus();
    }

    /**
     * Back from the player or the detail screen the records may have changed. The history list is
     * shared and kept up to date in memory; the other two are read again from their files.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (recordAdapter != null) {
            // A reference comparison, so only the separately created favorite and follow
            // presenters are read from file again.
            if (dataPresenter != MainDataPresenter.getInstance().getHistoryPresenter()) {
                dataPresenter.load();
            }
            recordAdapter.setKvList(dataPresenter.getEntries());
            recordAdapter.notifyDataSetChanged();
            showEmpty();
        }
    }

    private void showEmpty() {
        // The empty hint follows the presenter's count, so it has to be rechecked after every
        // reload or clear.
        txtEmpty.setVisibility(dataPresenter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * A play record is played again from the site and episode it was left at: its film's sources
     * are loaded as the detail screen loads them. Other entries, and records whose sources are
     * gone, open the detail screen.
     */
    private void openRecord(final Kv record) {
        final Kv detail = record.getAsKv("detail");
        // Only a record with both a detail object and a non-empty sourceName can resume playback.
        // For example, {detail:{...}, sourceName:""} opens the detail screen.
        if (detail == null || StringUtils.isEmpty(record.getStr("sourceName"))) {
            openDetail(record);
            return;
        }
        ViewLoading.show(this, "加载中,请稍候....");
        new VideoDetailsPresenter(detail).loadPlaySources(VodDetailActivity.searchModeOf(detail), new IAppCallback<PlaySourcesResult>() {
            @Override
            public void onSuccess(PlaySourcesResult result) {
                // The loading dialog is dismissed first on both the success and the error path.
                ViewLoading.dismiss(HistoryActivity.this);
                // A null result and an empty source list are both treated as the saved source
                // being gone.
                if (result == null || ObjectUtils.isEmpty(result.getList())) {
                    openDetail(record);
                    return;
                }
                VodSourcesPresenter sourcesPresenter = new VodSourcesPresenter(result.getList(), detail);
                // The player gets its input through MainDataPresenter's extra, not the intent. The
                // saved sourceName and sourceTitle identify the site and episode to resume;
                // current and forceDuration are both passed as -1.
                MainDataPresenter.getInstance().setExtra(Kv.by("presenter", sourcesPresenter.getSection())
                        .set("current", -1)
                        .set("sourceName", record.getStr("sourceName"))
                        .set("sourceTitle", record.getStr("sourceTitle"))
                        .set("forceDuration", -1));
                startActivity(new Intent(HistoryActivity.this, VodPlayerActivity.class));
            }

            @Override
            public void onError(String message) {
                ViewLoading.dismiss(HistoryActivity.this);
                openDetail(record);
            }
        });
    }

    /**
     * The detail screen is opened with the arguments it was opened with when the entry was made;
     * a film played elsewhere (cast) is looked up by its title.
     */
    private void openDetail(Kv record) {
        // A record without a detail key is taken to be the film data itself.
        Kv detail = record.containsKey("detail") ? record.getAsKv("detail") : record;
        // An entry without saved arguments falls back to the VOD_TYPE_HAIGUAI data format, with
        // the entry itself as data.
        Kv arguments = detail.containsKey("arguments") ? detail.getAsKv("arguments")
                : Kv.by("dataFormat", Constants.VOD_TYPE_HAIGUAI).set("data", detail);
        Intent intent = new Intent(this, VodDetailActivity.class);
        // REORDER_TO_FRONT brings an existing VodDetailActivity in this task to the front instead
        // of creating another one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("arguments", arguments.toJson());
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // dataPresenter is null until onDataReady runs, so before then the menu key goes to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU && dataPresenter != null) {
            dataPresenter.clearAndSave(new IAppCallback() {
                @Override
                public void onSuccess(Object o) {
                    ToastUtil.showToast(getString(R.string.history_cleared));
                }

                @Override
                public void onError(String message) {
                    ToastUtil.showToast(message);
                }
            });
            // The grid refresh does not wait for the clearAndSave callback. It shows the entries
            // as they are when clearAndSave returns.
            recordAdapter.notifyDataSetChanged();
            showEmpty();
            // Returning true consumes the key, so the base class never sees this menu press.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 记录按 row、col（缺省 3 行 2 列）占用纵向网格的格数
     */
    static class RecordAdapter extends VodBaseAdapter {

        RecordAdapter(List<Kv> list, FocusBorder border) {
            // Passes the presenter's list and the screen's focus border to the base adapter, with
            // null as the third argument.
            super(list, border, null);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            Kv kv = getItem(position);
            // This cast holds only while trvRecords uses SpannableGridLayoutManager; with any
            // other layout manager it throws ClassCastException.
            SpannableGridLayoutManager.LayoutParams lp = (SpannableGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            // For example, a record with row 6 and no col spans 6 rows by 2 columns, and a record
            // with neither key spans 3 by 2.
            lp.rowSpan = kv.getToInt("row", 3);
            lp.colSpan = kv.getToInt("col", 2);
            holder.itemView.setLayoutParams(lp);
            if (holder instanceof VodBaseHolder) {
                ((VodBaseHolder) holder).bindData(kv);
            }
        }
    }
}
