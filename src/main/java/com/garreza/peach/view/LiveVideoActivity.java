/*
 * Turns the title and url extras into the presenter data VodPlayerActivity plays from. That data
 * is one site whose line and title are the channel title and which holds at most one episode. It
 * is stored in MainDataPresenter's extra with current 0. playChannel later switches channel on the
 * current site through resetPlay.
 */
package com.garreza.peach.view;

import android.os.Bundle;

import com.garreza.peach.entity.Kv;
import com.garreza.peach.presenter.MainDataPresenter;
import com.blankj.utilcode.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播：播放 title/url 给出的频道，由 VodPlayerActivity 播放；没有地址时只显示提示
 */
public class LiveVideoActivity extends VodPlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String title = getIntent().getStringExtra("title");
        String url = getIntent().getStringExtra("url");
        List<Kv> episodes = new ArrayList<>();
        if (!StringUtils.isEmpty(url)) {
            episodes.add(Kv.by("title", title).set("url", url).set("episode", ""));
        }
        List<Kv> sites = new ArrayList<>();
        sites.add(Kv.by("line", title).set("title", title).set("episodes", Kv.by("list", episodes)));
        Kv presenter = Kv.by("vod", Kv.by("title", title)).set("vodTitle", title).set("list", sites);
        // The extra is filled before super.onCreate, so it is in place before any inherited
        // creation code runs.
        MainDataPresenter.getInstance().setExtra(Kv.by("presenter", presenter).set("current", 0));
        super.onCreate(savedInstanceState);
    }

    /**
     * 切换到另一个频道
     */
    public void playChannel(String title, String url) {
        resetPlay(sourcesPresenter.getCurrentSite(), 0, "", title, url);
    }
}
