/*
 * Immutable event that carries one Kv, set at construction.
 */
package com.garreza.peach.rxjava;

import com.garreza.peach.entity.Kv;

public class OpenDetailEvent {
    private Kv kv;

    public OpenDetailEvent(Kv kv) {
        this.kv = kv;
    }

    public Kv getKv() {
        return kv;
    }
}
