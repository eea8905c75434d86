package com.garreza.peach;

import android.media.MediaPlayer;

import com.garreza.peach.stub.StubServer;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Stands in for the device's media decoder: Robolectric's ShadowMediaPlayer gets media info for the media URLs the
 * stub server answers, and an error for any other URL, as a failed fetch would give.
 */
public class StubMedia {

    public static void install(StubServer server) {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            String url = url(source);
            if (url.contains(server.base()) && !url.contains("broken")) {
                return new ShadowMediaPlayer.MediaInfo(60_000, 200);
            }
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(60_000, -1);
            info.scheduleErrorAtOffset(1, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            return info;
        });
    }

    /** The URL a DataSource was made of: it keeps it in a private field and has no toString of its own. */
    private static String url(DataSource source) {
        try {
            java.lang.reflect.Field field = DataSource.class.getDeclaredField("dataSource");
            field.setAccessible(true);
            return (String) field.get(source);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
