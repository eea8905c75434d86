/*
 * Static helpers that map one search or tag-list item from the JSON API into the Kv shape the
 * result grids use. The extract methods return "" when a key is absent, or "0" for rating, so
 * those fields get an empty value rather than a lookup on a missing key.
 */
package com.garreza.peach.presenter;

import com.alibaba.fastjson.JSONObject;
import com.garreza.peach.entity.Kv;
import com.blankj.utilcode.util.ObjectUtils;

public class DoubanUtils {
    public static String extractTitle(JSONObject target) {
        return target.containsKey("title") ? target.getString("title") : "";
    }

    public static String extractRating(JSONObject target) {
        return (target.containsKey("rating") && ObjectUtils.isNotEmpty(target.getJSONObject("rating")))
                ? target.getJSONObject("rating").getString("value") : "0";
    }

    public static String extractYear(JSONObject target) {
        return target.containsKey("year") ? target.getString("year") : "";
    }

    public static String extractSubtitle(JSONObject target) {
        return target.containsKey("card_subtitle") ? target.getString("card_subtitle") : "";
    }

    /**
     * Reads target_type from the outer object and every other field from its nested target. An
     * exception is logged, and the partly filled Kv is still returned, so a caller can get an item
     * without the later keys.
     */
    public static Kv toSubjectKv(JSONObject smartJson) {
        Kv kv = Kv.create();
        try {
            kv.set("type", smartJson.getString("target_type"));
            JSONObject target = smartJson.getJSONObject("target");
            kv.set("id", target.getString("id"));
            kv.set("image", target.getString("cover_url"));
            kv.set("score", extractRating(target));
            kv.set("title", extractTitle(target));
            kv.set("year", extractYear(target));
            kv.set("cardSubtitle", extractSubtitle(target));
            kv.set("onClick", Kv.by("action", "openDetail"));
            kv.set("gridType", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return kv;
    }

    /**
     * 标签筛选列表的一项：id、title、cover、rate 在顶层，类型由调用者给出
     */
    public static Kv toTagSubjectKv(JSONObject item, String type) {
        // rate fills both score and tips. Unlike toSubjectKv, this sets no year or subtitle and
        // catches no exception.
        Kv kv = Kv.by("type", type).set("dataFormat", "douban");
        kv.set("id", item.getString("id"));
        kv.set("image", item.getString("cover"));
        kv.set("score", item.getString("rate"));
        kv.set("tips", item.getString("rate"));
        kv.set("title", extractTitle(item));
        kv.set("onClick", Kv.by("action", "openDetail").set("dataFormat", "douban"));
        kv.set("gridType", 0);
        return kv;
    }
}
