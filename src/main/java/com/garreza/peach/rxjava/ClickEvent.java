/*
 * Immutable event that pairs an action string with the Kv item it applies to; both are set once.
 */
package com.garreza.peach.rxjava;

import com.garreza.peach.entity.Kv;

public class ClickEvent {
    private String action;
    private Kv item;

    public ClickEvent(String action, Kv item) {
        this.action = action;
        this.item = item;
    }

    public String getAction() {
        return action;
    }

    public Kv getItem() {
        return item;
    }
}
