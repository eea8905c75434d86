/*
 * Base for video activities that search recommended sites for a title and collect the results into
 * one VodSourcesPresenter. startCrossSearch shows a loading dialog and sends the request only when
 * params is non-empty and has a title. Each non-empty success passes through handleSearchResult to
 * updatePresenter, which replaces presenter only when the result has a play list.
 */
package com.garreza.peach.view;

import android.util.Log;

import com.garreza.peach.entity.Kv;
import com.garreza.peach.parse.callback.IKvCallback;
import com.garreza.peach.presenter.CrossSearchPresenter;
import com.garreza.peach.presenter.VodSourcesPresenter;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.StringUtils;
import com.pedaily.yc.ycdialoglib.loading.ViewLoading;

public abstract class VodBaseActivity extends BaseActivity {
    VodSourcesPresenter presenter;

    void showLoading(String message, boolean enable) {
        if (enable) {
            ViewLoading.show(this, message);
        } else {
            ViewLoading.dismiss(this);
        }
    }

    /**
     * Dismisses the loading dialog. presenter stays null if no result had a play list, and the log
     * then reports 0.
     */
    void logSearchComplete() {
        showLoading("正在推荐影视站点中搜索,请稍候.....", false);
        Log.d("VIDEO_APP", "全部搜索完成..." + (presenter != null ? presenter.getCount() : 0));
    }

    void handleSearchResult(Kv params) {
        if (updatePresenter(params)) {
            Log.d("VIDEO_APP", "收到搜索结果,来自" + params.getStr("dataFormat"));
        }
    }

    /**
     * Locks on the activity, so the read of the old presenter and the assignment of the new one
     * happen as one step for each result.
     */
    synchronized boolean updatePresenter(Kv params) {
        if (VodSourcesPresenter.hasPlayList(params)) {
            presenter = VodSourcesPresenter.fromKv(params, presenter);
            return true;
        }
        return false;
    }

    void startCrossSearch(Kv params) {
        if (ObjectUtils.isNotEmpty(params) && !StringUtils.isEmpty(params.getStr("title"))) {
            showLoading("正在推荐影视站点中搜索,请稍候.....", true);
            CrossSearchPresenter.getInstance().searchDetail(params, new IKvCallback() {
                @Override
                public void onError(Kv kv) {
                    Log.d("VIDEO_APP", "error:" + kv.toString());
                }

                @Override
                public void onSuccess(Object kv) {
                    // The cast assumes the success payload is a Kv.
                    handleResult((Kv) kv);
                }

                public void handleResult(Kv kv) {
                    if (ObjectUtils.isNotEmpty(kv)) {
                        handleSearchResult(kv);
                    }
                }
            });
        }
    }
}
