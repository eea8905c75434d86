/*
 * Plain holder for one task-number string, set at construction and read back through getTaskNo.
 */
package com.garreza.peach.rxjava;

public class PageStopLoadEvent {

    private String taskNo;

    public PageStopLoadEvent(String taskNo) {
        this.taskNo = taskNo;
    }

    public String getTaskNo() {
        return taskNo;
    }
}
