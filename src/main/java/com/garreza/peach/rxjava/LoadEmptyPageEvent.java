package com.garreza.peach.rxjava;

public class LoadEmptyPageEvent {
    private String url;

    public LoadEmptyPageEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
