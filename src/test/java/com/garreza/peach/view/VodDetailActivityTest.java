/*
 * Tests the video detail screen opened with JSON arguments in the {dataFormat, data} shape its
 * callers use. The open helper starts the screen and waits up to 15 seconds for its wait text to
 * go away. Once that text is gone, the searches for sources have ended and the source list can be
 * read. The tests cover four things: the title fields and playback from a search result, merging
 * of sources found on several sites, the no-source state, and a follow flag kept across reopening.
 */
package com.garreza.peach.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.garreza.peach.AppDriver;
import com.garreza.peach.AppTest;
import com.garreza.peach.entity.Kv;
import com.garreza.peach.presenter.MainDataPresenter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VodDetailActivityTest extends AppTest {
    /** Opens the detail screen as its callers do, with arguments {dataFormat, data}; waits until its searches end. */
    private VodDetailActivity open(Kv arguments) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VodDetailActivity.class);
        intent.putExtra("arguments", arguments.toJson());
        VodDetailActivity detail = app.start(VodDetailActivity.class, intent);
        // The wait text stays shown while sources are still being searched, so its absence means
        // the list is complete.
        assertTrue(app.await(() -> !app.shows("请稍候"), 15000));
        return detail;
    }

    private static List<String> sourceLines(VodDetailActivity detail) {
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < detail.trvSources.getChildCount(); i++) {
            // The first text of each source row is its site name.
            lines.add(AppDriver.texts(detail.trvSources.getChildAt(i)).get(0));
        }
        return lines;
    }

    @Test
    public void searchResultShowsTheTitleAndEnterOnASourceOpensThePlayer() throws Exception {
        // as the search screen sends a result of the backend's index
        VodDetailActivity detail = open(Kv.by("dataFormat", "haiguai")
                .set("data", Kv.by("id", "1").set("title", "长河落日").set("type", "movie")));
        assertTrue(app.await(() -> app.shows("导演: 周远山"), 10000));
        assertEquals("长河落日", detail.txtTitle.getText().toString());
        assertEquals("评分 8.6", detail.txtRating.getText().toString());
        assertTrue(detail.txtDesc.getText().toString().startsWith("边塞小城的老邮差"));
        assertTrue(detail.txtCast.getText().toString().contains("主演: 林晓舟 陈默"));
        assertTrue(sourceLines(detail).contains("采集资源站"));

        // The row's index in the list is also the index used in the player extras checked below.
        int position = sourceLines(detail).indexOf("采集资源站");
        detail.trvSources.getChildAt(position).requestFocus();
        app.key(KeyEvent.KEYCODE_ENTER);
        assertTrue(app.await(() -> app.top() instanceof VodPlayerActivity, 5000));
        // The presenter's extra carries the player's input: current is the chosen source index and
        // presenter.list holds one entry per source, with its episodes.
        Kv extra = MainDataPresenter.getInstance().getExtra();
        assertEquals(position, extra.getToInt("current", -1));
        assertEquals("cms", extra.getStr("sourceName"));
        Kv site = extra.getAsKv("presenter").getAsKvList("list").get(position);
        // The chosen source's first episode points at the stub's media file.
        assertEquals(AppDriver.server().url("media/1-1.mp4"), site.getAsKv("episodes").getAsKvList("list").get(0).getStr("url"));
    }

    @Test
    public void sourcesFoundByTheCrossSiteSearchAreMerged() {
        VodDetailActivity detail = open(Kv.by("dataFormat", "douban").set("data", Kv.by("id", "30004").set("type", "tv")));
        // the backend's own source, then the stand-in sites that have the title
        assertTrue(app.await(() -> sourceLines(detail).containsAll(Arrays.asList("采集资源站", "桃源影院", "蜜桃视频")), 5000));
        // The count text equals the number of rows shown.
        assertTrue(app.shows("共有" + detail.trvSources.getChildCount() + "条相关影片"));
    }

    @Test
    public void titleWithNoSourceShowsTheNoSourceState() {
        // a movie-database title (view://detail, the filter pages) that no site has
        VodDetailActivity detail = open(Kv.by("dataFormat", "douban").set("data", Kv.by("id", "30005").set("type", "movie")));
        assertEquals("远山来信", detail.txtTitle.getText().toString());
        assertTrue(app.shows("暂无可播放的资源"));
        // With no source the list is gone, not just empty.
        assertEquals(View.GONE, detail.trvSources.getVisibility());
    }

    @Test
    public void followTogglesAndIsKeptAfterReopening() {
        Kv arguments = Kv.by("dataFormat", "douban").set("data", Kv.by("id", "30003").set("type", "tv"));
        VodDetailActivity detail = open(arguments);
        detail.btnFollow.requestFocus();
        app.key(KeyEvent.KEYCODE_ENTER);
        // ENTER on the button toggles it at once: 已追剧 when followed, "+ 追剧" when not.
        assertEquals("已追剧", detail.btnFollow.getText().toString());
        app.key(KeyEvent.KEYCODE_BACK);
        // Detail was the only screen started, so after BACK no screen remains on top.
        assertTrue(app.await(() -> app.top() == null, 5000));

        detail = open(arguments);
        // The follow flag survives closing, so it is stored outside the screen.
        assertEquals("已追剧", detail.btnFollow.getText().toString());
        detail.btnFollow.requestFocus();
        app.key(KeyEvent.KEYCODE_ENTER);
        assertEquals("+ 追剧", detail.btnFollow.getText().toString());
    }
}
