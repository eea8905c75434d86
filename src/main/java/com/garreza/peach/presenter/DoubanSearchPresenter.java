/*
 * Searches the Douban v2 API by title, picks one subject from the results and loads that subject's
 * detail sections through DoubanDetailsPresenter. search resets the shared query, calls
 * requestSearch and waits on a latch in a background thread, then posts the outcome to
 * MyOkHttp.mHandler. parseResults appends the smart_box or subjects items of each reply to query.
 * loadDetails chains search, pickBestMatch and the details presenter, and caches the built
 * sections per query Kv. query, failed and latch are instance fields shared by every call on the
 * instance.
 */
package com.garreza.peach.presenter;

import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.garreza.peach.entity.Kv;
import com.garreza.peach.parse.callback.IAppCallback;
import com.garreza.peach.utils.CommonUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.tsy.sdk.myokhttp.MyOkHttp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class DoubanSearchPresenter {
    /**
     * Placeholders are filled in the order query, start, count, key.
     * DoubanDetailsPresenter.updateUrls can replace the template.
     */
    public static String searchUrl = "https://frodo.douban.com/api/v2/search?q=%s&type=movie&start=%d&count=%d&apiKey=%s";
    /**
     * Results of the current search: a Kv with total and a list of subject Kvs. search resets it
     * to null, and parseResults creates it.
     */
    private Kv query;
    private String title;
    private String type;
    /**
     * Year that pickBestMatch prefers. 0 means no year preference.
     */
    private int year;
    private CountDownLatch latch = new CountDownLatch(1);
    /**
     * Raw replies keyed by title$start$count, kept for the life of the instance.
     */
    private Map<String, JSONObject> responseCache = new HashMap<>();
    /**
     * Built sections keyed by the query Kv given to loadDetails, so hits depend on Kv's equals and
     * hashCode.
     */
    private Map<Kv, List<Kv>> resultCache = new HashMap<>();

    private boolean failed;

    private void requestSearch(String title, int start, int count, IAppCallback<JSONObject> callback) {
        failed = false;
        // Example: title "Alien" with start 0 and count 10 gives the key "Alien$0$10".
        String uniqueKey = String.format("%s$%d$%d", title, start, count);
        JSONObject responseObj = responseCache.get(uniqueKey);
        // A non-empty cached response skips the network request.
        if (ObjectUtils.isNotEmpty(responseObj)) {
            latch.countDown();
            if (callback != null)
                callback.onSuccess(responseObj);
            return;
        }
        // The title is URI-encoded for the query string. The key comes from the dbKeySearch
        // setting, not dbKey.
        String url = String.format(searchUrl, Uri.encode(title), start, count,
                MainDataPresenter.getInstance().getAppSetting().getStr("dbKeySearch"));
        CommonUtils.fakeWeiXinRequest(url, new IAppCallback() {
            @Override
            public void onSuccess(Object o) {
                onResponse((JSONObject) o);
            }

            public void onResponse(JSONObject responseObj) {
                // The reply is cached only when a callback is given.
                latch.countDown();
                if (callback != null) {
                    responseCache.put(uniqueKey, responseObj);
                    callback.onSuccess(responseObj);
                }
            }

            @Override
            public void onError(String message) {
                // failed is set before the countdown so the waiting thread reads it after await
                // returns. A fresh latch then replaces the field, while the waiter keeps the
                // released one it captured.
                failed = true;
                latch.countDown();
                latch = new CountDownLatch(1);
                if (callback != null)
                    callback.onError(message);
            }
        });
    }

    /**
     * Results go into the current search's query. smart_box takes priority over subjects, and only
     * one of them is read per response. Any exception is logged and leaves query as it was.
     */
    private void parseResults(JSONObject responseObj) {
        try {
            if (ObjectUtils.isEmpty(query))
                query = Kv.by("total", 0).set("list", new ArrayList<>());
            if (responseObj.containsKey("smart_box") && responseObj.getJSONArray("smart_box").size() > 0) {
                List<Kv> list = query.getAsKvList("list");
                int count = responseObj.getJSONArray("smart_box").size();
                for (int i = 0; i < count; i++) {
                    list.add(DoubanUtils.toSubjectKv(responseObj.getJSONArray("smart_box").getJSONObject(i)));
                }
                // total is the accumulated list size, not a count from the server.
                query.set("total", list.size());
            } else if (responseObj.containsKey("subjects") && responseObj.getJSONObject("subjects").getJSONArray("items").size() > 0) {
                List<Kv> list = query.getAsKvList("list");
                int count = responseObj.getJSONObject("subjects").getJSONArray("items").size();
                for (int i = 0; i < count; i++) {
                    list.add(DoubanUtils.toSubjectKv(responseObj.getJSONObject("subjects").getJSONArray("items").getJSONObject(i)));
                }
                query.set("total", list.size());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * start and count default to 0 and 10. A missing year gives 0, which turns off year matching
     * in pickBestMatch. Failure reaches the caller only through the failed flag, so the inner
     * onError is empty. Each search starts a new query and waits on its own latch.
     */
    public void search(Kv queryKv, IAppCallback<Kv> callback) {
        failed = false;
        query = null;
        // The new latch goes into the field, which requestSearch counts down, and into a local, so
        // the waiter is unaffected when onError swaps the field.
        final CountDownLatch searchLatch = latch = new CountDownLatch(1);
        title = queryKv.getStr("title");
        type = queryKv.getStr("type");
        year = queryKv.getToInt("year", 0);
        requestSearch(title, queryKv.getToInt("start", 0), queryKv.getToInt("count", 10), new IAppCallback() {
            @Override
            public void onSuccess(Object o) {
                onResponse((JSONObject) o);
            }

            public void onResponse(JSONObject responseObj) {
                parseResults(responseObj);
            }

            @Override
            public void onError(String message) {
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    searchLatch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    failed = true;
                }
                MyOkHttp.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failed) {
                            callback.onError("获取搜索结果失败...");
                            return;
                        }
                        // A reply with no items still succeeds, with total 0 and an empty list.
                        callback.onSuccess(query);
                    }
                });
            }
        }).start();
    }

    /**
     * A non-empty cached section list returns at once. Otherwise search runs, pickBestMatch
     * chooses a subject and a new DoubanDetailsPresenter loads it. Sections are built and cached
     * only after loadData succeeds. No match, a failed search and a failed detail load each end in
     * callback.onError.
     */
    public void loadDetails(Kv queryKv, IAppCallback<List<Kv>> callback) {
        List<Kv> sections = resultCache.get(queryKv);
        if (ObjectUtils.isNotEmpty(sections)) {
            if (callback != null)
                callback.onSuccess(sections);
            return;
        }
        search(queryKv, new IAppCallback() {
            @Override
            public void onSuccess(Object o) {
                onSearchResult((Kv) o);
            }

            @Override
            public void onError(String message) {
                callback.onError("搜索影片剧照等信息失败.." + message);
            }

            public void onSearchResult(Kv result) {
                Kv bestMatch = pickBestMatch();
                if (ObjectUtils.isNotEmpty(bestMatch)) {
                    DoubanDetailsPresenter detailsPresenter = new DoubanDetailsPresenter(bestMatch);
                    detailsPresenter.loadData(Kv.create(), new IPresenterCallback<Kv>() {
                        @Override
                        public void onError(String message) {
                            callback.onError(message);
                        }

                        @Override
                        public void onSuccess(Kv data) {
                            List<Kv> sections = detailsPresenter.buildSections();
                            resultCache.put(queryKv, sections);
                            callback.onSuccess(sections);
                        }
                    });
                } else {
                    callback.onError("未搜索相关影片...");
                }
            }
        });
    }

    /**
     * Rules in order: a single result is taken as is. Otherwise, with year > 0, the first item
     * with that year wins. Failing that, the first of two or more items is taken, and an empty
     * list gives null. Example: with years 2009 and 2010, year 2010 returns the second item, and
     * year 0 returns the first.
     */
    public Kv pickBestMatch() {
        Kv result = null;
        if (ObjectUtils.isNotEmpty(query)) {
            List<Kv> list = query.getAsKvList("list");
            if (list != null && list.size() == 1) {
                result = list.get(0);
            } else {
                if (this.year > 0) {
                    for (Kv kv : list) {
                        if (kv.getToInt("year", 0) == this.year) {
                            return kv;
                        }
                    }
                }
                if (list != null && list.size() > 1) {
                    result = list.get(0);
                }
            }
        }
        return result;
    }
}
