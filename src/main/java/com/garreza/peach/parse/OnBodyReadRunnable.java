/*
 * Holds a response's status code and body so that a later run passes them to the handler's
 * onBodyRead.
 */
package com.garreza.peach.parse;

import okhttp3.Response;

class OnBodyReadRunnable implements Runnable {
    String body;
    Response response;
    RawCookieResponseHandler handler;

    @Override
    public void run() {
        handler.onBodyRead(response.code(),body);
    }
}
