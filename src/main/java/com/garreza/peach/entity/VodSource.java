/*
 * Flattens one video's data into a single line with its episodes. The constructor takes the line's
 * fields from the video itself, or from one multiPlayList entry laid over it. It then turns each
 * playList item into a VodEpisode. compareTo orders lines by id.
 */
package com.garreza.peach.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个站点上的片源及其剧集
 */
public class VodSource implements Comparable<VodSource> {
    private int id;
    private String line;
    private String alias;
    private String corner;
    private String title;
    private String type;
    private String updateTime;
    private Kv lineOptions;
    private List<VodEpisode> data = new ArrayList<>();

    public VodSource() {
    }

    /**
     * 由影片数据构造：有 multiPlayList 时取其第 index 个，否则取影片本身的 playList；
     * 线路名为 line，没有时用 dataFormat
     */
    public VodSource(Kv vod, int index) {
        Kv source = vod;
        if (vod.ifNotEmptyList("multiPlayList")) {
            // Entry fields override the video's fields on the same key, so the entry's id and
            // playList win, while keys only the video has still apply. index must be within the
            // list.
            source = Kv.create().set(vod).set(vod.getAsKvList("multiPlayList").get(index));
        }
        this.id = source.getToInt("id", 0);
        // When line is absent, dataFormat is used; for example, dataFormat "hd" gives "hd", and
        // both absent gives null.
        this.line = source.getStr("line", source.getStr("dataFormat"));
        this.alias = source.getStr("alias");
        this.corner = source.getStr("corner");
        this.title = source.getStr("title");
        this.type = source.getStr("type");
        this.updateTime = source.getStr("updateTime");
        // getAsKv may convert the value in place; that touches the merged copy when multiPlayList
        // is used, or vod itself otherwise.
        this.lineOptions = source.getAsKv("lineOptions");
        // A missing or empty playList leaves data as an empty list, never null.
        if (source.ifNotEmptyList("playList")) {
            for (Kv episode : source.getAsKvList("playList")) {
                data.add(new VodEpisode(episode));
            }
        }
    }

    public int getId() {
        return id;
    }

    public String getLine() {
        return line;
    }

    public String getAlias() {
        return alias;
    }

    public String getCorner() {
        return corner;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public Kv getLineOptions() {
        return lineOptions;
    }

    public List<VodEpisode> getData() {
        return data;
    }

    /**
     * 有编号的片源按编号在前，没有编号的保持原来的先后
     */
    @Override
    public int compareTo(VodSource o) {
        // Ids of 0 or less sort as Integer.MAX_VALUE, after every positive id. Equal keys compare
        // 0, so a stable sort such as Collections.sort keeps their order. Example: ids 3, 0, 1
        // sort to 1, 3, 0.
        return Integer.compare(id > 0 ? id : Integer.MAX_VALUE, o.id > 0 ? o.id : Integer.MAX_VALUE);
    }
}
