/*
 * Finds a playable video address for a page URL by pairing two X5 WebViews, and reports success or
 * failure to an IParseResult. parse() sends direct-play URLs straight to the callback; otherwise
 * it starts a timeout and blanks scriptWebView, whose page-finished hook evaluates the configured
 * parse scripts and then loads the page into videoWebView. Each resource request from videoWebView
 * goes through interceptResource, which blocks static and rule-matched assets and asks the
 * script's JudgeUrl whether the URL is the video. The first URL judged true is cleaned by
 * fixSourceUrl, URL-decoded and delivered; the parsed flag and the timer decide which of success
 * and timeout wins. init() must run before parse(), and destroy() needs a new init() afterwards.
 */
package com.garreza.peach.parse;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.garreza.peach.customInterface.IVideoPlayer;
import com.garreza.peach.entity.DomainFilterRules;
import com.garreza.peach.parse.callback.IParseResult;
import com.garreza.peach.presenter.MainDataPresenter;
import com.garreza.peach.utils.CommonUtils;
import com.garreza.peach.utils.SPUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.StringUtils;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Used as a single shared instance through getInstance().
 */
public class X5WebViewGetVideoUrl{

    private final String logTag = "X5WebView";
    /**
     * Holds the parse scripts and evaluates JudgeUrl/fixSourceUrl; it only ever loads about:blank.
     */
    private WebView scriptWebView;
    /**
     * Loads the target page so its network requests can be intercepted; package-visible so
     * FormSubmitRunnable can drive it.
     */
    WebView videoWebView;
    private Activity activity;
    /**
     * Set once JudgeUrl accepts a URL or the parse times out; from then on every intercepted
     * request gets an empty response and later results are dropped. parse() clears it. Written on
     * the UI thread and read on the intercept threads, hence volatile.
     */
    private volatile boolean parsed = false;

    private static X5WebViewGetVideoUrl instance;
    private String pageUrl; //要解析的页面
    private IParseResult parseCallback;
    private Timer timeoutTimer;
    private IVideoPlayer videoPlayer;
    private Pattern domainPattern = Pattern.compile("(http|https)://(.*?)/.*");
    private String referer;
    private DomainFilterRules filterRules = new DomainFilterRules();
    private Handler handler;
    private String userAgent="Mozilla/5.0 (Linux; Android 6.0; Nexus 5 Build/MRA58N) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/78.0.3904.97 Mobile Safari/537.36";

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static X5WebViewGetVideoUrl getInstance() {
        if (instance == null) {
            instance = new X5WebViewGetVideoUrl();
        }
        return instance;
    }

    /**
     * The activity must implement IVideoPlayer; the cast is outside the try, so a wrong activity
     * type throws here.
     */
    public void init(Activity activity) {
        this.activity=activity;
        videoPlayer = (IVideoPlayer) this.activity;

        handler = new Handler();
        try {
            scriptWebView=new WebView(activity);
            videoWebView = new WebView(activity);
            loadFilterRules();
        } catch (Exception e) {
            Log.e(logTag, "初始化页面解析失败", e);
        }
        Log.e(logTag, "初始化页面解析完成");
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void setupWebViews() {
        // Returns early when init failed or destroy() has nulled the views, leaving the previous
        // clients in place.
        if(ObjectUtils.isEmpty(scriptWebView)||ObjectUtils.isEmpty(videoWebView)){
            return;
        }
        //处理解析
        WebSettings webSetting = scriptWebView.getSettings();
        webSetting.setJavaScriptEnabled(true); //支持js
        webSetting.setGeolocationEnabled(true);//启用地理定位
        webSetting.setUserAgentString(userAgent);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);//是否可以通过js打开窗口
        webSetting.setAllowFileAccess(true);//允许访问文件
        webSetting.setBlockNetworkImage(false);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(false);//缩放
        webSetting.setUseWideViewPort(true);//是否支持屏幕宽度的设置
        webSetting.setSupportMultipleWindows(true);//支持多窗口
        webSetting.setDomStorageEnabled(true);
        webSetting.setUserAgentString(userAgent);
        webSetting.setUserAgent(userAgent);
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        //兼容https和http
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSetting.setMixedContentMode(0);
        }
        if (Build.VERSION.SDK_INT <= 18) {
            webSetting.setSavePassword(false);
        }
        // Page finished in scriptWebView is the trigger for the whole parse, since parse() loads
        // about:blank into it.
        scriptWebView.setWebViewClient(new WebViewClient() {
            public void onLoadResource(WebView webView, String resourceUrl) {
                super.onLoadResource(webView, resourceUrl);
            }
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
            }
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                videoPlayer.showMessage("准备解析网页资源");
                runParseScripts();
            }
        });

        //处理播放
        webSetting = videoWebView.getSettings();
        //如果访问的页面中要与Javascript交互，则webView必须设置支持Javascript
        webSetting.setGeolocationEnabled(true);//启用地理定位
        webSetting.setJavaScriptEnabled(true); //支持js
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);//是否可以通过js打开窗口
        webSetting.setAllowFileAccess(true);//允许访问文件
        webSetting.setBlockNetworkImage(false);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(false);//缩放
        webSetting.setUseWideViewPort(true);//是否支持屏幕宽度的设置
        webSetting.setSupportMultipleWindows(true);//支持多窗口
        webSetting.setDomStorageEnabled(true);
        webSetting.setUserAgentString(userAgent);
        webSetting.setUserAgent(userAgent);
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setMediaPlaybackRequiresUserGesture(true);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setAppCacheEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSetting.setCacheMode(2);

        // Dialogs, popup windows and file choosers are swallowed by returning true, so a sniffed
        // page cannot show UI or open new windows.
        videoWebView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView webView, int progress) {
                Log.d(logTag, "onProgressChanged:" + progress + "%");
                if (!StringUtils.isEmpty(pageUrl)) {
                }
                super.onProgressChanged(webView, progress);
            }

            @Override
            public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                return true;
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return true;
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                return true;
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.d("VIDEO_APP", consoleMessage.message());
                return true;
            }
        });
        videoWebView.setWebViewClient(new WebViewClient() {
            // Cancelling makes pages with certificate errors fail to load instead of proceeding.
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                sslErrorHandler.cancel();
            }

            public void onLoadResource(WebView webView, String resourceUrl) {
                super.onLoadResource(webView, resourceUrl);
            }

            // Returning true cancels the navigation; the test is a plain substring, so any URL
            // containing "jd" anywhere, such as a path "/jdata", is also stopped.
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                if (url.contains("pinduoduo") || url.contains("jd")) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(webView, url);
            }

            // Same rule as the string overload, for the request-based callback.
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                String url = webResourceRequest.getUrl().toString();
                if (url.contains("pinduoduo") || url.contains("jd")) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(webView, webResourceRequest);
            }

            // All three intercept overloads funnel into interceptResource; a null result falls
            // back to the normal load, a non-null one replaces the resource.
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
                String url = request.getUrl().toString();

                WebResourceResponse response = interceptResource(url);
                if (response == null) {
                    response = super.shouldInterceptRequest(webView, request);
                }
                return response;
            }

            public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
                WebResourceResponse response = interceptResource(url);
                if (response == null) {
                    response = super.shouldInterceptRequest(webView, url);
                }
                return response;
            }

            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest, Bundle bundle) {
                String url = webResourceRequest.getUrl().toString();
                WebResourceResponse response = interceptResource(url);
                if (response == null) {
                    response = super.shouldInterceptRequest(webView, webResourceRequest, bundle);
                }

                return response;
            }
        });
    }

    /**
     * Returns an empty response to block a request and null to let it load; runs on the WebView's
     * network thread, so JudgeUrl is posted to the UI thread and answers asynchronously, after
     * this request has already been let through.
     */
    private WebResourceResponse interceptResource(final String url) {
        Log.e(logTag, "访问资源:" + url);
        WebResourceResponse response = null;
        // ".css" is matched anywhere but images and mp3 only at the end, so "a.css?v=1" is blocked
        // while "a.png?v=1" is not.
        if (url.contains(".css")
                || url.endsWith(".jpg")
                || url.endsWith(".jpeg")
                || url.endsWith(".png")
                || url.endsWith(".gif")
                || url.endsWith(".mp3")) {
            Log.e(logTag, "过滤资源:" + url);
            response = new WebResourceResponse(null, null, null);
        } else if (isFilteredUrl(url)) {

            Log.e(logTag, "过滤资源:" + url);
            response = new WebResourceResponse(null, null, null);
        } else if (parsed) {
            response = new WebResourceResponse(null, null, null);
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The posted Runnable can run after destroy() nulled scriptWebView, which this
                    // catch absorbs.
                    try {
                        scriptWebView.evaluateJavascript("javascript:JudgeUrl('" + escapeJsString(url) + "')", new ValueCallback() {
                            @Override
                            public void onReceiveValue(Object result) {
                                handleJudge(((String) result));
                            }

                            public void handleJudge(String value) {
                                Log.d(logTag, "解析播放地址为:" + value + "=====" + url);
                                // JudgeUrl's boolean comes back as the bare text true; the !parsed
                                // check keeps only the first of several URLs judged true.
                                if (value.equals("true") && !parsed) {
                                    parsed = true;
                                    cancelTimeout();
                                    videoPlayer.showMessage("解析成功，即将开始播放");
                                    // Blanking the page stops its player and further requests once
                                    // the address is found.
                                    videoWebView.loadUrl("about:blank", new HashMap<>());
                                    scriptWebView.evaluateJavascript("javascript:fixSourceUrl('" + escapeJsString(url) + "')", new ValueCallback() {
                                        @Override
                                        public void onReceiveValue(Object result) {
                                            handlePlayUrl(((String) result));
                                        }

                                        public void handlePlayUrl(String result) {
                                            String decodeUrl = result.substring(1, result.length() - 1);
                                            try {
                                                // Turns a % without two hex digits into %25 so
                                                // URLDecoder does not throw, and + into %2B so it is
                                                // not decoded to a space: "50%off+x" decodes back to
                                                // "50%off+x".
                                                decodeUrl = decodeUrl.replaceAll("%(?![0-9a-fA-F]{2})", "%25").replaceAll("\\+", "%2B");
                                                //对url进行解码
                                                decodeUrl = URLDecoder.decode(decodeUrl, "UTF-8");
                                                //再对url中的unicode进行解码
                                                decodeUrl = CommonUtils.convertUnicode(decodeUrl);
                                            } catch (UnsupportedEncodingException uue) {
                                                uue.printStackTrace();
                                            }
                                            Log.d(logTag, "解析成功:" + decodeUrl);
                                            parseCallback.onSuccess(new ParseResult(decodeUrl));
                                        }
                                    });
                                } else if (value.equals("\"referer\"")) {
                                    referer = url;
                                    Log.d(logTag, "解析到referer为:" + value + "=====" + url);
                                }
                            }
                        });
                    } catch (NullPointerException npe) {
                        npe.printStackTrace();
                    }
                }
            });
        }

        return response;
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    private static String escapeJsString(String value) {
        // Backslashes are doubled first so the backslashes added before quotes are not doubled
        // again: a'b becomes a\'b.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    private void loadFilterRules() {
        filterRules = MainDataPresenter.getInstance().getDomainFilterRules();
    }

    /**
     * Ordering matters: the page is only loaded into videoWebView after the scripts have been
     * evaluated, so JudgeUrl and fixSourceUrl exist when requests start being judged.
     */
    private void runParseScripts() {
        String webParseScripts = MainDataPresenter.getInstance().getConfig().getAs("webParseScripts");
        if (!StringUtils.isEmpty(webParseScripts)) {
            videoPlayer.showMessage("解析中,请稍候");
            Log.e(logTag, "解析脚本载入成功...");
            try {
                scriptWebView.evaluateJavascript(webParseScripts, new ValueCallback() {
                    @Override
                    public void onReceiveValue(Object result) {
                        loadReferer((String) result);
                    }

                    // The script's return value is ignored; the page is requested with itself as
                    // Referer.
                    public void loadReferer(String result) {
                        Map<String, String> extraHeaders = new HashMap<>();
                        extraHeaders.put("Referer", pageUrl);
                        videoWebView.loadUrl(pageUrl, extraHeaders);
                    }
                });
            } catch (Exception e) {
                Log.e(logTag, "解析脚本运行失败");
                // Timeout is cancelled before reporting so the timer cannot report a second
                // failure.
                cancelTimeout();
                parseCallback.onFail();
            }
        } else {
            Log.e(logTag, "解析脚本获取失败");
            cancelTimeout();
            parseCallback.onFail();
        }
    }

    public void parse(IParseResult callback, String url) {
        String originUrl=url;

        // Rewrites one substring of the URL first, so pageUrl and the direct-play checks all use
        // the rewritten form.
        originUrl=originUrl.replace("meiju33", "meiju11");

        // reset() reapplies settings, cancels any earlier timeout and blanks the video view before
        // the new state is set.
        reset();
        parsed = false;
        this.parseCallback = callback;
        pageUrl = originUrl;
        String[] urlParts = originUrl.split("\\?");
        if (originUrl.startsWith("magnet:?")
                || originUrl.startsWith("thunder://")
                || originUrl.startsWith("ed2k://")
                || originUrl.endsWith(".torrent")
                || originUrl.startsWith("ftp://")
                || urlParts[0].endsWith(".mp4") || urlParts[0].endsWith(".m3u8")) {
            //直接播放
            Log.d(logTag, "可播放源,开始直接播放：" + originUrl);
            // Direct-play URLs are reported synchronously and start no timer or WebView work.
            callback.onSuccess(new ParseResult(originUrl));
        } else {
            //加载超时任务
            timeoutTimer = new Timer();
            // Fires on the Timer thread, hence the hop to the UI thread. The delay comes from
            // KEY_SETTING_TIMEOUT in ms, 60000 by default. cancelTimeout() on success or on a
            // failure already reported is the only thing that stops it reporting failure.
            timeoutTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Setting parsed before blanking makes any JudgeUrl answer still in
                            // flight be ignored.
                            parsed = true;
                            videoWebView.loadUrl("about:blank", new HashMap<>());
                            parseCallback.onFail();
                        }
                    });
                }
            }, SPUtils.getInt("KEY_SETTING_TIMEOUT", 60000));

            //加载空白页,开始运行解析脚本
            scriptWebView.loadUrl("about:blank", new HashMap<>());
        }
    }

    /**
     * Needs init() first, since it depends on the WebViews created there.
     */
    public void reset() {
        setupWebViews();
        cancelTimeout();
        if (videoWebView != null) {
            videoWebView.loadUrl("about:blank", new HashMap<>());
        }
    }

    private void cancelTimeout() {
        Log.d(logTag, "停止页面解析超时计数器...");
        if (timeoutTimer != null) {
            // A cancelled Timer cannot be reused, so the field is nulled and parse() creates a new
            // one; repeated calls then do nothing.
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }

    /**
     * Leaves both views null; init() must run again before parse() or setupWebViews() does
     * anything.
     */
    public void destroy() {
        cancelTimeout();
        if (scriptWebView != null) {
            scriptWebView.stopLoading();
            scriptWebView.destroy();
            scriptWebView = null;
        }
        if (videoWebView != null) {
            videoWebView.stopLoading();
            videoWebView.destroy();
            videoWebView = null;
        }
    }

    /**
     * Rules are chosen by the host of the page being parsed, not of the requested URL; each rule
     * must match the whole URL (Pattern.matches), and the first match ends the loop, so an empty
     * rule list means not filtered.
     */
    private boolean isFilteredUrl(String url) {
        if (filterRules != null) {
            boolean isMatch = false;
            String domain = extractDomain(pageUrl);
            if (!StringUtils.isEmpty(domain)) {
                Log.e(logTag, "检查过滤规则========:" + domain);
            }
            List<String> rules = filterRules.getRules(domain);
            for (String rule : rules) {
                isMatch = Pattern.matches(rule, url);
                if (isMatch) {
                    Log.e(logTag, "匹配过滤规则========:" + url);
                    break;
                }
            }
            return isMatch;
        } else {
            return false;
        }
    }

    private String extractDomain(String url) {
        String result = null;
        if (!TextUtils.isEmpty(url)) {
            Matcher m = domainPattern.matcher(url);
            if (m.find()) {
                result = m.group(2);
            }
        }
        return result;
    }
}
