/*
 * Immutable event that carries one screen scale value as a string.
 */
package com.garreza.peach.rxjava;

public class ChangeScreenScaleEvent {
    private String scale;

    public ChangeScreenScaleEvent(String scale) {
        this.scale = scale;
    }

    public String getScale() {
        return scale;
    }
}
