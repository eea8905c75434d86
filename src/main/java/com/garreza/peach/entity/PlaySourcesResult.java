/*
 * Bean pairing the VodSource list with the video's data as a Kv; both fields are read-only.
 */
package com.garreza.peach.entity;

import java.util.List;

/**
 * 详情页的播放源：片源列表与影片信息
 */
public class PlaySourcesResult {
    private List<VodSource> list;
    private Kv vod;

    public List<VodSource> getList() {
        return list;
    }

    public Kv getVod() {
        return vod;
    }
}
