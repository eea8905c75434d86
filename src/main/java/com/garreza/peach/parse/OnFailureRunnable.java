/*
 * Passes a response's status code to the handler's onFailure with a fixed read-failure message.
 */
package com.garreza.peach.parse;

import okhttp3.Response;

class OnFailureRunnable implements Runnable {
    Response response;
    RawCookieResponseHandler handler;

    @Override
    public void run() {
        handler.onFailure(response.code(),"fail read response body");
    }
}
