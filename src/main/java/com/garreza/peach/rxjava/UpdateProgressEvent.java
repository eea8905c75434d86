/*
 * Immutable event that carries one status string, stored and returned as given.
 */
package com.garreza.peach.rxjava;

public class UpdateProgressEvent {
    private String status;

    public UpdateProgressEvent(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
