package com.garreza.peach.presenter;

import android.util.Log;

import com.garreza.peach.MainApp;
import com.garreza.peach.ServiceList;
import com.garreza.peach.entity.CopyrightFilter;
import com.garreza.peach.entity.CopyrightFilterEntity;
import com.garreza.peach.entity.ResponseData;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.StringUtils;
import com.tsy.sdk.myokhttp.response.GsonResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CopyrightPresenter {
    private static final List<CopyrightFilterEntity> filterEntities = new ArrayList<>(100);
    private static CopyrightPresenter instance;

    /**
     * Maps "title$type" keys to earlier match results; it is cleared together with the filters so
     * stale answers do not outlive a reload.
     */
    private static final Map<String, Boolean> checkCache = new HashMap<>(100);

    private CopyrightPresenter() {
        loadFilters();
    }

    public static CopyrightPresenter getInstance() {
        if (instance == null) {
            instance = new CopyrightPresenter();

        }
        return instance;
    }

    public void loadFilters() {
        Map<String, String> params = MainApp.getCommonParams();
        MainApp.getInstance().httpClient.get().url(ServiceList.copyrightFilterApi).params(params).enqueue(new GsonResponseHandler<ResponseData<List<CopyrightFilter>>>() {

            @Override
            public void onSuccess(int statusCode, ResponseData<List<CopyrightFilter>> response) {
                applyFilters(statusCode, response);
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                Log.e("VIDEO_APP", "载入版权影片信息失败:" + error_msg);
            }

            public void applyFilters(int statusCode, ResponseData<List<CopyrightFilter>> data) {
                // Only a success code with at least one filter replaces the current set; an empty
                // or failed response keeps the old filters and cached answers.
                if (data.getCode() == 0 && data.getData().size() > 0) {
                    filterEntities.clear();
                    checkCache.clear();
                    for (CopyrightFilter cf : data.getData()) {
                        filterEntities.add(new CopyrightFilterEntity(cf));
                    }
                    Log.d("VIDEO_APP", "共载入" + filterEntities.size() + "条版权数据");
                }
            }
        });

    }

    public boolean isCopyrighted(String title, String type) {
        if (ObjectUtils.isNotEmpty(filterEntities)) {
            // For example, title "A" and type "movie" give the key "A$movie"; a null title yields
            // "null$movie", so the key is never empty.
            String key = String.format("%s$%s", title, type);
            if (!StringUtils.isEmpty(key) && checkCache.containsKey(key)) {
                return checkCache.get(key);
            }
            for (CopyrightFilterEntity cf : filterEntities) {
                if (cf.check(title, type)) {
                    checkCache.put(key, true);
                    return true;
                }
            }
            // Misses are cached too, so repeated lookups of a non-matching pair skip the scan.
            checkCache.put(key, false);
        }
        return false;
    }
}
