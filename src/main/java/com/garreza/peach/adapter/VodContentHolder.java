/*
 * Binds a content card's poster, title, superscript badge and tips line from a key-value item. The
 * poster is drawn either from a normal image address or, when imageFormat is qrcode, from base64
 * PNG data with a fixed height and centred scale. The constructor saves the poster's first layout
 * and scale type so the normal branch can restore them.
 */
package com.garreza.peach.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garreza.peach.R;
import com.garreza.peach.entity.Kv;
import com.garreza.peach.manager.DisplayManager;
import com.blankj.utilcode.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class VodContentHolder extends RecyclerView.ViewHolder {

    @Bind(R.id.imvTitle)
    SimpleDraweeView imvTitle;
    @Bind(R.id.txtTitle)
    TextView txtTitle;
    @Bind(R.id.txtTips)
    TextView txtTips;
    @Bind(R.id.imvSuperscript)
    SimpleDraweeView imvSuperscript;
    // The poster's own layout and scale type, given back when a recycled QR card shows a poster
    // again.
    private ViewGroup.LayoutParams imvTitleParams;
    private ImageView.ScaleType imvTitleScaleType;

    public VodContentHolder(View itemView) {
        super(itemView);
        DisplayManager.scaleLayout((ViewGroup) itemView);
        ButterKnife.bind(this, itemView);
        // Read after binding, since imvTitle is null until ButterKnife fills it.
        imvTitleParams = imvTitle.getLayoutParams();
        imvTitleScaleType = imvTitle.getScaleType();
    }

    public void bindData(Kv kv) {
        // Compares ignoring case, so QRCODE or QrCode also take this branch, while a null
        // imageFormat goes to the else branch.
        if (StringUtils.equalsIgnoreCase(kv.getStr("imageFormat"), "qrcode")) {
            // The image value is taken as raw base64 PNG data and wrapped here as a data URI.
            String uri = "data:image/png;base64," + kv.getStr("image");
            imvTitle.setScaleType(ImageView.ScaleType.CENTER);

            LinearLayout.LayoutParams mRealLayoutParams = new
                    LinearLayout.LayoutParams(imvTitle.getLayoutParams());
            mRealLayoutParams.height = 256;
            imvTitle.setLayoutParams(mRealLayoutParams);
            imvTitle.setImageURI(uri, null);
        } else {
            // Restores the saved params and scale type, undoing the QR branch if this card showed
            // a QR code before.
            imvTitle.setLayoutParams(imvTitleParams);
            imvTitle.setScaleType(imvTitleScaleType);
            imvTitle.setImageURI(kv.getStr("image"));
        }
        txtTitle.setText(kv.getStr("title"));
        // A null or empty superscript hides the badge, and so does any value but the fixed one
        // below, which shows the speed badge.
        if (StringUtils.isEmpty(kv.getStr("superScript"))) {
            imvSuperscript.setVisibility(View.GONE);
        } else if ("\u9ad8\u901f".equalsIgnoreCase(kv.getStr("superScript"))) {
            imvSuperscript.setImageResource(R.drawable.jb_speed);
            imvSuperscript.setVisibility(View.VISIBLE);
        } else {
            imvSuperscript.setVisibility(View.GONE);
        }
        // Visibility is set in both branches, so a recycled card never keeps the previous item's
        // tips state.
        if (TextUtils.isEmpty(kv.getStr("tips"))) {
            txtTips.setVisibility(View.GONE);
        } else {
            txtTips.setText(kv.getStr("tips"));
            txtTips.setVisibility(View.VISIBLE);
        }
    }

}
