package com.garreza.peach.view;

import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.garreza.peach.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
public class MainActivityTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.close();
    }

    @Test
    public void homeShowsTheBackendsTabs() throws Exception {
        app.start(MainActivity.class);
        app.idle(1000);
        System.out.println(app.describe());
        app.key(KeyEvent.KEYCODE_BACK);
        System.out.println(app.describe());
        app.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        System.out.println(app.describe());
        app.screenshot(new java.io.File(System.getProperty("build.dir", "target"), "main.png"));
        assertTrue(app.shows("首页"));
    }
}
