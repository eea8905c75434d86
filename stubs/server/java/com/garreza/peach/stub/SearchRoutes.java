// The backend's search (/api/searchVod over the titles of data/sites/titles.json, by pinyin initials or by title),
// its page scripts (/api/pageScript: data/pagescripts/NAME.json), its search sources (/api/searchTools) and the
// stand-in sites' search addresses (/sitesearch/SITE?wd=WORDS&pg=N&limit=N, each in its site's own format).
// ${searchScript:FILE} in data files is the packed Lua script data/search/FILE.
package com.garreza.peach.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class SearchRoutes {
    /** Titles in a page of /api/searchVod. */
    static final int PAGE_SIZE = 8;

    static void register(StubServer s) {
        s.placeholder("searchScript", name -> SitesRoutes.pack(new File(StubServer.DATA, "search/" + name)));
        s.route("/api/searchVod", SearchRoutes::searchVod);
        s.route("/api/searchTools", (server, path, query) -> server.file("/search/searchTools.json"));
        s.route("/api/pageScript", (server, path, query) -> {
            String page = server.file("/pagescripts/" + JSON.parseObject(query.getOrDefault("data", "{}")).getString("pageName") + ".json");
            return page == null ? null : StubServer.ok(JSON.parseObject(page));
        });
        s.route("/sitesearch", SearchRoutes::siteSearch);
    }

    /**
     * data = {vodPinYin, page (from 0), vodType, vodTitle, searchMode}: searchMode 0 (typed on the keyboard) finds the
     * titles whose pinyin initials hold vodPinYin, the others (a hot word, a rank, the phone) those holding vodTitle.
     */
    static Object searchVod(StubServer server, String path, Map<String, String> query) throws Exception {
        JSONObject data = JSON.parseObject(query.getOrDefault("data", "{}"));
        String type = data.getString("vodType");
        List<JSONObject> found = SitesRoutes.titles(server, t -> (type == null || type.equals("all") || type.equals(t.getString("type")))
                && (data.getIntValue("searchMode") == 0 ? hasInitials(t.getString("title"), data.getString("vodPinYin"))
                : t.getString("title").contains(data.getString("vodTitle"))));
        int page = data.getIntValue("page");
        JSONArray list = new JSONArray();
        for (JSONObject t : found.subList(Math.min(found.size(), page * PAGE_SIZE), Math.min(found.size(), (page + 1) * PAGE_SIZE))) {
            list.add(new JSONObject().fluentPut("gridType", 11).fluentPut("row", 7).fluentPut("col", 5)
                    .fluentPut("id", t.getString("id")).fluentPut("title", t.getString("title")).fluentPut("type", t.getString("type"))
                    .fluentPut("image", t.getString("image")).fluentPut("tips", tips(t)));
        }
        return StubServer.ok(new JSONObject().fluentPut("total", found.size()).fluentPut("list", list));
    }

    static String tips(JSONObject t) {
        return t.getInteger("year") + " · " + t.getString("area");
    }

    /** Whether the letters and digits of words are the initials of some run of the title's characters (any reading). */
    static boolean hasInitials(String title, String words) {
        if (words == null || words.isEmpty()) {
            return false;
        }
        String w = words.toUpperCase();
        for (int start = 0; start + w.length() <= title.length(); start++) {
            int i = 0;
            while (i < w.length() && initials(title.charAt(start + i)).indexOf(w.charAt(i)) >= 0) {
                i++;
            }
            if (i == w.length()) {
                return true;
            }
        }
        return false;
    }

    static String initials(char c) {
        String[] readings = PinyinHelper.toHanyuPinyinStringArray(c);
        if (readings == null) {
            return String.valueOf(Character.toUpperCase(c));
        }
        StringBuilder s = new StringBuilder();
        for (String reading : readings) {
            s.append(Character.toUpperCase(reading.charAt(0)));
        }
        return s.toString();
    }

    /** /sitesearch/SITE: the site's titles whose name holds wd or whose initials do, page pg (from 1) of limit. */
    static Object siteSearch(StubServer server, String path, Map<String, String> query) throws Exception {
        String wd = query.getOrDefault("wd", "");
        List<JSONObject> found = SitesRoutes.titles(server, t -> t.getString("title").contains(wd) || hasInitials(t.getString("title"), wd));
        int limit = Integer.parseInt(query.getOrDefault("limit", "20"));
        int page = Math.max(1, Integer.parseInt(query.getOrDefault("pg", "1")));
        List<JSONObject> list = new ArrayList<>(found.subList(Math.min(found.size(), (page - 1) * limit), Math.min(found.size(), page * limit)));
        switch (path) {
            case "/sitesearch/static":
                return SitesRoutes.html("搜索 " + wd, SitesRoutes.module("grid", "搜索结果", list));
            case "/sitesearch/app":
                return new JSONObject().fluentPut("code", 200).fluentPut("msg", "ok")
                        .fluentPut("data", new JSONObject().fluentPut("vods", SitesRoutes.appVods(list))).toJSONString();
            case "/sitesearch/cms":
                JSONArray vods = new JSONArray();
                for (JSONObject t : list) {
                    vods.add(new JSONObject().fluentPut("vod_id", Integer.parseInt(t.getString("id"))).fluentPut("vod_name", t.getString("title"))
                            .fluentPut("vod_pic", t.getString("image")).fluentPut("vod_year", String.valueOf(t.getInteger("year")))
                            .fluentPut("vod_remarks", t.getJSONArray("episodes").size() + "集"));
                }
                return new JSONObject().fluentPut("code", 1).fluentPut("msg", "数据列表").fluentPut("page", page)
                        .fluentPut("total", found.size()).fluentPut("list", vods).toJSONString();
            default:
                return null;
        }
    }
}
