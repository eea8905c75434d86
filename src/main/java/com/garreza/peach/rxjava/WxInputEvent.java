/*
 * Immutable event that pairs a keyword with a vod type string; both are stored at construction and
 * returned unchanged.
 */
package com.garreza.peach.rxjava;

public class WxInputEvent {
    private String keyword;
    private String vodType;

    public WxInputEvent(String keyword, String vodType) {
        this.keyword = keyword;
        this.vodType = vodType;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getVodType() {
        return vodType;
    }
}
