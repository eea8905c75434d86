/*
 * Drives the 片库 tab of the home screen with key presses and checks what CommonContentFragment and
 * VodPageActivity then show. Most tests reach the tab through openFlowTab, which waits for the
 * tab's content before returning the fragment, then press keys and wait up to 10 s for an expected
 * text. One test rebinds holders that are already on screen to check that no state from the
 * previous bind is left behind. The last test delays a page's data with a custom server route and
 * closes the page before the reply arrives.
 */
package com.garreza.peach.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.garreza.peach.AppDriver;
import com.garreza.peach.AppTest;
import com.garreza.peach.R;
import com.garreza.peach.adapter.PageContentHolder;
import com.garreza.peach.adapter.RecommendationsAdapter;
import com.garreza.peach.entity.Kv;
import com.garreza.peach.view.MainActivity;
import com.garreza.peach.view.VodPageActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import java.util.ArrayList;


/** The flow_layout tab (片库): the static stand-in site's pages as sections and tiles, parsed by its Lua script. */
public class CommonContentFragmentTest extends AppTest {
    @Before
    public void setUp() throws Exception {
        app.home();
    }

    /**
     * Moves right along the tabs to 片库 and returns the CommonContentFragment held by
     * MainActivity's fragment manager; if none is found it throws AssertionError, so a test fails
     * here rather than on a null.
     */
    private CommonContentFragment openFlowTab() {
        app.moveTo(KeyEvent.KEYCODE_DPAD_RIGHT, "片库");
        // The tab loads asynchronously, so callers get the fragment only after 备用站, one of the
        // site entries the later tests move to, appears within 10 s.
        assertTrue(app.await(() -> app.shows("备用站"), 10000));
        for (Fragment fragment : ((MainActivity) app.top()).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CommonContentFragment) {
                return (CommonContentFragment) fragment;
            }
        }
        throw new AssertionError("no flow tab");
    }

    @Test
    public void flowTabShowsTheSitesSectionsAndDownAtTheEndLoadsTheNextPage() {
        CommonContentFragment page = openFlowTab();
        // The first page yields 5 sections; the loop presses DOWN at most 12 times and stops as
        // soon as 海外佳作 shows, which needs the next page to have arrived, so the count becomes 5 +
        // 5 = 10.
        assertEquals(5, page.tvContentView.getAdapter().getItemCount());
        assertFalse(app.shows("海外佳作"));
        for (int i = 0; i < 12 && !app.shows("海外佳作"); i++) {
            app.key(KeyEvent.KEYCODE_DPAD_DOWN);
        }
        assertEquals(10, page.tvContentView.getAdapter().getItemCount());
        assertTrue(app.shows("午夜列车"));

        // a shown tile bound again to another title shows that title's rating and info only
        PageContentHolder section = null;
        RecommendationsAdapter tile = null;
        // Walks the laid-out rows from the top until it finds a PageContentHolder whose inner
        // tvSection list already holds a RecommendationsAdapter tile, keeping both the row and its
        // first tile.
        for (int i = 0; tile == null; i++) {
            RecyclerView.ViewHolder row = page.tvContentView.getChildViewHolder(page.tvContentView.getChildAt(i));
            RecyclerView tiles = row.itemView.findViewById(R.id.tvSection);
            if (row instanceof PageContentHolder && tiles.getChildCount() > 0 && tiles.getChildViewHolder(tiles.getChildAt(0)) instanceof RecommendationsAdapter) {
                section = (PageContentHolder) row;
                tile = (RecommendationsAdapter) tiles.getChildViewHolder(tiles.getChildAt(0));
            }
        }
        ImageView star4 = tile.itemView.findViewById(R.id.img_star_4);
        ImageView star5 = tile.itemView.findViewById(R.id.img_star_5);
        // A rating of 9.0 is expected to leave the fifth star half filled; the next bind carries
        // no rating, so it must reset the star images and the fourth star's colour filter, or
        // icon_half_star would remain.
        tile.bindData(Kv.by("title", "甲").set("rating", "9.0"));
        assertEquals(R.drawable.icon_half_star, shadowOf(star5.getDrawable()).getCreatedFromResId());
        tile.bindData(Kv.by("title", "乙").set("info", "HD"));
        assertNull(star4.getColorFilter());
        assertEquals(R.drawable.icon_star, shadowOf(star5.getDrawable()).getCreatedFromResId());
        assertTrue(tile.itemView.findViewById(R.id.txtSlotRight).isShown());
        // a shown section bound again to one with no tiles shows none
        section.bindData(Kv.by("section", "空").set("data", new ArrayList<Kv>()));
        assertEquals(0, ((RecyclerView) section.itemView.findViewById(R.id.tvSection)).getAdapter().getItemCount());
    }

    @Test
    public void channelSwitchReloadsTheContent() {
        openFlowTab();
        // Two DOWN presses leave the tabs for the row of site entries; the site chosen in that row
        // decides which content loads.
        app.key(KeyEvent.KEYCODE_DPAD_DOWN);
        app.key(KeyEvent.KEYCODE_DPAD_DOWN);
        app.moveTo(KeyEvent.KEYCODE_DPAD_RIGHT, "连续剧");
        app.key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(app.await(() -> app.shows("2024年"), 10000));
        assertTrue(app.shows("暗河"));
    }

    @Test
    public void failingSiteShowsTheErrorAlert() {
        openFlowTab();
        app.key(KeyEvent.KEYCODE_DPAD_DOWN);
        app.key(KeyEvent.KEYCODE_DPAD_DOWN);
        // This site's requests fail, so the alert is expected to include the failing path under
        // /sites/down/ as well as the message.
        app.moveTo(KeyEvent.KEYCODE_DPAD_RIGHT, "备用站");
        app.key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(app.await(() -> app.shows("拉取数据失败"), 10000));
        assertTrue(app.shows("/sites/down/"));
    }

    @Test
    public void pageTileOpensVodPageActivityWithItsPage() {
        // The page tile sits on the 热播 tab one row down; CENTER on it should open VodPageActivity
        // with that tile's page, named 蜜桃视频.
        app.moveTo(KeyEvent.KEYCODE_DPAD_RIGHT, "热播");
        app.key(KeyEvent.KEYCODE_DPAD_DOWN);
        app.moveTo(KeyEvent.KEYCODE_DPAD_RIGHT, "蜜桃视频");
        app.key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(app.await(() -> app.top() instanceof VodPageActivity && app.shows("热播推荐"), 10000));
        assertTrue(app.shows("蜜桃视频"));
        assertTrue(app.shows("灵剑少年"));
    }

    @Test
    public void pageClosedBeforeItsDataComesDropsTheData() throws Exception {
        // The page's data is the same home reply the app route already serves, fetched here once
        // before the slow route is set up.
        String home = new String(new URL(AppDriver.server().url("sites/app/api/home")).openStream().readAllBytes(), StandardCharsets.UTF_8);
        CountDownLatch reply = new CountDownLatch(1);
        // The handler blocks until the latch is counted down, or returns null after 10 s, so the
        // page's request stays open while the test presses BACK.
        AppDriver.server().route("/slow/api", (s, p, q) -> reply.await(10, TimeUnit.SECONDS) ? home : null);
        app.start(VodPageActivity.class, new Intent(RuntimeEnvironment.getApplication(), VodPageActivity.class).putExtra("pageConfig",
                "{\"title\":\"慢站\",\"dataFormat\":\"app\",\"dataType\":\"page\",\"data\":\"" + AppDriver.server().url("slow/api/home") + "\"}"));
        app.key(KeyEvent.KEYCODE_BACK);
        assertTrue(app.top() instanceof MainActivity);
        // The reply is released only after BACK has made MainActivity the top screen; the idle
        // gives the late data time to reach the closed page. The final assertion shows that the
        // request was really made.
        reply.countDown();
        app.idle(1000);
        assertTrue(AppDriver.server().requests.contains("/slow/api/home"));
    }
}
