/*
 * Home tile that turns a poster into a looping video once focus rests on it. onSelectChange(true)
 * starts a 3 second timer; when it fires the poster hides and the surface shows, the surface's
 * creation calls play, and play prepares a MediaPlayer on the bound address and starts it once
 * ready. Deselecting, a playback error or a source that cannot be set brings the poster back and
 * releases the player. MainActivity is handed this holder and drives full screen, onPause and
 * onResume; a click detaches rloVideoView for full screen, and exitFull puts it back.
 */
package com.garreza.peach.adapter;

import android.app.Activity;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garreza.peach.MainApp;
import com.garreza.peach.R;
import com.garreza.peach.entity.StandGrid;
import com.garreza.peach.manager.DisplayManager;
import com.garreza.peach.utils.CommonUtils;
import com.garreza.peach.view.MainActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class HomeVideoAdapter extends BaseHolder<StandGrid> {
    private final String TAG = "HomeVideoAdapter";
    @Bind(R.id.lloFocusView)
    LinearLayout lloFocusView;

    @Bind(R.id.imvTitle)
    SimpleDraweeView imvTitle;
    @Bind(R.id.rloVideoView)
    public RelativeLayout rloVideoView;

    @Bind(R.id.rloMain)
    RelativeLayout rloMain;
    @Bind(R.id.avLoading)
    AVLoadingIndicatorView avLoading;
    @Bind(R.id.surfaceView)
    SurfaceView surfaceView;

    private StandGrid data;
    /**
     * Null whenever no playback is set up; play builds a new player only while this is null.
     */
    private MediaPlayer player;
    private Timer timer;
    /**
     * True from onPrepared until a deselect, error or completion; onPause leaves it true so that
     * onResume can tell video was playing.
     */
    private boolean isPrepared = false;
    private Activity activity;

    public HomeVideoAdapter(Activity activity,View itemView) {
        super(itemView);
        DisplayManager.scaleLayout((ViewGroup)itemView);
        ButterKnife.bind(this,itemView);
        this.activity = activity;
        // Only MainActivity plays a tile full screen.
        if (activity instanceof MainActivity) {
            ((MainActivity)this.activity).setVideoAdapter(this);
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (HomeVideoAdapter.this.activity instanceof MainActivity) {
                    //点击之后全屏播放
                    rloMain.removeView(rloVideoView);
                    ((MainActivity)HomeVideoAdapter.this.activity).enterFullScreen();
                }
            }
        });

        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                //创建
                play();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                //改变
                Log.e(TAG,"surfaceChanged");
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                //销毁
                Log.e(TAG,"surfaceDestroyed");
            }
        });

    }

    /**
     * Address to play, set by bindData and read when play builds a player.
     */
    String dataSource = "";
    private void play() {
        // An existing player is only pointed at the new surface, so recreating the surface never
        // builds a second player.
        if (player ==null){
            try {
                player = new MediaPlayer();
                player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        isPrepared = true;
                        // Playback starts only here, after asynchronous preparation, and the
                        // loading spinner is hidden at that point.
                        player.start();
                        avLoading.setVisibility(View.GONE);
                    }
                });
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        isPrepared = false;
                        if (activity instanceof MainActivity && ((MainActivity)activity).isFullScreen){
                            ((MainActivity)activity).exitFullScreen();
                        }
                        onSelectChange(false);
                    }
                });
                player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                        Log.e(TAG,"==========playerError");
                        isPrepared = false;
                        if (activity instanceof MainActivity && ((MainActivity)activity).isFullScreen){
                            ((MainActivity)activity).exitFullScreen();
                        }
                        onSelectChange(false);
                        return false;
                    }
                });
                // Looping keeps the tile's video running until the tile is deselected.
                player.setLooping(true);
                //这里需要SurfaceHolder
                player.setDisplay(surfaceView.getHolder());
                player.setDataSource(dataSource);
                // prepareAsync returns at once, so the UI thread is not blocked; onPrepared then
                // starts playback.
                player.prepareAsync();
            } catch (IOException e) {
                // A source that cannot be set fails like a playback error: the player is released
                // and the poster shows again, so the next selection builds a new player.
                e.printStackTrace();
                onSelectChange(false);
            }
        }else{
            player.setDisplay(surfaceView.getHolder());
        }
    }

    private void stopTimer() {
        if (timer != null){
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void bindData(StandGrid grid) {
        data = grid;
        dataSource = grid.getData();
        imvTitle.setImageURI(grid.getImageUrl());
    }


    //停留一段时间焦点在view上才会播放视频
    public void onSelectChange(boolean selectState) {
        // Any pending countdown is cancelled first, so quick focus changes never leave an old
        // timer that shows the surface later.
        stopTimer();//每次选中或者释放都重置定时器
        if (selectState){
            CommonUtils.onMoveFocusBorder(MainApp.getFocusBorder(),itemView,1f, CommonUtils.dip2px(MainApp.getAppContext(),0));
            timer = new Timer();
            // Timer runs on its own thread, so the view changes are posted to the UI thread. After
            // 3000 ms the poster hides and the spinner and surface show; the surface's creation
            // then leads to play.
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
            },3000);
        }else {
            // Going back to the poster releases the player and sets it to null, so the next
            // selection builds a fresh one.
            isPrepared = false;
            imvTitle.setVisibility(View.VISIBLE);
            avLoading.setVisibility(View.GONE);
            surfaceView.setVisibility(View.GONE);
            if (player!=null){
                player.stop();
                player.release();
                player = null;
            }
        }
    }

    public void onResume() {
        // A prepared video that onPause stopped comes back by showing the surface again; otherwise
        // a tile that still holds focus restarts its 3 second wait.
        if (isPrepared){
            surfaceView.setVisibility(View.VISIBLE);
        }else if (rloMain.hasFocus()){
            onSelectChange(true);
        }

    }

    /**
     * Releases the player. A prepared one leaves isPrepared true, so onResume shows the surface
     * again, and play then builds a new player when the surface is created. One still loading is
     * released as on deselect, so onResume starts the countdown over while the tile holds focus.
     */
    public void onPause() {
        stopTimer();
        if (isPrepared && player != null){
            // The poster stays hidden and the spinner shows, so after resuming the tile looks like
            // it is loading until the new player is prepared.
            imvTitle.setVisibility(View.GONE);
            surfaceView.setVisibility(View.GONE);
            avLoading.setVisibility(View.VISIBLE);
            if (player!=null){
                player.stop();
                player.release();
                player = null;
            }
        } else if (player != null) {
            onSelectChange(false);
        }
    }

    public void exitFull() {
        // Index 1 puts the video view back as the second child of rloMain, so it draws above the
        // first child; the focus border is then moved back onto the tile.
        rloMain.addView(rloVideoView,1);
        CommonUtils.onMoveFocusBorder(MainApp.getFocusBorder(),itemView,1f, CommonUtils.dip2px(MainApp.getAppContext(),0));
    }
}
