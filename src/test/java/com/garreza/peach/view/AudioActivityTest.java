/*
 * Opens AudioActivity on a track served by the stub and checks that its title shows and that its
 * MediaPlayer plays past half a second. open builds the intent with title and url extras.
 */
package com.garreza.peach.view;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.MediaPlayer;

import com.garreza.peach.AppDriver;
import com.garreza.peach.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

public class AudioActivityTest extends AppTest {
    private AudioActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioActivity.class);
        intent.putExtra("title", "晚风");
        intent.putExtra("url", url);
        return app.start(AudioActivity.class, intent);
    }

    @Test
    public void playsItsUrl() throws Exception {
        AudioActivity audio = open(AppDriver.server().url("media/evening.mp3"));
        assertTrue(app.await(() -> app.shows("晚风"), 5000));
        // The player is read by reflection, so this name must match AudioActivity's field.
        Field field = AudioActivity.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        MediaPlayer player = (MediaPlayer) field.get(audio);
        // Both conditions are needed because a player can report playing before its position has
        // moved. A position past 500 ms shows the playback really advanced.
        assertTrue(app.await(() -> player.isPlaying() && player.getCurrentPosition() > 500, 5000));
    }
}
