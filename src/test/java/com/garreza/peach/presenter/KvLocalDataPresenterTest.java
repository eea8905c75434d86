/*
 * Checks FollowDataPresenter's recent-list rule on its own file, without the app driver. Adding a
 * record with a title and type that are already listed moves it to the front with the new fields,
 * and the list holds at most ten entries.
 */
package com.garreza.peach.presenter;

import static org.junit.Assert.assertEquals;

import com.garreza.peach.entity.Kv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KvLocalDataPresenterTest {

    @Test
    public void addRecentMovesTheSameTitleToTheFrontAndKeepsTen() {
        FollowDataPresenter history = new FollowDataPresenter("test-history.json");
        history.load();
        // Twelve adds of t0 to t11 leave the ten newest, t2 to t11, with t11 at the front.
        for (int i = 0; i < 12; i++) {
            history.addRecent(Kv.by("title", "t" + i).set("type", "movie"));
        }
        // Re-adding t5 takes it from the middle to the front and replaces its fields with the new
        // record's episode 3.
        history.addRecent(Kv.by("title", "t5").set("type", "movie").set("episode", 3));

        assertEquals(10, history.getCount());
        assertEquals("t5", history.getEntryAt(0).getStr("title"));
        assertEquals(3, history.getEntryAt(0).getToInt("episode", 0));
        assertEquals("t11", history.getEntryAt(1).getStr("title"));
        // same title, other type: another entry
        history.addRecent(Kv.by("title", "t5").set("type", "tv"));
        assertEquals("t5", history.getEntryAt(1).getStr("title"));
    }
}
