// Stand-in for the MyOkHttp library (com.tsy:myokhttp), not served by any registry.
package com.tsy.sdk.myokhttp.response;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;
import com.tsy.sdk.myokhttp.MyOkHttp;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Parses the body with Gson into the type argument the subclass gives; a subclass without one
 * cannot be parsed and is refused in the constructor.
 */
public abstract class GsonResponseHandler<T> implements IResponseHandler {
    private final Type mType;

    public GsonResponseHandler() {
        Type superclass = getClass().getGenericSuperclass();
        if (!(superclass instanceof ParameterizedType)) {
            throw new IllegalStateException("Missing type parameter.");
        }
        mType = $Gson$Types.canonicalize(((ParameterizedType) superclass).getActualTypeArguments()[0]);
    }

    @Override
    public final void onSuccess(final Response response) {
        ResponseBody responseBody = response.body();
        String responseBodyStr;
        try {
            responseBodyStr = responseBody.string();
        } catch (IOException e) {
            Log.e("MyOkHttp", "onResponse fail read response body", e);
            MyOkHttp.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onFailure(response.code(), "fail read response body");
                }
            });
            return;
        } finally {
            responseBody.close();
        }
        final String finalResponseBodyStr = responseBodyStr;
        try {
            final T gsonResponse = new Gson().fromJson(finalResponseBodyStr, mType);
            MyOkHttp.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onSuccess(response.code(), gsonResponse);
                }
            });
        } catch (Exception e) {
            Log.e("MyOkHttp", "onResponse fail parse gson, body=" + finalResponseBodyStr, e);
            MyOkHttp.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onFailure(response.code(), "fail parse gson, body=" + finalResponseBodyStr);
                }
            });
        }
    }

    public abstract void onSuccess(int statusCode, T response);

    @Override
    public void onProgress(long currentBytes, long totalBytes) {
    }
}
