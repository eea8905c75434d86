package com.garreza.peach;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A test of the app under Robolectric on a 1920x1080 TV screen, through a fresh AppDriver closed after each test. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
public abstract class AppTest {
    protected AppDriver app;

    @Before
    public void startDriver() throws Exception {
        app = new AppDriver();
    }

    @After
    public void closeDriver() {
        app.close();
    }
}
