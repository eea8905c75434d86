/*
 * Places a cursor icon in a frame layout: the icon drawable is scaled to a 50 by 50 bitmap, put in
 * an ImageView child and shown, and a handler hides it again after 10 seconds. onMeasure sizes
 * that child to exactly the bitmap, and onLayout puts its top-left corner at cursorX, cursorY,
 * which initCursor sets to 100, 100.
 */
package com.garreza.peach.mouse;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garreza.peach.R;

public class KeylessMouseView extends FrameLayout {
    private Bitmap cursorBitmap;
    private ImageView cursorView;
    private int cursorWidth;
    private int cursorHeight;
    private boolean keyHandled = false;
    private int accelerationLevel = 1;

    private int cursorX = 0;
    private int cursorY = 0;

    private int cursorSpeed = 35;

    private Handler handler = new Handler();
    /**
     * Posted only by showCursorTemporarily. It reads cursorView, which initCursor assigns before
     * the first post.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            cursorView.setVisibility(View.GONE); // 隐藏鼠标
        }
    };
    private static int mouseDistance = 30; //每次移动的像素点

    public KeylessMouseView(@NonNull Context context) {
        super(context, null);
        initCursor();
    }

    public KeylessMouseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initCursor();
    }


    private void initCursor() {
        // scaleCursorBitmap casts the drawable to BitmapDrawable, so icon_mouse must be a bitmap
        // drawable or a ClassCastException is thrown here in the constructor.
        cursorBitmap = scaleCursorBitmap(getResources().getDrawable(R.drawable.icon_mouse));
        cursorView = new ImageView(getContext());
        cursorView.setImageBitmap(cursorBitmap);
        addView(cursorView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        cursorWidth = cursorBitmap.getWidth();
        cursorHeight = cursorBitmap.getHeight();

        cursorX = 100;
        cursorY = 100;

        showCursorTemporarily();
    }

    private Bitmap scaleCursorBitmap(Drawable cursor) {
        Bitmap bitmap = ((BitmapDrawable) cursor).getBitmap();
        return Bitmap.createScaledBitmap(bitmap, 50, 50, true);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // FrameLayout first places the cursor child by its own rules; the layout call below then
        // moves it to cursorX, cursorY at its measured size.
        super.onLayout(changed, l, t, r, b);
        if (cursorView != null) {
            cursorView.layout(
                    cursorX,
                    cursorY,
                    cursorX + cursorView.getMeasuredWidth(),
                    cursorY + cursorView.getMeasuredHeight());
        }
    }

    //设置父ViewGroup自身宽、高值
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Exact specs fix the child at 50 by 50, whatever its WRAP_CONTENT params or the parent's
        // spec would allow.
        if (cursorView != null && cursorBitmap != null)
            cursorView.measure(
                    MeasureSpec.makeMeasureSpec(cursorBitmap.getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cursorBitmap.getHeight(), MeasureSpec.EXACTLY)
            );
    }

    // 常驻鼠标
    private void showCursorTemporarily() {
        cursorView.setVisibility(View.VISIBLE);
        // Removing the pending hide first keeps only one queued, so each call restarts the full 10
        // second countdown instead of an older post hiding the cursor early.
        handler.removeCallbacks(hideRunnable);
        // 设置常驻鼠标 10s
        handler.postDelayed(hideRunnable, 10000);
    }
}
