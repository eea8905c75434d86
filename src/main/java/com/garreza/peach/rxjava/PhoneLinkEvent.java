/*
 * Immutable event built from a phone string and an action string; it exposes the phone through a
 * getter.
 */
package com.garreza.peach.rxjava;

public class PhoneLinkEvent {
    private String phone;
    private String action;

    public PhoneLinkEvent(String phone, String action) {
        this.phone = phone;
        this.action = action;
    }

    public String getPhone() {
        return phone;
    }
}
