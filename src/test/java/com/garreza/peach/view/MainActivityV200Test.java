/*
 * Checks the second home screen, which the app opens when its served config carries appCode 200.
 * The first test rewrites the stub's /api/config, starts the first home screen, then sends the
 * goHome link request to the app's own device server from a background thread. It waits for the
 * second home to appear and compares its navigation bar with the presenter's tabs. The second test
 * opens the second home directly with navigation, id and type extras and expects the matching tab
 * plus an opened detail screen. DeviceServer.port is static state shared with the app, so setUp
 * must assign it before any screen starts.
 */
package com.garreza.peach.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.garreza.peach.AppDriver;
import com.garreza.peach.AppTest;
import com.garreza.peach.entity.NavigationBar;
import com.garreza.peach.presenter.MainDataPresenter;
import com.garreza.peach.server.DeviceServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class MainActivityV200Test extends AppTest {
    @Before
    public void setUp() throws Exception {
        // Binding port 0 makes the system pick a free port; the socket is closed at once so the
        // app's device server can bind that same number.
        try (ServerSocket socket = new ServerSocket(0)) {
            DeviceServer.port = socket.getLocalPort();
        }
    }

    @After
    public void tearDown() throws Exception {
        // Installs an identity patch on /api/config after each test, so the appCode rewrite below
        // does not reach later tests.
        AppDriver.server().patch("/api/config", t -> t);
    }

    @Test
    public void goHomeWithAppCode200OpensTheSecondHome() throws Exception {
        // Turns "appCode":"100" into "appCode":"200" in the served config; any other appCode text
        // is left as it is.
        AppDriver.server().patch("/api/config", t -> t.replace("\"appCode\":\"100\"", "\"appCode\":\"200\""));
        app.start(MainActivity.class);
        app.idle(1000);
        // the phone's request, answered while the app runs
        CompletableFuture.runAsync(() -> {
            try (InputStream in = new URL("http://127.0.0.1:" + DeviceServer.port + "/link?action=goHome").openStream()) {
                in.readAllBytes();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        assertTrue(app.await(() -> app.top() instanceof MainActivityV200, 10000));
        MainActivityV200 home = (MainActivityV200) app.top();
        assertTrue(app.await(() -> home.hrView != null && home.hrView.getChildCount() > 0, 10000));
        List<String> tabs = new ArrayList<>();
        for (NavigationBar.Tab tab : MainDataPresenter.getInstance().getNavigationBar().getNavigation()) {
            tabs.add(tab.getTitle());
        }
        assertTrue(tabs.contains("首页"));
        // Checks both order and content: the bar's texts must equal the presenter's tab titles one
        // for one.
        assertEquals(tabs, AppDriver.texts(home.hrView));
    }

    @Test
    public void extrasChooseTheTabAndOpenTheDetail() {
        // the first home screen has loaded the app's data, as before goHome
        app.start(MainActivity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivityV200.class);
        intent.putExtra("navigation", "电影").putExtra("id", "1").putExtra("type", "movie");
        MainActivityV200 home = app.start(MainActivityV200.class, intent);
        assertTrue(app.await(() -> app.top() instanceof VodDetailActivity, 10000));
        // The "navigation" extra chooses the tab by its title, and in the stub's navigation 电影 is
        // page 2.
        assertEquals(2, home.viewPager.getCurrentItem());
    }
}
