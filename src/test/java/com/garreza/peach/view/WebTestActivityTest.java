package com.garreza.peach.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.garreza.peach.AppDriver;
import com.garreza.peach.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
public class WebTestActivityTest {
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
    public void pointerMovesAndEnterClicksALink() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebTestActivity.class);
        intent.putExtra("url", AppDriver.server().url("web/index.html"));
        WebTestActivity activity = app.start(WebTestActivity.class, intent);
        long t0 = System.currentTimeMillis();
        assertTrue(app.await(() -> app.shows("本周上新"), 5000));
        System.out.println("page " + (System.currentTimeMillis() - t0));
        View cursor = ((ViewGroup) activity.findViewById(R.id.mouseView)).getChildAt(0);
        int y = cursor.getTop();
        app.key(KeyEvent.KEYCODE_DPAD_DOWN);
        app.idle(100);
        System.out.println("cursor " + cursor.getLeft() + "," + cursor.getTop() + " from " + y);
        View page = ((ViewGroup) activity.findViewById(R.id.webView)).getChildAt(1);
        android.widget.TextView tv = (android.widget.TextView) page;
        for (int i = 0; i < tv.getLayout().getLineCount(); i++) {
            System.out.println("line " + i + " " + tv.getLayout().getLineTop(i) + ".." + tv.getLayout().getLineBottom(i) + " w " + tv.getLayout().getLineRight(i));
        }
        assertEquals(y + 30, cursor.getTop());
        app.key(KeyEvent.KEYCODE_ENTER);
        t0 = System.currentTimeMillis();
        assertTrue(app.await(() -> app.shows("长夜将尽"), 5000));
        System.out.println("next " + (System.currentTimeMillis() - t0));
        assertTrue(AppDriver.server().requests.contains("/web/next.html"));
    }
}
