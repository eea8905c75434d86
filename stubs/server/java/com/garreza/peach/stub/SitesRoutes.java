// The stand-in video sites the site scripts read, over the titles of data/sites/titles.json, and the packing of the
// Lua scripts of data/sites/scripts as the backend sends them. data/sites/README.md tells each site's addresses.
package com.garreza.peach.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class SitesRoutes {
    /** The stub's own key and IV (16 characters each); a packed script carries them in front of its text. */
    static final String KEY = "PeachStubKey2024";
    static final String IV = "PeachStubIv-2024";

    static final Map<String, String> TYPES = new LinkedHashMap<>();

    static {
        TYPES.put("movie", "电影");
        TYPES.put("tv", "连续剧");
        TYPES.put("zongyi", "综艺");
        TYPES.put("dm", "动漫");
    }

    static void register(StubServer s) {
        s.placeholder("script", name -> pack(new File(StubServer.DATA, "sites/scripts/" + name)));
        s.route("/sites/static", SitesRoutes::staticSite);
        s.route("/sites/app", SitesRoutes::appSite);
        s.route("/sites/cms", SitesRoutes::cmsSite);
        // a site that is down: every address answers 404
        s.route("/sites/down", (server, path, query) -> null);
    }

    /** KEY + IV + Base64 of the AES/CBC/PKCS5 cipher text: what LuaEngine.loadPackedScript unpacks. */
    static String pack(File script) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
            return KEY + IV + Base64.getEncoder().encodeToString(cipher.doFinal(Files.readAllBytes(script.toPath())));
        } catch (Exception e) {
            throw new IllegalStateException("could not pack " + script, e);
        }
    }

    static List<JSONObject> titles(StubServer server, Predicate<JSONObject> filter) throws Exception {
        return JSON.parseArray(server.file("/sites/titles.json")).toJavaList(JSONObject.class).stream()
                .filter(filter).collect(Collectors.toList());
    }

    static List<JSONObject> first(List<JSONObject> list, int count) {
        return list.subList(0, Math.min(count, list.size()));
    }

    static final Comparator<JSONObject> BY_SCORE = Comparator.comparing((JSONObject t) -> t.getDouble("score")).reversed();
    static final Comparator<JSONObject> BY_YEAR = Comparator.comparing((JSONObject t) -> t.getInteger("year")).reversed();

    // ---- the static HTML site: /sites/static/ home, list/TYPE.html a channel, vod/ID.html a title; other paths are
    // data files under data/sites/static

    static Object staticSite(StubServer server, String path, Map<String, String> query) throws Exception {
        List<JSONObject> all = titles(server, t -> true);
        if (path.equals("/sites/static") || path.equals("/sites/static/")) {
            List<JSONObject> byScore = new ArrayList<>(all);
            byScore.sort(BY_SCORE);
            List<JSONObject> byYear = new ArrayList<>(all);
            byYear.sort(BY_YEAR);
            StringBuilder body = new StringBuilder(module("slide", "焦点推荐", first(byScore, 5)))
                    .append(module("group", "今日推荐", first(byYear, 4)));
            for (Map.Entry<String, String> type : TYPES.entrySet()) {
                body.append(module("grid", type.getValue(), first(titles(server, t -> type.getKey().equals(t.getString("type"))), 6)));
            }
            body.append(module("grid", "高分佳作", first(byScore, 6)))
                    .append(module("grid", "华语精选", first(titles(server, t -> t.getString("area").matches("大陆|香港|台湾")), 6)))
                    .append(module("grid", "海外佳作", first(titles(server, t -> !t.getString("area").matches("大陆|香港|台湾")), 6)));
            return html("首页", body);
        }
        if (path.equals("/sites/static/rank.html")) {
            List<JSONObject> byScore = new ArrayList<>(all);
            byScore.sort(BY_SCORE);
            return html("排行榜", module("rank", "高分榜", first(byScore, 10)));
        }
        if (path.equals("/sites/static/special.html")) {
            return html("动漫专题", "<div class=\"topic\"><h1>动漫专题</h1><p class=\"desc\">热血、奇幻与温情，本站的动画作品</p></div>\n"
                    + module("grid", "动漫", titles(server, t -> "dm".equals(t.getString("type")))));
        }
        String[] parts = path.split("/");
        if (parts.length == 5 && parts[3].equals("list") && TYPES.containsKey(parts[4].replace(".html", ""))) {
            String type = parts[4].replace(".html", "");
            List<JSONObject> list = titles(server, t -> type.equals(t.getString("type")));
            list.sort(BY_YEAR);
            StringBuilder body = new StringBuilder();
            for (Map.Entry<Integer, List<JSONObject>> year : list.stream().collect(Collectors.groupingBy(
                    t -> t.getInteger("year"), LinkedHashMap::new, Collectors.toList())).entrySet()) {
                body.append(module("grid", year.getKey() + "年", year.getValue()));
            }
            return html(TYPES.get(type), body);
        }
        if (parts.length == 5 && parts[3].equals("vod")) {
            List<JSONObject> found = titles(server, t -> parts[4].equals(t.getString("id") + ".html"));
            if (found.isEmpty()) {
                return null;
            }
            JSONObject t = found.get(0);
            StringBuilder body = new StringBuilder("<div class=\"detail\"><img src=\"").append(t.getString("image"))
                    .append("\"><h1>").append(t.getString("title")).append("</h1><p class=\"info\"><span class=\"type\">")
                    .append(TYPES.get(t.getString("type"))).append("</span><span class=\"year\">").append(t.getInteger("year"))
                    .append("</span><span class=\"area\">").append(t.getString("area")).append("</span><span class=\"score\">")
                    .append(t.getString("score")).append("</span></p><p class=\"desc\">").append(t.getString("description"))
                    .append("</p><ul class=\"playlist\">");
            for (JSONObject episode : t.getJSONArray("episodes").toJavaList(JSONObject.class)) {
                body.append("<li><a href=\"").append(episode.getString("url")).append("\">").append(episode.getString("title")).append("</a></li>");
            }
            return html(t.getString("title"), body.append("</ul></div>\n"));
        }
        return server.file(path);
    }

    static String html(String title, CharSequence body) {
        StringBuilder nav = new StringBuilder("<nav class=\"menu\"><a href=\"/sites/static/\">首页</a>");
        for (Map.Entry<String, String> type : TYPES.entrySet()) {
            nav.append("<a href=\"/sites/static/list/").append(type.getKey()).append(".html\">").append(type.getValue()).append("</a>");
        }
        nav.append("<a href=\"/sites/down/\">备用站</a></nav>\n");
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title + " - 桃源影院</title></head><body>\n"
                + nav + body + "</body></html>\n";
    }

    static String module(String style, String title, List<JSONObject> list) {
        StringBuilder s = new StringBuilder("<div class=\"module\" data-style=\"").append(style).append("\"><h2>")
                .append(title).append("</h2><ul>\n");
        for (JSONObject t : list) {
            s.append("<li><a href=\"/sites/static/vod/").append(t.getString("id")).append(".html\" title=\"")
                    .append(t.getString("title")).append("\"><img src=\"").append(t.getString("image"))
                    .append("\"><span class=\"score\">").append(t.getString("score")).append("</span><span class=\"note\">")
                    .append(t.getInteger("year")).append(" · ").append(t.getString("area")).append("</span></a></li>\n");
        }
        return s.append("</ul></div>\n").toString();
    }

    // ---- the JSON app API: /sites/app/api/home, list?type=TYPE, detail?id=ID; code 200 is success

    static Object appSite(StubServer server, String path, Map<String, String> query) throws Exception {
        JSONArray types = new JSONArray();
        TYPES.forEach((id, name) -> types.add(new JSONObject().fluentPut("id", id).fluentPut("name", name)));
        JSONObject data = new JSONObject().fluentPut("types", types);
        JSONArray blocks = new JSONArray();
        if (path.equals("/sites/app/api/home")) {
            List<JSONObject> byScore = titles(server, t -> true);
            byScore.sort(BY_SCORE);
            data.put("banners", appVods(first(byScore, 5)));
            blocks.add(new JSONObject().fluentPut("name", "热播推荐").fluentPut("vods", appVods(first(byScore.subList(5, byScore.size()), 6))));
            for (Map.Entry<String, String> type : TYPES.entrySet()) {
                blocks.add(new JSONObject().fluentPut("name", type.getValue())
                        .fluentPut("vods", appVods(first(titles(server, t -> type.getKey().equals(t.getString("type"))), 6))));
            }
        } else if (path.equals("/sites/app/api/list")) {
            String type = query.getOrDefault("type", "");
            if (!TYPES.containsKey(type)) {
                return new JSONObject().fluentPut("code", 404).fluentPut("msg", "没有这个分类").toJSONString();
            }
            List<JSONObject> list = titles(server, t -> type.equals(t.getString("type")));
            list.sort(BY_YEAR);
            list.stream().collect(Collectors.groupingBy(t -> t.getInteger("year"), LinkedHashMap::new, Collectors.toList()))
                    .forEach((year, vods) -> blocks.add(new JSONObject().fluentPut("name", year + "年").fluentPut("vods", appVods(vods))));
        } else if (path.equals("/sites/app/api/detail")) {
            List<JSONObject> found = titles(server, t -> t.getString("id").equals(query.get("id")));
            if (found.isEmpty()) {
                return new JSONObject().fluentPut("code", 404).fluentPut("msg", "影片不存在").toJSONString();
            }
            JSONObject t = found.get(0);
            JSONArray episodes = new JSONArray();
            for (JSONObject episode : t.getJSONArray("episodes").toJavaList(JSONObject.class)) {
                episodes.add(new JSONObject().fluentPut("name", episode.getString("title")).fluentPut("url", episode.getString("url")));
            }
            data = appVod(t).fluentPut("content", t.getString("description")).fluentPut("episodes", episodes);
        } else {
            return null;
        }
        if (!blocks.isEmpty()) {
            data.put("blocks", blocks);
        }
        return new JSONObject().fluentPut("code", 200).fluentPut("msg", "ok").fluentPut("data", data).toJSONString();
    }

    static JSONArray appVods(List<JSONObject> list) {
        JSONArray vods = new JSONArray();
        list.forEach(t -> vods.add(appVod(t)));
        return vods;
    }

    static JSONObject appVod(JSONObject t) {
        return new JSONObject().fluentPut("id", t.getString("id")).fluentPut("name", t.getString("title"))
                .fluentPut("pic", t.getString("image")).fluentPut("score", t.getString("score"))
                .fluentPut("year", t.getInteger("year")).fluentPut("area", t.getString("area")).fluentPut("type", t.getString("type"))
                .fluentPut("remarks", t.getJSONArray("episodes").size() + "集");
    }

    // ---- the collection site (CMS): /sites/cms/api.php/provide/vod/?ac=list|detail[&t=TYPE_ID][&ids=1,2][&wd=WORDS][&pg=N];
    // code 1 is success, 20 titles a page

    static Object cmsSite(StubServer server, String path, Map<String, String> query) throws Exception {
        if (!path.matches("/sites/cms/api\\.php/provide/vod/?")) {
            return null;
        }
        List<String> typeIds = new ArrayList<>(TYPES.keySet());
        String ac = query.getOrDefault("ac", "list");
        if (!ac.matches("list|detail|videolist")) {
            return new JSONObject().fluentPut("code", 0).fluentPut("msg", "参数错误").toJSONString();
        }
        String t = query.get("t");
        String ids = query.get("ids");
        String wd = query.get("wd");
        List<JSONObject> list = titles(server, v -> (t == null || t.equals(String.valueOf(typeIds.indexOf(v.getString("type")) + 1)))
                && (ids == null || ("," + ids + ",").contains("," + v.getString("id") + ","))
                && (wd == null || v.getString("title").contains(wd)));
        int page = Math.max(1, Integer.parseInt(query.getOrDefault("pg", "1")));
        JSONArray vods = new JSONArray();
        for (JSONObject v : list.subList(Math.min(list.size(), (page - 1) * 20), Math.min(list.size(), page * 20))) {
            JSONObject vod = new JSONObject().fluentPut("vod_id", Integer.parseInt(v.getString("id"))).fluentPut("vod_name", v.getString("title"))
                    .fluentPut("type_id", typeIds.indexOf(v.getString("type")) + 1).fluentPut("type_name", TYPES.get(v.getString("type")))
                    .fluentPut("vod_remarks", v.getJSONArray("episodes").size() + "集").fluentPut("vod_time", v.getInteger("year") + "-01-01 00:00:00");
            if (!ac.equals("list")) {
                StringBuilder urls = new StringBuilder();
                for (JSONObject episode : v.getJSONArray("episodes").toJavaList(JSONObject.class)) {
                    urls.append(urls.length() == 0 ? "" : "#").append(episode.getString("title")).append('$').append(episode.getString("url"));
                }
                vod.fluentPut("vod_pic", v.getString("image")).fluentPut("vod_year", String.valueOf(v.getInteger("year")))
                        .fluentPut("vod_area", v.getString("area")).fluentPut("vod_score", v.getString("score"))
                        .fluentPut("vod_content", v.getString("description")).fluentPut("vod_play_from", "stub")
                        .fluentPut("vod_play_url", urls.toString());
            }
            vods.add(vod);
        }
        JSONArray classes = new JSONArray();
        for (int i = 0; i < typeIds.size(); i++) {
            classes.add(new JSONObject().fluentPut("type_id", i + 1).fluentPut("type_name", TYPES.get(typeIds.get(i))));
        }
        return new JSONObject().fluentPut("code", 1).fluentPut("msg", "数据列表").fluentPut("page", page)
                .fluentPut("pagecount", (list.size() + 19) / 20).fluentPut("limit", "20").fluentPut("total", list.size())
                .fluentPut("list", vods).fluentPut("class", classes).toJSONString();
    }
}
