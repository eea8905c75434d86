/*
 * Loads pages in one shared XWalkView and returns their HTML, cookies and an optional script
 * result through an IAppCallback. Callers take the singleton and call init once a top activity
 * exists, then call getHtml or getHtmlWithScripts. Each request overwrites the stored callback,
 * script and URL, so only one request is tracked at a time. When the resource client reports a
 * finished load, processPageFinished copies cookies, injects JavaScript that calls back through
 * the HTMLOUT interface, and arms a 10 s timeout. parseComplete and requestCount keep that timeout
 * from reporting after a result, an error or a newer request.
 */
package com.garreza.peach.webParse;

import android.annotation.SuppressLint;
import android.net.http.SslError;
import android.os.Handler;
import android.webkit.ValueCallback;

import com.garreza.peach.MainApp;
import com.garreza.peach.entity.Kv;
import com.garreza.peach.parse.callback.IAppCallback;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.StringUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkCookieManager;
import org.xwalk.core.XWalkJavascriptResult;
import org.xwalk.core.XWalkPreferences;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;
import org.xwalk.core.XWalkWebResourceRequest;
import org.xwalk.core.XWalkWebResourceResponse;

public class CrossWalkGetHtml {
    private static CrossWalkGetHtml instance;

    private XWalkView webView;
    private String requestUrl;
    private String jsScripts;

    /**
     * Per-URL results that getHtml returns without loading; init replaces it with an empty Kv.
     */
    private Kv cache = Kv.create();
    /**
     * Created in init on the calling thread, so results and load errors posted through it run on
     * that thread's looper.
     */
    private Handler handler;

    /**
     * Cleared when a request starts and set once a result, a load error or the timeout ends it;
     * both the injection and the timeout check it.
     */
    public boolean parseComplete;

    /**
     * Counts the requests, so that a timeout reports only on the request it was set for.
     */
    private int requestCount;

    private String fakeUserAgent = "Mozilla/5.0 (Linux; U; Android 8.1.0; zh-cn; BLA-AL00 Build/HUAWEIBLA-AL00) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/57.0.2987.132 MQQBrowser/8.9 Mobile Safari/537.36";

    private IAppCallback<Kv> callback;

    /**
     * Cookie string from the last finished load, returned with every success; it is not cleared
     * between requests.
     */
    private String cookieStr;

    /**
     * URL of the previous getHtml request, sent as Referer on the next one; getHtmlWithScripts
     * neither reads nor updates it.
     */
    private String lastUrl;

    public static CrossWalkGetHtml getInstance() {
        if (instance == null) {
            instance = new CrossWalkGetHtml();
        }
        return instance;
    }


    /**
     * Destroys any previous view before building a new one, so a repeated init replaces the view
     * instead of keeping two. A failure is only logged and leaves webView null; the completion
     * line is logged either way.
     */
    public void init() {
        onDestroy();
        try {
            webView = new XWalkView(MainApp.getTopActivity());
            handler = new Handler();
            cache = Kv.create();
            initView();
        } catch (Exception e) {
            LogUtils.e("初始化页面解析失败", e);
        }
        LogUtils.d("初始化页面解析完成");
    }

    /**
     * Plain substring test on the whole URL, so any host or path containing either string matches;
     * used to block navigation.
     */
    private boolean isAppUrl(String url) {
        return url.contains("pinduoduo") || url.contains("jd");
    }

    public void getHtml(Kv kv, Kv headers, IAppCallback<Kv> callback) {
        String url = kv.getStr("url");
        String cookie = kv.getStr("cookie");
        jsScripts = kv.getStr("scripts");

        parseComplete = false;
        // Counted even on a cache hit, which silences any timeout still pending from the previous
        // request.
        requestCount++;
        // The cache is consulted only when scripts were given, so without scripts the page is
        // always loaded. A hit answers synchronously and leaves this.callback pointing at the
        // previous caller.
        if (cache.containsKey(url) && !StringUtils.isEmpty(jsScripts)) {
            callback.onSuccess(cache.getAsKv(url));
        } else {
            if (!StringUtils.isEmpty(cookie)) {
                // E.g. "a=1; b=2" splits into "a=1" and " b=2"; each piece, leading space kept, is
                // set under the bare host and under the full URL.
                String[] cookies = cookie.split(";");
                XWalkCookieManager cookieManager = new XWalkCookieManager();
                cookieManager.setAcceptCookie(true);
                cookieManager.setAcceptFileSchemeCookies(true);
                try {
                    URL u = new URL(url);
                    for (String s : cookies) {
                        cookieManager.setCookie(u.getHost(), s);
                        cookieManager.setCookie(url, s);
                    }
                    cookieManager.flushCookieStore();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
            requestUrl = url;

            this.callback = callback;
            try {
                final Map headMap = new HashMap();
                // E.g. loading A and then B sends B with Referer A; the first request sends none.
                if (!StringUtils.isEmpty(lastUrl)) {
                    LogUtils.e("Referer..." + lastUrl);
                    headMap.put("Referer", lastUrl);
                }
                lastUrl = requestUrl;
                // Caller headers are merged after Referer, so a Referer supplied by the caller
                // wins.
                if (ObjectUtils.isNotEmpty(headers)) {
                    headMap.putAll(headers);
                }
                // The load itself runs later on the view's thread, so this try covers only
                // building the headers and posting. With a null view, after onDestroy, the post
                // throws and the catch reports an error.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.load(requestUrl, null, headMap);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.d("读取页面失败..." + url);
                callback.onError("读取页面失败..." + url);
            }
        }
    }

    /**
     * Loads at once on the calling thread with only the caller's headers: no cache check, no
     * cookie setup and no Referer. Results still arrive through processPageFinished and the
     * HTMLOUT interface.
     */
    public void getHtmlWithScripts(Kv kv, Kv headers, IAppCallback<Kv> callback) {
        String url = kv.getStr("url");
        jsScripts = kv.getStr("scripts");

        parseComplete = false;
        requestCount++;
        requestUrl = url;

        this.callback = callback;
        try {
            webView.load(requestUrl, null, headers);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError("读取页面失败..." + url);
        }
    }

    /**
     * Empty URLs and any URL containing "about" skip the cookie copy and the injection, and so does
     * a request already answered. The 10 s timeout is still scheduled for every finished load.
     */
    private void processPageFinished(XWalkView xWalkView, String url) {
        try {
            if (!StringUtils.isEmpty(url) && !url.contains("about")) {
                XWalkCookieManager cookieManager = new XWalkCookieManager();
                // The cookies the view now holds for the page are kept in cookieStr for the
                // success result, and each one is then set again under the bare host.
                cookieStr = cookieManager.getCookie(url);
                if (!StringUtils.isEmpty(cookieStr)) {
                    LogUtils.d("Cookies = [" + cookieStr.length() + " chars]");
                    URL u = new URL(url);
                    String[] cookies = cookieStr.split(";");
                    for (String s : cookies) {
                        cookieManager.setCookie(u.getHost(), s);
                    }
                    cookieManager.flushCookieStore();
                }
                // Injection only happens while the request is still open, so a load that finishes
                // after a result or error injects nothing.
                if (webView != null && !parseComplete) {
                    // The 100 ms delay lets the injection run after this finish callback has
                    // returned.
                    webView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!StringUtils.isEmpty(jsScripts)) {
                                // The caller's script has to define a global named result. If it
                                // doesn't, the call throws, onPageFinish is never reached, and
                                // only the timeout reports.
                                webView.load("javascript:" + jsScripts + ";HTMLOUT.onPageFinish(document.documentElement.outerHTML,result);", null);
                            } else {
                                webView.load("javascript:HTMLOUT.processHTML(document.documentElement.outerHTML);", null);
                            }
                        }
                    }, 100l);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (webView != null) {
            // Each finished load arms its own timer, so a page that finishes twice arms two; the
            // first to fire sets parseComplete and the other stays silent.
            final int request = requestCount;
            webView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // parseComplete is set by onGetHtml, onGetResult and a load error, so a late
                    // timer reports nothing. Once the flag is set, later timers stay silent as
                    // well, and a timer of an earlier request never reports to a newer one.
                    if (!parseComplete && request == requestCount) {
                        parseComplete = true;
                        callback.onError("访问页面超时....");
                    }
                }
            }, 10000);
        }
    }

    private void setResourceClient() {
        webView.setResourceClient(new XWalkResourceClient(webView) {

            @Override
            public void onLoadStarted(XWalkView xWalkView, String s) {
                super.onLoadStarted(xWalkView, s);
                LogUtils.d("analysisWebView=>onLoadStarted:" + s);
            }

            @Override
            public void onLoadFinished(XWalkView xWalkView, String s) {
                processPageFinished(xWalkView, s);

                super.onLoadFinished(xWalkView, s);
                LogUtils.d("analysisWebView=>onLoadFinished:" + s);
            }

            @Override
            public void onProgressChanged(XWalkView xWalkView, int i) {
                LogUtils.d("onProgressChanged:" + i + "%....." + xWalkView.getUrl());
                super.onProgressChanged(xWalkView, i);
            }

            @Override
            public XWalkWebResourceResponse shouldInterceptLoadRequest(XWalkView xWalkView, XWalkWebResourceRequest xWalkWebResourceRequest) {
                String url = xWalkWebResourceRequest.getUrl().toString();
                // Skipped resources get an empty text/html response with no body, so they are
                // never fetched; everything else loads as usual.
                if (!processInterceptRequest(url)) {
                    return this.createXWalkWebResourceResponse("text/html", "UTF-8",
                            null);
                } else {
                    return super.shouldInterceptLoadRequest(xWalkView, xWalkWebResourceRequest);
                }

            }

            @Override
            public boolean shouldOverrideUrlLoading(XWalkView xWalkView, String s) {
                // Returning true cancels navigation to URLs matching isAppUrl, so the view stays
                // on the current page.
                if (isAppUrl(s)) {
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(xWalkView, s);
                }
            }

            @Override
            public void onReceivedSslError(XWalkView xWalkView, ValueCallback<Boolean> valueCallback, SslError sslError) {

                // Passing false declines to continue past the certificate error.
                valueCallback.onReceiveValue(false);
            }

            @Override
            public void onReceivedLoadError(XWalkView xWalkView, int i, String s, String s1) {
                super.onReceivedLoadError(xWalkView, i, s, s1);
                // The error ends the request: the 10 s timeout and the injection stay silent.
                parseComplete = true;
                // Reported after 100 ms through handler, naming whatever requestUrl holds at that
                // moment.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError("网页访问失败..." + requestUrl);
                    }
                }, 100);
            }
        });
    }

    /**
     * Console messages are logged; alerts, confirms and prompts return true, so no dialog is shown
     * for them.
     */
    private void setUIClient() {
        webView.setUIClient(new XWalkUIClient(webView) {

            @Override
            public void onPageLoadStarted(XWalkView xWalkView, String s) {
                super.onPageLoadStarted(xWalkView, s);
            }

            @Override
            public void onPageLoadStopped(XWalkView xWalkView, String s, LoadStatus loadStatus) {
                super.onPageLoadStopped(xWalkView, s, loadStatus);
            }

            @Override
            public boolean onConsoleMessage(XWalkView xWalkView, String s, int i, String s1, ConsoleMessageType consoleMessageType) {
                LogUtils.d("Console:" + s);
                return super.onConsoleMessage(xWalkView, s, i, s1, consoleMessageType);
            }

            @Override
            public boolean onJsAlert(XWalkView xWalkView, String s, String s1, XWalkJavascriptResult xWalkJavascriptResult) {
                return true;
            }

            @Override
            public boolean onJsConfirm(XWalkView xWalkView, String s, String s1, XWalkJavascriptResult xWalkJavascriptResult) {
                return true;
            }

            @Override
            public boolean onJsPrompt(XWalkView xWalkView, String s, String s1, String s2, XWalkJavascriptResult xWalkJavascriptResult) {
                return true;
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initView() {

        if (ObjectUtils.isNotEmpty(webView)) {
            // A process-wide Crosswalk preference, so it applies to every XWalkView.
            XWalkPreferences.setValue(XWalkPreferences.ENABLE_JAVASCRIPT, true);
            setResourceClient();
            setUIClient();
        }
        // HTMLOUT is the name the injected scripts call; JavascriptHandler forwards both of its
        // methods back into this instance.
        webView.addJavascriptInterface(new JavascriptHandler(this), "HTMLOUT");
    }

    /**
     * Case-sensitive suffix test on the whole URL, so "a.JPG" or "a.jpg?x=1" still load.
     */
    private boolean isSkipResource(String url) {
        if ((url.endsWith(".jpg") || url.endsWith(".jpeg") || url.endsWith(".png") || url.endsWith(".gif")
                || url.endsWith(".mp3") || url.endsWith(".ico")
        )
        ) {
            return true;
        }
        return false;
    }

    /**
     * Returns true when the resource should load and false for a skipped type, which the intercept
     * turns into an empty response.
     */
    private boolean processInterceptRequest(String url) {
        LogUtils.d("访问资源:" + url);
        if (isSkipResource(url)) {
            LogUtils.d("资源已过滤:" + url);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Detaches both clients and nulls the field, so later calls do nothing until init builds a new
     * view.
     */
    public void onDestroy() {
        if (webView != null) {
            webView.stopLoading();
            webView.removeAllViewsInLayout();
            webView.removeAllViews();
            webView.setResourceClient(null);
            webView.setUIClient(null);
            webView.onDestroy();
            webView = null;
        }
    }

    /**
     * Called through HTMLOUT. parseComplete is set at once so the timeout stays silent; stopping
     * the load and the callback run 100 ms later on handler's thread, with the cookie and html
     * keys.
     */
    public void onGetHtml(final String html) {
        parseComplete = true;

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                webView.stopLoading();
                callback.onSuccess(Kv.by("cookie", cookieStr).set("html", html));
            }
        }, 100);
    }

    /**
     * Same path as onGetHtml, adding the script's result string under "result".
     */
    public void onGetResult(final String html, final String result) {
        parseComplete = true;

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                webView.stopLoading();
                callback.onSuccess(Kv.by("cookie", cookieStr).set("html", html).set("result", result));
            }
        }, 100);
    }

    /**
     * Bridge exposed to pages as HTMLOUT; each method logs and hands its arguments to the parent
     * instance.
     */
    static class JavascriptHandler {

        CrossWalkGetHtml parent;

        public JavascriptHandler(CrossWalkGetHtml parent) {
            this.parent = parent;
        }

        @JavascriptInterface
        public void processHTML(String html) {
            LogUtils.d("页面读取完成...");
            parent.onGetHtml(html);
        }

        @JavascriptInterface
        public void onPageFinish(String html, String result) {
            LogUtils.d("页面读取完成...");
            parent.onGetResult(html, result);
        }
    }
}
