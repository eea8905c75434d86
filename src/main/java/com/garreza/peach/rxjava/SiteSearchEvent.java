/*
 * Immutable event that carries a search keyword, a vod type and a site, all strings fixed at
 * construction and returned unchanged by the getters.
 */
package com.garreza.peach.rxjava;

public class SiteSearchEvent {
    private String keyword;
    private String vodType;
    private String site;

    public SiteSearchEvent(String keyword, String vodType, String site) {
        this.keyword = keyword;
        this.vodType = vodType;
        this.site = site;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getVodType() {
        return vodType;
    }

    public String getSite() {
        return site;
    }
}
