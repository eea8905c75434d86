/*
 * Opens WebTestActivity on a page from the test server and checks that the page loads, that its
 * script requests were sent and that a media address is intercepted. It then checks that DPAD
 * moves the on-screen pointer, that ENTER follows a link, and that UP at the top edge scrolls the
 * page back up, stopping at 0.
 */
package com.garreza.peach.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.garreza.peach.AppDriver;
import com.garreza.peach.AppTest;
import com.garreza.peach.R;
import com.garreza.peach.entity.Kv;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class WebTestActivityTest extends AppTest {
    @Test
    public void dpadMovesThePointerAndEnterClicksALink() throws Exception {
        // The page's address goes in the url extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebTestActivity.class);
        intent.putExtra("url", AppDriver.server().url("web/index.html"));
        WebTestActivity web = app.start(WebTestActivity.class, intent);
        assertTrue(app.await(() -> app.shows("本周上新"), 5000));
        // the page's requests go to the backend's parse scripts, which tell its video for media
        assertTrue(AppDriver.server().requests.stream().anyMatch(r -> r.startsWith("/api/pageScript")));
        // onStatus answers a Kv; its result defaults to false, so the check passes only if the
        // activity sets it true for the clip's address.
        assertTrue(web.onStatus("shouldInterceptLoadRequest", Kv.by("url", AppDriver.server().url("media/web-clip.mp4")))
                .getBoolean("result", false));
        // The pointer is the first child of mouseView; its top is the position the keys move.
        View pointer = ((ViewGroup) web.findViewById(R.id.mouseView)).getChildAt(0);
        int top = pointer.getTop();
        app.key(KeyEvent.KEYCODE_DPAD_DOWN);
        app.idle(100);
        // One DOWN press moves the pointer down 30 px.
        assertEquals(top + 30, pointer.getTop());
        app.key(KeyEvent.KEYCODE_ENTER);
        assertTrue(app.await(() -> app.shows("长夜将尽 · 春风十里"), 5000));
        assertTrue(AppDriver.server().requests.contains("/web/next.html"));
        // at the top edge UP scrolls the page back up, to its top at most
        View page = web.findViewById(R.id.webView);
        page.scrollTo(0, 300);
        while (pointer.getTop() > 0) app.key(KeyEvent.KEYCODE_DPAD_UP);
        // With the pointer at the top edge, one more UP scrolls the page instead of moving the
        // pointer.
        app.key(KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(page.getScrollY() < 300);
        // Ten further presses must leave the scroll at 0, never past the top.
        for (int i = 0; i < 10; i++) app.key(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(0, page.getScrollY());
    }
}
