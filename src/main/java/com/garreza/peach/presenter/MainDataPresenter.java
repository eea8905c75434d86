/*
 * Holds the app configuration, fetched once from the backend, as a process-wide singleton and
 * hands parts of it to the rest of the app. load must succeed before most getters are used,
 * because they read config without a null check. The hot-sites, site-info and history presenters
 * are each created on first request and cached. The first two are built from config, the third
 * from a local file. extra is a separate mutable slot that is not part of config.
 */
package com.garreza.peach.presenter;

import com.alibaba.fastjson.JSON;
import com.garreza.peach.Constants;
import com.garreza.peach.MainApp;
import com.garreza.peach.ServiceList;
import com.garreza.peach.entity.AppAd;
import com.garreza.peach.entity.FilterParameters;
import com.garreza.peach.entity.Kv;
import com.garreza.peach.entity.NavigationBar;
import com.garreza.peach.entity.SiteSourcesInfo;
import com.garreza.peach.entity.UpdateInfo;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;

import java.util.List;

/**
 * 程序的数据中心：后台下发的配置（导航、设置、广告、版本、页面数据、站点），以及播放器的输入
 */
public class MainDataPresenter {
    private static MainDataPresenter instance;

    private Kv config;
    private NavigationBar navigationBar;
    private HotSitesDataPresenter hotSitesPresenter;
    private SiteInfoPresenter siteInfoPresenter;
    private FollowDataPresenter historyPresenter;
    private Kv extra;

    /**
     * Synchronized, so concurrent first calls create a single instance.
     */
    public static synchronized MainDataPresenter getInstance() {
        if (instance == null) {
            instance = new MainDataPresenter();
        }
        return instance;
    }

    /**
     * 已载入时同步回调，否则向后台请求，在主线程回调
     */
    public void load(final IPresenterCallback callback) {
        // A failed earlier load leaves config null, so the next call sends the request again.
        if (config != null) {
            callback.onSuccess(config);
            return;
        }
        MainApp.getInstance().httpClient.get()
                .url(ServiceList.appConfigApi)
                .params(MainApp.getCommonParams())
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        // Parse failures are only logged; result stays null and falls into the
                        // error branch below.
                        Kv result = null;
                        try {
                            result = Kv.fromJson(response);
                        } catch (Exception e) {
                            LogUtils.e(e);
                        }
                        // Any code other than 0, or a missing code (which defaults to -1), counts
                        // as an error; for example, code 1 sends the backend's message field to
                        // onError.
                        if (result == null || result.getToInt("code", -1) != 0) {
                            callback.onError(result == null ? "配置数据错误" : result.getStr("message"));
                            return;
                        }
                        // Checked again because two loads started before either one finished would
                        // both reach this point; the first response is kept, and the second caller
                        // receives that same config.
                        if (config == null) {
                            config = result.getAsKv("data");
                            navigationBar = JSON.parseObject(config.getStr("navigationBar"), NavigationBar.class);
                        }
                        callback.onSuccess(config);
                    }

                    @Override
                    public void onFailure(int statusCode, String errorMsg) {
                        callback.onError(errorMsg);
                    }
                });
    }

    public NavigationBar getNavigationBar() {
        return navigationBar;
    }

    public Kv getAppSetting() {
        // Unlike most getters here, this one returns null while config is unset instead of
        // throwing, so callers can check it before load completes.
        return config == null ? null : config.getAsKv("appSetting");
    }

    public boolean isAuditing() {
        return config.getBoolean(Constants.KEY_IS_AUDITING, false);
    }

    public AppAd findAppAd(String page, String position) {
        // Returns the first ad whose page and position both match. StringUtils.equals treats two
        // nulls as equal, so null arguments match ads that lack those fields.
        List<Kv> ads = config.getAsKvList("appAds");
        if (ads != null) {
            for (Kv ad : ads) {
                if (StringUtils.equals(ad.getStr("page"), page) && StringUtils.equals(ad.getStr("position"), position)) {
                    AppAd appAd = new AppAd();
                    appAd.set(ad);
                    return appAd;
                }
            }
        }
        return null;
    }

    public UpdateInfo getAppVersion() {
        // Parsed again on every call; the result is null only when the key is absent.
        return config.containsKey("appVersion") ? JSON.parseObject(config.getStr("appVersion"), UpdateInfo.class) : null;
    }

    /**
     * 各页面的数据，以 页面名+"Page" 为键，值为页面的JSON文本
     */
    public Kv getRemoteData() {
        return config.getAsKv("remoteData");
    }

    public Kv getTabData(String name) {
        Kv tabData = config.getAsKv("tabData");
        return tabData == null ? null : tabData.getAsKv(name);
    }

    public FilterParameters getFilterParameters(String format) {
        Kv filters = config.getAsKv("filterParameters");
        // format selects one entry of filterParameters. A missing map or key gives null; otherwise
        // the entry string is parsed into a new FilterParameters on each call.
        return filters == null || !filters.containsKey(format) ? null : JSON.parseObject(filters.getStr(format), FilterParameters.class);
    }

    /**
     * 后台下发的版式，如 sourceSite、episode，没有时由调用者使用默认值
     */
    public Kv findLayoutStyle(String key) {
        Kv styles = config.getAsKv("layoutStyles");
        return styles == null ? null : styles.getAsKv(key);
    }

    public synchronized HotSitesDataPresenter getHotSitesPresenter() {
        // Built from the hotSites list present at the first call and reused after that.
        if (hotSitesPresenter == null) {
            hotSitesPresenter = new HotSitesDataPresenter(config.getAsKvList("hotSites"));
        }
        return hotSitesPresenter;
    }

    public synchronized SiteInfoPresenter getSiteInfoPresenter() {
        if (siteInfoPresenter == null) {
            siteInfoPresenter = new SiteInfoPresenter(JSON.parseArray(config.getStr("siteInfo"), SiteSourcesInfo.class));
        }
        return siteInfoPresenter;
    }

    public synchronized FollowDataPresenter getHistoryPresenter() {
        if (historyPresenter == null) {
            // load runs only on first access, before the instance is returned.
            historyPresenter = new FollowDataPresenter(Constants.vodHistoryDataFileName);
            historyPresenter.load();
        }
        return historyPresenter;
    }

    /**
     * 播放器的输入：片源、当前集数等，由详情页设置
     */
    public Kv getExtra() {
        // null until setExtra is called, and it keeps the last value set until replaced.
        return extra;
    }

    public void setExtra(Kv extra) {
        this.extra = extra;
    }
}
