/*
 * Tests the site filter pages opened from home tiles. The openTile helper moves from the first
 * tile with the given keys, asserts the focused tile's title, opens it and waits for the first
 * page of six titles plus the filter rows. One test chooses filters and reads the indicator row
 * and the /sites/library/ query. Another pages down to the last page and checks that no further
 * request or loading dialog follows. A third starts the page on an address that fails and checks
 * for the alert.
 */
package com.garreza.peach.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import com.garreza.peach.AppDriver;
import com.garreza.peach.AppTest;
import com.garreza.peach.R;
import com.owen.tvrecyclerview.widget.TvRecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The site filter pages (view://filter, view://filterEx) of the stand-in site's 32 titles, 6 a page. */
public class VodFilterPageExActivityTest extends AppTest {
    /** The filter page a tile of the 热播 tab opens (the keys move to it from the tab's first tile), its first page shown. */
    private TvRecyclerView openTile(String title, int... keys) {
        // RIGHT goes to the tab that shows 逐级筛选, and DOWN enters its first tile before the given
        // keys.
        app.home();
        app.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(app.await(() -> app.shows("逐级筛选"), 5000));
        app.key(KeyEvent.KEYCODE_DPAD_DOWN);
        for (int key : keys) {
            app.key(key);
        }
        assertEquals(List.of(title), app.focused());
        app.key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(app.top() instanceof VodFilterPageExActivity);
        TvRecyclerView content = app.top().findViewById(R.id.trvContent);
        // The first page holds 6 of the site's titles.
        assertTrue(app.await(() -> content.getAdapter() != null && content.getAdapter().getItemCount() == 6, 10000));
        assertTrue(app.shows("类型") && app.shows("地区") && app.shows("年份") && app.shows("评分最高"));
        return content;
    }

    @Test
    public void filterExStepsThroughTheFilters() throws Exception {
        TvRecyclerView content = openTile("逐级筛选", KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT,
                KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT);
        TvRecyclerView indicator = app.top().findViewById(R.id.trvIndicator);
        app.choose("电影");
        assertTrue(app.await(() -> AppDriver.texts(indicator).equals(List.of("电影")), 10000));
        // Choosing a type fills only type; area, year and sort stay empty and paging starts at 1.
        assertTrue(AppDriver.lastRequest("/sites/library/"), AppDriver.lastRequest("/sites/library/").contains("type=movie&area=&year=&sort=&page=1"));
        // the chosen filter leaves the rows for the indicator
        assertFalse(app.shows("连续剧"));
        app.choose("大陆");
        assertTrue(app.await(() -> AppDriver.texts(indicator).equals(List.of("电影", "大陆")), 10000));
        // The 大陆 movies fit in 4 items, fewer than a page.
        assertEquals(4, content.getAdapter().getItemCount());
        assertTrue(app.shows("云端之上") && app.shows("沙海迷踪"));
        assertFalse(app.shows("星河信使"));
    }

    @Test
    public void pagesThroughToTheLastPage() throws Exception {
        TvRecyclerView content = openTile("片库筛选", KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT,
                KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_DOWN);
        // Presses DOWN at most 60 times, enough to cross all the pages until the last title shows.
        for (int i = 0; i < 60 && !app.shows("书院风云"); i++) {
            app.key(KeyEvent.KEYCODE_DPAD_DOWN);
        }
        assertTrue(app.shows("书院风云"));
        // 32 titles at 6 a page make 6 pages (5 full pages and 2 titles), so the last request ends
        // in page=6.
        assertEquals(32, content.getAdapter().getItemCount());
        assertTrue(AppDriver.lastRequest("/sites/library/"), AppDriver.lastRequest("/sites/library/").endsWith("page=6"));
        // past the last page nothing more is asked for, and no loading dialog waits
        app.key(KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(AppDriver.lastRequest("/sites/library/"), AppDriver.lastRequest("/sites/library/").endsWith("page=6"));
        // The top window is still the page's own, so no loading dialog was opened for a page that
        // does not exist.
        assertEquals(app.top().getWindow().getDecorView(), AppDriver.topWindow());
        // a title of a later page opens its own detail
        for (int i = 0; i < 5 && app.focused().size() != 2; i++) {
            app.key(KeyEvent.KEYCODE_DPAD_DOWN);
        }
        String title = app.focused().get(0);
        app.key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(app.top() instanceof VodDetailActivity);
        assertTrue(app.top().getIntent().getStringExtra("arguments").contains(title));
    }

    @Test
    public void failingLoadClosesTheLoadingDialogAndShowsTheAlert() throws Exception {
        String down = AppDriver.server().url("sites/down/list");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VodFilterPageExActivity.class)
                .putExtra("pageConfig", "{\"dataFormat\":\"library\",\"dataType\":\"filter\",\"data\":\"" + down + "\"}");
        VodFilterPageExActivity page = app.start(VodFilterPageExActivity.class, intent);
        assertTrue(app.await(() -> app.shows("更新数据失败!"), 10000));
        assertEquals(page.getWindow().getDecorView(), AppDriver.topWindow());
        // The loading text is gone once the alert shows, so the load dialog was closed on failure.
        assertFalse(app.shows("加载中"));
        // with no filters loaded, UP only moves focus
        app.key(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(page, app.top());
    }
}
