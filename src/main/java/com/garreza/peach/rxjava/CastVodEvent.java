/*
 * Wraps cast request parameters in a Kv and returns each named field as a string through one
 * shared lookup that unwraps list values.
 */
package com.garreza.peach.rxjava;

import com.garreza.peach.entity.Kv;

import java.util.List;

/**
 * 投屏，参数来自请求，每个值是只有一个元素的列表
 */
public class CastVodEvent {
    private Kv data;

    public CastVodEvent(Kv data) {
        this.data = data;
    }

    /**
     * For a list value the first element is used and an empty list gives null; for example, ["3"]
     * gives "3", a plain 3 gives "3", and a missing key gives null.
     */
    private String get(String key) {
        Object value = data.get(key);
        if (value instanceof List) {
            List list = (List) value;
            value = list.isEmpty() ? null : list.get(0);
        }
        return value == null ? null : value.toString();
    }

    public String getSourceSite() {
        return get("sourceSite");
    }

    public String getTitle() {
        return get("title");
    }

    public String getEpisode() {
        return get("episode");
    }

    public String getUrl() {
        return get("url");
    }

    public String getVodId() {
        return get("vodId");
    }

    public String getImage() {
        return get("image");
    }
}
