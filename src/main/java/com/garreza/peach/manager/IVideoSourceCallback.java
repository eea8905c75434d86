/*
 * Receives a playback switch from the play menu, or a status message to show.
 */
package com.garreza.peach.manager;

import com.garreza.peach.entity.Kv;

/**
 * 播放菜单切换片源或剧集时的回调
 */
public interface IVideoSourceCallback {
    void resetPlay(Kv site, int stage, String episode, String episodeTitle, String requestUrl);

    void showStatus(String status);
}
