/*
 * Robolectric tests of VodPlayerActivity, each played against the test server at base. source()
 * builds a title's line with its episode addresses, and play() loads MainDataPresenter's config,
 * puts the sources' section in its extra and starts the player. The tests then press keys and poll
 * playing(), which reads the newest shadow media player. They cover playback moving forward,
 * choosing an episode in the menu, sniffing a web page, moving on at an episode's end, a site
 * script's play page, failing sources giving way to the next one, and the history record written
 * on leaving.
 */
package com.garreza.peach.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.garreza.peach.AppDriver;
import com.garreza.peach.AppTest;
import com.garreza.peach.Constants;
import com.garreza.peach.StubMedia;
import com.garreza.peach.entity.Kv;
import com.garreza.peach.entity.VodSource;
import com.garreza.peach.presenter.FollowDataPresenter;
import com.garreza.peach.presenter.IPresenterCallback;
import com.garreza.peach.presenter.MainDataPresenter;
import com.garreza.peach.presenter.VodSourcesPresenter;
import com.garreza.peach.webParse.PageWorker;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VodPlayerActivityTest extends AppTest {
    /**
     * The server's base address, set before each test; relative episode paths in source() and
     * playing() are prefixed with it.
     */
    private String base;

    @Before
    public void setUp() throws Exception {
        base = AppDriver.server().base();
    }

    /** A source of the title as a site answers it: its line and episode addresses (under the stub's address). */
    private VodSource source(String line, String... urls) {
        List<Kv> episodes = new ArrayList<>();
        // Episodes are numbered from 1: urls ("media/1-1.mp4", "media/1-2.mp4") give titles 第1集
        // and 第2集, episodes "1" and "2", and urls base + each path.
        for (int i = 0; i < urls.length; i++) {
            // an address of its own scheme (a site's play id) stays as it is
            String url = urls[i].contains(":") ? urls[i] : base + urls[i];
            episodes.add(Kv.by("title", "第" + (i + 1) + "集").set("url", url).set("episode", String.valueOf(i + 1)));
        }
        return new VodSource(Kv.by("line", line).set("title", "长河落日").set("type", "movie").set("playList", episodes), 0);
    }

    /** Opens the player as the detail screen does: its sources in MainDataPresenter's extra, the first chosen. */
    private VodPlayerActivity play(VodSource... sources) {
        // A one-element array, so the callback below can set the flag from inside an anonymous
        // class.
        boolean[] loaded = {false};
        MainDataPresenter.getInstance().load(new IPresenterCallback() {
            @Override
            public void onSuccess(Object config) {
                loaded[0] = true;
            }
        });
        // Waits up to 5 s for the config load; the test fails here rather than starting the player
        // on an unloaded presenter.
        assertTrue(app.await(() -> loaded[0], 5000));
        Kv vod = Kv.by("title", "长河落日").set("type", "movie").set("image", base + "img/vod-1.png");
        Kv section = new VodSourcesPresenter(Arrays.asList(sources), vod).getSection();
        // The extra must be set before app.start, because the started activity reads its sources
        // from it; current 0 selects the first source.
        MainDataPresenter.getInstance().setExtra(Kv.by("presenter", section).set("current", 0).set("forceDuration", -1));
        return app.start(VodPlayerActivity.class);
    }

    /**
     * False before any player exists; true only once the newest player has STARTED with its data
     * source equal to base + url.
     */
    private boolean playing(String url) {
        ShadowMediaPlayer player = StubMedia.last();
        return player != null && player.getState() == ShadowMediaPlayer.State.STARTED
                && player.getDataSource().equals(DataSource.toDataSource(base + url));
    }

    @Test
    public void playsTheFirstEpisodeAndTheOneChosenInTheMenu() {
        play(source("cms", "media/1-1.mp4", "media/1-2.mp4"));
        assertTrue(app.await(() -> playing("media/1-1.mp4"), 10000));
        // Reading the position, idling 1 s and reading it again shows that playback actually
        // advances, not only that it reached STARTED.
        int position = StubMedia.last().getCurrentPositionRaw();
        app.idle(1000);
        assertTrue(StubMedia.last().getCurrentPositionRaw() > position);

        // DOWN opens the menu; RIGHT then moves from episode 1 to episode 2, ENTER plays it, and
        // the menu is expected to close.
        app.key(KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(app.shows("播放源") && app.shows("采集资源站") && app.shows("第2集"));
        app.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        app.key(KeyEvent.KEYCODE_ENTER);
        assertTrue(app.await(() -> playing("media/1-2.mp4"), 10000));
        assertFalse(app.shows("播放源"));
    }

    @Test
    public void aPageIsSniffedAfterAnotherScreenCoveredThePlayer() {
        play(source("cms", "media/1-1.mp4", "web/index.html"));
        assertTrue(app.await(() -> playing("media/1-1.mp4"), 10000));
        // Covering the player with another screen and finishing it brings the player back; the 300
        // ms idle lets it resume before the keys.
        app.start(SettingActivity.class).finish();
        app.idle(300);
        app.key(KeyEvent.KEYCODE_DPAD_DOWN);
        app.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        app.key(KeyEvent.KEYCODE_ENTER);
        // Episode 2 is web/index.html, so the media that plays is the clip found through that
        // page.
        assertTrue(app.await(() -> playing("media/web-clip.mp4"), 10000));
    }

    @Test
    public void theEndOfAnEpisodePlaysTheNext() {
        play(source("cms", "media/clip-1.mp4", "media/clip-2.mp4"));
        assertTrue(app.await(() -> playing("media/clip-1.mp4"), 10000));
        // No key is pressed: clip-2 can only start after clip-1 ends, within the 10 s wait.
        assertTrue(app.await(() -> playing("media/clip-2.mp4"), 10000));
    }

    @Test
    public void aPlayPageIsParsedByItsSitesScript() {
        // the page fetcher the home screen starts
        PageWorker.instance().init(RuntimeEnvironment.getApplication(), 1);
        play(source("vip", "sites/play/3-1.html", "sites/play/3-2.html"));
        assertTrue(app.await(() -> playing("media/3-1.mp4"), 10000));
    }

    @Test
    public void aBrokenSourceGivesWayToTheNext() {
        // The first source's line fails, so the wait is 15 s; txtSource then shows the cms line's
        // label.
        VodPlayerActivity player = play(source("down", "sites/down/1-1.mp4"), source("cms", "media/1-1.mp4"));
        assertTrue(app.await(() -> playing("media/1-1.mp4"), 15000));
        assertEquals("当前播放源站:【采集资源站】", player.txtSource.getText().toString());
    }

    @Test
    public void anEmptyPlayPageOrAPlayIdWithNoDataGivesWayToTheNextSource() throws Exception {
        // a page fetcher of this app alone, as at the home screen's start: an earlier test's worker may still be busy
        AppDriver.setStatic(PageWorker.class, "instance", null);
        PageWorker.instance().init(RuntimeEnvironment.getApplication(), 1);
        // Pages under /sites/empty answer an empty body.
        AppDriver.server().route("/sites/empty", (server, path, query) -> "");
        // The first two sources have nothing to play (vx:1 keeps its own scheme in source()), so
        // only the cms source can satisfy the wait.
        play(source("vip", "sites/empty/1.html"), source("app", "vx:1"), source("cms", "media/1-1.mp4"));
        // longer than the page fetcher's 15 s timeout, which on a slow run fails a page the same way
        assertTrue(app.await(() -> playing("media/1-1.mp4"), 30000));
    }

    @Test
    public void leavingRecordsTheTitleInHistory() {
        VodPlayerActivity player = play(source("cms", "media/1-1.mp4", "media/1-2.mp4"));
        assertTrue(app.await(() -> playing("media/1-1.mp4"), 10000));
        // The 1.5 s idle lets the position pass the 1000 checked in the record's duration below.
        app.idle(1500);
        app.key(KeyEvent.KEYCODE_BACK);
        assertTrue(player.isFinishing());
        FollowDataPresenter history = new FollowDataPresenter(Constants.vodHistoryDataFileName);
        // The history file is reloaded on each poll, so a record saved after BACK is still seen
        // within the 5 s.
        assertTrue(app.await(() -> {
            history.load();
            Kv record = history.findEntry(Kv.by("title", "长河落日").set("type", "movie"));
            return record != null && "1".equals(record.getStr("episode")) && record.getToInt("duration", 0) >= 1000;
        }, 5000));
    }
}
