package com.garreza.peach.view;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.MediaPlayer;

import com.garreza.peach.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
public class AudioActivityTest {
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
    public void playsItsUrl() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioActivity.class);
        intent.putExtra("title", "晚风");
        intent.putExtra("url", AppDriver.server().url("media/evening.mp3"));
        AudioActivity audio = app.start(AudioActivity.class, intent);
        System.out.println(app.describe() + audio.isFinishing() + AppDriver.topWindow() + AppDriver.texts(AppDriver.topWindow()));
        assertTrue(app.await(() -> app.shows("晚风"), 5000));
        Field field = AudioActivity.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        MediaPlayer player = (MediaPlayer) field.get(audio);
        for (int i = 0; i < 10; i++) {
            app.idle(300);
            System.out.println("fin " + audio.isFinishing() + " " + org.robolectric.Shadows.shadowOf(player).getState() + " " + player.getCurrentPosition() + " " + AppDriver.texts(AppDriver.topWindow()));
        }
        assertTrue(app.await(() -> player.isPlaying() && player.getCurrentPosition() > 500, 5000));
    }
}
