/*
 * Shows one image full screen in a dialog. The dialog closes on the first key released or after
 * five seconds, whichever comes first. The pending timed close is dropped whenever the dialog is
 * dismissed, by either path.
 */
package com.garreza.peach.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import com.garreza.peach.R;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 全屏广告图，按任意键或到时自动关闭
 */
public class AdDialog {
    /**
     * Milliseconds the image stays up before the automatic close.
     */
    private static final long SHOW_TIME = 5000;

    public AdDialog() {
    }

    public void show(Activity activity, String imageUrl) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        View view = View.inflate(activity, R.layout.dialog_ad, null);
        SimpleDraweeView imgAd = (SimpleDraweeView) view.findViewById(R.id.imgAd);
        imgAd.setImageURI(imageUrl);
        dialog.setContentView(view);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // Every key is consumed by returning true. Only the release closes the dialog, so
                // neither the press nor the release reaches the activity behind it.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    dialog.dismiss();
                }
                return true;
            }
        });
        final Runnable close = new Runnable() {
            @Override
            public void run() {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        };
        view.postDelayed(close, SHOW_TIME);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Cancelling here stops a close that is still queued on the view from running
                // after a key has already dismissed the dialog.
                view.removeCallbacks(close);
            }
        });
        dialog.show();
    }
}
