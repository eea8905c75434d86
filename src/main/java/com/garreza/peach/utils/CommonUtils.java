/*
 * Static helpers shared by the app's screens: focus-border moves, dp conversion, file and package
 * lookups, title cleanup, and three ways to fetch remote content. getPage goes through the
 * PageWorker web view. httpGet blocks and returns a Kv. fakeWeiXinRequest is asynchronous and
 * posts its result, or its error through deliverError, to the main thread. The two OkHttp-based
 * calls share one client.
 */
package com.garreza.peach.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garreza.peach.Constants;
import com.garreza.peach.MainApp;
import com.garreza.peach.border.FocusBorder;
import com.garreza.peach.entity.Kv;
import com.garreza.peach.manager.DisplayManager;
import com.garreza.peach.parse.callback.IAppCallback;
import com.garreza.peach.webParse.PageWorker;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ServiceUtils;

import org.apache.commons.lang3.exception.ExceptionUtils;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class CommonUtils {

    /**
     * Shared by httpGet and fakeWeiXinRequest. It uses OkHttp's default settings, unlike the
     * spiders' client with its 15 second timeouts.
     */
    private static final OkHttpClient httpClient = new OkHttpClient();

    public static void onMoveFocusBorder(FocusBorder focusBorder, View view, float scale, float roundRadius) {
        // The same scale value is passed for both of the first two option arguments.
        focusBorder.onFocus(view, FocusBorder.OptionsFactory.get(scale, scale, roundRadius));
    }

    public static int dip2px(Context context, float dpValue) {
        return ConvertUtils.dp2px(dpValue);
    }

    public static boolean isServiceWork(Context context, String serviceClassName) {
        return ServiceUtils.isServiceRunning(serviceClassName);
    }

    public static boolean deleteFile(File file) {
        return FileUtils.delete(file);
    }

    /**
     * The whole stack trace text, including any causes, as one string.
     */
    public static String getExceptionAllInformation(Exception e) {
        return ExceptionUtils.getStackTrace(e);
    }

    /**
     * The app's external files directory of that name (where downloads such as "apk" go).
     */
    public static String getFileDirPath(String dirName) {
        // getExternalFilesDir creates the named directory when it does not exist yet.
        return MainApp.getAppContext().getExternalFilesDir(dirName).getAbsolutePath();
    }

    /**
     * Sizes the dialog's window; width and height are dp of the 1920x1080 design.
     */
    public static void setDialogWidthAndHeight(Dialog dialog, int width, int height) {
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Each dp size is converted to pixels first and then passed through
        // DisplayManager.adaptSize for the actual screen.
        lp.width = DisplayManager.adaptSize(dip2px(dialog.getContext(), width));
        lp.height = DisplayManager.adaptSize(dip2px(dialog.getContext(), height));
        window.setAttributes(lp);
    }

    /**
     * The installed apk of a package, or null when the package is not installed.
     */
    public static String getAPKInstalledPath(String packageName) {
        try {
            return MainApp.getAppContext().getPackageManager().getApplicationInfo(packageName, 0).sourceDir;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The title without bracketed notes ([...], 【...】, (...), （...）) and surrounding blanks.
     */
    public static String clearTitle(String title) {
        if (title == null) {
            return null;
        }
        // Each alternative removes one bracket pair and everything up to its first closer, with no
        // nesting. Spaces between the remaining words stay. For example, "[HD] Title (TV) 【sub】"
        // becomes " Title  ", which trims to "Title"; "A [x] B" becomes "A  B" with two spaces.
        return title.replaceAll("\\[[^\\]]*\\]|【[^】]*】|\\([^)]*\\)|（[^）]*）", "").trim();
    }

    /**
     * Loads the page in a PageWorker web view and hands its html to the callback on the main thread.
     * The worker keeps no cookies, so cookie is not used.
     */
    public static void getPage(String url, String cookie, final IAppCallback callback) {
        // The caller's untyped callback receives only the html string from the worker's result Kv.
        PageWorker.instance().addWork(url, new IAppCallback<Kv>() {
            @Override
            public void onSuccess(Kv kv) {
                callback.onSuccess(kv.getStr("html"));
            }

            @Override
            public void onError(String message) {
                callback.onError(message);
            }
        });
    }

    /**
     * Synchronous GET; the JSON body as a Kv, or an empty Kv on any failure.
     */
    public static Kv httpGet(String url, Map<String, String> headers, Map<String, String> params) {
        try {
            // HttpUrl.get throws IllegalArgumentException for a malformed URL, and the outer catch
            // turns that into the empty result. The added query parameters are percent-encoded by
            // HttpUrl.
            HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
                }
            }
            Request.Builder requestBuilder = new Request.Builder().url(urlBuilder.build());
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    // header() replaces any earlier value of the same name instead of adding a
                    // second one.
                    requestBuilder.header(entry.getKey(), entry.getValue());
                }
            }
            // This blocks the calling thread until the response arrives, so it cannot run on
            // Android's main thread. Try-with-resources closes the response on every path.
            try (Response response = httpClient.newCall(requestBuilder.build()).execute()) {
                if (response.isSuccessful() && response.body() != null) {
                    // A null from Kv.fromJson, like a non-2xx status, falls through to the log
                    // line and the empty result.
                    Kv kv = Kv.fromJson(response.body().string());
                    if (kv != null) {
                        return kv;
                    }
                }
                LogUtils.d("httpGet", url, response.code());
            }
        } catch (Exception e) {
            LogUtils.e("httpGet", url, e);
        }
        // Callers cannot tell a failure from an empty JSON object, because both return an empty
        // Kv.
        return Kv.create();
    }

    /**
     * Asynchronous GET with the WeChat user agent; the body as a fastjson JSONObject, delivered on
     * the main thread.
     */
    public static void fakeWeiXinRequest(String url, final IAppCallback callback) {
        // Request.Builder.url throws here on a malformed URL before any callback is registered, so
        // that error reaches the caller as an exception rather than through onError.
        Request request = new Request.Builder()
                .url(url)
                .header("User-Agent", Constants.DEFAULT_WX_USER_AGENT)
                .build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures arrive on an OkHttp thread; deliverError posts the message to
                // the main thread, as with every other outcome.
                deliverError(callback, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful() || response.body() == null) {
                        deliverError(callback, "HTTP " + response.code());
                        return;
                    }
                    // The JSON is parsed here on the worker thread, and only the parsed object is
                    // posted. A parse exception is caught below and goes to onError.
                    final JSONObject json = JSON.parseObject(response.body().string());
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(json);
                        }
                    });
                } catch (Exception e) {
                    deliverError(callback, e.getMessage());
                } finally {
                    // Closes the response on every path, including the early return for a bad
                    // status.
                    response.close();
                }
            }
        });
    }

    /**
     * Posts onError to the main thread. message can be null when the caught exception had no
     * message.
     */
    private static void deliverError(final IAppCallback callback, final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(message);
            }
        });
    }
}
