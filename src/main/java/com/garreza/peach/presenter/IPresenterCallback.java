/*
 * Default error handling does nothing and is reached through two delegating steps; overriding a
 * higher level stops the calls to the lower ones.
 */
package com.garreza.peach.presenter;

import com.garreza.peach.parse.callback.IAppCallback;

/**
 * 错误依次交给 onError、onFailure、onMessage，使用者覆盖其中一个即可
 */
public abstract class IPresenterCallback<T> extends IAppCallback<T> {

    @Override
    public void onError(String message) {
        onFailure(message);
    }

    public void onFailure(String message) {
        onMessage(message);
    }

    public void onMessage(String message) {
    }
}
