/*
 * Holds one episode, either empty or copied from a Kv.
 */
package com.garreza.peach.entity;

/**
 * 一集：title、url、episode
 */
public class VodEpisode {
    private String title;
    private String url;
    private String episode;

    public VodEpisode() {
    }

    public VodEpisode(Kv kv) {
        // Each field is read as text; a missing key leaves it null.
        this.title = kv.getStr("title");
        this.url = kv.getStr("url");
        this.episode = kv.getStr("episode");
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the url field under a different getter name.
     */
    public String getEpisodeUrl() {
        return url;
    }

    public String getEpisode() {
        return episode;
    }
}
