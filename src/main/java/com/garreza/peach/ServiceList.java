/*
 * Turns one base server URL into the static endpoint URLs that other classes read, and writes
 * movie-database URL templates into static fields of three presenters. init must run before any of
 * these fields are read; MainApp calls it in onCreate. A second call rebuilds every value from the
 * new base.
 */
package com.garreza.peach;

import com.garreza.peach.presenter.DoubanDetailsPresenter;
import com.garreza.peach.presenter.DoubanPresenter;
import com.garreza.peach.presenter.DoubanSearchPresenter;

/**
 * 后台接口地址，由设置 baseServerUrl 拼出
 */
public class ServiceList {

    public static String appConfigApi;
    public static String loadWebPageApi;
    public static String qrCodeApi;
    public static String searchVodApi;
    public static String sitePermitApi;
    public static String hotSiteApi;
    public static String pageScriptApi;
    public static String searchToolsApi;
    public static String vodDetailApi;
    public static String copyrightFilterApi;

    public static void init(String baseServerUrl) {
        // Adds the trailing slash only when it is missing, so "A" and "A/" both give
        // "A/api/config".
        String base = baseServerUrl.endsWith("/") ? baseServerUrl : baseServerUrl + "/";
        appConfigApi = base + "api/config";
        loadWebPageApi = base + "api/loadWebPage";
        qrCodeApi = base + "api/qrcode";
        searchVodApi = base + "api/searchVod";
        sitePermitApi = base + "api/sitePermit";
        hotSiteApi = base + "api/hotSite";
        pageScriptApi = base + "api/pageScript";
        searchToolsApi = base + "api/searchTools";
        vodDetailApi = base + "api/vodDetail";
        copyrightFilterApi = base + "api/copyrightFilter";
        // 影片库（豆瓣）接口，路径同其原地址
        String movieDb = base + "moviedb/api/v2/";
        // Templates for String.format: two %s path segments come first, then start and count as
        // %d, then the key; for example, trailersUrl with start 0 and count 20 ends in
        // "/trailers?start=0&count=20&apiKey=" followed by the key.
        DoubanDetailsPresenter.detailUrl = movieDb + "%s/%s?apiKey=%s";
        DoubanDetailsPresenter.trailersUrl = movieDb + "%s/%s/trailers?start=%d&count=%d&apiKey=%s";
        DoubanDetailsPresenter.photosUrl = movieDb + "%s/%s/photos?start=%d&count=%d&apiKey=%s";
        DoubanDetailsPresenter.reviewsUrl = movieDb + "%s/%s/reviews?start=%d&count=%d&apiKey=%s";
        DoubanDetailsPresenter.recommendationsUrl = movieDb + "%s/%s/recommendations?start=%d&count=%d&apiKey=%s";
        DoubanSearchPresenter.searchUrl = movieDb + "search?q=%s&type=movie&start=%d&count=%d&apiKey=%s";
        // Unlike the templates above, this URL has no format slots and sits under moviedb/j
        // instead of the v2 path.
        DoubanPresenter.searchUrl = base + "moviedb/j/new_search_subjects";
    }
}
