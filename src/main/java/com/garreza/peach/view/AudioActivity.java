/*
 * Plays a single audio stream taken from the url intent extra and closes the screen when playback
 * ends or fails. Setup waits for onDataReady: it reads the title and url, then initWebView builds
 * a MediaPlayer with its listeners, and startPlayback sets the source and prepares it
 * asynchronously. Playback starts in onPrepared, and onDestroy stops and releases the player.
 */
package com.garreza.peach.view;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.garreza.peach.R;

import java.io.IOException;

public class AudioActivity extends BaseActivity {

    private TextView titleView;
    private MediaPlayer mediaPlayer;
    private String title;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    void onDataReady() {
        setContentView(R.layout.activity_audio);
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");

        // This order is required, because initWebView creates mediaPlayer and titleView, which
        // startPlayback uses.
        initWebView();
        startPlayback();
    }

    @Override
    public void initWebView() {
        super.initWebView();
        titleView = findViewById(R.id.txtTitle);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                player.start();
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer player, int what, int extra) {
                Toast.makeText(AudioActivity.this, "播放出错", Toast.LENGTH_SHORT).show();
                finish();
                // Returning true marks the error as handled, so the completion listener is not
                // called on top of it.
                return true;
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                finish();
            }
        });
    }

    private void startPlayback() {
        titleView.setText(title);
        try {
            mediaPlayer.setDataSource(AudioActivity.this, Uri.parse(url));
            // prepareAsync returns immediately, and start happens later in onPrepared. An
            // IOException is only logged, which leaves the screen open with no sound.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before onDataReady ever created the player.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
