package com.garreza.peach.fragment;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import com.garreza.peach.AppDriver;
import com.garreza.peach.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
public class I4ScratchTest {
    static java.util.List<org.robolectric.shadows.ShadowMediaPlayer> players = new java.util.ArrayList<>();
    static void f(AppDriver app, String tag) {
        for (org.robolectric.shadows.ShadowMediaPlayer p : players) System.out.println("@@ player " + p.getState() + " " + p.getDataSource());
        android.view.SurfaceView sv = null;
        for (View v : app.top().getWindow().getDecorView().getFocusables(View.FOCUS_DOWN)) {}
        View sview = app.top().findViewById(com.garreza.peach.R.id.surfaceView);
        if (sview != null) System.out.println("@@ surface shown=" + sview.isShown() + " vis=" + sview.getVisibility() + " cbs=" + ((org.robolectric.shadows.ShadowSurfaceView) org.robolectric.shadow.api.Shadow.extract(sview)).getFakeSurfaceHolder().getCallbacks().size());
        Activity a = app.top();
        View focus = a.getWindow().getDecorView().findFocus();
        System.out.println("@@ " + tag + " top=" + a.getClass().getSimpleName() + " focus=" + focus);
        System.out.println(app.describe());
        if (a instanceof MainActivity) System.out.println("@@ full=" + ((MainActivity) a).isFullScreen);
    }

    @Test
    public void explore() throws Exception {
        AppDriver app = new AppDriver();
        org.robolectric.shadows.ShadowMediaPlayer.setCreateListener((p, sh) -> { System.out.println("@@ player created"); players.add(sh); });
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(AppDriver.server().url("files/trailer.mp4")), new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(60_000, 200));
        app.start(MainActivity.class);
        app.idle(1500);
        app.key(KeyEvent.KEYCODE_BACK);
        app.idle(500);
        f(app, "after back");
        app.key(KeyEvent.KEYCODE_DPAD_DOWN);
        app.key(KeyEvent.KEYCODE_DPAD_DOWN);
        f(app, "down2");
        app.screenshot(new File("/tmp/b-i4/s1.png"));
        app.key(KeyEvent.KEYCODE_ENTER);
        app.idle(1500);
        f(app, "enter banner");
        app.screenshot(new File("/tmp/b-i4/s2.png"));
        app.key(KeyEvent.KEYCODE_BACK);
        app.idle(500);
        f(app, "back");
        app.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        f(app, "right");
        app.idle(4000);
        f(app, "waited");
        app.screenshot(new File("/tmp/b-i4/s3.png"));
        app.key(KeyEvent.KEYCODE_ENTER);
        app.idle(500);
        f(app, "enter video");
        app.screenshot(new File("/tmp/b-i4/s4.png"));
        app.key(KeyEvent.KEYCODE_BACK);
        app.idle(500);
        f(app, "back video");
        app.key(KeyEvent.KEYCODE_DPAD_DOWN);
        f(app, "down");
        app.key(KeyEvent.KEYCODE_DPAD_LEFT);
        f(app, "left");
        app.key(KeyEvent.KEYCODE_ENTER);
        app.idle(1000);
        f(app, "enter");
        System.out.println("@@ requests " + AppDriver.server().requests);
        app.close();
    }
}
