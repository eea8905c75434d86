package com.garreza.peach.search;

import com.garreza.peach.parse.callback.IAppCallback;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;

import org.apache.commons.lang3.StringUtils;

/**
 * Passes only non-empty bodies starting with "{" to callback. callback must be set before any
 * response arrives.
 */
class XiaoXiaoSearchImpl$2 extends RawResponseHandler {
    IAppCallback callback;

    @Override
    public void onFailure(int statusCode, String errorMsg) {
        callback.onError(errorMsg);
    }

    @Override
    public void onSuccess(int statusCode, String jsonStr) {
        if (StringUtils.isNotEmpty(jsonStr) && jsonStr.startsWith("{")) {
            callback.onSuccess(jsonStr);
        } else {
            callback.onError("搜索失败...");
        }
    }
}
