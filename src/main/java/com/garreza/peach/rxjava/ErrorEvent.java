/*
 * Immutable event that carries a title and message pair; both are set at construction without null
 * checks.
 */
package com.garreza.peach.rxjava;

public class ErrorEvent {
    private String title;
    private String message;

    public ErrorEvent(String title, String message) {
        this.title = title;
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
