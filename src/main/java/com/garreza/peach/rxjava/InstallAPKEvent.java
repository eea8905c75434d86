/*
 * Immutable event that carries one URL string given at construction.
 */
package com.garreza.peach.rxjava;

public class InstallAPKEvent {
    private String url;

    public InstallAPKEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
