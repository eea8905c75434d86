/*
 * Immutable holder pairing a task number with a Kv result, with getters for both. toString
 * concatenates the data reference, so a null data prints as "null" instead of throwing.
 */
package com.garreza.peach.rxjava;

import com.garreza.peach.entity.Kv;

public class PageWorkResultEvent {
    private String taskNo;
    private Kv data;

    public PageWorkResultEvent(String taskNo, Kv data) {
        this.taskNo = taskNo;
        this.data = data;
    }

    public Kv getData() {
        return data;
    }

    public String getTaskNo() {
        return taskNo;
    }

    @Override
    public String toString() {
        return "PageWorkResultEvent{" +
                "taskNO='" + taskNo + '\'' +
                ", data=" + data +
                '}';
    }
}
