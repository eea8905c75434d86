package com.garreza.peach.rxjava;

public class PageStopLoadEvent {

    private String taskNo;

    public String getTaskNo() {
        return taskNo;
    }
}
