/*
 * Builds player input for a cast video from intent extras: one episode, one site, and the film's
 * title, image and id. These are stored in MainDataPresenter's extra with current 0 before
 * VodPlayerActivity's own onCreate runs. A cast that names an episode shows that name as the
 * episode title; without one, the film title is used.
 */
package com.garreza.peach.view;

import android.net.Uri;
import android.os.Bundle;

import com.garreza.peach.entity.Kv;
import com.garreza.peach.presenter.MainDataPresenter;
import com.blankj.utilcode.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 投屏播放：把投屏的片源、标题和地址转成播放器的输入，由 VodPlayerActivity 播放
 */
public class VideoCastPlayerActivity extends VodPlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String sourceSite = getIntent().getStringExtra("sourceSite");
        String title = getIntent().getStringExtra("title");
        String episode = getIntent().getStringExtra("episode");
        // Example: title "A" with no episode gives the episode title "A" and an empty episode
        // field.
        String episodeTitle = StringUtils.isEmpty(episode) ? title : episode;
        List<Kv> episodes = new ArrayList<>();
        episodes.add(Kv.by("title", episodeTitle).set("url", getIntent().getStringExtra("url"))
                .set("episode", StringUtils.isEmpty(episode) ? "" : episode));
        // without a source site the address's host names where the video comes from
        String line = StringUtils.isEmpty(sourceSite) ? Uri.parse(StringUtils.null2Length0(getIntent().getStringExtra("url"))).getHost() : sourceSite;
        // name keeps the raw sourceSite, which may be empty, while line carries the host fallback;
        // an address with no host leaves line null.
        Kv site = Kv.by("name", sourceSite).set("line", line).set("title", title)
                .set("episodes", Kv.by("list", episodes));
        List<Kv> sites = new ArrayList<>();
        sites.add(site);
        Kv vod = Kv.by("title", title).set("image", getIntent().getStringExtra("image"))
                .set("id", getIntent().getStringExtra("vodId"));
        Kv presenter = Kv.by("vod", vod).set("vodTitle", title).set("list", sites);
        MainDataPresenter.getInstance().setExtra(Kv.by("presenter", presenter).set("current", 0));
        super.onCreate(savedInstanceState);
    }
}
