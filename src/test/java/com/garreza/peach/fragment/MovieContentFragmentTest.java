/*
 * Drives the movie tab with D-pad keys and checks three things: the grid's item count, the query
 * the app last sent to the stub's /moviedb/j/ path, and the texts of the focused view. setUp moves
 * two tabs right and waits until the grid holds its filter rows and the first page of titles, and
 * both tests start from that state. One test picks two filter words in turn and then opens a
 * title's detail screen. The other scrolls past the loaded titles so that the next page is
 * fetched.
 */
package com.garreza.peach.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.garreza.peach.AppDriver;
import com.garreza.peach.AppTest;
import com.garreza.peach.R;
import com.garreza.peach.view.MainActivity;
import com.garreza.peach.view.VodDetailActivity;
import com.owen.tvrecyclerview.widget.TvRecyclerView;

import org.junit.Before;
import org.junit.Test;

import java.util.List;

/** The movie tab (电影): filter rows over the movie database's tag filter, with the stub's 24 movies. */
public class MovieContentFragmentTest extends AppTest {
    private TvRecyclerView grid;

    @Before
    public void setUp() throws Exception {
        MainActivity main = app.home();
        // The home tabs are 首页, 热播, 电影 and 片库, so two right presses from the first tab land on 电影.
        app.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        app.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        grid = main.findViewById(R.id.trvContentView);
        // five filter rows, then the first 20 titles
        assertTrue(app.await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 25, 10000));
        // The filter rows' labels are on screen before any key press, so the rows exist before the
        // tests choose from them.
        assertTrue(app.shows("类型") && app.shows("中国大陆") && app.shows("近期热门"));
    }

    @Test
    public void filterWordsNarrowTheTitlesAndATitleOpensTheDetail() throws Exception {
        app.key(KeyEvent.KEYCODE_DPAD_DOWN);
        app.choose("剧情");
        // The five filter rows stay in the grid, and the titles shrink to the nine stub movies of
        // that genre, so 5 + 9.
        assertTrue(app.await(() -> grid.getAdapter().getItemCount() == 5 + 9, 10000));
        // The request itself is the assertion message, so a failure prints the query the app
        // actually sent.
        assertTrue(AppDriver.lastRequest("/moviedb/j/"), AppDriver.lastRequest("/moviedb/j/").contains("genres=剧情"));
        assertEquals(List.of("剧情"), app.focused());
        app.key(KeyEvent.KEYCODE_DPAD_DOWN);
        app.choose("中国大陆");
        // Both words go into the same query, and the titles drop to the four that match both, so 5
        // + 4.
        assertTrue(app.await(() -> grid.getAdapter().getItemCount() == 5 + 4, 10000));
        assertTrue(AppDriver.lastRequest("/moviedb/j/"), AppDriver.lastRequest("/moviedb/j/").contains("countries=中国大陆") && AppDriver.lastRequest("/moviedb/j/").contains("genres=剧情"));
        // Pressing down at most four times leaves the filter rows. The loop stops at the first
        // focused view with two texts, which is a title card.
        for (int i = 0; i < 4 && app.focused().size() != 2; i++) {
            app.key(KeyEvent.KEYCODE_DPAD_DOWN);
        }
        // a title card: its title and rating
        assertEquals(2, app.focused().size());
        assertTrue(app.shows("长河落日") && app.shows("远山来信") && app.shows("青石巷") && app.shows("纸飞机"));
        // Right is pressed at most four times, because a row of four titles needs at most that
        // many moves to reach 纸飞机.
        for (int i = 0; i < 4 && !app.focused().contains("纸飞机"); i++) {
            app.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        assertEquals(List.of("纸飞机", "7.8"), app.focused());
        app.key(KeyEvent.KEYCODE_DPAD_CENTER);
        // No wait is needed here: the detail screen is on top as soon as the center key has been
        // handled.
        assertTrue(app.top() instanceof VodDetailActivity);
        // The extra "arguments" carries the chosen record, so it contains the title.
        assertTrue(app.top().getIntent().getStringExtra("arguments").contains("纸飞机"));
        // its movie-database detail comes from its record alone (no crew, intro or parts of its own)
        assertTrue(app.await(() -> app.shows("剧情 / 中国大陆"), 10000));
        assertTrue(app.shows("评分 7.8"));
        // The toast is the assertion message, so a failure shows what the app reported.
        assertTrue(AppDriver.latestToast(), !"获取影片数据失败".equals(AppDriver.latestToast()));
    }

    @Test
    public void downAtTheEndLoadsTheNextPage() throws Exception {
        // Down is pressed up to twelve times and stops once the count reaches 29. Reaching the
        // last loaded row is what triggers the next page, so the loop ends as soon as it arrives.
        for (int i = 0; i < 12 && grid.getAdapter().getItemCount() < 29; i++) {
            app.key(KeyEvent.KEYCODE_DPAD_DOWN);
        }
        // The count is the five filter rows plus all 24 stub movies: 20 from the first page and 4
        // from the second.
        assertTrue(app.await(() -> grid.getAdapter().getItemCount() == 5 + 24, 5000));
        // The second page asks from offset 20, which is the size of the first page.
        assertTrue(AppDriver.lastRequest("/moviedb/j/"), AppDriver.lastRequest("/moviedb/j/").contains("start=20"));
        // Up to three more presses bring the second page's titles onto the screen.
        for (int i = 0; i < 3 && !app.shows("塞纳河之夜"); i++) {
            app.key(KeyEvent.KEYCODE_DPAD_DOWN);
        }
        assertTrue(app.shows("塞纳河之夜"));
    }
}
