/*
 * Loads a tag-filtered subject list from movie.douban.com one page at a time and keeps every
 * loaded item in one shared list. load replaces the list with the first response. loadMore appends
 * to it and reports the start index and count of the new items. Both go through request, which
 * builds the query URL from the caller's parameters, fetches it, and turns each entry of the data
 * array into a Kv. request sets allLoaded on each successful response, so isAllLoaded reflects
 * only the latest page.
 */
package com.garreza.peach.presenter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garreza.peach.entity.Kv;
import com.garreza.peach.parse.callback.IAppCallback;
import com.garreza.peach.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;

/**
 * 影片库按标签筛选的列表：range、start、sort、tags、genres、countries、year_range
 */
public class DoubanPresenter {
    public static String searchUrl = "https://movie.douban.com/j/new_search_subjects";
    /**
     * A response with fewer entries than this marks the list as fully loaded; for example, 12
     * entries set allLoaded to true, while 20 leave it false.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Public and changed in place by load and loadMore, so callers that hold this reference see
     * later pages appear in it.
     */
    public List<Kv> items = new ArrayList<>();
    private String format;
    private boolean allLoaded;

    public DoubanPresenter(String format) {
        this.format = format;
    }

    public boolean isAllLoaded() {
        return allLoaded;
    }

    /**
     * 重新载入第一页，成功时回调当前列表
     */
    public void load(Map<String, String> params, final IPresenterCallback callback) {
        request(params, new IAppCallback<List<Kv>>() {
            @Override
            public void onSuccess(List<Kv> list) {
                // Cleared only inside the success path, so a failed reload keeps the previous
                // items.
                items.clear();
                items.addAll(list);
                callback.onSuccess(items);
            }

            @Override
            public void onError(String message) {
                callback.onError(message);
            }
        });
    }

    /**
     * 载入下一页并追加，成功时回调新增的位置 start 和数量 count
     */
    public void loadMore(Map<String, String> params, final IPresenterCallback<Map<String, Integer>> callback) {
        request(params, new IAppCallback<List<Kv>>() {
            @Override
            public void onSuccess(List<Kv> list) {
                Map<String, Integer> range = new HashMap<>();
                // start is read before appending: with 40 items already held and 20 new ones, the
                // callback gets start 40 and count 20.
                range.put("start", items.size());
                range.put("count", list.size());
                items.addAll(list);
                callback.onSuccess(range);
            }

            @Override
            public void onError(String message) {
                callback.onError(message);
            }
        });
    }

    private void request(Map<String, String> params, final IAppCallback<List<Kv>> callback) {
        HttpUrl.Builder builder = HttpUrl.get(searchUrl).newBuilder();
        // Each map entry becomes one query parameter in the map's iteration order; the paging
        // offset and the filters come only from params.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        // Exactly "电影" gives "movie"; any other format, including null, gives "tv" for every
        // subject Kv.
        final String type = "电影".equals(format) ? "movie" : "tv";
        CommonUtils.fakeWeiXinRequest(builder.build().toString(), new IAppCallback() {
            @Override
            public void onSuccess(Object o) {
                // The cast needs the response object to be a JSONObject; any other type throws
                // ClassCastException.
                onResponse((JSONObject) o);
            }

            public void onResponse(JSONObject responseObj) {
                JSONArray array = responseObj.getJSONArray("data");
                // A missing data field is reported as an error, and items and allLoaded stay as
                // they were.
                if (array == null) {
                    callback.onError("获取影片列表失败...");
                    return;
                }
                List<Kv> list = new ArrayList<>();
                for (int i = 0; i < array.size(); i++) {
                    list.add(DoubanUtils.toTagSubjectKv(array.getJSONObject(i), type));
                }
                // Set before the callback, so the caller's onSuccess can already read isAllLoaded
                // for this page.
                allLoaded = list.size() < PAGE_SIZE;
                callback.onSuccess(list);
            }

            @Override
            public void onError(String message) {
                callback.onError(message);
            }
        });
    }
}
