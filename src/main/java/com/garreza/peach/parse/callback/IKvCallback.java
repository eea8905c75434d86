/*
 * Sends a Kv result to onError when its error field is above zero (missing counts as 0); otherwise
 * the same object is cast to T and passed to onSuccess.
 */
package com.garreza.peach.parse.callback;

import com.garreza.peach.entity.Kv;

/**
 * 结果带 error 大于 0 时走 onError(Kv)，否则走 onSuccess
 */
public abstract class IKvCallback<T> extends IAppCallback<T> {

    public void onResult(Kv result) {
        if (result.getToInt("error", 0) > 0) {
            onError(result);
        } else {
            onSuccess((T) result);
        }
    }

    public void onError(Kv result) {
        onError(result.getStr("errorMsg"));
    }

    @Override
    public void onError(String message) {
    }
}
