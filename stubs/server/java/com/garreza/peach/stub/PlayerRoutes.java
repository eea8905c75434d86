// The player's answers: media files (/media/NAME, their length from data/player/media.json), the episode pages of
// the stand-in sites (/sites/play/ID-N.html, over data/sites/titles.json), sites the config does not list
// (/api/hotSite: data/player/sites/NAME.json) and a site's watching permit (/api/sitePermit).
// ${playerScript:FILE} in data files is the packed Lua script data/player/FILE.
package com.garreza.peach.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.List;
import java.util.Map;

class PlayerRoutes {

    static void register(StubServer s) {
        s.placeholder("playerScript", name -> SitesRoutes.pack(new File(StubServer.DATA, "player/" + name)));
        s.route("/media", PlayerRoutes::media);
        s.route("/sites/play", PlayerRoutes::episodePage);
        s.route("/api/hotSite", (server, path, query) -> {
            String site = server.file("/player/sites/" + JSON.parseObject(query.getOrDefault("data", "{}")).getString("siteName") + ".json");
            return site == null ? null : StubServer.ok(JSON.parseObject(site));
        });
        s.route("/api/sitePermit", (server, path, query) -> StubServer.ok(new JSONObject()
                .fluentPut("site", JSON.parseObject(query.getOrDefault("data", "{}")).getString("dataFormat")).fluentPut("permit", true)));
    }

    /** /media/NAME: what the stand-in decoder reads of a media file, its length in ms. */
    static Object media(StubServer server, String path, Map<String, String> query) throws Exception {
        JSONObject media = JSON.parseObject(server.file("/player/media.json"));
        String name = path.substring("/media/".length());
        Integer duration = media.getJSONObject("durations").getInteger(name);
        return new JSONObject().fluentPut("duration", duration != null ? duration : media.getInteger("duration")).toJSONString();
    }

    /** /sites/play/ID-N.html: the play page of a title's episode N, its media address kept in the page's player data. */
    static Object episodePage(StubServer server, String path, Map<String, String> query) throws Exception {
        String[] id = path.substring("/sites/play/".length()).replace(".html", "").split("-");
        List<JSONObject> found = SitesRoutes.titles(server, t -> t.getString("id").equals(id[0]));
        int n = id.length == 2 && id[1].matches("\\d+") ? Integer.parseInt(id[1]) : 0;
        if (found.isEmpty() || n < 1 || n > found.get(0).getJSONArray("episodes").size()) {
            return null;
        }
        JSONObject episode = found.get(0).getJSONArray("episodes").getJSONObject(n - 1);
        String title = found.get(0).getString("title") + " " + episode.getString("title");
        return SitesRoutes.html(title, "<div class=\"player\"><h1>" + title + "</h1><script>var player_data="
                + new JSONObject().fluentPut("url", episode.getString("url")).fluentPut("title", title).toJSONString()
                + ";</script></div>\n");
    }
}
