/*
 * Binds a play-record row. The poster comes from the nested "detail" entry, and the position
 * reached is converted from milliseconds to hours, minutes and seconds.
 */
package com.garreza.peach.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garreza.peach.R;
import com.garreza.peach.entity.Kv;
import com.garreza.peach.manager.DisplayManager;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Locale;

/**
 * Holder for gridType 15, a play record: the film's poster ("detail.image"), "title", the
 * "episodeTitle" and the position reached ("duration", in ms).
 */
public class VodHistoryItemHolder extends VodBaseHolder {
    @Bind(R.id.imvTitle)
    SimpleDraweeView imvTitle;
    @Bind(R.id.txtTitle)
    TextView txtTitle;
    @Bind(R.id.txtEpisode)
    TextView txtEpisode;
    @Bind(R.id.txtDuration)
    TextView txtDuration;

    public VodHistoryItemHolder(View itemView) {
        super(itemView);
        DisplayManager.scaleLayout((ViewGroup) itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bindData(Kv kv) {
        Kv detail = kv.getAsKv("detail");
        // With no detail entry, null is passed as the image URI.
        imvTitle.setImageURI(detail != null ? detail.getStr("image") : null);
        txtTitle.setText(kv.getStr("title"));
        txtEpisode.setText(kv.getStr("episodeTitle"));
        // Integer division drops the leftover milliseconds; a missing duration counts as 0.
        int seconds = kv.getToInt("duration", 0) / 1000;
        // For example, 3725000 ms gives 3725 s, shown as 01:02:05; hours have no cap at 24.
        // Locale.US keeps the digits ASCII.
        txtDuration.setText(String.format(Locale.US, "观看至 %02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
    }
}
