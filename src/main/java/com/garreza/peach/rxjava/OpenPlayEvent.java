/*
 * Immutable event that pairs an int position with the Kv item to play; neither value is validated.
 */
package com.garreza.peach.rxjava;

import com.garreza.peach.entity.Kv;

public class OpenPlayEvent {
    private int position;
    private Kv item;

    public OpenPlayEvent(int position, Kv item) {
        this.position = position;
        this.item = item;
    }

    public int getPosition() {
        return position;
    }

    public Kv getItem() {
        return item;
    }
}
