/*
 * Turns a poster tile into a looping inline video. onItemSelected moves the focus border and
 * starts a 3 s timer. When the timer fires, the poster is hidden and the SurfaceView shown; its
 * surface creation calls play, which prepares a MediaPlayer on the bound URL asynchronously and
 * starts it once ready. Deselection and player errors both go through stop, which cancels the
 * timer, restores the poster and releases the player.
 */
package com.garreza.peach.adapter;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garreza.peach.R;
import com.garreza.peach.border.FocusBorder;
import com.garreza.peach.entity.Kv;
import com.garreza.peach.manager.DisplayManager;
import com.garreza.peach.utils.CommonUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Holder for gridType 22, on HomeVideoAdapter's layout: the poster ("image") turns into the
 * looping video ("url") once the tile has stayed selected for 3 s. A click is the row's onClick,
 * handled by the list's listener.
 */
public class VodVideoAdapter extends VodBaseHolder {
    private final String TAG = "VodVideoAdapter";
    @Bind(R.id.imvTitle)
    SimpleDraweeView imvTitle;
    @Bind(R.id.rloMain)
    RelativeLayout rloMain;
    @Bind(R.id.avLoading)
    AVLoadingIndicatorView avLoading;
    @Bind(R.id.surfaceView)
    SurfaceView surfaceView;

    private FocusBorder focusBorder;
    private MediaPlayer player;
    private Timer timer;
    /**
     * URL of the bound item, read by play when the surface appears; it starts empty before the
     * first bind.
     */
    private String dataSource = "";

    public VodVideoAdapter(FocusBorder focusBorder, View itemView) {
        super(itemView);
        DisplayManager.scaleLayout((ViewGroup) itemView);
        ButterKnife.bind(this, itemView);
        this.focusBorder = focusBorder;
        // Playback starts when the surface is created, after the timer made it VISIBLE.
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                play();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
    }

    @Override
    public void bindData(Kv kv) {
        dataSource = kv.getStr("url", "");
        imvTitle.setImageURI(kv.getStr("image"));
    }

    private void play() {
        // A player is only built when none exists. Because stop sets the field back to null, each
        // switch to video after a stop builds a fresh one.
        if (player == null) {
            try {
                player = new MediaPlayer();
                player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        mediaPlayer.start();
                        // The loading indicator stays up from the timer's switch until preparation
                        // finishes.
                        avLoading.setVisibility(View.GONE);
                    }
                });
                player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                        Log.e(TAG, "playerError " + what + "," + extra);
                        // stop releases this same player from inside its own callback and brings
                        // the poster back. Returning false lets MediaPlayer go on to its
                        // completion listener, and none is set here.
                        stop();
                        return false;
                    }
                });
                player.setLooping(true);
                player.setDisplay(surfaceView.getHolder());
                player.setDataSource(dataSource);
                // prepareAsync returns at once; playback starts only in onPrepared, once the
                // source is ready.
                player.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // An existing player is given the current surface, since the one it drew to may have
            // been destroyed.
            player.setDisplay(surfaceView.getHolder());
        }
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Back to the poster, with the player released.
     */
    private void stop() {
        stopTimer();
        imvTitle.setVisibility(View.VISIBLE);
        avLoading.setVisibility(View.GONE);
        // Hiding the SurfaceView destroys its surface. The next switch to VISIBLE then fires
        // surfaceCreated, and with it play, again.
        surfaceView.setVisibility(View.GONE);
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    @Override
    public void onItemSelected() {
        // Any pending countdown is cancelled first, so selecting the tile again restarts the full
        // 3 s instead of stacking timers.
        stopTimer();
        CommonUtils.onMoveFocusBorder(focusBorder, itemView, 1f, 0);
        // The timer fires on its own thread, so the views change on the main thread.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                rloMain.post(new Runnable() {
                    @Override
                    public void run() {
                        imvTitle.setVisibility(View.GONE);
                        avLoading.setVisibility(View.VISIBLE);
                        surfaceView.setVisibility(View.VISIBLE);
                    }
                });
            }
        }, 3000);
    }

    @Override
    public void onItemPreSelected() {
        // Leaving the tile ends playback and releases the player, and also cancels a countdown
        // still running.
        stop();
    }
}
