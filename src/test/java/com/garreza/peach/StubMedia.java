package com.garreza.peach;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.garreza.peach.stub.StubServer;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the device's media decoder: Robolectric's ShadowMediaPlayer gets the media info of a URL from the
 * stub server, which answers a media file with its length (stubs/server/data/player/media.json). A URL the stub does
 * not answer fails as a failed fetch does: the preparation never ends and the player reports an IO error.
 */
public class StubMedia {
    private static final List<WeakReference<ShadowMediaPlayer>> players = new CopyOnWriteArrayList<>();

    public static void install(StubServer server) {
        players.clear();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(new WeakReference<>(shadow)));
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            Integer duration = duration(server, url(source));
            if (duration != null) {
                return new ShadowMediaPlayer.MediaInfo(duration, 200);
            }
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                for (WeakReference<ShadowMediaPlayer> ref : players) {
                    ShadowMediaPlayer player = ref.get();
                    if (player != null && source.equals(player.getDataSource()) && player.getState() == ShadowMediaPlayer.State.PREPARING) {
                        player.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
                    }
                }
            }, 300);
            return new ShadowMediaPlayer.MediaInfo(0, -1);
        });
    }

    /** The decoder the app created last, or null. */
    public static ShadowMediaPlayer last() {
        return players.isEmpty() ? null : players.get(players.size() - 1).get();
    }

    /** What the decoder the app created last is doing: its state, address and position, or null. */
    public static String describe() {
        ShadowMediaPlayer player = last();
        if (player == null || player.getState() == ShadowMediaPlayer.State.END) {
            return null;
        }
        boolean prepared = player.getState() != ShadowMediaPlayer.State.IDLE && player.getState() != ShadowMediaPlayer.State.INITIALIZED
                && player.getState() != ShadowMediaPlayer.State.PREPARING && player.getState() != ShadowMediaPlayer.State.ERROR;
        return player.getState() + " " + (player.getDataSource() == null ? "" : url(player.getDataSource()))
                + (prepared ? " at " + player.getCurrentPositionRaw() + " of " + player.getDurationRaw() + " ms" : "");
    }

    /** The media file's length as the stub answers it, or null when the stub does not answer the URL. */
    private static Integer duration(StubServer server, String url) {
        if (!url.startsWith(server.base())) {
            return null;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() != 200) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getInteger("duration");
            }
        } catch (Exception e) {
            return null;
        }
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
