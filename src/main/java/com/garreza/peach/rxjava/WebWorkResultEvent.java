/*
 * Holder pairing a worker number with a Kv result; only the data has a getter. toString calls
 * data.toString() directly, so it needs a non-null data to avoid a NullPointerException.
 */
package com.garreza.peach.rxjava;

import com.garreza.peach.entity.Kv;

public class WebWorkResultEvent {
    private String workerNo;
    private Kv data;

    public WebWorkResultEvent(String workerNo, Kv data) {
        this.workerNo = workerNo;
        this.data = data;
    }

    public Kv getData() {
        return data;
    }

    @Override
    public String toString() {
        return "WebWorkResultEvent{" +
                "workerNo='" + workerNo + '\'' +
                ", data=" + data.toString() +
                '}';
    }
}
