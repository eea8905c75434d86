/*
 * Shows the page named by the "url" intent extra in a TvWebView next to a TvMouseView. onCreate
 * inflates the layout, and initViews finds both views, configures the web view and loads the URL.
 * The UI client updates the title and the current page URL as each page starts loading. onStatus
 * answers queries from the WebWorker resource client by running WebWorker's parse scripts against
 * that page URL. Key events drive both history navigation and the mouse view, and BACK leaves the
 * activity once there is no history left.
 */
package com.garreza.peach.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;

import com.garreza.peach.R;
import com.garreza.peach.entity.Kv;
import com.garreza.peach.mouse.TvMouseView;
import com.garreza.peach.webParse.IWebStatusCallback;
import com.garreza.peach.webParse.WebWorker;
import com.garreza.peach.webview.TvWebView;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;

import org.xwalk.core.CustomViewCallback;
import org.xwalk.core.XWalkCookieManager;
import org.xwalk.core.XWalkPreferences;
import org.xwalk.core.XWalkSettings;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

public class WebTestActivity extends Activity implements IWebStatusCallback {

    public ViewGroup rootView;
    private String url;
    private TvWebView webView;

    private TvMouseView mouseView;

    private String title = "";
    /**
     * Empty until the first page starts loading; onStatus hands it to the parse scripts.
     */
    private String pageUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = (ViewGroup) getLayoutInflater().inflate(R.layout.activity_web_test, null);
        setContentView(rootView);
        url = getIntent().getStringExtra("url");

        initViews();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView(TvWebView webView) {

        if (webView == null) {
            return;
        }

        // This is a process-wide Crosswalk preference, so it applies to every XWalkView in the
        // app, not just this one.
        XWalkPreferences.setValue(XWalkPreferences.REMOTE_DEBUGGING, true);

        XWalkSettings settings = webView.getSettings();
        // File URLs may load, but the next two settings stop scripts in them from reading other
        // file URLs or other origins.
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setJavaScriptEnabled(true);
        // A fixed mobile Safari user agent, so servers answer as they would for that browser.
        settings.setUserAgentString("Mozilla/5.0 (iPhone; CPU iPhone OS 9_1 like Mac OS X) AppleWebKit/601.1.46 (KHTML, like Gecko) Version/9.0 Mobile/13B143 Safari/601.1");
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setMediaPlaybackRequiresUserGesture(false);

        webView.requestFocus();
        // The activity is passed as the IWebStatusCallback, which is how WebWorker's client
        // reaches onStatus.
        webView.setResourceClient(new WebWorker.MainXWalkResourceClient(webView, this));
        webView.setUIClient(new MainXWalkUIClient(webView));

        XWalkCookieManager cookieManager = new XWalkCookieManager();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptFileSchemeCookies(true);

        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
    }

    /**
     * Logs the cookie string held for url and then flushes the store; any exception from the
     * lookup is ignored, so logging cannot break the page-start callback.
     */
    private void logCookies(String url) {

        XWalkCookieManager cookieManager = new XWalkCookieManager();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptFileSchemeCookies(true);

        try {
            LogUtils.d("cookies", cookieManager.getCookie(url));
        } catch (Exception e) {

        }

        cookieManager.flushCookieStore();
    }

    private void initViews() {
        webView = rootView.findViewById(R.id.webView);
        mouseView = rootView.findViewById(R.id.mouseView);
        webView.setVisibility(View.VISIBLE);

        configureWebView(webView);

        // Loading comes after configureWebView, so the first page already uses the user agent,
        // clients and settings.
        webView.loadUrl(url);
    }

    /**
     * Reached only from BACK when there is no history: stops the load, destroys the view, then
     * finishes the activity.
     */
    private void closeWebView() {
        webView.stopLoading();
        webView.onDestroy();
        finish();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the press navigates, so one BACK tap moves back exactly one page rather than two.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        closeWebView();
                    }
                    break;
            }
        }
        // Every key event also goes to the mouse view; BACK then stops here, other keys go on to the
        // default dispatch.
        mouseView.handleKey(webView, event);
        // The keycode check ignores the action, so the BACK release is consumed too and the
        // default Activity back handling never runs.
        return event.getKeyCode() == KeyEvent.KEYCODE_BACK || super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent ev) {
        // Every generic motion event is shown as a long toast before the default dispatch.
        ToastUtils.showLong(ev.toString());
        return super.dispatchGenericMotionEvent(ev);
    }

    /**
     * Unknown function names get an empty Kv with no "result" key. Known ones always get a boolean
     * "result", decided by the parse scripts as in WebWorker.
     */
    @Override
    public Kv onStatus(String function, Kv params) {
        return WebWorker.runParseScript(function, params, pageUrl);
    }

    /**
     * Records title and page URL into the activity's fields and logs load start and stop; the
     * custom-view hooks only defer to the base class.
     */
    private class MainXWalkUIClient extends XWalkUIClient {

        public MainXWalkUIClient(XWalkView view) {
            super(view);
        }

        @Override
        public void onReceivedTitle(XWalkView xWalkView, String pageTitle) {
            super.onReceivedTitle(xWalkView, pageTitle);
            LogUtils.d("WebTest", "onReceivedTitle title=" + pageTitle);
            title = pageTitle;
        }

        @Override
        public void onPageLoadStarted(XWalkView xWalkView, String url) {
            super.onPageLoadStarted(xWalkView, url);
            LogUtils.d("WebTest", "onPageLoadStarted url=" + url);
            // Set at load start rather than at the finish, so onStatus calls made while the page
            // loads already see the new URL.
            pageUrl = url;
            /**
             * 日志获取当前页面的 cookies
             */
            logCookies(url);

            /**
             * 重写 console.clear，页面无法清空控制台
             */
            xWalkView.evaluateJavascript("console.clear=()=>{console.log('123')}", new ValueCallback() {
                @Override
                public void onReceiveValue(Object value) {
                    // The raw ValueCallback delivers an Object, which is cast to String before it
                    // is logged.
                    logValue((String) value);
                }

                public void logValue(String value) {
                    LogUtils.d(value);
                }
            });
        }

        @Override
        public void onPageLoadStopped(XWalkView xWalkView, String url, LoadStatus loadStatus) {
            super.onPageLoadStopped(xWalkView, url, loadStatus);
            LogUtils.d("WebTest", "onPageLoadStopped url=" + url);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
        }
    }
}
