/*
 * A web view for layouts whose back navigation goes through its navigation history: canGoBack asks
 * the history, and goBack steps back one entry.
 */
package com.garreza.peach.webview;

import android.content.Context;
import android.util.AttributeSet;

import org.xwalk.core.XWalkNavigationHistory;
import org.xwalk.core.XWalkView;

/**
 * 电视上使用的网页视图，可从布局创建，按浏览历史后退
 */
public class TvWebView extends XWalkView {

    public TvWebView(Context context) {
        super(context);
    }

    public TvWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean canGoBack() {
        return getNavigationHistory().canGoBack();
    }

    public void goBack() {
        getNavigationHistory().navigate(XWalkNavigationHistory.Direction.BACKWARD, 1);
    }
}
