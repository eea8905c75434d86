/*
 * Implements a search source whose results and details come from the DaiXiong backend and are
 * reshaped into Kv objects tagged with dataFormat "daixiong". search posts the query that DaiXiong
 * builds to its search URL through the app's shared HTTP client. requestSearch passes on only
 * non-empty bodies that start with "{", and handleResponse turns the infoList array into a list of
 * result items. loadDetail and loadEpisodes behave the same way: they return the parameter
 * unchanged when it already carries a non-empty playList. Otherwise they fetch the movie through
 * DaiXiong.fetchVodDetail and rebuild it with parseDetail, which adds the playable episode list
 * and a recommendations section.
 */
package com.garreza.peach.search;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garreza.peach.MainApp;
import com.garreza.peach.entity.Kv;
import com.garreza.peach.parse.DaiXiong;
import com.garreza.peach.parse.callback.IAppCallback;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DaiXiongSearchImpl implements ISearchService {
    private static final Logger logger = LoggerFactory.getLogger(DaiXiongSearchImpl.class);


    /**
     * Maps one search hit to the fields the app reads. Actors and directors are split on single
     * spaces, so "A B" becomes ["A", "B"]. Both episodes and updateInfo take the same latest text,
     * and both vodId and uuid hold the item id.
     */
    private Kv parseSearchItem(JSONObject jsonObject) {
        Kv kv = Kv.by("title", jsonObject.getString("name"))
                .set("dataFormat", "daixiong")
                .set("score", jsonObject.getString("score"))
                .set("intro", jsonObject.getString("advWords"))
                .set("image", jsonObject.getString("coverImageV"))
                .set("vodId", jsonObject.getString("id"))
                .set("uuid", jsonObject.getString("id"))
                .set("year", jsonObject.getString("year"))
                .set("tags", jsonObject.getString("content"))
                .set("area", jsonObject.getString("areaName"))
                .set("actors", Arrays.asList(jsonObject.getString("actors").split(" ")))
                .set("directors", Arrays.asList(jsonObject.getString("director").split(" ")))
                .set("episodes", jsonObject.getString("latest"))
                .set("updateInfo", jsonObject.getString("latest"));
        return kv;
    }

    /**
     * Builds the full detail Kv from a response that holds movieInfo and maybeLikes. Unlike search
     * items, actors and directors here are split on "/", so "A/B" becomes ["A", "B"]. type is
     * lower-cased from parentType, and episodes is the count of movieSubsets rather than the
     * latest text.
     */
    private Kv parseDetail(Kv response) {
        Kv detail = response.getAsKv("movieInfo");
        List<Kv> likeList = response.getAsKvList("maybeLikes");
        //组建详情数据
        Kv kv = Kv.by("title", detail.getStr("name"))
                .set("dataFormat", "daixiong")
                .set("type", detail.getStr("parentType").toLowerCase())
                .set("score", detail.getStr("score"))
                .set("intro", detail.getStr("profile"))
                .set("image", detail.getStr("coverImageVertical"))
                .set("vodId", detail.getStr("movieId"))
                .set("uuid", detail.getStr("movieId"))
                .set("year", detail.getStr("year"))
                .set("tags", detail.getStr("tag"))
                .set("area", detail.getStr("areaName"))
                .set("actors", Arrays.asList(detail.getStr("actors").split("/")))
                .set("directors", Arrays.asList(detail.getStr("director").split("/")))
                .set("episodes", detail.getAsKvList("movieSubsets").size())
                .set("updateInfo", detail.getStr("latest"));

        //加入链接
        List<Kv> kvList = detail.getAsKvList("movieSubsets");
        // Each movieSubsets entry becomes one episode whose title is its term and whose number is
        // its 1-based position. That same number goes into the URL together with movieId, so the
        // third subset of movie 42 gets episode 3 and a URL built from 42 and 3.
        List<Kv> episodeList = new ArrayList<>();
        for (int i = 0; i < kvList.size(); i++) {
            episodeList.add(Kv.by("title", kvList.get(i).getStr("term"))
                    .set("url", String.format("https://dxys.live/id/%s/index/%d", detail.getStr("movieId"), i + 1))
                    .set("episode", i + 1));
        }
        kv.set("playList", episodeList);

        // 处理猜你喜欢数据
        List<Kv> likes = new ArrayList<>();
        // Each maybeLikes entry becomes a grid card whose onClick asks for a daixiong detail view
        // of its movieId. gridType, col and row are the same fixed values for every card.
        for (Kv k : likeList) {
            likes.add(Kv.by("image", k.getStr("coverImage"))
                    .set("title", k.getStr("name"))
                    .set("info", k.getStr("latest"))
                    .set("vodId", k.getStr("movieId"))
                    .set("desc", k.getStr(""))
                    .set("onClick", Kv.by("action", "detail")
                            .set("dataFormat", "daixiong")
                            .set("data", k.getStr("movieId"))
                            .set("siteType", 1))
                    .set("gridType", 5)
                    .set("col", 12)
                    .set("row", 20));
        }
        // The cards are wrapped in a recommendations section whose total is the card count. An
        // empty maybeLikes therefore still yields a section, with total 0 and an empty list.
        Kv likeData = Kv.by("section", "recommendations")
                .set("label", "猜你喜欢")
                .set("total", likes.size())
                .set("list", likes)
                .set("height", 230);
        kv.set("recommendations", likeData);
        return kv;
    }


    /**
     * Sends the search as a JSON POST, using the URL, headers and body that DaiXiong builds from
     * words, page and pageSize. The reply arrives asynchronously. Only a non-empty body beginning
     * with "{" reaches onSuccess; anything else, an empty reply included, becomes a search-failed
     * error.
     */
    private void requestSearch(String words, int page, int pageSize, IAppCallback<String> callback) {
        Log.d("VIDEO_APP", "搜索袋熊视频");
        try {
            MainApp.getInstance().httpClient
                    .post()
                    .url(DaiXiong.getInstance().getUrl("search"))
                    .headers(DaiXiong.getInstance().buildHeaders())
                    .jsonParams(DaiXiong.getInstance().buildSearchParams(words, page, pageSize))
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
     * Chains requestSearch into handleResponse, so the caller receives either parsed Kv results or
     * an error string, never the raw body.
     */
    @Override
    public void search(String words, int page, int pageSize, IAppCallback<Kv> callback) {
        requestSearch(words, page, pageSize, new IAppCallback<String>() {
            @Override
            public void onSuccess(String response) {
                handleResponse(response, callback);
            }

            @Override
            public void onError(String errorMsg) {
                callback.onError(errorMsg);
            }
        });
    }

    @Override
    public String getName() {
        return "高速线路3";
    }

    /**
     * A parameter that already has at least one playList entry is returned as is, with no network
     * fetch. Otherwise its vodId is fetched and the caller gets the parseDetail output in its
     * place, so fields of the incoming parameter are not carried over.
     */
    @Override
    public void loadDetail(Kv parameter, IAppCallback<Kv> callback) {
        if (parameter.containsKey("playList") && parameter.getAsKvList("playList").size() > 0) {
            callback.onSuccess(parameter);
        } else {
            //加入链接
            DaiXiong.getInstance().fetchVodDetail(parameter.getStr("vodId"), new IAppCallback<Kv>() {
                @Override
                public void onSuccess(Kv response) {
                    Kv vod = parseDetail(response);
                    callback.onSuccess(vod);
                }

                @Override
                public void onError(String errorMsg) {
                    callback.onError(errorMsg);
                }
            });
        }
    }

    /**
     * Uses the same short-circuit and fetch as loadDetail, so episodes arrive as part of the full
     * detail, including playList.
     */
    @Override
    public void loadEpisodes(Kv parameter, IAppCallback<Kv> callback) {
        if (parameter.containsKey("playList") && parameter.getAsKvList("playList").size() > 0) {
            callback.onSuccess(parameter);
        } else {
            DaiXiong.getInstance().fetchVodDetail(parameter.getStr("vodId"), new IAppCallback<Kv>() {
                @Override
                public void onSuccess(Kv response) {
                    Kv vod = parseDetail(response);
                    callback.onSuccess(vod);
                }

                @Override
                public void onError(String errorMsg) {
                    callback.onError(errorMsg);
                }
            });
        }
    }


    /**
     * Accepts only a JSON object with code 0 whose datas.infoList has at least one entry, and it
     * skips items with an empty id. For example, three items of which one lacks an id produce a
     * list of two. isError stays true unless a non-empty list is delivered, so code 0 with every
     * id empty still ends in the no-data error.
     */
    private void handleResponse(String jsonStr, IAppCallback<Kv> callback) {
        boolean isError = true;
        if (StringUtils.isNotEmpty(jsonStr) && jsonStr.startsWith("{")) {
            JSONObject netResult = JSON.parseObject(jsonStr);
            if (netResult.getInteger("code") == 0) {
                JSONObject data = netResult.getJSONObject("datas");
                netResult.getInteger("totalSize");
                netResult.getInteger("totalPage");
                netResult.getInteger("currPage");
                JSONArray infoList = data.getJSONArray("infoList");
                if (infoList.size() > 0) {
                    List<Kv> resultList = new ArrayList<>();
                    for (int i = 0; i < infoList.size(); i++) {
                        JSONObject jsonObject = infoList.getJSONObject(i);
                        String vodId = jsonObject.getString("id");
                        if (StringUtils.isNotEmpty(vodId)) {
                            resultList.add(parseSearchItem(jsonObject));
                        }
                    }
                    if (resultList.size() > 0) {
                        isError = false;
                        callback.onSuccess(Kv.by("list", resultList)
                                .set("dataFormat", "daixiong"));
                    }
                }
            }
        }
        if (isError) {
            callback.onError("无可用数据");
        }
    }

}
