/*
 * Immutable event that pairs an event name string with its Kv data; both are stored as given.
 */
package com.garreza.peach.rxjava;

import com.garreza.peach.entity.Kv;

public class KvActionEvent {
    private String event;
    private Kv data;

    public KvActionEvent(String event, Kv data) {
        this.event = event;
        this.data = data;
    }

    public String getEvent() {
        return event;
    }

    public Kv getData() {
        return data;
    }
}
