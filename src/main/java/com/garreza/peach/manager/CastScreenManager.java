/*
 * Lazily created singleton that opens the cast player screen, passing address, title and source
 * site as the "url", "title" and "sourceSite" extras.
 */
package com.garreza.peach.manager;

import android.content.Intent;

import com.garreza.peach.MainApp;
import com.garreza.peach.view.VideoCastPlayerActivity;

/**
 * 投屏：打开投屏播放页面
 */
public class CastScreenManager {
    private static CastScreenManager instance;

    public static synchronized CastScreenManager getInstance() {
        if (instance == null) {
            instance = new CastScreenManager();
        }
        return instance;
    }

    /**
     * adUrl 不使用
     */
    public void startCast(String videoPath, String title, String adUrl, String videoSource) {
        Intent intent = new Intent(MainApp.getAppContext(), VideoCastPlayerActivity.class);
        // The application context has no task of its own, so NEW_TASK is required;
        // REORDER_TO_FRONT brings a running player screen forward instead of stacking a second
        // one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("url", videoPath);
        intent.putExtra("title", title);
        intent.putExtra("sourceSite", videoSource);
        MainApp.getAppContext().startActivity(intent);
    }
}
