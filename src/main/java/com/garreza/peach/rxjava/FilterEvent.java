/*
 * Event extending BusEvent pairing an integer type with a Kv payload; both are set once in the
 * constructor and exposed only through getters.
 */
package com.garreza.peach.rxjava;

import com.garreza.peach.entity.Kv;

public class FilterEvent extends BusEvent {
    private int type;
    private Kv data;

    public FilterEvent(int type, Kv data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public Kv getData() {
        return data;
    }
}
