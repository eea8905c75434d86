/*
 * Immutable event that carries one URL string, set at construction.
 */
package com.garreza.peach.rxjava;

public class WebPageEvent {
    private String url;

    public WebPageEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
