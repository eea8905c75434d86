/*
 * Implements a search source whose requests are built and fetched through the hot-sites presenter
 * under the site key "1090s". A search takes two asynchronous steps: the site's buildSearch
 * function turns word, page and pageSize into a page URL, and loadSiteData then loads that page as
 * search data. When no playList is present, detail and episode loading load the item's url as
 * detail data. They then return either a small Kv holding the detail URL or the detail object
 * itself. Errors from either presenter call are forwarded unchanged to the caller.
 */
package com.garreza.peach.search;

import android.util.Log;

import com.garreza.peach.entity.Kv;
import com.garreza.peach.parse.callback.IAppCallback;
import com.garreza.peach.presenter.HotSitesDataPresenter;
import com.garreza.peach.presenter.MainDataPresenter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class S1090Impl implements ISearchService {
    private static final Logger logger = LoggerFactory.getLogger(S1090Impl.class);




    /**
     * The second request starts only inside the first callback, because it needs the URL that
     * buildSearch returns. A loaded page without a content key counts as a failed search.
     */
    @Override
    public void search(String word, int page, int pageSize, IAppCallback<Kv> callback) {
        Log.d("VIDEO_APP", "搜索1090s网站");
        Kv parameter = Kv.by("page", page)
                .set("word", word)
                .set("pageSize", pageSize);
        HotSitesDataPresenter hotSitesDataPresenter = MainDataPresenter.getInstance().getHotSitesPresenter();
        // 先由站点脚本生成搜索页地址，再抓取该页面
        hotSitesDataPresenter.runSiteFunction("1090s", "buildSearch", parameter, new IAppCallback<Kv>() {
            @Override
            public void onSuccess(Kv response) {
                Log.d("VIDEO_APP", "获取页面地址成功"+response.getStr("url"));
                Kv p = Kv.by("dataFormat", "1090s")
                        .set("data", response.getStr("url"))
                        .set("dataType", "search");
                hotSitesDataPresenter.loadSiteData(p, "", new IAppCallback<Kv>() {
                    @Override
                    public void onSuccess(Kv response) {
                        // The hit list is copied from content.data into the list key of the same
                        // response. Callers therefore read results from list, as with the other
                        // sources, while content stays in place.
                        if (response.containsKey("content")){
                            response.set("list", response.getAsKv("content").getAsKvList("data"));
                            callback.onSuccess(response);
                        }else {
                            callback.onError("搜索失败...");
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        callback.onError(errorMsg);
                    }
                });
            }

            @Override
            public void onError(String errorMsg) {
                callback.onError(errorMsg);
            }
        });



    }

    @Override
    public String getName() {
        return "90高清";
    }

    /**
     * Without a playList, the item's url is loaded as a detail page. Only that page's
     * detail.detailUrl is returned, under data, next to dataFormat "1090s"; no other field of the
     * loaded page reaches the caller.
     */
    @Override
    public void loadDetail(Kv parameter, IAppCallback<Kv> callback) {
        if (parameter.containsKey("playList") && parameter.getAsKvList("playList").size() > 0) {
            callback.onSuccess(parameter);
        } else {
            Kv p = Kv.by("dataFormat", "1090s")
                    .set("data", parameter.getStr("url"))
                    .set("dataType", "detail");
            HotSitesDataPresenter hotSitesDataPresenter = MainDataPresenter.getInstance().getHotSitesPresenter();
            hotSitesDataPresenter.loadSiteData(p, "", new IAppCallback<Kv>() {
                @Override
                public void onSuccess(Kv response) {
                    Kv result = Kv.by("dataFormat", "1090s")
                            .set("data", response.getAsKv("detail").getStr("detailUrl"));
                    callback.onSuccess(result);
                }

                @Override
                public void onError(String errorMsg) {
                    callback.onError(errorMsg);
                }
            });
        }

    }

    /**
     * Loads the same detail page as loadDetail, but returns the whole detail object instead of
     * only its URL.
     */
    @Override
    public void loadEpisodes(Kv parameter, IAppCallback<Kv> callback) {
        if (parameter.containsKey("playList") && parameter.getAsKvList("playList").size() > 0) {
            callback.onSuccess(parameter);
        } else {
            Kv p = Kv.by("dataFormat", "1090s")
                    .set("data", parameter.getStr("url"))
                    .set("dataType", "detail");
            HotSitesDataPresenter hotSitesDataPresenter = MainDataPresenter.getInstance().getHotSitesPresenter();
            hotSitesDataPresenter.loadSiteData(p, "", new IAppCallback<Kv>() {
                @Override
                public void onSuccess(Kv response) {
                    callback.onSuccess(response.getAsKv("detail"));
                }

                @Override
                public void onError(String errorMsg) {
                    callback.onError(errorMsg);
                }
            });
        }

    }
}
