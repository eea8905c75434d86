/*
 * Fetches one subject's detail, photos, reviews, trailers and recommendations from the Douban v2
 * API in five parallel requests and turns the JSON replies into Kv sections for a detail page.
 * Each load method fills its URL template with apiType, subjectId and the dbKey app setting. It
 * then stores the reply in its own field and counts down one shared five-count latch, on success
 * or on error. loadData starts all five requests, waits on the latch in a background thread and
 * posts the outcome to MyOkHttp.mHandler. buildSections and the getters then read the stored JSON.
 * updateUrls swaps the static templates for every instance at once.
 */
package com.garreza.peach.presenter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garreza.peach.Constants;
import com.garreza.peach.entity.Kv;
import com.garreza.peach.parse.callback.IAppCallback;
import com.garreza.peach.utils.CommonUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.tsy.sdk.myokhttp.MyOkHttp;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.apache.commons.lang3.StringUtils;

public class DoubanDetailsPresenter extends DataPresenter<Kv> {
    //详情
    public static String detailUrl = "https://frodo.douban.com/api/v2/%s/%s?apiKey=%s";

    //预告
    public static String trailersUrl = "https://frodo.douban.com/api/v2/%s/%s/trailers?start=%d&count=%d&apiKey=%s";

    //图片
    public static String photosUrl = "https://frodo.douban.com/api/v2/%s/%s/photos?start=%d&count=%d&apiKey=%s";

    //影评
    public static String reviewsUrl = "https://frodo.douban.com/api/v2/%s/%s/reviews?start=%d&count=%d&apiKey=%s";

    //推荐
    public static String recommendationsUrl = "https://frodo.douban.com/api/v2/%s/%s/recommendations?start=%d&count=%d&apiKey=%s";

    /**
     * Taken from the subject Kv's "id" and used as the second path segment of every request.
     */
    private String subjectId;
    private String itemType;
    private String apiType;

    /**
     * Raw replies, each null until its request succeeds. A failed request leaves its field null,
     * and the trailer, photo and recommendation builders then treat it as no data.
     */
    private JSONObject detailJson;
    private JSONObject trailersJson;
    private JSONObject photosJson;
    private JSONObject reviewsJson;
    private JSONObject recommendationsJson;

    // one count per request: detail, photos, reviews, trailers, recommendations
    private CountDownLatch latch = new CountDownLatch(5);

    /**
     * Reads id and type from a subject Kv such as one built by DoubanUtils.toSubjectKv. A null
     * type throws here, because equals is called on it.
     */
    public DoubanDetailsPresenter(Kv subjectKv) {
        this.subjectId = subjectKv.getStr("id");
        this.itemType = subjectKv.getStr("type");
        // Example: type "movie" requests the movie endpoint, while "tv" and any other value
        // request the tv endpoint.
        apiType = itemType.equals("movie") ? "movie" : "tv";
    }

    /**
     * Requests one page of trailers with start and count passed into the URL as given. The reply
     * is stored in trailersJson before the latch counts down, so the thread waiting in loadData
     * sees it once the count reaches zero. The callback may be null.
     */
    private void loadTrailers(int start, int count, IAppCallback<JSONObject> callback) {
        String url = String.format(trailersUrl, apiType, subjectId, start, count,
                MainDataPresenter.getInstance().getAppSetting().getStr("dbKey"));
        // The inner callback is raw-typed, so onSuccess receives an Object and forwards it through
        // a cast.
        CommonUtils.fakeWeiXinRequest(url, new IAppCallback() {
            @Override
            public void onSuccess(Object o) {
                onTrailersLoaded((JSONObject) o);
            }

            public void onTrailersLoaded(JSONObject responseObj) {
                trailersJson = responseObj;
                latch.countDown();
                if (callback != null)
                    callback.onSuccess(responseObj);
            }

            @Override
            public void onError(String message) {
                // An error still counts down, so one failed request cannot keep loadData waiting.
                // The field simply stays null.
                latch.countDown();
                if (callback != null)
                    callback.onError(message);
            }
        });
    }

    /**
     * Same pattern as loadTrailers for the photos endpoint. photosJson later feeds buildPhotos.
     */
    private void loadPhotos(int start, int count, IAppCallback<JSONObject> callback) {
        String url = String.format(photosUrl, apiType, subjectId, start, count,
                MainDataPresenter.getInstance().getAppSetting().getStr("dbKey"));
        CommonUtils.fakeWeiXinRequest(url, new IAppCallback() {
            @Override
            public void onSuccess(Object o) {
                onPhotosLoaded((JSONObject) o);
            }

            public void onPhotosLoaded(JSONObject responseObj) {
                photosJson = responseObj;
                latch.countDown();
                if (callback != null)
                    callback.onSuccess(responseObj);
            }

            @Override
            public void onError(String message) {
                latch.countDown();
                if (callback != null)
                    callback.onError(message);
            }
        });
    }

    /**
     * Same pattern for the reviews endpoint, filling reviewsJson.
     */
    private void loadReviews(int start, int count, IAppCallback<JSONObject> callback) {
        String url = String.format(reviewsUrl, apiType, subjectId, start, count,
                MainDataPresenter.getInstance().getAppSetting().getStr("dbKey"));
        CommonUtils.fakeWeiXinRequest(url, new IAppCallback() {
            @Override
            public void onSuccess(Object o) {
                onReviewsLoaded((JSONObject) o);
            }

            public void onReviewsLoaded(JSONObject responseObj) {
                reviewsJson = responseObj;
                latch.countDown();
                if (callback != null)
                    callback.onSuccess(responseObj);
            }

            @Override
            public void onError(String message) {
                latch.countDown();
                if (callback != null)
                    callback.onError(message);
            }
        });
    }

    /**
     * Same pattern for the recommendations endpoint. recommendationsJson later feeds
     * buildRecommendations.
     */
    private void loadRecommendations(int start, int count, IAppCallback<JSONObject> callback) {
        String url = String.format(recommendationsUrl, apiType, subjectId, start, count,
                MainDataPresenter.getInstance().getAppSetting().getStr("dbKey"));
        CommonUtils.fakeWeiXinRequest(url, new IAppCallback() {
            @Override
            public void onSuccess(Object o) {
                onRecommendationsLoaded((JSONObject) o);
            }

            public void onRecommendationsLoaded(JSONObject responseObj) {
                recommendationsJson = responseObj;
                latch.countDown();
                if (callback != null)
                    callback.onSuccess(responseObj);
            }

            @Override
            public void onError(String message) {
                latch.countDown();
                if (callback != null)
                    callback.onError(message);
            }
        });
    }

    /**
     * The detail URL carries no paging values, only type, id and key. detailJson is the one reply
     * that loadData requires, because the getters and buildDetail read it directly.
     */
    private void loadDetail(IAppCallback<JSONObject> callback) {
        String url = String.format(detailUrl, apiType, subjectId,
                MainDataPresenter.getInstance().getAppSetting().getStr("dbKey"));
        CommonUtils.fakeWeiXinRequest(url, new IAppCallback() {
            @Override
            public void onSuccess(Object o) {
                onDetailLoaded((JSONObject) o);
            }

            public void onDetailLoaded(JSONObject responseObj) {
                detailJson = responseObj;
                latch.countDown();
                if (callback != null)
                    callback.onSuccess(responseObj);
            }

            @Override
            public void onError(String message) {
                latch.countDown();
                if (callback != null)
                    callback.onError(message);
            }
        });
    }

    /**
     * kvArgs is not read. All five requests use page start 0 and count 10, with no per-request
     * callback. The wait runs on a new thread so the caller is not blocked, and the outcome is
     * posted to MyOkHttp.mHandler, so callback runs on that handler's thread.
     */
    @Override
    public void loadData(Kv kvArgs, IPresenterCallback<Kv> callback) {
        loadDetail(null);
        loadPhotos(0, 10, null);
        loadReviews(0, 10, null);
        loadTrailers(0, 10, null);
        loadRecommendations(0, 10, null);
        new Thread(new Runnable() {
            // Set when the wait is interrupted, then read inside the posted Runnable.
            boolean interrupted = false;

            @Override
            public void run() {
                try {
                    latch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    interrupted = true;
                }
                MyOkHttp.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only the detail reply is required. Missing photos, trailers or
                        // recommendations just give empty sections later, but a null detailJson
                        // would make buildDetail fail, so an error is reported instead.
                        if (interrupted || detailJson == null) {
                            callback.onError("获取影片数据失败");
                            return;
                        }
                        // Only the detail section is delivered here. Callers such as
                        // DoubanSearchPresenter call buildSections afterwards for the rest.
                        callback.onSuccess(buildDetail());
                    }
                });
            }
        }).start();
    }

    /**
     * Section order is detail, combined media, recommendations, then celebrities. Trailers and
     * photos share one section keyed "photos": its list is the photo items with only the first
     * trailer put in front, and its total is the sum of both totals. Example: 3 trailers, a photo
     * total of 40 and 10 fetched photos give total 43 and a list of 11 items, the trailer first.
     */
    @Override
    public List<Kv> buildSections() {
        List<Kv> sections = new ArrayList<>();
        sections.add(buildDetail());
        Kv trailers = buildTrailers();
        Kv photos = buildPhotos();
        Kv section = Kv.by("section", "photos").set("label", "预告片/剧照")
                .set("total", trailers.getInt("total") + photos.getInt("total"));
        List<Kv> photoList = photos.getAs("list");
        // Copying keeps the trailer insertion out of the list held by the photos Kv.
        List<Kv> list = new ArrayList<>(photoList);
        section.set("list", list);
        // The trailer total is the trailers array size, so a positive total means index 0 exists.
        if (trailers.getInt("total") > 0) {
            list.add(0, trailers.getAsKvList("list").get(0));
        }
        // The combined section is left out only when there is neither a photo nor a trailer.
        if (list.size() > 0) {
            sections.add(section);
        }
        Kv recommendations = buildRecommendations();
        // getToInt with default 0 treats a missing total as empty.
        if (recommendations.getToInt("total", 0) > 0)
            sections.add(recommendations);
        Kv celebrities = buildCelebrities();
        if (celebrities.getToInt("total", 0) > 0)
            sections.add(celebrities);
        return sections;
    }

    /**
     * This and the other detail getters read detailJson directly, so they need a stored detail
     * reply.
     */
    public String getImage() {
        return detailJson.getJSONObject("pic").getString("normal");
    }

    public String getTitle() {
        return detailJson.getString("title");
    }

    /**
     * Comes from the constructor's Kv, not from the detail reply.
     */
    public String getType() {
        return itemType;
    }

    /**
     * The rating value is returned as a string from the nested rating object.
     */
    public String getScore() {
        return detailJson.getJSONObject("rating").getString("value");
    }

    //导演
    public List<String> getDirectors() {
        // Keeps only each director's name, in reply order.
        List<String> results = new ArrayList<>();
        int count = detailJson.getJSONArray("directors").size();
        JSONArray array = detailJson.getJSONArray("directors");
        for (int i = 0; i < count; i++) {
            results.add(array.getJSONObject(i).getString("name"));
        }
        return results;
    }

    //演员
    public List<String> getActors() {
        // Same walk as getDirectors over the actors array.
        List<String> results = new ArrayList<>();
        int count = detailJson.getJSONArray("actors").size();
        JSONArray array = detailJson.getJSONArray("actors");
        for (int i = 0; i < count; i++) {
            results.add(array.getJSONObject(i).getString("name"));
        }
        return results;
    }

    //国家
    public List<String> getCountries() {
        // fastjson's toJavaList converts the countries array into a list of strings.
        return detailJson.getJSONArray("countries").toJavaList(String.class);
    }

    //简介
    public String getIntro() {
        return detailJson.getString("intro");
    }

    //类型
    public List<String> getGenres() {
        // An absent or empty genres array gives a new empty list instead of null, so getSampleInfo
        // can join it.
        if (ObjectUtils.isNotEmpty(detailJson.getJSONArray("genres"))) {
            return detailJson.getJSONArray("genres").toJavaList(String.class);
        } else {
            return new ArrayList<>();
        }
    }

    //年代
    public String getYear() {
        return detailJson.getString("year");
    }

    //片长
    public String getDuration() {
        // Only the first duration string is used. With none, the result is "0".
        if (ObjectUtils.isNotEmpty(detailJson.getJSONArray("durations"))) {
            List<String> durations = detailJson.getJSONArray("durations").toJavaList(String.class);
            return durations.get(0);
        } else {
            return "0";
        }
    }

    //获取基本信息描述
    public String getSampleInfo() {
        // Example: genres ["A", "B"], countries ["C"] and duration "D" give "A B / C / D".
        return StringUtils.join(getGenres(), " ") + " / " + StringUtils.join(getCountries(), " ")
                + " / " + getDuration();
    }

    /**
     * Builds the detail card from the getter values, with grid type VOD_GRID_TYPE_DETAIL, col 15,
     * row 20 and an openDetail click action. colorLight, colorDark, honor and video are set only
     * when the reply has them, so readers must allow those keys to be absent.
     */
    public Kv buildDetail() {
        Kv section = Kv.by("section", "detail").set("label", "详情")
                .set("gridType", Constants.VOD_GRID_TYPE_DETAIL).set("col", 15).set("row", 20);
        section.set("title", getTitle());
        section.set("image", getImage());
        section.set("type", getType());
        section.set("score", getScore());
        section.set("directors", getDirectors());
        section.set("actors", getActors());
        section.set("intro", getIntro());
        section.set("countries", getCountries());
        section.set("year", getYear());
        section.set("genres", getGenres());
        section.set("sampleInfo", getSampleInfo());
        section.set("bgColor", detailJson.getString("body_bg_color"));
        if (ObjectUtils.isNotEmpty(detailJson.getJSONObject("color_scheme"))) {
            // Each primary color gets a "#" prefix before it is stored.
            section.set("colorLight", "#" + detailJson.getJSONObject("color_scheme").getString("primary_color_light"));
            section.set("colorDark", "#" + detailJson.getJSONObject("color_scheme").getString("primary_color_dark"));
        }
        // fastjson's getIntValue gives 0 when episodes_count is absent.
        section.set("episodesCount", detailJson.getIntValue("episodes_count"));
        if (ObjectUtils.isNotEmpty(detailJson.getJSONArray("honor_infos"))) {
            // Only the first honor entry is kept, copied into a Kv through its JSON string.
            section.set("honor", Kv.fromJson(detailJson.getJSONArray("honor_infos").getJSONObject(0).toJSONString()));
        }
        if (ObjectUtils.isNotEmpty(detailJson.getJSONObject("video"))) {
            section.set("video", Kv.fromJson(detailJson.getJSONObject("video").toJSONString()));
        }
        section.set("onClick", Kv.by("action", "openDetail"));
        return section;
    }

    /**
     * Lists all directors first, then all actors, each as a celebrity card with name, cover image
     * and id. The total is the card count, and buildSections drops the section when that is 0.
     */
    public Kv buildCelebrities() {
        List<String> roles = new ArrayList<>();
        roles.add("directors");
        roles.add("actors");
        List<Kv> list = new ArrayList<>();
        for (String role : roles) {
            int count = detailJson.getJSONArray(role).size();
            JSONArray array = detailJson.getJSONArray(role);
            for (int i = 0; i < count; i++) {
                Kv item = Kv.create();
                item.set("name", array.getJSONObject(i).getString("name"));
                item.set("image", array.getJSONObject(i).getString("cover_url"));
                item.set("id", array.getJSONObject(i).getString("id"));
                // Any role other than "directors" is labelled 演员.
                item.set("role", role.equals("directors") ? "导演" : "演员");
                item.set("gridType", Constants.VOD_GRID_TYPE_CELEBRITY).set("col", 15).set("row", 20);
                item.set("onClick", Kv.by("action", "openCelebrity"));
                list.add(item);
            }
        }

        return Kv.by("section", "celebrity").set("label", "演职员")
                .set("list", list).set("total", list.size());
    }

    /**
     * A null or empty trailersJson gives total 0 and an empty list. Otherwise total is the size of
     * the fetched trailers array, not a server count. Each card keeps the video URL, runtime and
     * description for the openTrailers action.
     */
    public Kv buildTrailers() {
        Kv section = Kv.by("section", "trailers").set("label", "预告片").set("total", 0);
        List<Kv> list = new ArrayList<>();
        if (ObjectUtils.isNotEmpty(trailersJson)) {
            section.set("total", trailersJson.getJSONArray("trailers").size());
            JSONArray array = trailersJson.getJSONArray("trailers");
            int count = array.size();
            for (int i = 0; i < count; i++) {
                JSONObject trailerJson = array.getJSONObject(i);
                Kv item = Kv.create();
                item.set("image", trailerJson.getString("cover_url"));
                item.set("title", trailerJson.getString("title"));
                item.set("runtime", trailerJson.getString("runtime"));
                item.set("url", trailerJson.getString("video_url"));
                item.set("desc", trailerJson.getString("desc"));
                item.set("gridType", Constants.VOD_GRID_TYPE_TRAILERS).set("col", 35).set("row", 20);
                item.set("onClick", Kv.by("action", "openTrailers"));
                list.add(item);
            }
        }
        section.set("list", list);
        return section;
    }

    /**
     * Unlike trailers, total here is the reply's own total field, which can exceed the ten photos
     * fetched. The list holds the normal-size image URL of each fetched photo.
     */
    public Kv buildPhotos() {
        Kv section = Kv.by("section", "photos").set("label", "剧照").set("total", 0);
        List<Kv> list = new ArrayList<>();
        if (ObjectUtils.isNotEmpty(photosJson)) {
            section.set("total", photosJson.getInteger("total"));
            JSONArray array = photosJson.getJSONArray("photos");
            int count = array.size();
            for (int i = 0; i < count; i++) {
                JSONObject photoJson = array.getJSONObject(i);
                Kv item = Kv.create();
                item.set("image", photoJson.getJSONObject("image").getJSONObject("normal").getString("url"));
                item.set("gridType", Constants.VOD_GRID_TYPE_PHOTOS).set("col", 35).set("row", 20);
                item.set("onClick", Kv.by("action", "openPhotos"));
                list.add(item);
            }
        }
        section.set("list", list);
        return section;
    }

    /**
     * Each item carries dataFormat "douban", both on the item and in its openDetail action, and
     * total is the number of items in this reply. Only this section sets height, at 230.
     */
    public Kv buildRecommendations() {
        Kv section = Kv.by("section", "recommendations").set("label", "推荐影片")
                .set("total", 0).set("height", 230);
        List<Kv> list = new ArrayList<>();
        if (ObjectUtils.isNotEmpty(recommendationsJson)) {
            int count = recommendationsJson.getJSONArray("list").size();
            section.set("total", count);
            for (int i = 0; i < count; i++) {
                JSONObject json = recommendationsJson.getJSONArray("list").getJSONObject(i);
                Kv item = Kv.by("dataFormat", "douban");
                item.set("image", json.getJSONObject("pic").getString("normal"));
                item.set("title", json.getString("title"));
                item.set("id", json.getString("id"));
                // A missing rating object gives "0" instead of failing.
                item.set("rating", json.getJSONObject("rating") != null ? json.getJSONObject("rating").getString("value") : "0");
                item.set("type", json.getString("type"));
                item.set("gridType", Constants.VOD_GRID_TYPE_RECOMMENDATIONS).set("col", 12).set("row", 20);
                item.set("onClick", Kv.by("action", "openDetail").set("dataFormat", "douban"));
                list.add(item);
            }
        }
        section.set("list", list);
        return section;
    }

    /**
     * Replaces all five detail templates and DoubanSearchPresenter.searchUrl from one Kv. A null
     * or empty Kv changes nothing. New templates must keep the placeholder order the load methods
     * pass.
     */
    public static void updateUrls(Kv apiKv) {
        if (ObjectUtils.isNotEmpty(apiKv)) {
            detailUrl = apiKv.getStr("DETAIL_URL");
            trailersUrl = apiKv.getStr("TRAILERS_URL");
            photosUrl = apiKv.getStr("PHOTOS_URL");
            reviewsUrl = apiKv.getStr("REVIEWS_URL");
            recommendationsUrl = apiKv.getStr("RECOMMENDATIONS_URL");
            DoubanSearchPresenter.searchUrl = apiKv.getStr("SEARCH_URL");
        }
    }
}
