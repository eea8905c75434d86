// Stand-in for the YCDialogLib library (cn.yc:YCDialogLib), not served by any registry.
package com.pedaily.yc.ycdialoglib.popupWindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/** A focusable popup whose content is the layout {@link #getViewResId()}, set up by {@link #initData(View)}. */
public abstract class BasePopDialog extends PopupWindow {

    private final Context mContext;

    public BasePopDialog(Context context) {
        super(context);
        mContext = context;
        View contentView = LayoutInflater.from(context).inflate(getViewResId(), null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(false);
        setFocusable(true);
        setTouchable(true);
        initData(contentView);
    }

    public abstract int getViewResId();

    public abstract void initData(View contentView);

    /** Dims the activity behind the popup; dismissing restores it. */
    public void setBgAlpha(float bgAlpha) {
        Activity activity = (Activity) mContext;
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        setBgAlpha(1f);
    }
}
