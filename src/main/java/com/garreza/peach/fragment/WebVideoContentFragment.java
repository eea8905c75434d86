package com.garreza.peach.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garreza.peach.Constants;
import com.garreza.peach.R;
import com.orhanobut.logger.Logger;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.trello.rxlifecycle2.components.RxFragment;

import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class WebVideoContentFragment extends RxFragment {

    private View rootView;

    @Bind(R.id.webView)
    WebView webView;

    private String pageUrl;
    private String lastUrl;

    private boolean pageFinished = false;
    private boolean pageLoading = false;
    private String evalScript = "";
    private String videoPageUrl = "";
    private String sourceUrl = "";
    private String pageTitle = "";

    private String sourceCache = "";
    private String videoSource = "";

    private boolean videoFound = false;
    private int attempts = 0;
    private boolean jsReady = false;
	private boolean fullScreen = false;
	private boolean initialized = false;
	
    private Timer progressTimer;
    private Timer pageTimer;
    private Timer parseTimer;
    private Timer jsTimer;

    private View customView;
	
    private int retryCount;
    IX5WebChromeClient.CustomViewCallback customViewCallback;
	
    @Override
    public void onStart() {
        super.onStart();
        Logger.d("onStart");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.d("onCreateView");
        if (rootView != null) {
            return rootView;
        }
		rootView = inflater.inflate(R.layout.fragment_web, container, false);
        ButterKnife.bind(this, rootView);
		// The page to open comes in the arguments under "url": an address, or else HTML text.
		pageUrl = getArguments() != null ? getArguments().getString("url", "") : "";
		lastUrl = "";
		initialized = false;
		setupWebView();
        initViews();
        return rootView;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {

        WebSettings mWebSetting = webView.getSettings();
        //获取js接口，可以使用这个js接口操作页面元素
        webView.addJavascriptInterface(new JsInterface(), "jsInterface");
        webView.addJavascriptInterface(new IJavaScriptAndroidObj(), "androidObj");
        mWebSetting.setEnableSmoothTransition(true);
        //设置加载优先级
        mWebSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        mWebSetting.setAllowFileAccess(true);
        mWebSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL); //支持内容重新布局

        mWebSetting.setLoadWithOverviewMode(true); // 缩放至屏幕的大小

        mWebSetting.setAppCacheEnabled(true);
        mWebSetting.setCacheMode(WebSettings.LOAD_DEFAULT); //默认缓存模式
        mWebSetting.setDatabaseEnabled(true);
        mWebSetting.setDomStorageEnabled(true);
        mWebSetting.setJavaScriptEnabled(true);
        mWebSetting.setJavaScriptCanOpenWindowsAutomatically(true); // 支持通过JS打开新窗口
        mWebSetting.setGeolocationEnabled(true);
        mWebSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        // 支持文件读取
        mWebSetting.setAllowFileAccess(true);
        mWebSetting.setAllowFileAccessFromFileURLs(false);
        mWebSetting.setAllowUniversalAccessFromFileURLs(false);
        //启用混合模式
        if(Build.VERSION.SDK_INT >= 21) {
            mWebSetting.setMixedContentMode(0);
        }
        if(Build.VERSION.SDK_INT <= 18) {
            // 禁用密码
            mWebSetting.setSavePassword(false);
        }
        if(Build.VERSION.SDK_INT >= 19) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onHideCustomView() {
                Logger.d("onHideCustomView");
                fullScreen = false;
                exitFullScreen();
            }

            @Override
            public void onProgressChanged(WebView webView, int progress) {
                super.onProgressChanged(webView, progress);
                Logger.d("progress = %d", progress);
                if(progress>=25 && progress<=100){
                    if(webView.getTag(Constants.IS_VIDEO_PAGE)!=null && (boolean)webView.getTag(Constants.IS_VIDEO_PAGE)){
                        if(webView.getTag(Constants.ANALYSIS_FLAG)==null || !(boolean)webView.getTag(Constants.ANALYSIS_FLAG)){
                            webView.setTag(Constants.ANALYSIS_FLAG,true);
                        }
                    }
                }
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                Logger.d("onReceivedTitle =" + title);
                pageTitle = title;
            }

        });
		
        webView.setWebViewClient(new WebViewClient() {

            @SuppressLint("CheckResult")
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {

                Logger.d("onPageStarted:%s", url);
                super.onPageStarted(webView, url, favicon);
                pageFinished = false;

                if(!pageFinished) {
                }
                pageLoading = true;
                pageTitle = "";
                pageUrl = url;
                if(webView!=null){
                    webView.setTag(Constants.IS_JS_LOADED,false);
                    webView.setTag(Constants.IS_VIDEO_PAGE,false);
                    webView.setTag(Constants.ANALYSIS_FLAG,false);
                    webView.setTag(Constants.IS_VIDEO_LOADED,false);
                    attempts = 0;
                    // 判断页面类型，是普通内容页还是播放页
                    boolean isVideoPage = isVideoPage(url);
                    webView.setTag(Constants.IS_VIDEO_PAGE,isVideoPage);
                    if(isVideoPage){
                        videoPageUrl = url;
                        Logger.d("当前为播放页面,url：" + videoPageUrl);
                    }
                }
                if (pageTimer != null) {
                    pageTimer.cancel();
                    pageTimer = null;
                }
                cancelTimers();
                videoFound = false;
                jsReady = false;
                retryCount = 0;
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                Logger.d("onPageFinished:%s", url);
                super.onPageFinished(webView, url);

                if(!pageFinished){
                    pageFinished = true;
                    pageLoading = false;

                    if (webView.getTag(Constants.IS_VIDEO_PAGE) != null && (boolean)webView.getTag(Constants.IS_VIDEO_PAGE)) { // 播放页
                        Logger.d("准备解析视频");
                        prepareVideoParse();
                    }

                } else {
                    callJsFunction("onPageFinished");
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView,String url) {
                return super.shouldInterceptRequest(webView, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view,request);
            }
        });
        Logger.d("load url:"+pageUrl);
        if (!TextUtils.isEmpty(pageUrl)) {
            if (pageUrl.startsWith("http") || pageUrl.startsWith("https")) {
                webView.loadUrl(pageUrl);
            } else {
                webView.loadData(pageUrl, "text/html; charset=UTF-8", null);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    private void exitFullScreen() {
        if(customViewCallback != null){
            customViewCallback.onCustomViewHidden();
        }
        if (webView!=null && !webView.isShown()) {
            webView.setVisibility(View.VISIBLE);
        }
        customView = null;
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);   //切换回竖屏

        clearFullScreenFlags();
        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

    }

    private void clearFullScreenFlags() {
        WindowManager.LayoutParams attrs = this.getActivity().getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getActivity().getWindow().setAttributes(attrs);
        this.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d("onResume");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        Logger.d("onDestroyView");
    }

    private void initViews() {

    }

    private void cancelTimers() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }

        if (jsTimer != null) {
            jsTimer.cancel();
            jsTimer = null;
        }

        if (parseTimer != null) {
            parseTimer.cancel();
            parseTimer = null;
        }
    }

    // 获取当前url域名
    private String extractDomain(String url) {
        String regex = "(http|https)://(.*?)/.*";
        String domain = null;
        if (!TextUtils.isEmpty(url)) {
            Pattern pt = Pattern.compile(regex);
            Matcher mc = pt.matcher(url);
            if (mc.find()) {
                domain = mc.group(2);
            }
        }
        return domain;
    }

    private boolean isVideoPage(String url){
        try {
            String domain = extractDomain(url);
            if (TextUtils.isEmpty(domain)) {
                return false;
            }
            return false;
        } catch (Throwable e) {
            return false;
        }
    }

    private void callJsFunction(final String function, final Object... args) {
        if (pageFinished && ! StringUtils.isEmpty(evalScript)) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(evalScript)) {
                        Logger.d("执行js函数%s", function);
                        webView.evaluateJavascript(evalScript, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                final String execString = String.format("javascript:%s(\"%s\")", function, StringUtils.join(args, ","));
                                Logger.d("执行js函数,表达式为%s", execString);
                                webView.evaluateJavascript(execString, new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String result) {
                                        Logger.d("%s执行结果 = %s", execString, result);
                                    }
                                });
                            }
                        });
                    }
                }
            });
        }
    }

    private void prepareVideoParse() {
    }

    private void onVideoLoaded(String videoSource) {
        Logger.d("加载视频源成功:%s", videoSource);
        this.videoSource = videoSource;
    }

    class IJavaScriptAndroidObj {

        @JavascriptInterface
        public void x5videoenterfullscreen() {
        }

        @JavascriptInterface
        public void x5videoexitfullscreen() {
        }

        @JavascriptInterface
        public void videoPlaySuccess(final String videoSource) {
            cancelTimers();
            webView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger.i("videoSource:" + videoSource);
                    onVideoLoaded(videoSource);
                }
            }, 0);
        }

        @JavascriptInterface
        public void videoPlayError() {
        }

        @JavascriptInterface
        public void logger(final String msg) {
            Logger.d(msg);
        }

        @JavascriptInterface
        public void onVideoPage(String msg) {
            // The bridge calls in on its own thread; the web view is read on the UI thread.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.setTag(Constants.IS_VIDEO_PAGE,true);
                    videoPageUrl = webView.getUrl();
                    Logger.d("准备解析视频");
                    Logger.d("当前为播放页面，播放地址：" + videoPageUrl);
                }
            });
        }
    }

    private class JsInterface {

        @JavascriptInterface
        public void logger(final String msg) {
            Logger.d(msg);
        }

        @JavascriptInterface
        public void onVideoPage(String msg) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.setTag(Constants.IS_VIDEO_PAGE,true);
                    videoPageUrl = webView.getUrl();
                    Logger.d("准备解析视频");
                    Logger.d("当前为播放页面，播放地址：" + videoPageUrl);
                    prepareVideoParse();
                }
            });
        }
    }

}
