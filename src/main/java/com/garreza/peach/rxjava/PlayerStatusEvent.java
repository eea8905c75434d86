/*
 * Holder for one status string, set at construction and read back through getStatus.
 */
package com.garreza.peach.rxjava;

public class PlayerStatusEvent {
    private String status;

    public PlayerStatusEvent(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
