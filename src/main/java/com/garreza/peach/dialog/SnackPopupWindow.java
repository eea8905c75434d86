/*
 * A bottom-anchored popup built from one layout. It has a message, an icon that setIcon fills and
 * makes visible, and confirm and cancel buttons whose clicks go to listeners the caller supplies.
 * The constructor is private, so instances come only from SnackPopupWindowBuilder.
 */
package com.garreza.peach.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garreza.peach.R;

/**
 * 底部提示框: 一条消息、可选图标、确定和取消两个按钮
 */
public class SnackPopupWindow extends PopupWindow {
    private ImageView imgIcon;
    private TextView txtMessage;
    private Button btnConfirm;
    private Button btnCancel;

    private SnackPopupWindow(Context context) {
        // The popup is full width, with height wrapped to its content. The final true makes it
        // focusable, so key events go to it while it shows.
        super(LayoutInflater.from(context).inflate(R.layout.popup_snack, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View view = getContentView();
        imgIcon = (ImageView) view.findViewById(R.id.imgSnackIcon);
        txtMessage = (TextView) view.findViewById(R.id.txtSnackMessage);
        btnConfirm = (Button) view.findViewById(R.id.btnSnackConfirm);
        btnCancel = (Button) view.findViewById(R.id.btnSnackCancel);
        // Setting a background drawable lets outside touches dismiss the popup; a transparent one
        // keeps the layout's own look.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    public void setMessage(String message) {
        txtMessage.setText(message);
    }

    public void setIcon(int resId) {
        imgIcon.setImageResource(resId);
        // The icon is made visible here, together with setting its image.
        imgIcon.setVisibility(View.VISIBLE);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        btnConfirm.setOnClickListener(listener);
    }

    public void setCancelListener(View.OnClickListener listener) {
        btnCancel.setOnClickListener(listener);
    }

    public void show(View anchor) {
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        // Focus moves to the confirm button after showing, so the first key action lands there.
        btnConfirm.requestFocus();
    }

    /**
     * The only way to get an instance. It holds the context until build, and each build call
     * inflates a new popup.
     */
    public static class SnackPopupWindowBuilder {
        private Context context;

        public SnackPopupWindowBuilder(Context context) {
            this.context = context;
        }

        public SnackPopupWindow build() {
            return new SnackPopupWindow(context);
        }
    }
}
