/*
 * Loads the config, opens the search screen and waits for its three site tabs in order. It then
 * types "SY" on the on-screen keyboard and searches with each site in turn, checking both the
 * request sent and the three titles shown for each site.
 */
package com.garreza.peach.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.garreza.peach.AppDriver;
import com.garreza.peach.AppTest;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class VodSearchActivityTest extends AppTest {
    @Test
    public void typedWordSearchesTheChosenSite() throws Exception {
        // The server's live request log, read again on each poll below.
        List<String> requests = AppDriver.server().requests;
        SearchActivityTest.loadConfig(app);
        VodSearchActivity screen = app.start(VodSearchActivity.class);
        // trvSources is checked for null because the screen may not have built it yet when polling
        // starts.
        assertTrue(app.await(() -> screen.trvSources != null && screen.trvSources.getChildCount() == 3, 10000));
        assertEquals(Arrays.asList("桃源影院", "蜜桃视频", "采集资源站"), AppDriver.texts(screen.trvSources));
        SearchActivityTest.type(app, screen.getResources().getStringArray(com.garreza.peach.R.array.all_keys), "SY");
        app.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        app.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        // After these keys the first site, static, has been searched, so the loop sends no keys
        // for it.
        app.key(KeyEvent.KEYCODE_ENTER);
        // each site in turn: its own search address, the same titles
        for (String site : new String[]{"static", "app", "cms"}) {
            // For each later site: UP back to the sites row, RIGHT to the next site, ENTER to
            // search.
            if (!site.equals("static")) {
                app.key(KeyEvent.KEYCODE_DPAD_UP);
                app.key(KeyEvent.KEYCODE_DPAD_RIGHT);
                app.key(KeyEvent.KEYCODE_ENTER);
            }
            // The site name is the assertion message, naming the site whose search failed; each
            // request asks page 1 with limit 6.
            assertTrue(site, app.await(() -> requests.contains("/sitesearch/" + site + "?wd=SY&pg=1&limit=6")
                    && screen.trvContent.getChildCount() > 0, 10000));
            assertEquals(Arrays.asList("深夜食堂物语", "书院风云", "声音的力量"), SearchActivityTest.titles(screen.trvContent));
        }
    }
}
