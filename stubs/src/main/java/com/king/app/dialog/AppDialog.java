// Stand-in for the AppUpdater library's app-dialog (com.github.jenly1314.AppUpdater:app-dialog 1.0.x), not served by any registry.
package com.king.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The dialog's views are built in code; the ids come from AppDialogConfig (getTitleId(), getContentId(),
 * getCancelId(), getOkId()). Texts left unset keep the library's defaults.
 */
public enum AppDialog {
    INSTANCE;

    private Dialog mDialog;

    private final View.OnClickListener mOnClickDismissDialog = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismissDialog();
        }
    };

    public void showDialog(Context context, AppDialogConfig config) {
        showDialog(context, config, true);
    }

    public void showDialog(Context context, AppDialogConfig config, boolean isCancel) {
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        // The library inflates the dialog from a layout resource and looks these views up in it by
        // the config's ids; this stub instead builds a title, a content text and two buttons in
        // code, so no layout resource is used.
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setPadding(padding, padding, padding, padding);

        TextView tvDialogTitle = new TextView(context);
        tvDialogTitle.setId(config.getTitleId());
        tvDialogTitle.setTextSize(18);
        tvDialogTitle.setGravity(Gravity.CENTER);
        setText(tvDialogTitle, "温馨提示", config.getTitle());
        view.addView(tvDialogTitle);

        TextView tvDialogContent = new TextView(context);
        tvDialogContent.setId(config.getContentId());
        tvDialogContent.setPadding(0, padding, 0, padding);
        setText(tvDialogContent, "", config.getContent());
        view.addView(tvDialogContent);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button btnDialogCancel = new Button(context);
        btnDialogCancel.setId(config.getCancelId());
        setText(btnDialogCancel, "取消", config.getCancel());
        btnDialogCancel.setOnClickListener(config.getOnClickCancel() != null ? config.getOnClickCancel() : mOnClickDismissDialog);
        buttons.addView(btnDialogCancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button btnDialogOK = new Button(context);
        btnDialogOK.setId(config.getOkId());
        setText(btnDialogOK, "确定", config.getOk());
        btnDialogOK.setOnClickListener(config.getOnClickOk() != null ? config.getOnClickOk() : mOnClickDismissDialog);
        buttons.addView(btnDialogOK, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        view.addView(buttons);

        dismissDialog();
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(isCancel);
        mDialog.show();
    }

    public void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }

    private void setText(TextView textView, String defaultText, String text) {
        textView.setText(text != null ? text : defaultText);
    }
}
