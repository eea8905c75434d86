/*
 * Shows one film's detail page and keeps it current while several loads answer out of order.
 * loadDetail parses the arguments extra into vod and resets the screen. It then fetches douban
 * details and then play sources, or play sources and then douban sections by title. Every callback
 * compares its captured Kv with vod and drops itself once another film is open. The presenter
 * holding the sources is swapped under this object's lock, and refreshSources redraws the source
 * row after each load, each cross-search result and the search's end.
 */
package com.garreza.peach.view;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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
import com.garreza.peach.entity.VodSource;
import com.garreza.peach.listener.KvRecyclerViewItemListener;
import com.garreza.peach.manager.DisplayManager;
import com.garreza.peach.parse.callback.IAppCallback;
import com.garreza.peach.presenter.CrossSearchPresenter;
import com.garreza.peach.presenter.DoubanDetailsPresenter;
import com.garreza.peach.presenter.DoubanSearchPresenter;
import com.garreza.peach.presenter.FollowDataPresenter;
import com.garreza.peach.presenter.IPresenterCallback;
import com.garreza.peach.presenter.MainDataPresenter;
import com.garreza.peach.presenter.VideoDetailsPresenter;
import com.garreza.peach.presenter.VodSourcesPresenter;
import com.garreza.peach.rxjava.ClickEvent;
import com.garreza.peach.rxjava.CrossSearchCompleteEvent;
import com.garreza.peach.rxjava.OpenPlayEvent;
import com.garreza.peach.utils.ToastUtil;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.owen.tvrecyclerview.widget.SpannableGridLayoutManager;
import com.owen.tvrecyclerview.widget.TvRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 影片详情：影片信息、关注、播放源（本站与推荐站点搜索到的）、预告片/剧照、推荐影片与演职员。
 * 输入为 arguments = {dataFormat, data}：douban 时 data 为 {id, type}，其他为影片数据或影片编号
 */
public class VodDetailActivity extends VodBaseActivity {

    @Bind(R.id.svMain)
    ScrollView svMain;
    @Bind(R.id.lloMain)
    LinearLayout lloMain;
    @Bind(R.id.imgPoster)
    SimpleDraweeView imgPoster;
    @Bind(R.id.txtTitle)
    TextView txtTitle;
    @Bind(R.id.txtRating)
    TextView txtRating;
    @Bind(R.id.txtInfo)
    TextView txtInfo;
    @Bind(R.id.txtCast)
    TextView txtCast;
    @Bind(R.id.txtDesc)
    TextView txtDesc;
    @Bind(R.id.btnFollow)
    TextView btnFollow;
    @Bind(R.id.txtSourceLabel)
    TextView txtSourceLabel;
    @Bind(R.id.txtNoSource)
    TextView txtNoSource;
    @Bind(R.id.trvSources)
    TvRecyclerView trvSources;
    @Bind(R.id.txtPhotosLabel)
    TextView txtPhotosLabel;
    @Bind(R.id.trvPhotos)
    TvRecyclerView trvPhotos;
    @Bind(R.id.txtRecommendationsLabel)
    TextView txtRecommendationsLabel;
    @Bind(R.id.trvRecommendations)
    TvRecyclerView trvRecommendations;
    @Bind(R.id.txtCelebrityLabel)
    TextView txtCelebrityLabel;
    @Bind(R.id.trvCelebrity)
    TvRecyclerView trvCelebrity;

    /**
     * 当前影片：title、type、image、vodId、dataFormat，以及打开本页的 arguments（记录中用于再次打开）
     */
    private Kv vod;
    /**
     * 页头显示的影片信息，各来源的数据依次合入
     */
    private Kv header;
    /**
     * Backed by the follow data file, which is loaded once when the screen is built; follow state
     * is looked up by followKey.
     */
    private FollowDataPresenter followPresenter;

    /**
     * There is one adapter per list, each created empty by initSection; showSection and
     * refreshSources replace a list's contents wholesale rather than editing it.
     */
    private SectionAdapter sourcesAdapter;
    private SectionAdapter photosAdapter;
    private SectionAdapter recommendationsAdapter;
    private SectionAdapter celebrityAdapter;

    @Override
    void onDataReady() {
        // Views are bound before anything else here touches them, and the adapters exist before
        // loadDetail fills them.
        setContentView(R.layout.activity_vod_detail);
        ButterKnife.bind(this);
        DisplayManager.scaleLayout(lloMain);
        initFocusBorder(2, 10);
        followPresenter = new FollowDataPresenter(Constants.vodFollowDataFileName);
        followPresenter.load();
        sourcesAdapter = initSection(trvSources);
        photosAdapter = initSection(trvPhotos);
        recommendationsAdapter = initSection(trvRecommendations);
        celebrityAdapter = initSection(trvCelebrity);
        btnFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFollow();
            }
        });
        loadDetail();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent is what makes loadDetail read the new arguments instead of the ones
        // this screen was created with.
        setIntent(intent);
        // Before onDataReady the new arguments are read there.
        if (lloMain != null) {
            loadDetail();
        }
    }

    /**
     * Every list gets the same setup: an empty SectionAdapter that shares the screen focus border,
     * and an item listener over that adapter.
     */
    private SectionAdapter initSection(TvRecyclerView list) {
        SectionAdapter adapter = new SectionAdapter(new ArrayList<Kv>(), getScreenFocusBorder());
        list.setAdapter(adapter);
        list.setSpacingWithMargins(0, 20);
        list.setOnItemListener(new KvRecyclerViewItemListener(adapter));
        return adapter;
    }

    /**
     * 影片搜索方式：有片源编号列表时按列表，有影片编号时按编号（豆瓣为媒体编号），否则按名称
     */
    static int searchModeOf(Kv vod) {
        // The source id list wins even when vodId is set. For example, {vodId:"7",
        // dataFormat:douban} gives VOD_SEARCH_BY_DETAIL_MEDIA_ID, {vodId:"7"} in another format
        // gives VOD_SEARCH_BY_DETAIL_ID, and {title:"X"} alone gives VOD_SEARCH_BY_TITLE.
        if (!ObjectUtils.isEmpty(vod.getStr("idsList"))) {
            return Constants.VOD_SEARCH_BY_SOURCES_ID_LIST;
        }
        if (StringUtils.isEmpty(vod.getStr("vodId"))) {
            return Constants.VOD_SEARCH_BY_TITLE;
        }
        return Constants.VOD_TYPE_DOUBAN.equals(vod.getStr("dataFormat"))
                ? Constants.VOD_SEARCH_BY_DETAIL_MEDIA_ID : Constants.VOD_SEARCH_BY_DETAIL_ID;
    }

    private void loadDetail() {
        Kv arguments = Kv.fromJson(getIntent().getStringExtra("arguments"));
        String dataFormat = arguments.getStr("dataFormat");
        // A map in data is film data whose entries are set on a new Kv; any other data is taken as
        // a film number, e.g. "12345" becomes {vodId:"12345"}.
        Kv theVod = arguments.get("data") instanceof Map ? Kv.create().set(arguments.getAsKv("data"))
                : Kv.by("vodId", arguments.getStr("data"));
        // arguments is kept on the film so that a follow entry can reopen this same screen later.
        theVod.set("dataFormat", dataFormat).set("arguments", arguments);
        // Results of the search for the previous film are not wanted any more.
        CrossSearchPresenter.getInstance().cancelAll();
        // vod and presenter change together under the lock that refreshSources and onOpenPlayEvent
        // also take, so neither sees the new film with the old film's sources. A null presenter
        // also keeps the no-source tip hidden while loading.
        synchronized (this) {
            vod = theVod;
            presenter = null;
        }
        // The screen is reset for the new film: it scrolls back to the top, the header is rebuilt
        // from an empty Kv, the source row is redrawn with no presenter, and the three sections
        // are hidden by passing null.
        svMain.scrollTo(0, 0);
        header = Kv.create();
        showHeader(vod);
        refreshSources();
        showSection(txtPhotosLabel, trvPhotos, photosAdapter, null);
        showSection(txtRecommendationsLabel, trvRecommendations, recommendationsAdapter, null);
        showSection(txtCelebrityLabel, trvCelebrity, celebrityAdapter, null);
        btnFollow.requestFocus();
        // Douban arguments carry only id and type, so details must come first to learn the title
        // that the play-source search needs.
        if (Constants.VOD_TYPE_DOUBAN.equals(dataFormat)) {
            loadDoubanDetail(theVod);
        } else {
            loadPlaySources(theVod);
        }
    }

    /**
     * 豆瓣影片：先取详情与各区块，得到名称后再找播放源
     */
    private void loadDoubanDetail(final Kv theVod) {
        // On success the loading indicator stays up, because loadPlaySources shows it again and
        // only that load's answer hides it.
        showLoading("加载中,请稍候....", true);
        final DoubanDetailsPresenter detailsPresenter = new DoubanDetailsPresenter(
                Kv.by("id", theVod.getStr("id")).set("type", theVod.getStr("type")));
        detailsPresenter.loadData(Kv.create(), new IPresenterCallback<Kv>() {
            @Override
            public void onSuccess(Kv detail) {
                // Each loadDetail replaces vod, so an answer for an earlier film fails this
                // identity check and is dropped.
                if (theVod != vod) {
                    return;
                }
                // vodId is set from the douban id, so with no idsList, searchModeOf then picks
                // VOD_SEARCH_BY_DETAIL_MEDIA_ID.
                theVod.set("title", detail.getStr("title")).set("image", detail.getStr("image"))
                        .set("vodId", theVod.getStr("id"));
                // Sections are shown before the play-source search starts, and loadPlaySources
                // does not look them up again for a douban film.
                showSections(detailsPresenter.buildSections());
                loadPlaySources(theVod);
            }

            @Override
            public void onError(String message) {
                if (theVod != vod) {
                    return;
                }
                showLoading("", false);
                ToastUtil.showToast(message);
                // On failure no play-source search runs, but an empty presenter still lets the
                // no-source tip appear and starts the cross search.
                onPlaySourcesLoaded(theVod, null);
            }
        });
    }

    private void loadPlaySources(final Kv theVod) {
        // A douban film has its sections already.
        final boolean findSections = !Constants.VOD_TYPE_DOUBAN.equals(theVod.getStr("dataFormat"));
        showLoading("加载中,请稍候....", true);
        new VideoDetailsPresenter(theVod).loadPlaySources(searchModeOf(theVod), new IAppCallback<PlaySourcesResult>() {
            @Override
            public void onSuccess(PlaySourcesResult result) {
                if (theVod != vod) {
                    return;
                }
                showLoading("", false);
                // Film data returned with the sources is merged into theVod and the header, which
                // can add a title that an opening by film number lacked.
                if (result != null && ObjectUtils.isNotEmpty(result.getVod())) {
                    theVod.set(result.getVod());
                    showHeader(theVod);
                }
                // A missing result gives a null list, which still builds a presenter so the source
                // row leaves its loading state.
                onPlaySourcesLoaded(theVod, result != null ? result.getList() : null);
                if (findSections) {
                    // Sections are looked up only after the merge above, because the lookup needs
                    // the film's title.
                    loadDoubanSections(theVod);
                }
            }

            @Override
            public void onError(String message) {
                if (theVod != vod) {
                    return;
                }
                showLoading("", false);
                ToastUtil.showToast(message);
                onPlaySourcesLoaded(theVod, null);
                if (findSections) {
                    loadDoubanSections(theVod);
                }
            }
        });
    }

    /**
     * 本站的播放源成为列表的开始，推荐站点搜索到的随后加入（没有影片名称时不搜索）
     */
    private void onPlaySourcesLoaded(Kv theVod, List<VodSource> sources) {
        // The presenter is replaced under the same lock as vod. refreshSources then reads the new
        // sites, and updateFollow reads a title that may just have arrived.
        synchronized (this) {
            presenter = new VodSourcesPresenter(sources, theVod);
        }
        refreshSources();
        updateFollow();
        // The cross search uses only title and type; its results arrive later through
        // handleSearchResult and the completion event.
        startCrossSearch(Kv.by("title", theVod.getStr("title")).set("type", theVod.getStr("type")));
    }

    /**
     * 剧照、推荐与演职员按影片名称从豆瓣查找
     */
    private void loadDoubanSections(final Kv theVod) {
        // Without a title nothing is looked up, and the sections stay hidden.
        if (StringUtils.isEmpty(theVod.getStr("title"))) {
            return;
        }
        Kv query = Kv.by("title", theVod.getStr("title")).set("type", theVod.getStr("type"))
                .set("year", theVod.getToInt("year", 0));
        new DoubanSearchPresenter().loadDetails(query, new IAppCallback<List<Kv>>() {
            @Override
            public void onSuccess(List<Kv> sections) {
                // Stale answers are dropped here as elsewhere; a failure only logs, leaving the
                // sections hidden.
                if (theVod == vod) {
                    showSections(sections);
                }
            }

            @Override
            public void onError(String message) {
                LogUtils.d(message);
            }
        });
    }

    private void showSections(List<Kv> sections) {
        // Each section names its target in "section"; a name that matches no case is skipped.
        for (Kv section : sections) {
            switch (section.getStr("section")) {
                case "detail": {
                    // The film's own title and poster stay; the movie database adds the rest.
                    Kv detail = Kv.create().set(section);
                    if (!StringUtils.isEmpty(vod.getStr("title"))) {
                        detail.set("title", vod.getStr("title"));
                    }
                    if (!StringUtils.isEmpty(vod.getStr("image"))) {
                        detail.set("image", vod.getStr("image"));
                    }
                    showHeader(detail);
                    break;
                }
                case "photos":
                    showSection(txtPhotosLabel, trvPhotos, photosAdapter, section);
                    break;
                case "recommendations":
                    showSection(txtRecommendationsLabel, trvRecommendations, recommendationsAdapter, section);
                    break;
                case "celebrity":
                    showSection(txtCelebrityLabel, trvCelebrity, celebrityAdapter, section);
                    break;
            }
        }
    }

    /**
     * header accumulates: each call merges data into it, so a later source overwrites earlier keys
     * and keeps the rest. Score falls back to rating, and intro falls back to desc. Directors and
     * actors show only when they are non-empty lists; names are joined with spaces and the two
     * lines with two spaces. For example, directors [A, B] and no actors give one line from
     * detail_directors with "A B".
     */
    private void showHeader(Kv data) {
        Kv kv = header.set(data);
        txtTitle.setText(kv.getStr("title"));
        String score = kv.getStr("score", kv.getStr("rating"));
        txtRating.setText(StringUtils.isEmpty(score) ? "" : getString(R.string.detail_rating, score));
        txtInfo.setText(kv.getStr("sampleInfo"));
        List<String> cast = new ArrayList<>();
        if (kv.get("directors") instanceof List && !((List) kv.get("directors")).isEmpty()) {
            cast.add(getString(R.string.detail_directors, StringUtils.join((List) kv.get("directors"), " ")));
        }
        if (kv.get("actors") instanceof List && !((List) kv.get("actors")).isEmpty()) {
            cast.add(getString(R.string.detail_actors, StringUtils.join((List) kv.get("actors"), " ")));
        }
        txtCast.setText(StringUtils.join(cast, "  "));
        txtDesc.setText(kv.getStr("intro", kv.getStr("desc")));
        imgPoster.setImageURI(kv.getStr("image"));
        // The title may have arrived with this data, so the follow button is checked again.
        updateFollow();
    }

    private void showSection(TextView label, TvRecyclerView list, SectionAdapter adapter, Kv section) {
        // A null section or an empty list hides both the label and the list and empties the
        // adapter; the label text is read only when there are items.
        List<Kv> items = section != null ? section.getAsKvList("list") : null;
        boolean empty = ObjectUtils.isEmpty(items);
        label.setVisibility(empty ? View.GONE : View.VISIBLE);
        list.setVisibility(empty ? View.GONE : View.VISIBLE);
        if (!empty) {
            label.setText(section.getStr("label"));
        }
        adapter.setKvList(empty ? new ArrayList<Kv>() : items);
        adapter.notifyDataSetChanged();
    }

    /**
     * 播放源行：列表取自 presenter 的一份拷贝，没有播放源时显示提示
     */
    private void refreshSources() {
        // The site list is copied under the lock and the views are updated outside it, so the
        // adapter holds a list that the presenter does not change.
        Kv section = null;
        List<Kv> sites = new ArrayList<>();
        synchronized (this) {
            if (presenter != null) {
                section = presenter.getSection();
                if (presenter.getSiteList() != null) {
                    sites.addAll(presenter.getSiteList());
                }
            }
        }
        String label = section != null ? section.getStr("label") : null;
        // An empty section label falls back to detail_sources, and labelExt is appended when
        // present; e.g. label "L" with labelExt "(3)" shows "L(3)".
        txtSourceLabel.setText((StringUtils.isEmpty(label) ? getString(R.string.detail_sources) : label)
                + (section != null ? StringUtils.defaultString(section.getStr("labelExt")) : ""));
        // The tip needs a presenter, so it stays hidden while sources are loading and appears only
        // once loading has ended with no site.
        txtNoSource.setVisibility(presenter != null && sites.isEmpty() ? View.VISIBLE : View.GONE);
        trvSources.setVisibility(sites.isEmpty() ? View.GONE : View.VISIBLE);
        // first is true when the row was empty before this refresh. The focused position must be
        // read before notifyDataSetChanged drops it. For example, focus on tile 3 returns to tile
        // 3, and a first fill without focus goes to tile 0.
        boolean first = sourcesAdapter.getItemCount() == 0;
        int focused = trvSources.hasFocus() ? trvSources.getChildAdapterPosition(trvSources.getFocusedChild()) : -1;
        sourcesAdapter.setKvList(sites);
        sourcesAdapter.notifyDataSetChanged();
        // The refresh drops the focused tile: the list focuses its tile again once it is laid out
        if ((first || focused >= 0) && !sites.isEmpty()) {
            trvSources.scrollToPositionWithOffset(Math.max(focused, 0), 0, true);
        }
    }

    @Override
    void handleSearchResult(Kv params) {
        super.handleSearchResult(params);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshSources();
            }
        });
    }

    /**
     * Follow entries are matched by title and type only, so two films that share both share one
     * entry.
     */
    private Kv followKey() {
        return Kv.by("title", vod.getStr("title")).set("type", vod.getStr("type"));
    }

    private void updateFollow() {
        // A film without a title is never shown as followed.
        boolean followed = !StringUtils.isEmpty(vod.getStr("title")) && followPresenter.findEntry(followKey()) != null;
        btnFollow.setText(followed ? R.string.detail_followed : R.string.detail_follow);
    }

    /**
     * 关注的影片保存在关注文件中，记录打开本页的 arguments
     */
    private void toggleFollow() {
        // Nothing can be followed before a title is known.
        if (StringUtils.isEmpty(vod.getStr("title"))) {
            return;
        }
        Kv entry = followPresenter.findEntry(followKey());
        if (entry != null) {
            followPresenter.removeEntry(entry);
        } else {
            // The entry stores what a follow list needs to show and reopen the film: the image,
            // the grid type and the arguments this screen was opened with.
            followPresenter.addRecent(followKey().set("image", vod.getStr("image"))
                    .set("gridType", Constants.VOD_GRID_TYPE_VOD_ITEM)
                    .set("arguments", vod.getAsKv("arguments")));
        }
        updateFollow();
    }

    /**
     * 点击播放源：播放器从 MainDataPresenter 的 extra 读取全部播放源与所选的位置
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenPlayEvent(OpenPlayEvent event) {
        // Clicks that come before the sources arrive are ignored. The section is read under the
        // lock, and the clicked tile's position becomes current.
        Kv site = event.getItem();
        Kv section;
        synchronized (this) {
            if (presenter == null) {
                return;
            }
            section = presenter.getSection();
        }
        MainDataPresenter.getInstance().setExtra(Kv.by("presenter", section)
                .set("current", event.getPosition())
                .set("sourceName", site.getStr("name"))
                .set("sourceTitle", site.getStr("title"))
                .set("forceDuration", -1));
        startActivity(new Intent(this, VodPlayerActivity.class));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickEvent(ClickEvent event) {
        Kv item = event.getItem();
        switch (event.getAction()) {
            // Another film opens in this same screen: the intent is replaced and loadDetail
            // reloads, so no new screen is started. Items without a dataFormat are treated as
            // douban.
            case "openDetail": {
                Kv data = Kv.by("id", item.getStr("id")).set("type", item.getStr("type"));
                Intent intent = new Intent(this, VodDetailActivity.class);
                intent.putExtra("arguments", Kv.by("dataFormat", item.getStr("dataFormat", Constants.VOD_TYPE_DOUBAN))
                        .set("data", data).toJson());
                setIntent(intent);
                loadDetail();
                break;
            }
            // Trailers go to VideoCastPlayerActivity with only url and title, so sourceSite is
            // empty there and the line shown is the url's host.
            case "openTrailers": {
                Intent intent = new Intent(this, VideoCastPlayerActivity.class);
                intent.putExtra("url", item.getStr("url"));
                intent.putExtra("title", item.getStr("title"));
                startActivity(intent);
                break;
            }
            case "openPhotos":
            case "openCelebrity":
                ToastUtil.showToast("升级后支持该功能");
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCrossSearchCompleteEvent(CrossSearchCompleteEvent event) {
        logSearchComplete();
        refreshSources();
    }

    /**
     * 区块的各格按 row、col 占用横向网格（20 行）的格数
     */
    static class SectionAdapter extends VodBaseAdapter {

        SectionAdapter(List<Kv> list, FocusBorder border) {
            super(list, border, null);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            Kv kv = getItem(position);
            // The list must use SpannableGridLayoutManager, because its layout params are cast; a
            // missing row or col defaults to 20.
            SpannableGridLayoutManager.LayoutParams lp = (SpannableGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            lp.rowSpan = kv.getToInt("row", 20);
            lp.colSpan = kv.getToInt("col", 20);
            holder.itemView.setLayoutParams(lp);
            if (holder instanceof VodBaseHolder) {
                ((VodBaseHolder) holder).bindData(kv);
            }
        }
    }
}
