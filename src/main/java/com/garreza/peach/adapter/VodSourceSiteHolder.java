package com.garreza.peach.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garreza.peach.R;
import com.garreza.peach.entity.Kv;
import com.garreza.peach.manager.DisplayManager;
import com.blankj.utilcode.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Holder for gridType 6, one playback site of a film: its icon, "line" name, the site's "title"
 * for the film, the episode count and a "corner" badge. A site that is not "enable"d shows dimmed.
 */
public class VodSourceSiteHolder extends VodBaseHolder {
    @Bind(R.id.imgIcon)
    SimpleDraweeView imgIcon;
    @Bind(R.id.txtLine)
    TextView txtLine;
    @Bind(R.id.txtTitle)
    TextView txtTitle;
    @Bind(R.id.txtEpisodes)
    TextView txtEpisodes;
    @Bind(R.id.txtCorner)
    TextView txtCorner;

    public VodSourceSiteHolder(View itemView) {
        super(itemView);
        DisplayManager.scaleLayout((ViewGroup) itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bindData(Kv kv) {
        // "background":"gradient" paints "backgroundColor"; otherwise the plain tile background.
        if (!"gradient".equals(kv.getStr("background")) || !setGradientBackground(itemView, kv.getStr("backgroundColor"))) {
            itemView.setBackgroundResource(R.drawable.bg_vod_tile);
        }
        imgIcon.setImageURI(kv.getStr("icon"));
        txtLine.setText(kv.getStr("line"));
        txtTitle.setText(kv.getStr("title"));
        txtEpisodes.setText("共" + kv.getAsKv("episodes").getToInt("total", 0) + "集");
        String corner = kv.getStr("corner");
        txtCorner.setText(corner);
        txtCorner.setVisibility(StringUtils.isEmpty(corner) ? View.GONE : View.VISIBLE);
        itemView.setAlpha(kv.getBoolean("enable", true) ? 1f : 0.5f);
    }
}
