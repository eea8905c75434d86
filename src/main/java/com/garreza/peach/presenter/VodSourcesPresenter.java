/*
 * Turns a video's play sources into the Kv "section" structures the UI renders, and tracks which
 * site and episode are selected. Sources come either as a VodSource list, which buildSection turns
 * into a "siteList" section of one row per source, each holding an "episodeList" section, or as a
 * ready section Kv given to setData. Styles come from MainDataPresenter's layout styles, with
 * built-in fallbacks, and site rows are decorated from SiteInfoPresenter. Position getters check
 * bounds against the section's "list" and return null or keep the old value when out of range.
 */
package com.garreza.peach.presenter;

import static com.blankj.utilcode.util.ObjectUtils.isNotEmpty;

import com.garreza.peach.Constants;
import com.garreza.peach.MainApp;
import com.garreza.peach.entity.Kv;
import com.garreza.peach.entity.SiteSourcesInfo;
import com.garreza.peach.entity.VodEpisode;
import com.garreza.peach.entity.VodSource;
import com.blankj.utilcode.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VodSourcesPresenter implements IDataPresenter {
	
	/**
	 * Rebuilt from sources by setSources and addSources; setData replaces it directly.
	 */
	private Kv sectionData;
	/**
	 * Null only when the presenter was built from a section Kv; hasSources tests exactly that, not
	 * whether the list has entries.
	 */
	private List<VodSource> sources;
	private int sitePosition = 0; // 站点位置
	private int episodePosition = 0; // 剧集位置
	private Kv vod; // 影片信息
	private String vodTitle;
	private String vodType;
	
	public VodSourcesPresenter(Kv section) {
		setData(section);
	}
	
	public VodSourcesPresenter(List<VodSource> sources, Kv vodInfo) {
		this.vod = vodInfo;
		this.vodTitle = vodInfo.getStr("title");
		this.vodType = vodInfo.getStr("type");
		setSources(sources);
	}
	
	public VodSourcesPresenter(List<VodSource> sources, Kv vodInfo, boolean checkRight) {
		this.vod = vodInfo;
		this.vodTitle = vodInfo.getStr("title");
		this.vodType = vodInfo.getStr("type");
		setSources(sources);
		if (checkRight) { // 需要时检查版权
			checkCopyright(vodInfo);
		}
	}

	@Override
	public Object getItem(int position) {
		return getSource(position);
	}
	
	public VodSource getSource(int position) {
		return hasSources() && position < getCount() ? sources.get(position) : null;
	}
	
	@Override
	public int getCount() {
		List<?> list;
		// Counts sources when present; otherwise counts the rows of a section given to setData.
		if (hasSources()) {
			list = sources;
		} else if (isNotEmpty(sectionData)) {
			list = getSiteList();
		} else {
			return 0;
		}
		return list.size();
	}
	
	
	public static boolean hasPlayList(Kv sourceItem) {
		if (sourceItem != null) {
			// A record is playable when either "multiPlayList" or "playList" holds a non-empty
			// list.
			if (sourceItem.ifNotEmptyList("multiPlayList")) {
				return true;
			}
			if (sourceItem.ifNotEmptyList("playList")) {
				return true;
			}
		}
		return false;
	}
	
	public static VodSourcesPresenter fromKv(Kv vodInfo, VodSourcesPresenter presenter) {
		if (hasPlayList(vodInfo)) {
			List<VodSource> sources = new ArrayList<>();
			// Builds one VodSource per "multiPlayList" entry, or a single one at index 0 from
			// "playList"; e.g. three multi lists give sources 0, 1 and 2.
			int len = 1;
			if (vodInfo.ifNotEmptyList("multiPlayList")) {
				List<Kv> multiVodList = vodInfo.getAsKvList("multiPlayList");
				len = multiVodList.size();
			}
			for (int i = 0; i < len; ++i) {
				VodSource vodSource = new VodSource(vodInfo, i);
				sources.add(vodSource);
			}
			if (presenter == null) {
				presenter = new VodSourcesPresenter(sources, vodInfo, false);
			} else {
				presenter.addSources(sources);
			}
		}
		return presenter;
	}
	
	private void checkCopyright(Kv vodInfo) {
		CopyrightPresenter presenter = CopyrightPresenter.getInstance();
		boolean check = presenter.isCopyrighted(vodInfo.getStr("title"),vodInfo.getStr("type"));
		if (!check) {
			fromKv(vodInfo, this);
		}
	}
	
	// 设置数据
	public void setData(Kv data) {
		this.sectionData = data;
		this.vod = data.getAsKv("vod");
		this.vodType = data.getStr("vodType");
		this.vodTitle = data.getStr("vodTitle");
	}
	
	// 设置影片源列表
	public void setSources(List<VodSource> sources) {
		if (isNotEmpty(sources)) {
			this.sources = sources;
		} else {
			this.sources = new ArrayList<>();
		}
		this.sectionData = buildSection();
	}
	
	public boolean hasSources() {
		return sources != null;
	}
	
	// 添加影片源
	public void addSources(List<VodSource> sources) {
		// Does nothing for a presenter built from a section Kv, since it has no sources list to
		// add to.
		if (hasSources()) {
			this.sources.addAll(sources);
			Collections.sort(this.sources);
			this.sectionData = buildSection();
		}
	}

	/**
	 * Builds a one-row placeholder section with a disabled ad tile whose click only shows a toast;
	 * it reads no instance state.
	 */
	public static Kv buildAdSection(Kv vod) {
        Kv layout = Kv.by("size", 1);
		layout.set("gridType", Constants.VOD_GRID_TYPE_AD_IMAGE_LANDSCAPE).set("col", 120).set("row", 20);
		layout.set("enable", false)
				.set("id", 0).set("line", "ad").set("name", "ad");
		layout.set("title", vod.getStr("title")).set("type", vod.getStr("type"));
		Kv onClickAction = Kv.by("action", "toast").set("data", "...");
		layout.set("onClick", onClickAction);
		Kv episodes = Kv.by("section","siteList")
				.set("total", 1).set("list", new ArrayList<>());
		episodes.set("vod", vod);
		episodes.set("label", "播放资源").set("height", 140).set("labelExt", " ( 不提供播放 ) ");
		episodes.getAsKvList("list").add(layout);
		return episodes;
	}
	
	private void fillSection(Kv episodes, List<Kv> rows) {
		episodes.set("total", rows.size()).set("list", rows);
		episodes.set("vodTitle", vodTitle).set("vodType", vodType);
		// A configured "sourceSiteSection" style is merged in instead of the default label and
		// height.
		Kv siteSection = MainDataPresenter.getInstance().findLayoutStyle("sourceSiteSection");
		if (isNotEmpty(siteSection)) {
			episodes.set(siteSection);
		} else {
			episodes.set("label", "播放资源").set("height", 120);
		}
		// 站点数量显示
		int total = episodes.getToInt("total", 0);
		String labelExt = " ( 不提供播放 ) ";
		// The suffix shows the row count, e.g. 5 rows give " [ 共有5条相关影片 ] "; with no rows, the
		// "noSource" style or a height of 30 applies and the default suffix stays.
		if (total > 0) {
			labelExt = String.format(" [ 共有%d条相关影片 ] ", total);
		} else {
			Kv noSite = MainDataPresenter.getInstance().findLayoutStyle("noSource");
			if (isNotEmpty(noSite)) {
				episodes.set(noSite);
			} else {
				episodes.set("height", 30);
			}
		}
		episodes.set("labelExt", labelExt);
	}
	
	private Kv buildSection() {
		// An empty sources list yields an empty Kv, so getSiteList returns null and site positions
		// cannot be set.
		if (isNotEmpty(sources)) {
			List<Kv> rows = new ArrayList<>();
			for (VodSource vodSource : sources) {
				Kv layout = buildSourceItem(vodSource);
				if (isNotEmpty(layout)) {
					rows.add(layout);
				}
			}
			Kv episodes = Kv.by("section","siteList");
			fillSection(episodes, rows);
			episodes.set("vod", vod);
			return episodes;
		} else {
			return Kv.create();
		}
	}
	
	private Kv buildSourceItem(VodSource source) {
		// 布局
		Kv layout = Kv.by("size", source.getData().size());
		Kv layoutStyle = MainDataPresenter.getInstance().findLayoutStyle("sourceSite");
		if (isNotEmpty(layoutStyle)) {
			layout.set(layoutStyle);
		} else {
			layout.set("gridType", Constants.VOD_GRID_TYPE_SOURCE_SITE).set("col", 45).set("row", 20);
			layout.set("background","gradient")
					.set("backgroundColor", "#1a243d;#26304b;4;8;0");
		}
		// 站点特殊处理
		String line = source.getLine();
		SiteInfoPresenter siteInfoPresenter = MainDataPresenter.getInstance().getSiteInfoPresenter();
		// Matches the site by the part of the line name before any underscore; a match supplies
		// alias, icon, type, corner mark, skip duration and version limit, otherwise the source's
		// own alias and corner are used.
		SiteSourcesInfo site = siteInfoPresenter.getSiteByName(source.getLine());
		
		boolean showSource = false; // 是否显示
		if (isNotEmpty(site)) {
			line = site.getAlias();
			layout.set("icon", site.getIcon());
			layout.set("lineType", site.getType());
			layout.set("corner", site.getSuperscript()); // 站点角标
			layout.set("skip", site.getSkipDuration());
			layout.set("versionLimit", site.getVersionLimit());
		} else {
			if (!StringUtils.isEmpty(source.getAlias())) {
				line = source.getAlias();
			}
			if (!StringUtils.isEmpty(source.getCorner())) {
				layout.set("corner", source.getCorner()); // 站点角标
			}
		}
		// Line options are merged here so that a "versionLimit" among them feeds the enable check,
		// and merged again at the end so they also override id, line, title, episodes and onClick.
		if (isNotEmpty(source.getLineOptions())) {
			layout.putAll(source.getLineOptions());
		}
		// 实际显示
		int versionLimit = layout.getToInt("versionLimit", 0);
		// 允许：不限制 或者 版本限制小于当前版本
		showSource = versionLimit <= 0 || MainApp.getInstance().getVersionCode() >= versionLimit;
		// e.g. versionLimit 120 on app version 118 gives false, so the row is disabled and a click
		// shows the upgrade toast instead of playing.
		layout.set("enable", showSource);
		// 事件
		layout.set("id", source.getId() > 0 ? source.getId() : "");
        // "name" keeps the raw line that selectSource matches on, while "line" holds the display
        // alias.
        layout.set("line", line).set("name", source.getLine());
		layout.set("title", source.getTitle()).set("type", source.getType());
		layout.set("episodes", buildEpisodes(source)).set("updateTime", source.getUpdateTime());
		Kv playAction = Kv.by("action", "play");
		if (!showSource) {
			playAction = Kv.by("action", "toast")
										 .set("data", "该播放源已失效,请升级到最新版本...");
		}
		layout.set("onClick", playAction);
		
		if (isNotEmpty(source.getLineOptions())) {
			layout.putAll(source.getLineOptions());
		}
		return layout;
	}
	
	private Kv buildEpisodes(VodSource source) {
		List<Kv> rows = new ArrayList<>();
        Kv layoutStyle = MainDataPresenter.getInstance().findLayoutStyle("episode");
		// Each episode becomes one row with title, url and episode number; the wrapping section's
		// total is the episode count.
		for (VodEpisode episode : source.getData()) {
			Kv layout = Kv.create();
			if (isNotEmpty(layoutStyle)) {
				layout.set(layoutStyle);
			} else {
				layout.set("gridType", Constants.VOD_GRID_TYPE_EPISODE).set("col", 20).set("row", 20);
			}
			layout.set("title", episode.getTitle())
					.set("url", episode.getEpisodeUrl())
					.set("episode", episode.getEpisode());
			rows.add(layout);
		}
		Kv sectionStyle = MainDataPresenter.getInstance().findLayoutStyle("episodeSection");
		Kv sectionData = Kv.by("section", "episodeList")
				.set("total", source.getData().size()).set("list", rows);
		if (isNotEmpty(sectionStyle)) {
			sectionData.set(sectionStyle);
		} else {
			sectionData.set("label", "剧集列表").set("height", 80);
		}
		return sectionData;
	}
	
	// 影片源数据（格式化成 Section）
	public Kv getSection() {
		return sectionData;
	}
	
	// 当前站点位置
	public int getSitePosition() {
		return sitePosition;
	}
	
	public VodSourcesPresenter selectSource(String line, String title) {
		List<Kv> siteList = getSiteList();
		if (isNotEmpty(siteList)) {
			// Picks the row whose name and title both match; if none matches, the first row is
			// chosen. An empty or missing list leaves the position unchanged.
			for (int i = 0; i < siteList.size(); ++i) {
				Kv item = siteList.get(i);
				if (StringUtils.equals(line, item.getStr("name"))
						&& StringUtils.equals(title, item.getStr("title"))) { // 当前的
					return setSitePosition(i);
				}
			}
			setSitePosition(0); // 第一个
		}
		return this;
	}
	
	// 设置站点位置检测
	public VodSourcesPresenter setSitePosition(int sitePosition) {
		// An out-of-range position keeps the previous one.
		this.sitePosition = isValidSite(sitePosition) ? sitePosition : this.sitePosition;
		return this;
	}
	
	private boolean isValidSite(int position) {
		return isNotEmpty(sectionData) && sectionData.containsKey("list")
				&&position < sectionData.getAsKvList("list").size();
	}
	
	public Kv getSiteItem(int position) {
		return isValidSite(position) ? sectionData.getAsKvList("list").get(position) : null;
	}
	
	// 站点数据
	public List<Kv> getSiteList() {
		return isNotEmpty(sectionData) && sectionData.containsKey("list") ? sectionData.getAsKvList("list") : null;
	}
	
	// 当前选择的站点信息
	public Kv getCurrentSite() {
		return getSiteItem(sitePosition);
	}

	// 包含影片数据
	public Kv getCurrentSiteTitle() {
		Kv site = getSiteItem(sitePosition);
		Kv siteTitle = null;
		if (isNotEmpty(site)) {
			siteTitle = Kv.by("title", site.getStr("title"))
										.set("type", site.getStr("type"));
		}
		return siteTitle;
	}
	
	// 当前选择的站点剧集
	public VodSourcesPresenter setEpisodePosition(int episodePosition) {
		// Not range-checked here; getCurrentEpisode returns null when this is past the current
		// site's episode list.
		this.episodePosition = episodePosition;
		return this;
	}

	public Kv getEpisodes(int pos) {
		Kv site = getSiteItem(pos);
		Kv episodes = null;
		if (isNotEmpty(site) && site.containsKey("episodes")) {
			episodes = site.getAsKv("episodes");
		}
		return episodes;
	}

	public List<Kv> getEpisodeList(int pos) {
		List<Kv> episodeList = null;
		Kv episodes = getEpisodes(pos);
		if (isNotEmpty(episodes) && episodes.containsKey("list")) {
			episodeList = episodes.getAsKvList("list");
		}
		return episodeList;
	}
	
	// 查找最合适的站点位置
	public int getFirstValidSite() {
		List<Kv> sites = getSiteList();
		if (isNotEmpty(sites)) {
			// Returns the first row not flagged "notSource", or 0 when every row is flagged or
			// there are none.
			for (int i = 0; i < sites.size(); ++i) {
				if (!sites.get(i).getBoolean("notSource", false)) {
					return i;
				}
			}
		}
		return 0;
	}
	
	public List<Kv> getCurrentEpisodes() {
		Kv site = getCurrentSite();
		List<Kv> episodes = null;
		// Reads the "list" inside the current site's "episodes" section; null when the site
		// position has no row.
		if (isNotEmpty(site) && site.containsKey("episodes")) {
			episodes = site.getAsKv("episodes").getAsKvList("list");
		}
		return episodes;
	}
	
	public Kv getCurrentEpisode() {
		List<Kv> episodes = getCurrentEpisodes();
		return isNotEmpty(episodes) && episodePosition < episodes.size() ? episodes.get(episodePosition) : null;
	}
	
	public String getVodTitle() {
		return vodTitle;
	}
	
	public String getVodType() {
		return vodType;
	}
	
	public Kv getVod() {
		return vod;
	}
	
	// 历史记录按影片名称和类型查找
	public Kv getSiteRecord() {
		// History lookups key on title and type only, not on the chosen site or episode.
		return Kv.by("title", vodTitle).set("type", vodType);
	}
	
	@Override
	public String toString() {
		return "VodSourcesPresenter{" +
				"vodSourceList=" + (hasSources() ? sources.size() : 0) +
				", currentSitePosition=" + sitePosition +
				", currentEpisodePosition=" + episodePosition +
				", vod=" + vod +
				", vodTitle='" + vodTitle + '\'' +
				", vodType='" + vodType + '\'' +
				", data=" + sectionData.toString() +
				'}';
	}
}
