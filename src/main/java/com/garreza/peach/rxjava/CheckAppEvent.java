/*
 * Event extending BusEvent that carries one package-name string, set at construction and read
 * through its getter.
 */
package com.garreza.peach.rxjava;

public class CheckAppEvent extends BusEvent{
    private String packageName;

    public CheckAppEvent(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
