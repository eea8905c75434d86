/*
 * Carries one MQTT message payload that has already been decoded to a string.
 */
package com.garreza.peach.rxjava;

public class MqttEvent {
    private String message;

    public MqttEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
