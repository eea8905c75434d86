// Stand-in for the YCDialogLib library (cn.yc:YCDialogLib), not served by any registry.
package com.pedaily.yc.ycdialoglib.toast;

import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/** Round-cornered toasts in the middle of the screen; {@link #init(Application)} first. */
public final class ToastUtils {

    private static Application mApp;

    private ToastUtils() {
    }

    public static void init(Application app) {
        mApp = app;
    }

    public static void showRoundRectToast(CharSequence notice) {
        showRoundRectToast(notice, null);
    }

    public static void showRoundRectToast(CharSequence notice, CharSequence desc) {
        if (mApp == null) {
            throw new NullPointerException("ToastUtils context is not null，please first init");
        }
        if (TextUtils.isEmpty(notice)) {
            return;
        }
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, mApp.getResources().getDisplayMetrics());
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.BLACK);
        background.setCornerRadius(padding);
        LinearLayout card = new LinearLayout(mApp);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER);
        card.setPadding(2 * padding, padding, 2 * padding, padding);
        card.setBackground(background);
        TextView title = new TextView(mApp);
        title.setTextColor(Color.WHITE);
        title.setText(notice);
        card.addView(title);
        if (!TextUtils.isEmpty(desc)) {
            TextView descView = new TextView(mApp);
            descView.setTextColor(Color.WHITE);
            descView.setText(desc);
            card.addView(descView);
        }
        Toast toast = Toast.makeText(mApp, TextUtils.isEmpty(desc) ? notice : notice + "\n" + desc, Toast.LENGTH_SHORT);
        toast.setView(card);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
