// Stand-in for the MyOkHttp library (com.tsy:myokhttp), not served by any registry.
package com.tsy.sdk.myokhttp.builder;

import android.util.Log;

import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.callback.MyCallback;
import com.tsy.sdk.myokhttp.response.IResponseHandler;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostBuilder extends OkHttpRequestBuilder<PostBuilder> {
    private String mJsonParams = "";

    public PostBuilder(MyOkHttp myOkHttp) {
        super(myOkHttp);
    }

    public PostBuilder jsonParams(String json) {
        mJsonParams = json;
        return this;
    }

    @Override
    public void enqueue(IResponseHandler responseHandler) {
        try {
            if (mUrl == null || mUrl.length() == 0) {
                throw new IllegalArgumentException("url can not be null !");
            }
            Request.Builder builder = new Request.Builder().url(mUrl);
            appendHeaders(builder);
            if (mJsonParams.length() > 0) {
                builder.post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), mJsonParams));
            } else {
                FormBody.Builder form = new FormBody.Builder();
                if (mParams != null) {
                    for (Map.Entry<String, String> param : mParams.entrySet()) {
                        form.add(param.getKey(), param.getValue());
                    }
                }
                builder.post(form.build());
            }
            mMyOkHttp.getOkHttpClient().newCall(builder.build()).enqueue(new MyCallback(responseHandler));
        } catch (Exception e) {
            Log.e("MyOkHttp", "Post enqueue error:" + e.getMessage());
            responseHandler.onFailure(0, e.getMessage());
        }
    }
}
