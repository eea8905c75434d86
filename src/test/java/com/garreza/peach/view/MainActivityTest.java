/*
 * Checks the home screen against the stub backend: the tabs and clock, tab movement with the
 * pager, the version-check toast, a start intent that leads to the detail screen, and a load whose
 * backend cannot be reached. home starts MainActivity and waits until the tab row has been built
 * from the config. tearDown patches /api/config with an identity transform after every test.
 */
package com.garreza.peach.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import com.garreza.peach.AppDriver;
import com.garreza.peach.AppTest;
import com.garreza.peach.MainApp;
import com.garreza.peach.ServiceList;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.Arrays;

public class MainActivityTest extends AppTest {
    @After
    public void tearDown() throws Exception {
        AppDriver.server().patch("/api/config", t -> t);
    }

    private MainActivity home() {
        MainActivity main = app.start(MainActivity.class);
        // hrView stays null until the config has loaded, so the check covers both its creation and
        // its children.
        assertTrue(app.await(() -> main.hrView != null && main.hrView.getChildCount() > 0, 10000));
        return main;
    }

    @Test
    public void homeShowsTheBackendsTabs() {
        MainActivity main = home();
        // The four tabs come in the backend config's order.
        assertEquals(Arrays.asList("首页", "热播", "电影", "片库"), AppDriver.texts(main.hrView));
        // The clock must show two digits, a colon and two digits, and the date four digits and two
        // pairs separated by slashes.
        assertTrue(main.txtClock.getText().toString().matches("\\d\\d:\\d\\d"));
        assertTrue(main.txtDate.getText().toString().matches("\\d{4}/\\d\\d/\\d\\d"));
    }

    @Test
    public void rightMovesTheTabAndThePager() {
        MainActivity main = app.home();
        assertEquals(0, main.viewPager.getCurrentItem());
        app.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        // After right, the focused tab is at adapter position 1 and the pager has followed it to
        // page 1.
        assertEquals(1, main.hrView.getChildAdapterPosition(main.hrView.getFocusedChild()));
        assertEquals(1, main.viewPager.getCurrentItem());
    }

    @Test
    public void sameVersionToastsLatest() throws Exception {
        // The config's versionCode 101 is replaced with the app's own, so the check finds no newer
        // version.
        String same = "\"versionCode\":" + MainApp.getInstance().getVersionCode();
        AppDriver.server().patch("/api/config", t -> t.replace("\"versionCode\":101", same));
        home();
        assertTrue(app.await(() -> "当前为最新版本".equals(AppDriver.latestToast()), 5000));
        // With equal versions, no new-version notice appears.
        assertFalse(app.shows("新版本发布啦!"));
    }

    @Test
    public void anIdExtraWithoutDetailTypeOpensTheDetail() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // Only id and type are set, without a detail type, and that is enough to open the detail
        // screen.
        intent.putExtra("id", "1").putExtra("type", "movie");
        app.start(MainActivity.class, intent);
        assertTrue(app.await(() -> app.top() instanceof VodDetailActivity, 10000));
    }

    @Test
    public void loadErrorToastsAndBuildsNoViews() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            // Nothing listens on the port once the socket closes, so connections to it fail.
            port = socket.getLocalPort();
        }
        ServiceList.init("http://127.0.0.1:" + port);
        MainActivity main = app.start(MainActivity.class);
        assertTrue(app.await(() -> AppDriver.latestToast() != null, 10000));
        // The toast's text includes the port, so it names the address that failed.
        assertTrue(AppDriver.latestToast(), AppDriver.latestToast().contains(String.valueOf(port)));
        // hrView null means no views were built, yet the activity stays open.
        assertNull(main.hrView);
        assertFalse(main.isFinishing());
    }
}
