/*
 * Implements a search source backed by the Pumpkin client and tags every result with dataFormat
 * "nangua". search sends a GET with Pumpkin's URL, headers and query parameters, and requestSearch
 * forwards only non-empty bodies beginning with "{". handleResponse has Pumpkin decrypt the
 * payload and then turns its list into result items. Detail and episode loading either return a
 * parameter that already has a playList, or hand the whole request, callback included, to
 * Pumpkin.fetchVodDetail, so no detail parsing happens here.
 */
package com.garreza.peach.search;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garreza.peach.MainApp;
import com.garreza.peach.entity.Kv;
import com.garreza.peach.parse.Pumpkin;
import com.garreza.peach.parse.callback.IAppCallback;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NanGuaSearchImpl implements ISearchService {
    private static final Logger logger = LoggerFactory.getLogger(NanGuaSearchImpl.class);



    /**
     * Maps one decrypted list entry. Pumpkin resolves the type name from the t_id code, and intro
     * is always the empty string. Actors and directors are split on commas, so "A,B" becomes ["A",
     * "B"], and episodes and updateInfo share the vod_continu text.
     */
    private Kv parseSearchItem(JSONObject jsonObject) {
        Kv kv = Kv.by("title", jsonObject.getString("vod_name"))
                .set("dataFormat", "nangua")
                .set("type", Pumpkin.getInstance().getTypeName(jsonObject.getString("t_id")))
                .set("score", jsonObject.getString("vod_scroe"))
                .set("intro", "")
                .set("image", jsonObject.getString("vod_pic"))
                .set("vodId", jsonObject.getString("vod_id"))
                .set("uuid", jsonObject.getString("vod_id"))
                .set("actors", Arrays.asList(jsonObject.getString("vod_actor").split(",")))
                .set("directors", Arrays.asList(jsonObject.getString("vod_director").split(",")))
                .set("year", jsonObject.getString("vod_year"))
                .set("episodes", jsonObject.getString("vod_continu"))
                .set("updateInfo", jsonObject.getString("vod_continu"));
        return kv;
    }



    /**
     * Expects code 200 and a data.response_key string, which Pumpkin decrypts into JSON text whose
     * list holds the hits. The body is parsed without its own "{" check because requestSearch only
     * passes on such text. Entries with an empty vod_id are dropped, and only a non-empty result
     * list reaches onSuccess. A different code or an empty list ends in a single no-data error.
     */
    private void handleResponse(String jsonStr, IAppCallback<Kv> callback) {
        boolean isError = true;
        JSONObject netResult = JSON.parseObject(jsonStr);
        if (netResult.getInteger("code") == 200) {
            JSONObject data = netResult.getJSONObject("data");
            String responseKey = data.getString("response_key");
            String text = Pumpkin.getInstance().decryptData(responseKey);
            JSONObject textJson = JSON.parseObject(text);
            JSONArray infoList = textJson.getJSONArray("list");
            if (infoList.size() > 0) {
                List<Kv> resultList = new ArrayList<>();
                for (int i = 0; i < infoList.size(); i++) {
                    JSONObject jsonObject = infoList.getJSONObject(i);
                    String vodId = jsonObject.getString("vod_id");
                    if (StringUtils.isNotEmpty(vodId)) {
                        resultList.add(parseSearchItem(jsonObject));
                    }
                }
                if (resultList.size() > 0) {
                    isError = false;
                    callback.onSuccess(Kv.by("list", resultList)
                            .set("dataFormat", "nangua"));
                }
            }
        }
        if (isError) {
            callback.onError("无可用数据");
        }
    }



    /**
     * Issues the search as a GET with query parameters built by Pumpkin, not with a JSON body. As
     * with the DaiXiong source, an empty body, or one that does not start with "{", is reported as
     * a search failure.
     */
    private void requestSearch(String words, int page, int pageSize,IAppCallback<String> callback) {
        Log.d("VIDEO_APP","搜索南瓜视频");
        try {
            MainApp.getInstance().httpClient
                    .get()
                    .url(Pumpkin.getInstance().getUrl("search"))
                    .headers(Pumpkin.getInstance().buildHeaders())
                    .params(Pumpkin.getInstance().buildSearchRequest(words,page,pageSize))
                    .enqueue(new RawResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, String error_msg) {
                            callback.onError(error_msg);
                        }
                        @Override
                        public void onSuccess(int statusCode, String jsonStr) {
                            if (StringUtils.isNotEmpty(jsonStr) && jsonStr.startsWith("{")) {
                                callback.onSuccess(jsonStr);
                            } else {
                                callback.onError("搜索失败...");
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Links the raw request to handleResponse and passes request errors through unchanged.
     */
    @Override
    public void search(String words, int page, int pageSize, IAppCallback<Kv> callback) {
        requestSearch(words, page, pageSize, new IAppCallback<String>() {
            @Override
            public void onSuccess(String response) {
                handleResponse(response,callback);
            }

            @Override
            public void onError(String errorMsg) {
                callback.onError(errorMsg);
            }
        });
    }

    @Override
    public String getName() {
        return "高速线路2";
    }

    /**
     * A non-empty playList means the detail is already complete, so it is returned without a
     * request. Otherwise Pumpkin fetches the detail and answers the caller's callback directly.
     */
    @Override
    public void loadDetail(Kv parameter, IAppCallback<Kv> callback) {
        if (parameter.containsKey("playList") && parameter.getAsKvList("playList").size() > 0) {
            callback.onSuccess(parameter);
        } else {
            Pumpkin.getInstance().fetchVodDetail(parameter, callback);
        }
    }

    /**
     * Identical to loadDetail, so episodes come from the same fetched detail.
     */
    @Override
    public void loadEpisodes(Kv parameter, IAppCallback<Kv> callback) {
        if (parameter.containsKey("playList") && parameter.getAsKvList("playList").size() > 0) {
            callback.onSuccess(parameter);
        } else {
            Pumpkin.getInstance().fetchVodDetail(parameter, callback);
        }
    }
}
