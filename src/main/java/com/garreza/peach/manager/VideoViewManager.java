/*
 * Plays video addresses through one MediaPlayer onto the layout's SurfaceView and forwards
 * prepared, completion, error and buffering events to the owning activity as IVideoPlayer. Call
 * init first to register the surface callbacks. play or playWithHeaders then resets the player,
 * sets the source and prepares asynchronously, and playback starts once it is prepared. The
 * surface may appear before or after a source is set, so both surfaceCreated and playWithHeaders
 * attach it. Key-driven seeking builds a target in seekPosition while the controller bar is shown
 * and applies it only in finishSeek.
 */
package com.garreza.peach.manager;

import android.media.MediaPlayer;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Process;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garreza.peach.R;
import com.garreza.peach.customInterface.IVideoPlayer;
import com.garreza.peach.view.VodPlayerActivity;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;

import java.util.Locale;
import java.util.Map;

/**
 * 播放器：MediaPlayer 播放到 activity_tv_player 的 surfaceView，通过 IVideoPlayer 回调
 */
public class VideoViewManager implements SurfaceHolder.Callback {
    private static final String LOG_TAG = "VIDEO_APP";
    /**
     * Milliseconds moved per rewind or fastForward step.
     */
    private static final int SEEK_STEP = 10000;
    /**
     * Milliseconds the controller bar stays up after a seek is applied.
     */
    private static final int CONTROLLER_DELAY = 3000;

    private VodPlayerActivity activity;
    private IVideoPlayer videoPlayer;
    private FrameLayout floVideo;
    private SurfaceView surfaceView;
    private LinearLayout lloController;
    private TextView txtPlayTitle;
    private TextView txtCurrentTime;
    private TextView txtTotalTime;
    private SeekBar sbProgress;

    private MediaPlayer mediaPlayer;
    /**
     * surfaceView 的 surface 创建后才可用于显示
     */
    private SurfaceHolder surfaceHolder;
    /**
     * prepared gates every MediaPlayer query and control; it is set in onPrepared and cleared by
     * errors, reset and release.
     */
    private boolean prepared = false;
    private boolean seeking = false;
    private int seekPosition = 0;
    /**
     * Set by pause() and consumed by resume().
     */
    private boolean pausedByManager = false;
    /**
     * fitParent has no branch of its own in applyScreenScale: it keeps the video's own aspect
     * ratio, fitted inside the container.
     */
    private String screenScale = "fitParent";
    private int videoWidth = 0;
    private int videoHeight = 0;
    /**
     * -1 marks that getLoadingSpeed has no earlier sample yet.
     */
    private long lastRxBytes = -1;
    private long lastRxTime = 0;

    private final Runnable hideControllerTask = new Runnable() {
        @Override
        public void run() {
            // The bar stays up while seeking; finishSeek posts this task again.
            if (!seeking) {
                lloController.setVisibility(View.GONE);
            }
        }
    };

    public VideoViewManager(VodPlayerActivity activity, View rootView) {
        this.activity = activity;
        this.videoPlayer = activity;
        floVideo = (FrameLayout) rootView.findViewById(R.id.floVideo);
        surfaceView = (SurfaceView) rootView.findViewById(R.id.surfaceView);
        lloController = (LinearLayout) rootView.findViewById(R.id.lloController);
        txtPlayTitle = (TextView) rootView.findViewById(R.id.txtPlayTitle);
        txtCurrentTime = (TextView) rootView.findViewById(R.id.txtCurrentTime);
        txtTotalTime = (TextView) rootView.findViewById(R.id.txtTotalTime);
        sbProgress = (SeekBar) rootView.findViewById(R.id.sbProgress);
    }

    public void init() {
        surfaceView.getHolder().addCallback(this);
        lloController.setVisibility(View.GONE);
        if (mediaPlayer == null) {
            createPlayer();
        }
    }

    private void createPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setScreenOnWhilePlaying(true);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                // Playback starts as soon as preparation ends.
                mp.start();
                videoPlayer.onPrepared();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoPlayer.onPlayFinished();
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LogUtils.e(LOG_TAG, "播放出错:" + what + "," + extra);
                prepared = false;
                videoPlayer.onPlayError(what, extra);
                // Returning true marks the error handled, so MediaPlayer does not also call the
                // completion listener and the activity is not told the video finished.
                return true;
            }
        });
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    videoPlayer.onBufferingStart();
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    videoPlayer.onBufferingEnd();
                }
                return false;
            }
        });
        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                videoWidth = width;
                videoHeight = height;
                // Each reported size resizes the surface according to the current scale format.
                applyScreenScale();
            }
        });
    }

    public void play(String title, String url) {
        playWithHeaders(title, url, null);
    }

    /**
     * headers 可为 null
     */
    public void playWithHeaders(String title, String url, Map<String, String> headers) {
        LogUtils.d(LOG_TAG, "play:" + url);
        if (mediaPlayer == null) {
            createPlayer();
        }
        // reset returns the player to its idle state, the only state in which setDataSource may be
        // called, and clears the previous video's flags and size.
        reset();
        txtPlayTitle.setText(title);
        videoPlayer.onLoading("正在加载视频...", true);
        try {
            mediaPlayer.setDataSource(activity, Uri.parse(url), headers);
            // With no surface yet, surfaceCreated attaches it later.
            if (surfaceHolder != null) {
                mediaPlayer.setDisplay(surfaceHolder);
            }
            mediaPlayer.prepareAsync();
        } catch (Exception ex) {
            // setDataSource throws for addresses the player cannot open
            LogUtils.e(LOG_TAG, "播放地址无法打开", ex);
            // Reported as an I/O error through the same activity callback that playback errors
            // use.
            videoPlayer.onPlayError(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    public void reset() {
        lloController.removeCallbacks(hideControllerTask);
        lloController.setVisibility(View.GONE);
        prepared = false;
        seeking = false;
        pausedByManager = false;
        // Clearing the size means a setScreenScale call made before the next video reports its
        // size leaves the surface filling the container.
        videoWidth = 0;
        videoHeight = 0;
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
    }

    public void release() {
        lloController.removeCallbacks(hideControllerTask);
        surfaceView.getHolder().removeCallback(this);
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Nulling the field lets a later play create a fresh player.
            mediaPlayer = null;
        }
    }

    /**
     * 只恢复由 pause() 暂停的播放
     */
    public void pause() {
        if (isPlaying()) {
            mediaPlayer.pause();
            pausedByManager = true;
        }
    }

    public void resume() {
        // Restarts only what pause() stopped; reset clears that mark, so a new video is never
        // restarted by a stale resume.
        if (prepared && pausedByManager) {
            pausedByManager = false;
            mediaPlayer.start();
        }
    }

    /**
     * @return 切换后是否处于暂停
     */
    public boolean togglePause() {
        if (!prepared) {
            return false;
        }
        // A manual toggle drops any pause() mark, so resume() will not undo the user's own pause.
        pausedByManager = false;
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            return true;
        }
        mediaPlayer.start();
        return false;
    }

    public boolean isPlaying() {
        return prepared && mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public int getCurrentPosition() {
        return prepared && mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    public void seekTo(int position) {
        if (prepared) {
            mediaPlayer.seekTo(position);
        }
    }

    public void rewind() {
        if (startSeek()) {
            // Clamped at 0: at 5000 ms one rewind gives 0.
            seekPosition = Math.max(0, seekPosition - SEEK_STEP);
            showController();
        }
    }

    public void fastForward() {
        if (startSeek()) {
            // Clamped at the video's duration.
            seekPosition = Math.min(mediaPlayer.getDuration(), seekPosition + SEEK_STEP);
            showController();
        }
    }

    /**
     * 直播等没有时长的视频不能拖动
     */
    private boolean startSeek() {
        // A duration of 0 or less, as MediaPlayer reports when the length is unknown, disables
        // seeking.
        if (!prepared || mediaPlayer.getDuration() <= 0) {
            return false;
        }
        if (!seeking) {
            seeking = true;
            // Only the first step of a run reads the real position; later steps add to
            // seekPosition, so three fastForwards from 60000 ms target 90000 ms.
            seekPosition = mediaPlayer.getCurrentPosition();
        }
        return true;
    }

    public boolean isSeeking() {
        return seeking;
    }

    public void finishSeek() {
        if (seeking) {
            seeking = false;
            // The player moves only here, once per run of steps.
            seekTo(seekPosition);
            lloController.removeCallbacks(hideControllerTask);
            lloController.postDelayed(hideControllerTask, CONTROLLER_DELAY);
        }
    }

    private void showController() {
        // Cancels a pending hide so the bar stays up while steps continue; the bar shows the seek
        // target, not the playing position.
        lloController.removeCallbacks(hideControllerTask);
        int total = mediaPlayer.getDuration();
        txtCurrentTime.setText(formatTime(seekPosition));
        txtTotalTime.setText(formatTime(total));
        sbProgress.setMax(total);
        sbProgress.setProgress(seekPosition);
        lloController.setVisibility(View.VISIBLE);
    }

    /**
     * @return 是否隐藏了控制栏
     */
    public boolean hideController() {
        lloController.removeCallbacks(hideControllerTask);
        if (lloController.getVisibility() == View.VISIBLE) {
            lloController.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    private static String formatTime(int ms) {
        // Works in whole seconds, and hours do not wrap: 3725000 ms gives "01:02:05".
        int seconds = ms / 1000;
        return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * 本应用每秒收到的字节数
     */
    public String getLoadingSpeed() {
        // Counts every byte received by this app's uid, not only the video stream.
        long rxBytes = TrafficStats.getUidRxBytes(Process.myUid());
        long now = SystemClock.elapsedRealtime();
        if (rxBytes == TrafficStats.UNSUPPORTED) {
            return "";
        }
        long speed = 0;
        // The first call only records a baseline and reports 0KB/s; later calls average over the
        // time since the previous call.
        if (lastRxBytes >= 0 && now > lastRxTime) {
            // For example, 1048576 bytes over 500 ms gives 2097152 B/s, shown as "2.0MB/s"; 512000
            // bytes over 1000 ms shows "500KB/s".
            speed = (rxBytes - lastRxBytes) * 1000 / (now - lastRxTime);
        }
        lastRxBytes = rxBytes;
        lastRxTime = now;
        if (speed >= 1024 * 1024) {
            return String.format(Locale.CHINA, "%.1fMB/s", speed / 1024f / 1024f);
        }
        return String.format(Locale.CHINA, "%dKB/s", speed / 1024);
    }

    /**
     * @param format Constants.screenScaleList 的 format：fitParent、fillParent、wrapContent、fitXY 或 "16:9" 这样的比例
     */
    public void setScreenScale(String format) {
        LogUtils.d(LOG_TAG, "setScreenScale:" + format);
        this.screenScale = format;
        applyScreenScale();
    }

    private void applyScreenScale() {
        int parentWidth = floVideo.getWidth();
        int parentHeight = floVideo.getHeight();
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.MATCH_PARENT;
        // The default ratio is the video's own, used by fitParent and any unrecognised format. It
        // is 0 until a size is known, which leaves the surface filling the container.
        float ratio = videoHeight > 0 ? (float) videoWidth / videoHeight : 0;
        boolean fill = false;
        // wrapContent uses the video's pixel size only once that size is known.
        if (StringUtils.equals(screenScale, "wrapContent") && videoWidth > 0) {
            width = videoWidth;
            height = videoHeight;
            ratio = 0;
        } else if (StringUtils.equals(screenScale, "fitXY")) {
            ratio = 0;
        } else if (StringUtils.equals(screenScale, "fillParent")) {
            fill = true;
        } else if (screenScale != null && screenScale.contains(":")) {
            String[] parts = screenScale.split(":");
            // Parses both sides as floats, so "16:9" gives about 1.778.
            ratio = Float.parseFloat(parts[0]) / Float.parseFloat(parts[1]);
        }
        // Container sizes of 0 mean it has not been laid out yet, so MATCH_PARENT is kept.
        if (ratio > 0 && parentWidth > 0 && parentHeight > 0) {
            // When wider differs from fill, the height matches the container's height, otherwise
            // the width matches the container's width. Fit therefore matches height in a wider
            // container and width otherwise, and fill does the reverse. With a 1920x1080 container
            // and a 4:3 video, fit gives 1440x1080 and fill gives 1920x1440.
            boolean wider = (float) parentWidth / parentHeight > ratio;
            if (wider != fill) {
                height = parentHeight;
                width = Math.round(parentHeight * ratio);
            } else {
                width = parentWidth;
                height = Math.round(parentWidth / ratio);
            }
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
        params.width = width;
        params.height = height;
        // Centres the surface so any letterbox or overflow is split evenly on both sides.
        params.gravity = Gravity.CENTER;
        surfaceView.setLayoutParams(params);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Kept so that a later playWithHeaders can attach it.
        surfaceHolder = holder;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Detaches the player so it no longer renders to the destroyed surface.
        surfaceHolder = null;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
    }
}
