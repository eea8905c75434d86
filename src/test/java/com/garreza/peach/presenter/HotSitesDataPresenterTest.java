/*
 * Loads the app's main configuration, then asks the hot-sites presenter for pages of three stub
 * sites, one for each spider type. Each parsed page is compared with the titles in the stub's
 * titles.json. request waits up to 10 s for the callback and fails when the callback gave back an
 * error text instead of a page. Each test first reads the site's home page and then follows one
 * channel from it. For the static site the channel's key is its onClick data; for the app and cms
 * sites it is the channel's name.
 */
package com.garreza.peach.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garreza.peach.AppDriver;
import com.garreza.peach.AppTest;
import com.garreza.peach.entity.Kv;
import com.garreza.peach.parse.callback.IAppCallback;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

/** Each spider type through requestData: the site's page, parsed by its packed Lua script, into sections and tiles. */
public class HotSitesDataPresenterTest extends AppTest {
    @Before
    public void setUp() throws Exception {
        // Only whether load has answered matters here, not what it answered with.
        AtomicReference<Object> config = new AtomicReference<>();
        MainDataPresenter.getInstance().load(new IPresenterCallback() {
            @Override
            public void onSuccess(Object response) {
                config.set(response);
            }
        });
        // The requests below rely on the presenter having its configuration, so setUp waits for
        // it.
        app.await(() -> config.get() != null, 10000);
    }

    private Kv request(String site, String data) {
        // The answer holds a Kv on success or the error's String, so its type alone tells which
        // callback ran.
        AtomicReference<Object> answer = new AtomicReference<>();
        MainDataPresenter.getInstance().getHotSitesPresenter().requestData(
                Kv.by("dataFormat", site).set("dataType", "page").set("data", data), "", new IAppCallback<Kv>() {
                    @Override
                    public void onSuccess(Kv response) {
                        answer.set(response);
                    }

                    @Override
                    public void onError(String message) {
                        answer.set(message);
                    }
                });
        app.await(() -> answer.get() != null, 10000);
        // When onError answered, the message shows its text.
        assertTrue("no page: " + answer.get(), answer.get() instanceof Kv);
        return (Kv) answer.get();
    }

    /** The stub's titles of a type, in the order of its data file. */
    private static List<String> stubTitles(String type) throws Exception {
        // Keeps titles.json's order and matches the type exactly. The comparisons with titles()
        // are order-sensitive, so the stub's file order is the expected order.
        return JSON.parseArray(AppDriver.server().file("/sites/titles.json")).toJavaList(JSONObject.class).stream()
                .filter(t -> t.getString("type").equals(type)).map(t -> t.getString("title")).collect(Collectors.toList());
    }

    private static Kv section(Kv page, String label) {
        // Picks the first section with the label. A missing label fails with its name instead of a
        // null pointer.
        return page.getAsKvList("sectionList").stream().filter(s -> label.equals(s.getStr("section"))).findFirst()
                .orElseThrow(() -> new AssertionError("no section " + label));
    }

    private static List<String> titles(Kv section) {
        List<String> titles = new ArrayList<>();
        // Titles come out in tile order. A tile without a title adds null, which then breaks the
        // list's equality.
        section.getAsKvList("data").forEach(tile -> titles.add(tile.getStr("title")));
        return titles;
    }

    private static Kv channel(Kv page, String title) {
        // Channels sit under channels.data, separate from sectionList.
        return page.getAsKv("channels").getAsKvList("data").stream().filter(c -> title.equals(c.getStr("title"))).findFirst()
                .orElseThrow(() -> new AssertionError("no channel " + title));
    }

    @Test
    public void staticSiteThroughTheStaticPageSpider() throws Exception {
        Kv page = request("static", "home");
        assertEquals(stubTitles("dm"), titles(section(page, "动漫")));
        // The first section must carry a type of 0. The default of -1 makes a missing type fail.
        assertEquals(0, page.getAsKvList("sectionList").get(0).getToInt("type", -1));
        // The first tile's click points at the stub's vod page for that title.
        assertTrue(section(page, "动漫").getAsKvList("data").get(0).getAsKv("onClick").getStr("data").endsWith("/sites/static/vod/28.html"));

        // A static site's channel keeps its page key one level deeper, in onClick.data.data.
        Kv movies = request("static", channel(page, "电影").getAsKv("onClick").getAsKv("data").getStr("data"));
        // The channel page may split its titles over several sections, so the test compares the
        // total count over all of them.
        assertEquals(stubTitles("movie").size(), movies.getAsKvList("sectionList").stream().mapToInt(s -> titles(s).size()).sum());
    }

    @Test
    public void appSiteThroughTheVideoAppSpider() throws Exception {
        Kv page = request("app", "home");
        assertEquals(stubTitles("zongyi"), titles(section(page, "综艺")));
        // The app spider's first section has exactly five tiles.
        assertEquals(5, page.getAsKvList("sectionList").get(0).getAsKvList("data").size());

        Kv anime = request("app", channel(page, "动漫").getStr("name"));
        assertEquals(stubTitles("dm").size(), anime.getAsKvList("sectionList").stream().mapToInt(s -> titles(s).size()).sum());
    }

    @Test
    public void cmsSiteThroughTheAcquisitionSiteSpider() throws Exception {
        Kv page = request("cms", "home");
        assertEquals(stubTitles("movie"), titles(section(page, "电影")));

        Kv tv = request("cms", channel(page, "连续剧").getStr("name"));
        assertEquals(stubTitles("tv"), titles(section(tv, "连续剧")));
        // A cms channel page holds just the one section for its type.
        assertEquals(1, tv.getAsKvList("sectionList").size());
    }
}
