/*
 * Opens the common video list screen for the "group" page and waits for its titles. It forces one
 * changed item to lay the list out again, then checks that ENTER still opens the detail of the
 * tile chosen before the change.
 */
package com.garreza.peach.view;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;

import com.garreza.peach.AppTest;
import com.garreza.peach.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class VideoListCommonActivityTest extends AppTest {
    @Test
    public void showsThePagesBlocksAndEnterOpensTheDetail() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoListCommonActivity.class);
        intent.putExtra("page_name", "group");
        app.start(VideoListCommonActivity.class, intent);
        // Waits until titles from several of the page's blocks are all shown.
        assertTrue(app.await(() -> app.shows("长河落日") && app.shows("导演访谈") && app.shows("每周五"), 5000));
        app.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        // a tile that changes lays the list out again, and the chosen tile stays chosen
        RecyclerView list = app.top().findViewById(R.id.trvContentView);
        list.getAdapter().notifyItemChanged(0);
        // Gives the changed item time to rebind before ENTER.
        app.idle(300);
        app.key(KeyEvent.KEYCODE_ENTER);
        assertTrue(app.await(() -> app.top() instanceof VodDetailActivity, 5000));
        // The detail screen gets its arguments as JSON text, and that text holds the chosen title.
        assertTrue(app.top().getIntent().getStringExtra("arguments").contains("雾港夜航"));
    }
}
