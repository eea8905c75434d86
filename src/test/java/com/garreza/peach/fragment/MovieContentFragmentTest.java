package com.garreza.peach.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import com.garreza.peach.AppDriver;
import com.garreza.peach.R;
import com.garreza.peach.view.MainActivity;
import com.owen.tvrecyclerview.widget.TvRecyclerView;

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
public class MovieContentFragmentTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    @After
    public void tearDown() throws Exception {
        app.close();
    }

    private void dbg(String step) {
        View f = app.top().getWindow().getDecorView().findFocus();
        System.out.println("DBG " + step + " focus=" + f + " " + (f == null ? "" : AppDriver.texts(f)));
    }

    @Test
    public void filterWordsReloadTheTitles() throws Exception {
        MainActivity main = app.start(MainActivity.class);
        app.idle(1000);
        for (int i = 0; i < 3 && AppDriver.topWindow() != main.getWindow().getDecorView(); i++) {
            app.key(KeyEvent.KEYCODE_BACK);
        }
        app.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        app.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        TvRecyclerView grid = main.findViewById(R.id.trvContentView);
        assertTrue(app.await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 25, 10000));
        app.key(KeyEvent.KEYCODE_DPAD_DOWN);
        dbg("down");
        app.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        dbg("right");
        View f = app.top().getWindow().getDecorView().findFocus();
        f.performClick();
        dbg("click");
        app.idle(50);
        dbg("idle50");
        app.idle(1000);
        dbg("idle1000");
        System.out.println("DBG count " + grid.getAdapter().getItemCount() + " " + AppDriver.server().requests);
    }
}
