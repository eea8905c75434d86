/*
 * Opens the rank screen from the tile HistoryActivityTest.rankTile() gives and waits for its list
 * to fill. The server's titles file, sorted by score from high to low, gives the expected first
 * three entries; the list should hold 10 entries. DOWN then ENTER should open the detail screen of
 * the second-ranked title.
 */
package com.garreza.peach.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garreza.peach.AppDriver;
import com.garreza.peach.AppTest;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class VodRankActivityTest extends AppTest {
    @Test
    public void rankListsTheSitesTitlesInOrderAndOpensTheirDetail() throws Exception {
        VodRankActivity rank = app.start(VodRankActivity.class, HistoryActivityTest.rankTile());
        assertTrue(app.await(() -> rank.trvRank.getAdapter().getItemCount() > 0, 10000));
        // the stand-in site ranks its titles by score
        List<JSONObject> titles = JSON.parseArray(AppDriver.server().file("/sites/titles.json"), JSONObject.class);
        // reversed() turns the ascending score comparator into highest-first.
        titles.sort(Comparator.comparing((JSONObject t) -> t.getDouble("score")).reversed());
        List<String> expected = new ArrayList<>();
        // Entries read as a rank number followed by a title, so the expected texts are ["1", t0,
        // "2", t1, "3", t2], matched with the list's first six texts.
        for (int i = 0; i < 3; i++) {
            expected.add(String.valueOf(i + 1));
            expected.add(titles.get(i).getString("title"));
        }
        assertTrue(app.shows("高分榜"));
        assertEquals(10, rank.trvRank.getAdapter().getItemCount());
        assertEquals(expected, AppDriver.texts(rank.trvRank).subList(0, 6));

        // DOWN moves focus from the first entry to the second, which is why the detail screen must
        // show titles.get(1).
        app.key(KeyEvent.KEYCODE_DPAD_DOWN);
        app.key(KeyEvent.KEYCODE_ENTER);
        assertTrue(app.await(() -> app.top() instanceof VodDetailActivity && app.shows("共2集"), 10000));
        assertTrue(app.shows(titles.get(1).getString("title")));
    }
}
