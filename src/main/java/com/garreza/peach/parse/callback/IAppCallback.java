/*
 * Callback that receives either a typed result or an error message.
 */
package com.garreza.peach.parse.callback;

public abstract class IAppCallback<T extends Object> {
    public abstract void onSuccess(T response);

    public abstract void onError(String message);
}
