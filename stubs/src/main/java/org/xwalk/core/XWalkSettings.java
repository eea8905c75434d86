// Stand-in for the Crosswalk library (org.xwalk:xwalk_core_library), not served by any registry.
package org.xwalk.core;

import android.webkit.WebSettings;

/**
 * The settings of one {@link XWalkView}, passed on to the settings of the WebView inside it. The user agent is
 * also sent with the view's own page requests, and JavaScript switched off stops its scripts.
 */
public class XWalkSettings {
    private final WebSettings webSettings;
    private boolean javaScriptEnabled = true;
    private String userAgent;

    XWalkSettings(WebSettings webSettings) {
        this.webSettings = webSettings;
    }

    public void setJavaScriptEnabled(boolean flag) {
        javaScriptEnabled = flag;
        webSettings.setJavaScriptEnabled(flag);
    }

    public boolean getJavaScriptEnabled() {
        return javaScriptEnabled;
    }

    public void setJavaScriptCanOpenWindowsAutomatically(boolean flag) {
        webSettings.setJavaScriptCanOpenWindowsAutomatically(flag);
    }

    public void setAllowFileAccess(boolean allow) {
        webSettings.setAllowFileAccess(allow);
    }

    public void setAllowFileAccessFromFileURLs(boolean flag) {
        webSettings.setAllowFileAccessFromFileURLs(flag);
    }

    public void setAllowUniversalAccessFromFileURLs(boolean flag) {
        webSettings.setAllowUniversalAccessFromFileURLs(flag);
    }

    public void setBuiltInZoomControls(boolean enabled) {
        webSettings.setBuiltInZoomControls(enabled);
    }

    public void setSupportZoom(boolean support) {
        webSettings.setSupportZoom(support);
    }

    public void setMediaPlaybackRequiresUserGesture(boolean require) {
        webSettings.setMediaPlaybackRequiresUserGesture(require);
    }

    public void setUserAgentString(String userAgent) {
        this.userAgent = userAgent;
        webSettings.setUserAgentString(userAgent);
    }

    public String getUserAgentString() {
        return userAgent != null ? userAgent : webSettings.getUserAgentString();
    }
}
