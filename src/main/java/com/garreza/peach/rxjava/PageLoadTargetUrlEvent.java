/*
 * Immutable event that bundles a task number, a view id and a target URL, all strings stored as
 * given and returned unchanged by the getters.
 */
package com.garreza.peach.rxjava;

/**
 * 加载目标链接
 */
public class PageLoadTargetUrlEvent {
    private String taskNo;
    private String viewId;
    private String targetUrl;

    public PageLoadTargetUrlEvent(String taskNo, String viewId, String targetUrl) {
        this.taskNo = taskNo;
        this.viewId = viewId;
        this.targetUrl = targetUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getTaskNo() {
        return taskNo;
    }

    public String getViewId() {
        return viewId;
    }
}
