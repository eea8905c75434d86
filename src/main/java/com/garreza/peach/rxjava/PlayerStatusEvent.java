package com.garreza.peach.rxjava;

public class PlayerStatusEvent {
    private String status;

    public String getStatus() {
        return status;
    }
}
