/*
 * Immutable event that carries one site string, set at construction.
 */
package com.garreza.peach.rxjava;

public class DonateSiteEvent {
    private String site;

    public DonateSiteEvent(String site) {
        this.site = site;
    }

    public String getSite() {
        return site;
    }
}
