package com.garreza.peach.rxjava;

/**
 * 加载目标链接
 */
public class LoadTargetUrlPageEvent {
    private String pageId;
    private String targetUrl;

    public LoadTargetUrlPageEvent(String pageId, String targetUrl) {
        this.pageId = pageId;
        this.targetUrl = targetUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getPageId() {
        return pageId;
    }
}
