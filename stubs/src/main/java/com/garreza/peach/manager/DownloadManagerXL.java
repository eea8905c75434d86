// Stand-in for the Xunlei accelerator SDK (DownloadManagerXL), outside code that no registry serves.
package com.garreza.peach.manager;

import android.content.Context;

/**
 * The accelerator cannot start here: init throws, so the player keeps acceleration off.
 */
public class DownloadManagerXL {
    private static DownloadManagerXL instance;

    public static synchronized DownloadManagerXL getInstance() {
        if (instance == null) {
            instance = new DownloadManagerXL();
        }
        return instance;
    }

    public void init(Context context) {
        throw new UnsupportedOperationException("accelerator SDK not available");
    }

    public void stopAllTasks() {
    }

    public boolean startTask(String url) {
        return false;
    }

    public String getPlayUrl() {
        return "";
    }

    public void release() {
    }
}
