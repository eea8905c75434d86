/*
 * BusEvent subclass holding one boolean enabled flag set by its constructor.
 */
package com.garreza.peach.rxjava;

public class KeyMouseEvent extends BusEvent{
    private boolean enabled;

    public KeyMouseEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
