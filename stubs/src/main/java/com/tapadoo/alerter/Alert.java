// Stand-in for the Alerter library (com.tapadoo.android:alerter), not served by any registry.
package com.tapadoo.alerter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The alert view: a title and a text across the top of the window, removed after its duration. */
public class Alert extends FrameLayout {

    private static final long DISPLAY_TIME_DEFAULT = 3000;

    private final TextView tvTitle;
    private final TextView tvText;
    private long duration = DISPLAY_TIME_DEFAULT;
    private OnHideAlertListener onHideListener;

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public Alert(Context context) {
        super(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setPadding(padding, padding, padding, padding);
        tvTitle = new TextView(context);
        tvTitle.setTextColor(Color.WHITE);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        tvTitle.setVisibility(GONE);
        tvText = new TextView(context);
        tvText.setTextColor(Color.WHITE);
        tvText.setVisibility(GONE);
        body.addView(tvTitle);
        body.addView(tvText);
        addView(body, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setBackgroundColor(Color.DKGRAY);
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
        tvTitle.setVisibility(title == null || title.isEmpty() ? GONE : VISIBLE);
    }

    public void setText(String text) {
        tvText.setText(text);
        tvText.setVisibility(text == null || text.isEmpty() ? GONE : VISIBLE);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setOnHideListener(OnHideAlertListener listener) {
        onHideListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        postDelayed(hideRunnable, duration);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(hideRunnable);
        super.onDetachedFromWindow();
    }

    /** Removes the alert and tells the hide listener. */
    public void hide() {
        // This stub removes the view at once with no exit animation, unlike Alerter, which slides
        // the alert out before removing it.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (onHideListener != null) {
            onHideListener.onHide();
        }
    }
}
