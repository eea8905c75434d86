// Stand-in for the MyOkHttp library (com.tsy:myokhttp), not served by any registry.
package com.tsy.sdk.myokhttp.callback;

import android.util.Log;

import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.IResponseHandler;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * A successful response goes to the handler on okhttp's thread (the handler reads the body and
 * posts its result to MyOkHttp.mHandler); failures are posted to mHandler here.
 */
public class MyCallback implements Callback {
    private final IResponseHandler mResponseHandler;

    public MyCallback(IResponseHandler responseHandler) {
        mResponseHandler = responseHandler;
    }

    @Override
    public void onFailure(Call call, final IOException e) {
        Log.e("MyOkHttp", "onFailure", e);
        MyOkHttp.mHandler.post(new Runnable() {
            @Override
            public void run() {
                mResponseHandler.onFailure(0, e.toString());
            }
        });
    }

    @Override
    public void onResponse(Call call, final Response response) {
        if (response.isSuccessful()) {
            mResponseHandler.onSuccess(response);
        } else {
            Log.e("MyOkHttp", "onResponse fail status=" + response.code());
            response.close();
            MyOkHttp.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mResponseHandler.onFailure(response.code(), "fail status=" + response.code());
                }
            });
        }
    }
}
