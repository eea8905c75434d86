/*
 * Fetches a URL asynchronously with OkHttp, then on the main thread adds the body (as html) and
 * the url to the data map and calls a named function of a packed Lua script with it. A bad URL, a
 * network error, a non-2xx status, a script exception, or a script result whose error is not 0
 * each end in callback.onError. A successful script result goes to onSuccess. Subclasses only
 * build the data map and choose the URL, script and function.
 */
package com.garreza.peach.spider;

import android.os.Handler;
import android.os.Looper;

import com.garreza.peach.entity.Kv;
import com.garreza.peach.lua.LuaEngine;
import com.garreza.peach.parse.callback.IAppCallback;
import com.blankj.utilcode.util.LogUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 站点爬虫：读取地址内容，交给站点脚本中的函数分析，结果的 error 为 0 时成功。
 * 脚本与回调都在主线程执行
 */
abstract class BaseSpider {

    /**
     * One client is shared by every spider, so OkHttp pools their connections. The 15 second
     * connect and read timeouts bound how long an unresponsive site delays the error callback.
     */
    private static final OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    /**
     * 读取 url 的内容，以 html 加入 data 后调用脚本函数 funcName
     */
    void fetchAndParse(final String url, final String scripts, final String funcName, final Kv data,
                       final IAppCallback<Kv> callback) {
        Request request;
        try {
            // Request.Builder.url throws IllegalArgumentException for a malformed or non-http(s)
            // URL, which is why this is wrapped in a catch.
            request = new Request.Builder().url(url).build();
        } catch (Exception e) {
            LogUtils.e("Spider", url, e);
            // Unlike every later error, this one is reported at once on the calling thread instead
            // of being posted to the main thread.
            callback.onError("地址错误:" + url);
            return;
        }
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                LogUtils.e("Spider", url, e);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError("读取页面失败..." + url);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                final String body;
                try {
                    if (!response.isSuccessful() || response.body() == null) {
                        // A bad status is routed through onFailure, so it posts the same
                        // read-failed message as a network error; the finally block still closes
                        // the response.
                        onFailure(call, new IOException("HTTP " + response.code()));
                        return;
                    }
                    body = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                } finally {
                    // Closing in finally releases the connection on every path, including both
                    // early returns; the body string has already been read by then.
                    response.close();
                }
                // Posting here moves the script run and the callback off OkHttp's worker thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // These two keys are set after the caller's entries, so they replace any
                        // keys of the same names that the caller passed.
                        data.set("html", body).set("url", url);
                        callScript(scripts, funcName, data, callback);
                    }
                });
            }
        });
    }

    /**
     * Loads the script text into the shared LuaEngine, calls the global funcName with data, and
     * converts the return value to a Kv. Any exception during the load, the call or the conversion
     * becomes one generic error message.
     */
    static void callScript(String scripts, String funcName, Kv data, IAppCallback<Kv> callback) {
        Kv result;
        try {
            // The script is loaded before every call, not once per spider; the engine comes from
            // getInstance, so all spiders share the same instance.
            LuaEngine.getInstance().loadPackedScript(scripts);
            result = LuaEngine.toKv(LuaEngine.getInstance().callGlobalWithArg(funcName, data));
        } catch (Exception e) {
            LogUtils.e("Spider", funcName, e);
            callback.onError("脚本执行失败...");
            return;
        }
        // A missing error key reads as -1 and counts as failure. For example, {error:0,
        // list:[...]} succeeds, while {list:[...]} fails with the script's errorMsg, or with the
        // default text when errorMsg is absent.
        if (result != null && result.getToInt("error", -1) == 0) {
            callback.onSuccess(result);
        } else {
            callback.onError(result != null ? result.getStr("errorMsg", "脚本执行失败...") : "脚本执行失败...");
        }
    }
}
