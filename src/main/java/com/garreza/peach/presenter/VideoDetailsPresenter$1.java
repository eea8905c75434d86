package com.garreza.peach.presenter;

import com.garreza.peach.entity.ResponseData;
import com.garreza.peach.entity.VodSource;
import com.garreza.peach.parse.callback.IAppCallback;
import com.tsy.sdk.myokhttp.response.GsonResponseHandler;

import java.util.List;

class VideoDetailsPresenter$1 extends GsonResponseHandler<ResponseData<List<VodSource>>> {
    IAppCallback callback;

    @Override
    public void onSuccess(int statusCode, ResponseData<List<VodSource>> response) {
        handleVodSources(statusCode, response);
    }

    @Override
    public void onFailure(int statusCode, String error_msg) {
        callback.onError(error_msg);
    }

    public void handleVodSources(int statusCode, ResponseData<List<VodSource>> respText) {
        if (respText.getCode() == 0) {
            callback.onSuccess(respText.getData());
        } else {
            callback.onError(respText.getMessage());
        }
    }
}
