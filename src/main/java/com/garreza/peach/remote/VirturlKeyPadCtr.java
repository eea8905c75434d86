/*
 * Applies a key press from the phone to the top activity. Volume keys change the music volume
 * directly. Other keys are sent as a down and up KeyEvent pair on the UI thread. A direction key
 * that the activity does not consume moves focus here instead.
 */
package com.garreza.peach.remote;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;

import com.garreza.peach.MainApp;
import com.blankj.utilcode.util.LogUtils;

/**
 * 虚拟按键: 手机端发来的按键交给最上层页面处理
 */
public class VirturlKeyPadCtr {

    public static void pressKey(final int keyCode) {
        final Activity activity = MainApp.getTopActivity();
        if (activity == null) {
            LogUtils.d("没有可接收按键的页面: " + keyCode);
            return;
        }
        // Volume keys skip dispatch and change STREAM_MUSIC by one step with the system volume UI
        // shown; this runs on the calling thread.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    keyCode == KeyEvent.KEYCODE_VOLUME_UP ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER,
                    AudioManager.FLAG_SHOW_UI);
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both events share the same down time, as a real key press does; the up event is
                // sent even when the down event was consumed, so views see a complete press.
                long now = SystemClock.uptimeMillis();
                KeyEvent down = new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0);
                // dispatchKeyEvent returns false when nothing consumed the key, and only then is
                // focus moved by hand.
                if (!activity.dispatchKeyEvent(down)) {
                    moveFocus(activity, keyCode);
                }
                activity.dispatchKeyEvent(new KeyEvent(now, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, keyCode, 0));
            }
        });
    }

    /**
     * 页面未处理的方向键, 像系统一样把焦点移到该方向的下一个控件
     */
    private static void moveFocus(Activity activity, int keyCode) {
        int direction;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                direction = View.FOCUS_UP;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                direction = View.FOCUS_DOWN;
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                direction = View.FOCUS_LEFT;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                direction = View.FOCUS_RIGHT;
                break;
            // Keys other than the four directions are left unhandled.
            default:
                return;
        }
        View focused = activity.getCurrentFocus();
        // With no focused view, or no focusable view in that direction, focus stays where it is.
        View next = focused != null ? focused.focusSearch(direction) : null;
        if (next != null) {
            next.requestFocus(direction);
        }
    }
}
