/*
 * Immutable event that pairs an untyped target object with an int position; receivers must cast
 * the target themselves.
 */
package com.garreza.peach.rxjava;

public class HomeGridChangeEvent {
    private Object target;
    private int position;

    public HomeGridChangeEvent(Object target, int position) {
        this.target = target;
        this.position = position;
    }

    public Object getTarget() {
        return target;
    }

    public int getPosition() {
        return position;
    }
}
