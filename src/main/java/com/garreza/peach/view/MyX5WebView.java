/*
 * WebView subclass of the com.tencent.smtt.sdk WebView that makes the back key step back through
 * page history while any exists, and otherwise leaves key handling to the SDK WebView.
 */
package com.garreza.peach.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.smtt.sdk.WebView;

/**
 *
 * 描述：webView
 */
public class MyX5WebView extends WebView {


	

	// 点击返回上一页面而不是退出浏览器
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && canGoBack()) {
			goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public MyX5WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	static class PassThroughTouchListener implements View.OnTouchListener {
		public boolean onTouch(View v, MotionEvent event) {
			// Returning false leaves the touch unconsumed, so it still reaches the view's own
			// touch handling.
			return false;
		}
	}
}
