// Stand-in for the Alerter library (com.tapadoo.android:alerter), not served by any registry.
package com.tapadoo.alerter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/** Builds an {@link Alert} and shows it over the activity's window. */
public final class Alerter {

    private final Activity activity;
    private final Alert alert;

    private Alerter(Activity activity) {
        this.activity = activity;
        this.alert = new Alert(activity);
    }

    /** A new alert for the activity; an alert still showing there is removed. */
    public static Alerter create(Activity activity) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = decorView.getChildCount() - 1; i >= 0; i--) {
            View child = decorView.getChildAt(i);
            if (child instanceof Alert) {
                decorView.removeView(child);
            }
        }
        return new Alerter(activity);
    }

    public Alerter setTitle(String title) {
        alert.setTitle(title);
        return this;
    }

    public Alerter setText(String text) {
        alert.setText(text);
        return this;
    }

    public Alerter setBackgroundColorRes(int colorResId) {
        alert.setBackgroundColor(activity.getResources().getColor(colorResId));
        return this;
    }

    public Alerter setDuration(long milliseconds) {
        alert.setDuration(milliseconds);
        return this;
    }

    public Alerter setOnHideListener(OnHideAlertListener listener) {
        alert.setOnHideListener(listener);
        return this;
    }

    public Alert show() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((ViewGroup) activity.getWindow().getDecorView()).addView(alert);
            }
        });
        return alert;
    }
}
