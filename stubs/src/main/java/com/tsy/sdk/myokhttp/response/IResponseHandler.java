// Stand-in for the MyOkHttp library (com.tsy:myokhttp), not served by any registry.
package com.tsy.sdk.myokhttp.response;

import okhttp3.Response;

public interface IResponseHandler {
    /** Called on okhttp's thread with a 2xx response; the handler reads and closes the body. */
    void onSuccess(Response response);

    /** Called on the main thread. */
    void onFailure(int statusCode, String error_msg);

    void onProgress(long currentBytes, long totalBytes);
}
