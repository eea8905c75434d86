/*
 * Publishes messages to the app's MQTT topic through app.mqtt with the home screen started, then
 * checks the toast or the activity that results. A JSON object's action field selects the effect.
 * The last test checks that text which is not JSON changes nothing and that later messages are
 * still handled.
 */
package com.garreza.peach.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garreza.peach.AppDriver;
import com.garreza.peach.AppTest;
import com.garreza.peach.view.MainActivity;
import com.garreza.peach.view.VideoCastPlayerActivity;

import org.junit.Before;
import org.junit.Test;

/** Messages the backend or a phone publishes to the app's MQTT topic, with the home screen up. */
public class MyMqttServiceTest extends AppTest {
    @Before
    public void setUp() throws Exception {
        app.start(MainActivity.class);
    }

    @Test
    public void tipsShowsAToast() throws Exception {
        app.mqtt("{\"action\":\"tips\",\"text\":\"今晚八点更新\"}");
        // The message is handled some time after publishing, so the test polls for the toast for
        // up to 5 s.
        assertTrue(app.await(() -> "今晚八点更新".equals(AppDriver.latestToast()), 5000));
    }

    @Test
    public void vodOpensTheCastPlayerOnTheUrl() throws Exception {
        String url = AppDriver.server().url("media/cast.mp4");
        // The stub url is spliced into the JSON text as it stands.
        app.mqtt("{\"action\":\"vod\",\"title\":\"山河故人\",\"episode\":\"第1集\",\"url\":\"" + url + "\"}");
        assertTrue(app.await(() -> app.top() instanceof VideoCastPlayerActivity, 5000));
        assertEquals(url, app.top().getIntent().getStringExtra("url"));
    }

    @Test
    public void aMessageThatIsNotJsonIsIgnored() throws Exception {
        // The toast shown before the message is the baseline, so any new toast makes the
        // comparison fail.
        String toast = AppDriver.latestToast();
        app.mqtt("今晚八点更新");
        // One second gives the message time to have an effect before the test checks that there
        // was none.
        app.idle(1000);
        assertTrue(app.top() instanceof MainActivity);
        assertEquals(toast, AppDriver.latestToast());
        // A valid message after the bad one shows the listener still works.
        app.mqtt("{\"action\":\"tips\",\"text\":\"still listening\"}");
        assertTrue(app.await(() -> "still listening".equals(AppDriver.latestToast()), 5000));
    }
}
