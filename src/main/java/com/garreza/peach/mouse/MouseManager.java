/*
 * Turns remote key presses into cursor input and turns coordinates into synthetic pointer events.
 * Keys arrive through onMouseKey, the MouseView listener callback, and go back to that MouseView
 * through sendKey, with a count of rapid presses attached. The counting state (lastDownTime,
 * pressed, clickCount) lives only in handleKeyEvent, so DOWN and UP events must reach it in order.
 * Coordinates passed to moveCursor, dispatchMouseAction or touchAt become MotionEvents on the
 * target view group.
 */
package com.garreza.peach.mouse;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.garreza.peach.rxjava.KeyMouseEvent;
import com.blankj.utilcode.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.xwalk.core.XWalkView;

public class MouseManager implements MouseView.OnMouseListener {

    private ViewGroup target;
    private XWalkView webView;
    private MouseView mouseView;

    private boolean enabled = true;
    private boolean pressed = false;

    private long lastDownTime;
    private int clickCount = 1; // 短时间点击 click 计数

    private int mode;

    private int doubleClickInterval = 400; // 双击时间间隔

    private int maxClickCount = 7; //最大点击次数

    public MouseManager(ViewGroup target, XWalkView webView, MouseView mouseView) {
        this.target = target;
        this.webView = webView;
        this.mouseView = mouseView;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getMode() {
        return mode;
    }

    //处理按键
    public boolean handleKeyEvent(KeyEvent event) {
        // When disabled the key is reported as not handled, so the caller can process it normally.
        if (!enabled)
            return false;

        // OK skips the counting and the pressed flag, and both its DOWN and its UP are forwarded
        // without a count.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {//OK
            dispatchKeyEvent(event);
            return true;
        }
        // 按下 ESC 键 发出关闭鼠标的事件
        if (event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Posting the close event does not end handling: the ESC DOWN still goes through the
            // counting and dispatch below.
            EventBus.getDefault().post(new KeyMouseEvent(false));
        }
        // 按键按下
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // 如果不是一直按住的状态
            if (!pressed) {
                // 上次按下时间到现在的时间,小于连续点击间隔 doubleClickInterval=400
                if (event.getDownTime() - lastDownTime < doubleClickInterval) {
                    // 点击次数++ 点击次数不能超过 maxClickCount
                    if (clickCount < maxClickCount)
                        clickCount++;
                } else {
                    // 点击次数归为1
                    clickCount = 1;
                }
            }
            // Repeats of a held key keep the first down time and are skipped by the pressed check,
            // so holding a key never raises clickCount. Example: first downs at 1000, 1300, 1600
            // and 2100 ms give counts 1, 2, 3, then 1 again, because 500 ms is not under 400.
            lastDownTime = event.getDownTime();
            // 把事件交给鼠标视图
            dispatchKeyEvent(event);
            pressed = true;
            return true;
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            // 如果不是按住状态
            if (!pressed)
                // 把up事件交给鼠标视图
                dispatchKeyEvent(event);
            // Every DOWN sets pressed, so an UP is forwarded only when no DOWN came since the
            // previous UP. The flag is cleared either way, so the next DOWN is counted.
            pressed = false;
            return true;
        }
        // Any other action, such as ACTION_MULTIPLE, is consumed without being forwarded.
        return true;
    }

    // 把按键交给鼠标视图
    private void dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
            mouseView.sendKey(event);
            return;
        }
        // 带上连续点击次数
        mouseView.sendKey(event, clickCount);
    }

    /**
     * The mouse value is used directly as the MotionEvent action.
     */
    public void dispatchMouseAction(int x, int y, int mouse) {
        dispatchMotion(x, y, mouse);
    }

    @SuppressLint("InlinedApi")
    public void moveCursor(int x, int y) {
        dispatchMotion(x, y, MotionEvent.ACTION_HOVER_MOVE);
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    private void dispatchMotion(int x, int y, int action) {
        MotionEvent event = obtainMotionEvent(x, y, action);
        // Each synthetic event is also shown as a long toast.
        ToastUtils.showLong(event.toString());
        if (action == MotionEvent.ACTION_HOVER_MOVE) {
            // Android delivers hover events through generic motion dispatch, so the hover move
            // gets a pointer source. Every other action goes to dispatchTouchEvent.
            event.setSource(InputDevice.SOURCE_CLASS_POINTER);
            target.dispatchGenericMotionEvent(event);
        } else {
            target.dispatchTouchEvent(event);
        }
    }

    //生成 MotionEvent
    private MotionEvent obtainMotionEvent(int x, int y, int action) {
        // Down time and event time are the same uptime and the meta state is 0.
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
    }

    @Override
    public boolean onMouseKey(View view, KeyEvent event) {
        if (isEnabled()) {
            // When enabled the key is consumed for cursor handling. Otherwise the target's normal
            // key dispatch handles it and its result is returned.
            return handleKeyEvent(event);
        }
        return target.dispatchKeyEvent(event);
    }

    public void touchAt(int x, int y, int action) {
        // Sends an ACTION_SCROLL at the point, which goes through the touch path of
        // dispatchMotion, only when a web view was supplied.
        if (webView != null) {
            dispatchMotion(x, y, MotionEvent.ACTION_SCROLL);
        }
    }

}
