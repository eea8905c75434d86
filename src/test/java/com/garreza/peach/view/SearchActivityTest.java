/*
 * Drives the search screen with D-pad keys on its on-screen keyboard and checks both the result
 * grid and the /api/searchVod requests the app sends to the stub. Every test shares the stub's
 * request log, so setUp records its size first and searches() reads only the entries added
 * afterwards. setUp also loads the app config through MainDataPresenter before starting the
 * screen, because search builds from that config. The helpers type() and search() rely on focus
 * starting on the Clear button, which setUp asserts. One test swaps the stub's search route for a
 * route that fails once and then delegates, and restores the original route in a finally block.
 */
package com.garreza.peach.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garreza.peach.AppDriver;
import com.garreza.peach.AppTest;
import com.garreza.peach.R;
import com.garreza.peach.presenter.IPresenterCallback;
import com.garreza.peach.presenter.MainDataPresenter;
import com.garreza.peach.rxjava.WxInputEvent;
import com.garreza.peach.stub.StubServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

public class SearchActivityTest extends AppTest {
    /**
     * The screen started in setUp; its view fields are read directly by the assertions.
     */
    private SearchActivity screen;
    private List<String> requests;
    /**
     * Index of the first request log entry belonging to this test, because the log also holds
     * requests from earlier work.
     */
    private int firstRequest;

    @Before
    public void setUp() throws Exception {
        requests = AppDriver.server().requests;
        firstRequest = requests.size();
        loadConfig(app);
        screen = app.start(SearchActivity.class);
        assertTrue(screen.btnClear.isFocused());
    }

    /** The app's config, loaded by the home screen before a person opens search: the screen builds at once. */
    static void loadConfig(AppDriver app) {
        // The callback may run on another thread, so the response goes through an AtomicReference
        // that the await below polls.
        AtomicReference<Object> config = new AtomicReference<>();
        MainDataPresenter.getInstance().load(new IPresenterCallback() {
            @Override
            public void onSuccess(Object response) {
                config.set(response);
            }
        });
        // Fails the test if the config has not loaded within 10 seconds.
        assertTrue(app.await(() -> config.get() != null, 10000));
    }

    private void press(int keyCode, int times) {
        for (int i = 0; i < times; i++) {
            app.key(keyCode);
        }
    }

    /** Types on the on-screen keyboard with the D-pad, from the Clear button and back to it. */
    static void type(AppDriver app, String[] keys, String word) {
        // Each character is found in the keyboard's key list and reached from Clear. The keyboard
        // is six keys wide, so key i is 1 + i / 6 rows down and i % 6 columns right. For example,
        // i = 8 means DOWN 2, RIGHT 2, ENTER, LEFT 2, UP 2, which puts focus back on Clear for the
        // next character. A character missing from the keys gives i = -1, which makes zero
        // horizontal moves and one DOWN.
        for (char c : word.toCharArray()) {
            int i = Arrays.asList(keys).indexOf(String.valueOf(c));
            for (int key : new int[]{KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_ENTER,
                    KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_UP}) {
                int times = key == KeyEvent.KEYCODE_ENTER ? 1 : key == KeyEvent.KEYCODE_DPAD_RIGHT || key == KeyEvent.KEYCODE_DPAD_LEFT ? i % 6 : 1 + i / 6;
                for (int n = 0; n < times; n++) {
                    app.key(key);
                }
            }
        }
    }

    /** Types the word and presses Search, two keys right of Clear. */
    private void search(String word) {
        type(app, screen.keys, word);
        press(KeyEvent.KEYCODE_DPAD_RIGHT, 2);
        app.key(KeyEvent.KEYCODE_ENTER);
    }

    /** The titles the result grid shows (each tile shows its title and a "year · area" line). */
    static List<String> titles(View grid) {
        // Drops the "year · area" lines, so only titles remain, in grid order.
        return AppDriver.texts(grid).stream().filter(t -> !t.contains(" · ")).collect(Collectors.toList());
    }

    /** The data of each search request of this test. */
    private List<JSONObject> searches() {
        // Takes the "data" query parameter of each search request as JSON; requests to any other
        // path are skipped.
        return requests.subList(firstRequest, requests.size()).stream().filter(r -> r.startsWith("/api/searchVod?"))
                .map(r -> JSON.parseObject(Uri.parse(r).getQueryParameter("data"))).collect(Collectors.toList());
    }

    @Test
    public void typedInitialsFindTheirTitlesAndBackClosesTheResults() {
        search("SH");
        // The grid becomes shown only once results arrive, so this waits for the reply.
        assertTrue(app.await(() -> screen.hrvContent.isShown(), 10000));
        assertEquals(Arrays.asList("青石巷", "沙海迷踪", "山海长歌"), titles(screen.hrvContent));
        app.key(KeyEvent.KEYCODE_BACK);
        // BACK hides the results and shows the right panel again, but the screen stays on top.
        assertFalse(screen.hrvContent.isShown());
        assertTrue(screen.lloRightPanel.isShown());
        assertEquals(screen, app.top());
        // Focus is back on Clear after BACK, so ENTER empties the field before the second word.
        app.key(KeyEvent.KEYCODE_ENTER); // Clear
        search("YH");
        assertTrue(app.await(() -> screen.hrvContent.isShown(), 10000));
        assertEquals(Arrays.asList("雾港夜航", "樱花速递"), titles(screen.hrvContent));
    }

    @Test
    public void downAtTheEndLoadsTheNextPageOfTheSameQuery() throws Exception {
        search("S");
        assertTrue(app.await(() -> screen.hrvContent.isShown(), 10000));
        // The first page holds 8 titles; on failure the message lists the searches made so far.
        assertEquals(searches().toString(), 8, screen.hrvContent.getAdapter().getItemCount());
        // the backend fails the next page once: coming back to the last row asks for it again
        StubServer server = AppDriver.server();
        // Lets exactly one request fail: getAndDecrement returns 1 the first time and then 0 and
        // below.
        AtomicInteger fails = new AtomicInteger(1);
        AtomicReference<StubServer.Route> route = new AtomicReference<>();
        // server.route returns the route it replaces, and that route is kept in the reference.
        // Returning null is the failed reply; after that the handler delegates to the original
        // route.
        route.set(server.route("/api/searchVod", (s, path, query) -> fails.getAndDecrement() > 0 ? null : route.get().handle(s, path, query)));
        try {
            app.key(KeyEvent.KEYCODE_DPAD_DOWN);
            // The second search is the failed one; waiting for the loading indicator to hide shows
            // the failure has been handled.
            assertTrue(app.await(() -> searches().size() == 2 && !screen.aviLoading.isShown(), 10000));
            app.key(KeyEvent.KEYCODE_DPAD_UP);
            // Leaving the last row and coming back to it must ask again, and this third request
            // succeeds.
            app.key(KeyEvent.KEYCODE_DPAD_DOWN);
            assertTrue(app.await(() -> screen.hrvContent.getAdapter().getItemCount() > 8, 10000));
        } finally {
            // Puts back the original route even when an assertion fails, so later tests get normal
            // search replies.
            server.route("/api/searchVod", route.get());
        }
        JSONObject first = searches().get(0);
        // Index 2 is the retry, after the first page at 0 and the failed request at 1.
        JSONObject next = searches().get(2);
        assertEquals(1, next.getIntValue("page"));
        // The next page must repeat the query of the first page; only the page number changes.
        for (String key : new String[]{"vodPinYin", "vodType", "vodTitle", "searchMode"}) {
            assertEquals(first.get(key), next.get(key));
        }
    }

    @Test
    public void phoneWordsOfATypeAskTheNextPageOfThatType() {
        // Stands in for words sent from the phone along with a type. The screen searches them and
        // then asks at once for page 1 of that type.
        EventBus.getDefault().post(new WxInputEvent("海", "movie"));
        assertTrue(app.await(() -> searches().size() == 2, 10000));
        assertEquals(Arrays.asList("沙海迷踪", "海风与盐"), titles(screen.hrvContent));
        assertEquals(1, searches().get(1).getIntValue("page"));
        assertEquals("movie", searches().get(1).getString("vodType"));
    }

    @Test
    public void searchOnTheEmptyFieldAsksNothing() {
        press(KeyEvent.KEYCODE_DPAD_RIGHT, 2);
        app.key(KeyEvent.KEYCODE_ENTER);
        app.idle(500);
        assertTrue(searches().isEmpty());
        // Pressing Search with an empty field sends no request, and the field keeps its tips text.
        assertEquals(screen.getString(R.string.STR_SEARCH_TIPS), screen.txtSearchWord.getText().toString());
    }

    @Test
    public void initialsWithNoMatchShowTheEmptyResult() {
        search("KK");
        assertTrue(app.await(() -> !searches().isEmpty() && !screen.aviLoading.isShown(), 10000));
        assertEquals(0, screen.hrvContent.getAdapter().getItemCount());
        // An empty result is shown as an empty grid, without a toast.
        assertNull(AppDriver.latestToast());
    }

    @Test
    public void hotWordOfThePageScriptRunsItsSearch() {
        // the first quick-search tool's script fills the hot words and the rank
        assertTrue(app.await(() -> screen.hotWordsAdapter.getItemCount() > 0, 10000));
        // The rank panel's title is set by the same script that fills the hot words.
        assertEquals("电影排行", screen.txtRRightTitle.getText().toString());
        String word = screen.hotWordsAdapter.getItem(0).getStr("title");
        // The first hot word is four keys right of Clear.
        press(KeyEvent.KEYCODE_DPAD_RIGHT, 4);
        app.key(KeyEvent.KEYCODE_ENTER);
        assertTrue(app.await(() -> screen.hrvContent.isShown(), 10000));
        assertEquals(Arrays.asList(word), titles(screen.hrvContent));
        // A hot word searches by title: the word itself goes in as vodTitle.
        assertEquals(word, searches().get(0).getString("vodTitle"));
    }
}
