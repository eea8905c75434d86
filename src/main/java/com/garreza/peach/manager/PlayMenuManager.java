/*
 * Drives the play menu over a VodSourcesPresenter: sources, episode pages of STAGE_SIZE, episodes
 * and screen scales. Every episode choice (click, init, next episode or source switch) goes
 * through playEpisode. playEpisode clamps the index, records it in the presenter and hands site,
 * stage, episode key, title and address to the callback. Scale choices leave playback alone and
 * post a ChangeScreenScaleEvent instead. init must run before the playback methods, since they
 * read the presenter it stores; show does nothing until then.
 */
package com.garreza.peach.manager;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garreza.peach.Constants;
import com.garreza.peach.R;
import com.garreza.peach.adapter.PlaySourceSegmentHolder;
import com.garreza.peach.adapter.VodBaseAdapter;
import com.garreza.peach.adapter.VodBaseHolder;
import com.garreza.peach.border.FocusBorder;
import com.garreza.peach.entity.Kv;
import com.garreza.peach.presenter.VodSourcesPresenter;
import com.garreza.peach.rxjava.ChangeScreenScaleEvent;
import com.garreza.peach.utils.CommonUtils;
import com.garreza.peach.utils.ToastUtil;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.StringUtils;
import com.owen.tvrecyclerview.widget.SpannableGridLayoutManager;
import com.owen.tvrecyclerview.widget.TvRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 播放菜单：片源、剧集分段、剧集和画面比例，选中后通过 IVideoSourceCallback 切换播放
 */
public class PlayMenuManager {
    /**
     * 每个分段(stage)的剧集数
     */
    private static final int STAGE_SIZE = 30;

    private FocusBorder focusBorder;
    private IVideoSourceCallback callback;
    private LinearLayout lloPlayMenu;
    private TvRecyclerView tvrSources;
    private TvRecyclerView tvrStages;
    private TvRecyclerView tvrEpisodes;
    private TvRecyclerView tvrScales;
    private MenuAdapter sourceAdapter;
    private MenuAdapter episodeAdapter;
    private TextRowAdapter stageAdapter;
    private TextRowAdapter scaleAdapter;

    private VodSourcesPresenter presenter;
    /**
     * stage and episodePosition describe what is playing: episodePosition indexes the full episode
     * list and stage is its page, episodePosition / STAGE_SIZE. shownStage may differ while the
     * user browses pages.
     */
    private int stage = 0;
    private int episodePosition = 0;
    /**
     * 剧集列表当前显示的分段
     */
    private int shownStage = 0;

    public PlayMenuManager(FocusBorder focusBorder, View rootView, IVideoSourceCallback callback) {
        this.focusBorder = focusBorder;
        this.callback = callback;
        lloPlayMenu = (LinearLayout) rootView.findViewById(R.id.lloPlayMenu);
        tvrSources = (TvRecyclerView) rootView.findViewById(R.id.tvrSources);
        tvrStages = (TvRecyclerView) rootView.findViewById(R.id.tvrStages);
        tvrEpisodes = (TvRecyclerView) rootView.findViewById(R.id.tvrEpisodes);
        tvrScales = (TvRecyclerView) rootView.findViewById(R.id.tvrScales);

        sourceAdapter = new MenuAdapter(focusBorder);
        episodeAdapter = new MenuAdapter(focusBorder);
        stageAdapter = new TextRowAdapter();
        scaleAdapter = new TextRowAdapter();
        // Titles are added in list order, so a clicked row's position is also its index into
        // Constants.screenScaleList.
        for (Kv scale : Constants.screenScaleList) {
            scaleAdapter.titles.add(scale.getStr("title"));
        }
        setupList(tvrSources, sourceAdapter, new MenuItemListener() {
            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                onSourceClick(position);
            }
        });
        // Moving focus onto a page already swaps the episode list, so browsing pages previews
        // their episodes without a click.
        setupList(tvrStages, stageAdapter, new MenuItemListener() {
            @Override
            public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
                super.onItemSelected(parent, itemView, position);
                showStage(position);
            }

            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                showStage(position);
            }
        });
        setupList(tvrEpisodes, episodeAdapter, new MenuItemListener() {
            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                hide();
                // position is relative to the shown page; with shownStage 2 and position 4 this
                // plays episode index 64.
                playEpisode(shownStage * STAGE_SIZE + position);
            }
        });
        setupList(tvrScales, scaleAdapter, new MenuItemListener() {
            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                // Marked before hiding so the chosen scale is highlighted the next time the menu
                // opens.
                scaleAdapter.setCurrent(position);
                hide();
                EventBus.getDefault().post(new ChangeScreenScaleEvent(Constants.screenScaleList.get(position).getStr("format")));
            }
        });
        // The menu starts hidden until show is called.
        lloPlayMenu.setVisibility(View.GONE);
    }

    /**
     * 片源和剧集的格子按布局给出的网格排列，其余为一行文字
     */
    private void setupList(TvRecyclerView list, RecyclerView.Adapter adapter, MenuItemListener listener) {
        // MenuAdapter casts item layout params to SpannableGridLayoutManager's, so the source and
        // episode lists must get that manager from the layout. Only lists without a manager get a
        // horizontal row.
        if (list.getLayoutManager() == null) {
            list.setLayoutManager(new LinearLayoutManager(list.getContext(), LinearLayoutManager.HORIZONTAL, false));
        }
        list.setAdapter(adapter);
        list.setOnItemListener(listener);
    }

    /**
     * 按历史的分段和剧集选中剧集并开始播放；找不到剧集时从该分段的第一集开始
     */
    public void init(VodSourcesPresenter presenter, int stage, String episode) {
        this.presenter = presenter;
        // The source list shows the presenter's sites and is refreshed again on every show.
        sourceAdapter.setKvList(presenter.getSiteList());
        sourceAdapter.notifyDataSetChanged();
        // Fallback when the saved episode is not found: the first episode of the saved page, e.g.
        // stage 2 gives index 60.
        int position = stage * STAGE_SIZE;
        List<Kv> episodes = presenter.getCurrentEpisodes();
        if (ObjectUtils.isNotEmpty(episodes) && !StringUtils.isEmpty(episode)) {
            // The first episode whose "episode" value equals the saved one wins, searching the
            // whole list, not just that page.
            for (int i = 0; i < episodes.size(); i++) {
                if (StringUtils.equals(episode, episodes.get(i).getStr("episode"))) {
                    position = i;
                    break;
                }
            }
        }
        playEpisode(position);
    }

    /**
     * 当前片源的第 position 集，超出时取最后一集
     */
    private void playEpisode(int position) {
        List<Kv> episodes = presenter.getCurrentEpisodes();
        // An empty list leaves stage and episodePosition unchanged and only reports a status.
        if (ObjectUtils.isEmpty(episodes)) {
            callback.showStatus("该播放源暂无可播放的剧集");
            return;
        }
        // Clamps past-the-end indexes: with 40 episodes, index 60 becomes 39 and stage becomes 1.
        episodePosition = Math.min(position, episodes.size() - 1);
        stage = episodePosition / STAGE_SIZE;
        presenter.setEpisodePosition(episodePosition);
        Kv item = episodes.get(episodePosition);
        LogUtils.d("playEpisode:" + episodePosition + "," + item);
        callback.resetPlay(presenter.getCurrentSite(), stage, item.getStr("episode", ""),
                buildTitle(item.getStr("title")), item.getStr("url"));
    }

    /**
     * Joins the show and episode titles: "Show" and "Ep 3" give "Show Ep 3". Identical titles or
     * an empty show title give the episode title alone, and an empty episode title gives the show
     * title.
     */
    private String buildTitle(String episodeTitle) {
        String vodTitle = presenter.getVodTitle();
        if (StringUtils.isEmpty(vodTitle) || StringUtils.equals(vodTitle, episodeTitle)) {
            return episodeTitle;
        }
        if (StringUtils.isEmpty(episodeTitle)) {
            return vodTitle;
        }
        return vodTitle + " " + episodeTitle;
    }

    private void onSourceClick(int position) {
        Kv site = presenter.getSiteItem(position);
        // Sites without an "enable" key count as enabled; a disabled site shows the text from its
        // onClick data and leaves the menu open.
        if (!site.getBoolean("enable", true)) {
            ToastUtil.showToast(site.getAsKv("onClick").getStr("data"));
            return;
        }
        hide();
        selectSite(position);
    }

    /**
     * The episode index is kept across sites, and playEpisode clamps it to the new site's list
     * length.
     */
    private void selectSite(int position) {
        presenter.setSitePosition(position);
        playEpisode(episodePosition);
    }

    /**
     * 播放失败时换到下一个可用的片源，保持当前剧集
     */
    public void switchToNextSource() {
        List<Kv> sites = presenter.getSiteList();
        if (ObjectUtils.isNotEmpty(sites)) {
            // Scans only the sites after the current one and never wraps round, so once the last
            // enabled site has failed, the status message is shown.
            for (int i = presenter.getSitePosition() + 1; i < sites.size(); i++) {
                if (sites.get(i).getBoolean("enable", true)) {
                    LogUtils.d("switchToNextSource:" + i);
                    selectSite(i);
                    return;
                }
            }
        }
        callback.showStatus("没有更多可用的播放源了,请稍后再试...");
    }

    public void playNext() {
        List<Kv> episodes = presenter.getCurrentEpisodes();
        // Stops at the last episode rather than wrapping or clamping.
        if (ObjectUtils.isNotEmpty(episodes) && episodePosition + 1 < episodes.size()) {
            playEpisode(episodePosition + 1);
        } else {
            callback.showStatus("已经是最后一集了");
        }
    }

    public void show() {
        if (presenter == null) {
            return;
        }
        sourceAdapter.notifyDataSetChanged();
        List<Kv> episodes = presenter.getCurrentEpisodes();
        // Ceiling division: 65 episodes give 3 pages, titled "1-30", "31-60" and "61-65".
        int stageCount = ObjectUtils.isEmpty(episodes) ? 0 : (episodes.size() + STAGE_SIZE - 1) / STAGE_SIZE;
        stageAdapter.titles.clear();
        for (int i = 0; i < stageCount; i++) {
            stageAdapter.titles.add(String.format("%d-%d", i * STAGE_SIZE + 1, Math.min((i + 1) * STAGE_SIZE, episodes.size())));
        }
        stageAdapter.setCurrent(stage);
        // The page row is hidden when there is at most one page.
        tvrStages.setVisibility(stageCount > 1 ? View.VISIBLE : View.GONE);
        // Resets the episode grid to the playing page, discarding any page browsed during the last
        // visit.
        showStage(stage);
        lloPlayMenu.setVisibility(View.VISIBLE);
        focusBorder.setVisible(true);
        tvrSources.setSelection(presenter.getSitePosition());
        tvrStages.setSelection(stage);
        if (episodeAdapter.getItemCount() > 0) {
            // The episode grid holds one page, so the selection is the index within that page.
            tvrEpisodes.setSelection(episodePosition - stage * STAGE_SIZE);
            tvrEpisodes.requestFocus();
        } else {
            // With no episodes, focus goes to the source list instead.
            tvrSources.requestFocus();
        }
    }

    /**
     * 剧集列表显示第 position 段
     */
    private void showStage(int position) {
        List<Kv> episodes = presenter.getCurrentEpisodes();
        shownStage = position;
        if (ObjectUtils.isEmpty(episodes)) {
            episodeAdapter.setKvList(null);
        } else {
            // from is clamped so a page past the end yields an empty sublist instead of an
            // exception; the sublist is a view backed by the presenter's list.
            int from = Math.min(position * STAGE_SIZE, episodes.size());
            episodeAdapter.setKvList(episodes.subList(from, Math.min(from + STAGE_SIZE, episodes.size())));
        }
        episodeAdapter.notifyDataSetChanged();
    }

    /**
     * @return 是否隐藏了菜单
     */
    public boolean hide() {
        if (isShowing()) {
            lloPlayMenu.setVisibility(View.GONE);
            focusBorder.setVisible(false);
            return true;
        }
        return false;
    }

    public boolean isShowing() {
        return lloPlayMenu.getVisibility() == View.VISIBLE;
    }

    /**
     * 片源和剧集的格子(gridType 6、7)，按 row、col 占用网格的格数
     */
    private static class MenuAdapter extends VodBaseAdapter {
        MenuAdapter(FocusBorder focusBorder) {
            super(null, focusBorder, null);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            Kv kv = getItem(position);
            SpannableGridLayoutManager.LayoutParams lp = (SpannableGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            // A missing row or col span defaults to 20 grid cells.
            lp.rowSpan = kv.getToInt("row", 20);
            lp.colSpan = kv.getToInt("col", 20);
            holder.itemView.setLayoutParams(lp);
            if (holder instanceof VodBaseHolder) {
                ((VodBaseHolder) holder).bindData(kv);
            }
        }
    }

    /**
     * 分段和画面比例的文字行，当前项高亮
     */
    private static class TextRowAdapter extends RecyclerView.Adapter<PlaySourceSegmentHolder> {
        private final List<String> titles = new ArrayList<>();
        private int current = 0;

        /**
         * Redraws all rows so that both the old and the new current row update their highlight.
         */
        void setCurrent(int position) {
            current = position;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public PlaySourceSegmentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_play_source_segment, parent, false);
            return new PlaySourceSegmentHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull PlaySourceSegmentHolder holder, int position) {
            holder.bindData(position == current, titles.get(position));
        }

        @Override
        public int getItemCount() {
            return titles.size();
        }
    }

    /**
     * Shared focus handling for the four lists, and each anonymous subclass adds onItemClick. It
     * is an inner class rather than a static one because it moves this manager's focus border.
     */
    private abstract class MenuItemListener implements TvRecyclerView.OnItemListener {
        @Override
        public void onItemPreSelected(TvRecyclerView parent, View itemView, int position) {
            RecyclerView.ViewHolder holder = parent.getChildViewHolder(itemView);
            if (holder instanceof VodBaseHolder) {
                ((VodBaseHolder) holder).onItemPreSelected();
            }
        }

        @Override
        public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
            RecyclerView.ViewHolder holder = parent.getChildViewHolder(itemView);
            if (holder instanceof VodBaseHolder) {
                ((VodBaseHolder) holder).onItemSelected();
            }
            CommonUtils.onMoveFocusBorder(focusBorder, itemView, 1.0f, 2);
        }
    }
}
