/*
 * Implements a search source that runs a site script configured under the key "xiaoxiao" instead
 * of making an HTTP request itself. search forwards to requestSearch and passes the VideoAppSpider
 * result through unchanged. Detail and episode loading return their parameter exactly as it came
 * in. The file also declares a string-to-string map type and a response handler that forwards
 * JSON-looking bodies to a callback.
 */
package com.garreza.peach.search;

import android.util.Log;

import com.garreza.peach.entity.Kv;
import com.garreza.peach.parse.callback.IAppCallback;
import com.garreza.peach.presenter.MainDataPresenter;
import com.garreza.peach.spider.VideoAppSpider;
import com.blankj.utilcode.util.ObjectUtils;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;

import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

public class XiaoXiaoSearchImpl implements ISearchService {

    /**
     * Runs the search function named in the "xiaoxiao" site config through VideoAppSpider, with
     * words and page only; pageSize is not passed. An exception there is printed and reported to
     * callback as a script failure. A site without a function map or search entry yields the
     * upgrade message.
     */
    private void requestSearch(String words, int page, int pageSize, IAppCallback<Kv> callback) {
        Log.d("VIDEO_APP","搜索小小视频");
        boolean isError = true;
        Kv site = MainDataPresenter.getInstance().getHotSitesPresenter().getSite("xiaoxiao");
        if (ObjectUtils.isNotEmpty(site) && site.containsKey("function")) {
            String scripts = site.getStr("scripts");
            Kv function = site.getAsKv("function");
            if (ObjectUtils.isNotEmpty(function) && function.containsKey("search")) {
                String functionName = function.getStr("search");
                // isError is cleared before the script runs, so a script exception reports only
                // the script failure and not the upgrade message as well.
                isError = false;
                try {
                    Kv requestData = Kv.by("words", words)
                            .set("page", page);
                    VideoAppSpider videoAppSpider = new VideoAppSpider(scripts, functionName, requestData);
                    videoAppSpider.execute(callback);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError("脚本执行失败...");
                }
            }
        }
        if (isError) {
            callback.onError("请升级到最新版本支持");
        }
    }

    @Override
    public void search(String words, int page, int pageSize, IAppCallback<Kv> callback) {
        // Wraps the caller's callback in a pass-through, so results and errors arrive exactly as
        // requestSearch reports them.
        requestSearch(words, page, pageSize, new IAppCallback<Kv>() {
            @Override
            public void onSuccess(Kv response) {
                callback.onSuccess(response);
            }
            @Override
            public void onError(String errorMsg) {
                callback.onError(errorMsg);
            }
        });
    }
    @Override
    public String getName() {
        return "高速线路1";
    }

    /**
     * Results from this source serve as their own detail, with no further request.
     */
    @Override
    public void loadDetail(Kv parameter, IAppCallback<Kv> callback) {
        callback.onSuccess(parameter);
    }
    /**
     * Likewise, the episodes are whatever the passed parameter already holds.
     */
    @Override
    public void loadEpisodes(Kv parameter, IAppCallback<Kv> callback) {
        callback.onSuccess(parameter);
    }

    static class StringMap extends HashMap<String, String> {
    }

    /**
     * Forwards a non-empty body that starts with "{" to callback as a plain string and reports
     * anything else as a search failure. callback is a raw IAppCallback and has to be assigned
     * before a response arrives, since both handler methods call it.
     */
    static class SearchResponseHandler extends RawResponseHandler {
        IAppCallback callback;

        @Override
        public void onFailure(int statusCode, String errorMsg) {
            callback.onError(errorMsg);
        }

        @Override
        public void onSuccess(int statusCode, String jsonStr) {
            if (StringUtils.isNotEmpty(jsonStr) && jsonStr.startsWith("{")) {
                callback.onSuccess(jsonStr);
            } else {
                callback.onError("搜索失败...");
            }
        }
    }
}
