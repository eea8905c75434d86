/*
 * BusEvent subclass pairing an action string with a Kv payload. Both are set only by the
 * constructor; action is package-visible, while data is reachable only through its getter.
 */
package com.garreza.peach.rxjava;

import com.garreza.peach.entity.Kv;

public class WarpActionEvent extends BusEvent{
    String action;
    private Kv data;

    public WarpActionEvent(String action, Kv data) {
        this.action = action;
        this.data = data;
    }

    public String getAction() {
        return action;
    }

    public Kv getData() {
        return data;
    }
}
