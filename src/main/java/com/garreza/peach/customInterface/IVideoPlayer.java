/*
 * Callbacks a player sends to its listener: ready, finished, error codes, loading text, and
 * buffering start and end.
 */
package com.garreza.peach.customInterface;

/**
 * 播放器回调
 */
public interface IVideoPlayer {
    void onPrepared();

    void onPlayFinished();

    void onPlayError(int framework_err, int impl_err);

    void onLoading(String buffer_status, boolean hiddenTip);

    void onBufferingStart();

    void onBufferingEnd();
}
