// The filter screens' answers: the movie database's tag filter (/moviedb/j/new_search_subjects, over the subjects of
// data/moviedb/subjects.json) and the filter pages of the stand-in static site (/sites/library/list, over the titles
// of data/sites/titles.json), which the site script data/filter/library.lua reads.
package com.garreza.peach.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.stream.Collectors;

class FilterRoutes {
    /** Titles on one filter page of the site. */
    static final int PAGE_SIZE = 6;

    static void register(StubServer s) {
        s.placeholder("filterScript", name -> SitesRoutes.pack(new File(StubServer.DATA, "filter/" + name)));
        s.route("/moviedb/j/new_search_subjects", FilterRoutes::tagSearch);
        s.route("/sites/library/list", FilterRoutes::library);
    }

    /**
     * tags (comma-separated: 电影 or 电视剧 is the format, any other a subject's tag), genres, countries, year_range
     * "FROM,TO", sort U (hot), T (most marked), S (best rated), R (newest), start and range "0,COUNT"; answers
     * {data: [{id, title, cover, rate}]}.
     */
    static Object tagSearch(StubServer server, String path, Map<String, String> query) throws Exception {
        List<JSONObject> list = DetailRoutes.subjects(server);
        for (String tag : query.getOrDefault("tags", "").split(",")) {
            if (!tag.isEmpty()) {
                list.removeIf(s -> !tag.equals("movie".equals(s.getString("type")) ? "电影" : "电视剧")
                        && !s.getJSONArray("tags").contains(tag));
            }
        }
        String genre = query.get("genres");
        String country = query.get("countries");
        String[] years = query.getOrDefault("year_range", "").split(",");
        list.removeIf(s -> genre != null && !s.getJSONArray("genres").contains(genre)
                || country != null && !s.getJSONArray("countries").contains(country)
                || years.length == 2 && (s.getIntValue("year") < Integer.parseInt(years[0]) || s.getIntValue("year") > Integer.parseInt(years[1])));
        String key = new JSONObject().fluentPut("U", "hot").fluentPut("T", "marks").fluentPut("S", "rate").fluentPut("R", "year")
                .getString(query.getOrDefault("sort", "U"));
        if (key != null) {
            list.sort(Comparator.comparing((JSONObject s) -> s.getDouble(key)).reversed());
        }
        int start = Integer.parseInt(query.getOrDefault("start", "0"));
        int count = Integer.parseInt(query.getOrDefault("range", "0,20").split(",")[1]);
        JSONArray data = new JSONArray();
        for (JSONObject s : list.subList(Math.min(start, list.size()), Math.min(start + count, list.size()))) {
            data.add(new JSONObject().fluentPut("id", s.getString("id")).fluentPut("title", s.getString("title"))
                    .fluentPut("cover", server.url("img/db-" + s.getString("id") + ".png")).fluentPut("rate", s.getString("rate")));
        }
        return new JSONObject().fluentPut("data", data).toJSONString();
    }

    /**
     * /sites/library/list?type=&area=&year=&sort=&page=N: the filter menu (one row per filter, each choice's
     * data-param the query part it sets), a page of the matching titles as the static site lists them, and the
     * pager with the page number and the page count.
     */
    static Object library(StubServer server, String path, Map<String, String> query) throws Exception {
        List<JSONObject> all = SitesRoutes.titles(server, t -> true);
        Map<String, Map<String, String>> groups = new LinkedHashMap<>();
        groups.put("类型", choices("type", new LinkedHashMap<>(SitesRoutes.TYPES)));
        Map<String, String> areas = new LinkedHashMap<>();
        all.forEach(t -> areas.put(t.getString("area"), t.getString("area")));
        groups.put("地区", choices("area", areas));
        Map<String, String> years = new LinkedHashMap<>();
        new TreeSet<>(all.stream().map(t -> t.getString("year")).collect(Collectors.toSet()))
                .descendingSet().forEach(y -> years.put(y, y));
        groups.put("年份", choices("year", years));
        Map<String, String> sorts = new LinkedHashMap<>();
        sorts.put("sort=", "最近更新");
        sorts.put("sort=score", "评分最高");
        groups.put("排序", sorts);

        String type = query.getOrDefault("type", "");
        String area = query.getOrDefault("area", "");
        String year = query.getOrDefault("year", "");
        List<JSONObject> list = SitesRoutes.titles(server, t -> (type.isEmpty() || type.equals(t.getString("type")))
                && (area.isEmpty() || area.equals(t.getString("area"))) && (year.isEmpty() || year.equals(t.getString("year"))));
        list.sort("score".equals(query.get("sort")) ? SitesRoutes.BY_SCORE : SitesRoutes.BY_YEAR);
        int total = (list.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        int page = Math.max(1, Integer.parseInt(query.getOrDefault("page", "1")));

        StringBuilder body = new StringBuilder("<div class=\"filter\">\n");
        for (Map.Entry<String, Map<String, String>> group : groups.entrySet()) {
            body.append("<dl><dt>").append(group.getKey()).append("</dt><dd>");
            group.getValue().forEach((param, label) -> body.append("<a data-param=\"").append(param).append("\">")
                    .append(label).append("</a>"));
            body.append("</dd></dl>\n");
        }
        body.append("</div>\n").append(SitesRoutes.module("grid", "筛选结果", list.subList(Math.min((page - 1) * PAGE_SIZE, list.size()),
                Math.min(page * PAGE_SIZE, list.size()))));
        body.append("<div class=\"pager\" data-page=\"").append(page).append("\" data-total=\"").append(total)
                .append("\">第 ").append(page).append("/").append(total).append(" 页</div>\n");
        return SitesRoutes.html("筛选", body);
    }

    /** "NAME=" (全部) first, then "NAME=VALUE" for each value, to its label. */
    static Map<String, String> choices(String name, Map<String, String> values) {
        Map<String, String> choices = new LinkedHashMap<>();
        choices.put(name + "=", "全部");
        values.forEach((value, label) -> choices.put(name + "=" + value, label));
        return choices;
    }
}
