package com.garreza.peach.view;

import android.view.MotionEvent;
import android.view.View;

class MyX5WebView$1 implements View.OnTouchListener {
    /**
     * Returning false leaves the touch unconsumed, so the view still handles it.
     */
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
