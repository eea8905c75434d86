/*
 * Immutable event that carries one Kv of data, fixed at construction.
 */
package com.garreza.peach.rxjava;

import com.garreza.peach.entity.Kv;

public class CrossFilterEvent {
    private Kv data;

    public CrossFilterEvent(Kv data) {
        this.data = data;
    }

    public Kv getData() {
        return data;
    }
}
