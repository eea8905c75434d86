// The detail screen's answers: the backend's play sources of a title (/api/vodDetail, over the titles of
// data/sites/titles.json) and the movie database's API (/moviedb/..., over the subjects of data/moviedb).
package com.garreza.peach.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

class DetailRoutes {
    /** The line of the backend's own sources: the collection site it gathers its titles from. */
    static final String LINE = "cms";

    static void register(StubServer s) {
        s.route("/api/vodDetail", DetailRoutes::vodDetail);
        s.route("/moviedb/api/v2", DetailRoutes::movieDb);
    }

    /**
     * data = {title, type, vodId, idsList, searchMode, dataFormat}; searchMode (Constants.VOD_SEARCH_BY_*) 0 by
     * title, 1 by the movie database's id (its subject's title), 2 by the title's id (or a site address ending in
     * it), 3 by the ids of idsList. Answers {list: a source a title found, vod: the first title}.
     */
    static Object vodDetail(StubServer server, String path, Map<String, String> query) throws Exception {
        JSONObject data = JSON.parseObject(query.getOrDefault("data", "{}"));
        String vodId = String.valueOf(data.getString("vodId"));
        Predicate<JSONObject> match;
        switch (data.getIntValue("searchMode")) {
            case 1: {
                JSONObject subject = subject(server, vodId);
                String title = subject == null ? null : subject.getJSONObject("detail").getString("title");
                match = t -> t.getString("title").equals(title);
                break;
            }
            case 2:
                match = t -> vodId.equals(t.getString("id")) || vodId.matches(".*\\D" + t.getString("id") + "(\\.html)?");
                break;
            case 3: {
                List<String> ids = Arrays.asList(String.valueOf(data.getString("idsList")).split(","));
                match = t -> ids.contains(t.getString("id"));
                break;
            }
            default:
                match = t -> t.getString("title").equals(data.getString("title"));
        }
        JSONArray list = new JSONArray();
        JSONObject vod = null;
        for (JSONObject t : SitesRoutes.titles(server, match)) {
            JSONArray episodes = new JSONArray();
            for (JSONObject episode : t.getJSONArray("episodes").toJavaList(JSONObject.class)) {
                episodes.add(new JSONObject().fluentPut("title", episode.getString("title"))
                        .fluentPut("url", episode.getString("url")).fluentPut("episode", String.valueOf(episodes.size() + 1)));
            }
            list.add(new JSONObject().fluentPut("id", t.getIntValue("id")).fluentPut("line", LINE)
                    .fluentPut("title", t.getString("title")).fluentPut("type", t.getString("type"))
                    .fluentPut("updateTime", t.getInteger("year") + "-01-01").fluentPut("data", episodes));
            if (vod == null) {
                vod = new JSONObject().fluentPut("title", t.getString("title")).fluentPut("type", t.getString("type"))
                        .fluentPut("image", t.getString("image")).fluentPut("score", t.getString("score"))
                        .fluentPut("year", String.valueOf(t.getInteger("year"))).fluentPut("desc", t.getString("description"));
            }
        }
        return StubServer.ok(new JSONObject().fluentPut("list", list).fluentPut("vod", vod));
    }

    /** The movie database's titles, one record each (data/moviedb/subjects.json), which the tag filter lists too. */
    static List<JSONObject> subjects(StubServer server) throws Exception {
        return JSON.parseArray(server.file("/moviedb/subjects.json")).toJavaList(JSONObject.class);
    }

    /** The subject of the title with that id, or null for another id. */
    static JSONObject subject(StubServer server, String id) throws Exception {
        JSONObject record = subjects(server).stream().filter(s -> s.getString("id").equals(id)).findFirst().orElse(null);
        return record == null ? null : subject(server, record);
    }

    /**
     * A title's answers: its detail computed from its record, with the crew, intro and the other parts of
     * data/moviedb/subject/ID.json where the title has them (empty parts where it has not).
     */
    static JSONObject subject(StubServer server, JSONObject record) throws Exception {
        String id = record.getString("id");
        String text = server.file("/moviedb/subject/" + id + ".json");
        JSONObject subject = text == null ? new JSONObject() : JSON.parseObject(text);
        String pic = server.url("img/db-" + id + ".png");
        JSONObject detail = new JSONObject().fluentPut("id", id).fluentPut("type", record.getString("type"))
                .fluentPut("title", record.getString("title")).fluentPut("year", record.getString("year"))
                .fluentPut("pic", new JSONObject().fluentPut("normal", pic).fluentPut("large", pic))
                .fluentPut("rating", new JSONObject().fluentPut("value", record.get("rate")))
                .fluentPut("genres", record.get("genres")).fluentPut("countries", record.get("countries"))
                .fluentPut("directors", new JSONArray()).fluentPut("actors", new JSONArray()).fluentPut("intro", "");
        if (subject.containsKey("detail")) {
            detail.putAll(subject.getJSONObject("detail"));
        }
        subject.put("detail", detail);
        subject.putIfAbsent("trailers", new JSONObject().fluentPut("trailers", new JSONArray()));
        subject.putIfAbsent("photos", new JSONObject().fluentPut("total", 0).fluentPut("photos", new JSONArray()));
        subject.putIfAbsent("reviews", new JSONObject().fluentPut("total", 0).fluentPut("reviews", new JSONArray()));
        subject.putIfAbsent("recommendations", new JSONArray());
        return subject;
    }

    /**
     * /moviedb/api/v2/search?q=WORDS: the subjects whose title holds the words; /moviedb/api/v2/TYPE/ID[/PART]: a
     * subject's detail, trailers, photos, reviews or recommendations (TYPE "movie" for movies, "tv" for the rest).
     */
    static Object movieDb(StubServer server, String path, Map<String, String> query) throws Exception {
        String[] parts = path.substring("/moviedb/api/v2/".length()).split("/");
        if (parts[0].equals("search")) {
            JSONArray items = new JSONArray();
            for (JSONObject record : subjects(server)) {
                JSONObject detail = subject(server, record).getJSONObject("detail");
                if (detail.getString("title").contains(query.getOrDefault("q", ""))) {
                    items.add(new JSONObject().fluentPut("target_type", detail.getString("type")).fluentPut("target", summary(detail)));
                }
            }
            return new JSONObject().fluentPut("smart_box", new JSONArray())
                    .fluentPut("subjects", new JSONObject().fluentPut("items", items)).toJSONString();
        }
        JSONObject subject = parts.length > 1 ? subject(server, parts[1]) : null;
        if (subject == null || !parts[0].equals(apiType(subject.getJSONObject("detail")))) {
            return null;
        }
        if (parts.length == 2) {
            return subject.getJSONObject("detail").toJSONString();
        }
        if (parts[2].equals("recommendations")) {
            List<JSONObject> list = new ArrayList<>();
            for (String id : subject.getJSONArray("recommendations").toJavaList(String.class)) {
                JSONObject detail = subject(server, id).getJSONObject("detail");
                list.add(summary(detail).fluentPut("type", detail.getString("type")));
            }
            return new JSONObject().fluentPut("list", list).toJSONString();
        }
        return subject.containsKey(parts[2]) ? subject.getJSONObject(parts[2]).toJSONString() : null;
    }

    static String apiType(JSONObject detail) {
        return "movie".equals(detail.getString("type")) ? "movie" : "tv";
    }

    /** A subject as the search and the recommendations list it. */
    static JSONObject summary(JSONObject detail) {
        return new JSONObject().fluentPut("id", detail.getString("id")).fluentPut("title", detail.getString("title"))
                .fluentPut("year", detail.getString("year")).fluentPut("rating", detail.getJSONObject("rating"))
                .fluentPut("cover_url", detail.getJSONObject("pic").getString("normal")).fluentPut("pic", detail.getJSONObject("pic"))
                .fluentPut("card_subtitle", detail.getString("year") + " / " + String.join(" ", detail.getJSONArray("genres").toJavaList(String.class)));
    }
}
