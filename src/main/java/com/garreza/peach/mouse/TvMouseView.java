/*
 * Draws a remote-controlled cursor over a web view and turns D-pad keys into pointer input for it.
 * On a key DOWN, handleKey shows the cursor for 10 seconds and multiplies the base step by an
 * acceleration level. An arrow key then moves cursorX or cursorY within this layout's measured
 * size, scrolling the page at the top and bottom edges, sends a hover move there and requests
 * layout so onLayout redraws the icon. ENTER and OK send a touch DOWN on key DOWN and a touch UP
 * on key UP just inside the icon. The edge clamps rely on onMeasure fixing the child at the bitmap
 * size.
 */
package com.garreza.peach.mouse;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garreza.peach.R;
import com.garreza.peach.utils.SPUtils;
import com.garreza.peach.webview.TvWebView;

import org.xwalk.core.XWalkView;

/**
 * 遥控器的鼠标
 */
public class TvMouseView extends FrameLayout {

    // 新鼠标 图片
    private Bitmap cursorBitmap;
    // 新鼠标 视图
    private ImageView cursorView;
    // 新鼠标 宽
    private int cursorWidth;
    // 新鼠标 高
    private int cursorHeight;
    // 上次按键 时间
    private long lastKeyTime;
    // 新鼠标 隐藏的 runnable
    private Runnable hideRunnable = new Runnable() {
        // Runs on the looper of the thread that built the view, since the Handler is created
        // without arguments.
        public void run() {
            cursorView.setVisibility(GONE);
        }
    };
    // 新鼠标 横向坐标
    private int cursorX = 0;
    // 新鼠标 竖向坐标
    private int cursorY = 0;
    // 新鼠标 加速 等级
    private int accelerationLevel = 1;

    /**
     * Cleared on every key UP; while it is false, accelerate recomputes the level on each DOWN.
     */
    private boolean keyHandled = false;

    private Handler handler = new Handler();

    // 每次移动的基础距离
    private static int mouseDistance = 30;

    public TvMouseView(Context context) {
        super(context, null);
        initCursor();
    }

    public TvMouseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCursor();
    }

    private void initCursor() {
        // The base step is static, so all instances share it, and each new view reloads it from
        // SPUtils under this key, with 30 as the fallback.
        mouseDistance = SPUtils.getInt("KEY_WEB_MOUSE_DISTANCE", 30);
        // 从 R 中取出图片，并缩放为 30*30
        cursorBitmap = scaleCursorBitmap(getResources().getDrawable(R.drawable.icon_mouse));
        // 新鼠标和图片 ImageView，并放入当前帧布局
        cursorView = new ImageView(getContext());
        cursorView.setImageBitmap(cursorBitmap);
        addView(cursorView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // 获取图片的宽高
        cursorWidth = cursorBitmap.getWidth();
        // Both are 30 after scaling. The DOWN and RIGHT clamps subtract them so the whole icon
        // stays inside the layout.
        cursorHeight = cursorBitmap.getHeight();
        //鼠标初始位置
        cursorX = 640;
        cursorY = 360;
        //显示常驻鼠标
        showCursorTemporarily();
    }

    // 缩放鼠标图片 到 30*30
    private Bitmap scaleCursorBitmap(Drawable cursor) {
        // Throws ClassCastException unless icon_mouse is a bitmap drawable.
        Bitmap bitmap = ((BitmapDrawable) cursor).getBitmap();
        return Bitmap.createScaledBitmap(bitmap, 30, 30, true);
    }

    //设置子View的参数
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // FrameLayout places the child first and the call below moves it to cursorX, cursorY, so a
        // cursor move only shows after requestLayout.
        super.onLayout(changed, l, t, r, b);
        //设置子View布局
        if (cursorView != null)
            cursorView.layout(
                    cursorX,
                    cursorY,
                    cursorX + cursorView.getMeasuredWidth(),
                    cursorY + cursorView.getMeasuredHeight());

    }

    //设置父ViewGroup自身宽、高值
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Exact specs give the child the 30 by 30 bitmap size whatever its WRAP_CONTENT params
        // allow.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (cursorView != null && cursorBitmap != null)
            cursorView.measure(
                    MeasureSpec.makeMeasureSpec(cursorBitmap.getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cursorBitmap.getHeight(), MeasureSpec.EXACTLY)
            );

    }

    // 常驻鼠标
    private void showCursorTemporarily() {
        cursorView.setVisibility(View.VISIBLE);
        // Cancelling before posting leaves one pending hide, so every key DOWN restarts the 10
        // second countdown.
        handler.removeCallbacks(hideRunnable);
        // 设置常驻鼠标 10s
        handler.postDelayed(hideRunnable, 10000);
    }

    // 新鼠标 加速
    private int accelerate(KeyEvent event) {
        // Repeats of a held key share the first down time, so their difference is 0 and holding a
        // key climbs to level 4. Example with step 30: downs 150 ms apart give levels 1, 2, 3, 4,
        // 4, that is distances 30, 60, 90, 120, 120. A gap of 200 ms or more resets the level to
        // 1.
        if (!keyHandled) {  // 第一次就不是连续点击
            // 第二次和第一次的时间差 小于 200ms
            if ((event.getDownTime() - lastKeyTime) < 200) {
                if (accelerationLevel < 4)
                    accelerationLevel++;//设置加速度 等级++
            } else {
                accelerationLevel = 1;//设置加速度 等级=1
            }
        }
        // Updated on every DOWN, even when the level stays the same, so the 200 ms window always
        // counts from the previous down time.
        lastKeyTime = event.getDownTime();//重新设置最后按键时间
        return accelerationLevel;
    }

    //处理按键事件 view
    public void handleKey(TvWebView view, KeyEvent event) {
        //遥控器按下
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            //显示常驻鼠标
            showCursorTemporarily();
            //移动距离越来越大
            int distance = accelerate(event) * mouseDistance;
            //对按键事件进行分发
            int keyCode = event.getKeyCode();
            // BACK on DOWN only shows the cursor and updates the acceleration; nothing is sent to
            // the page.
            if (keyCode != KeyEvent.KEYCODE_BACK) {
                if (keyCode != KeyEvent.KEYCODE_ENTER) {
                    // Arrow keys only move the cursor. ENTER skips the switch and, like OK, presses
                    // below.
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_UP: // 上
                            // Example: cursorY 20 with distance 60 fails this check, so the cursor
                            // pins at 0 and, with scrollY 40, the page scrolls by -min(60, 40) =
                            // -40.
                            if (cursorY - distance >= 0) {
                                cursorY -= distance;
                            } else {
                                // At the top edge the cursor stays at 0 and the page is scrolled
                                // up by the step instead, to its top at most.
                                cursorY = 0;
                                if (view.getScrollY() > 0)
                                    view.scrollBy(0, -Math.min(distance, view.getScrollY()));
                            }
                            // The hover uses this layout's cursor coordinates as the view's
                            // coordinates; requestLayout then lets onLayout draw the icon at the
                            // new spot.
                            sendMotionEvent(view, cursorX, cursorY, MotionEvent.ACTION_HOVER_MOVE);
                            requestLayout();
                            break;
                        case KeyEvent.KEYCODE_DPAD_DOWN://下
                            // The check counts the icon height so the whole icon stays inside.
                            // Past the edge the cursor pins at measured height minus 30, and the
                            // page scrolls down a full step while the view's scaled measured
                            // height minus its height minus scrollY is not negative. Example: 720
                            // times 1.5 minus 720 minus 300 is 60, so it scrolls.
                            if (cursorY + distance + cursorHeight <= getMeasuredHeight()) {
                                cursorY += distance;
                            } else {
                                cursorY = getMeasuredHeight() - cursorHeight;
                                if ((view.getMeasuredHeight() * view.getScaleY() - view.getHeight()) - view.getScrollY() >= 0)
                                    view.scrollBy(0, distance);
                            }
                            sendMotionEvent(view, cursorX, cursorY, MotionEvent.ACTION_HOVER_MOVE);
                            requestLayout();
                            break;
                        case KeyEvent.KEYCODE_DPAD_LEFT://左
                            // Horizontal moves never scroll the page; the cursor only pins at 0.
                            if (cursorX - distance >= 0) {
                                cursorX -= distance;
                            } else {
                                cursorX = 0;
                            }
                            sendMotionEvent(view, cursorX, cursorY, MotionEvent.ACTION_HOVER_MOVE);
                            requestLayout();
                            break;
                        case KeyEvent.KEYCODE_DPAD_RIGHT: //右
                            // Example: layout width 1280, cursorX 1220, distance 60: 1220 + 60 +
                            // 30 = 1310 is over 1280, so cursorX pins at 1250 and the icon's right
                            // edge meets the layout edge.
                            if (cursorX + distance + cursorWidth <= getMeasuredWidth()) {
                                cursorX += distance;
                            } else {
                                cursorX = getMeasuredWidth() - cursorWidth;
                            }
                            sendMotionEvent(view, cursorX, cursorY, MotionEvent.ACTION_HOVER_MOVE);
                            requestLayout();
                            break;
                        // OK leaves the cursor where it is and goes on to the press below the
                        // switch.
                        case KeyEvent.KEYCODE_DPAD_CENTER://OK
                            break;
                        default:
                            // Other keys stop here, after the cursor was already shown and the
                            // acceleration updated.
                            return;
                    }
                }
                //send down
                if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
                    sendMotionEvent(view, cursorX + 5, cursorY + 5, event.getAction());
            }
        }
        //遥控器抬起
        if (event.getAction() == KeyEvent.ACTION_UP) {
            // Every key UP clears the flag, arrows included, but only ENTER and OK send anything
            // on release.
            keyHandled = false;
            // KeyEvent ACTION_DOWN and ACTION_UP have the values 0 and 1, the same as MotionEvent
            // ACTION_DOWN and ACTION_UP, so the key action is reused directly as the touch action.
            // The 5 pixel offset puts the touch inside the icon rather than on its corner.
            if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                sendMotionEvent(view, cursorX + 5, cursorY + 5, event.getAction());
            }
        }
    }


    private void sendMotionEvent(final XWalkView xWalkView, int x, int y, int action) {
        // Down time equals event time, so the DOWN and the UP each carry their own down time
        // rather than one shared gesture start.
        MotionEvent mouseEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        // Hover moves need generic motion dispatch with a pointer source; presses and releases go
        // through touch dispatch.
        if (MotionEvent.ACTION_HOVER_MOVE == action) {
            mouseEvent.setSource(InputDevice.SOURCE_CLASS_POINTER);
            xWalkView.dispatchGenericMotionEvent(mouseEvent);
        } else {
            xWalkView.dispatchTouchEvent(mouseEvent);
        }
    }

}
