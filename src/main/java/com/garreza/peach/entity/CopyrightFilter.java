/*
 * Read-only entry of title, type and match strings; no constructor or setter here assigns them, so
 * unset ones stay null.
 */
package com.garreza.peach.entity;

/**
 * 版权影片：title 与 type，match 为片名的正则，可为空
 */
public class CopyrightFilter {
    private String title;
    private String type;
    private String match;

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getMatch() {
        return match;
    }
}
