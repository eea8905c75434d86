/*
 * Generic reply wrapper: data holds the typed payload and message holds the server's text, both
 * read-only.
 */
package com.garreza.peach.entity;

/**
 * 后台接口的应答，code 为 0 表示成功
 */
public class ResponseData<T> {
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
