// Stand-in for the AppUpdater library (com.github.jenly1314.AppUpdater:app-updater 1.0.x), not served by any registry.
package com.king.app.updater.callback;

import java.io.File;

/** All calls arrive on the main thread. */
public interface UpdateCallback {
    /** Called first; true when a download is already running (this start then does nothing more). */
    void onDownloading(boolean isDownloading);

    void onStart(String url);

    /** isChange: the whole percentage changed since the last call. */
    void onProgress(long progress, long total, boolean isChange);

    void onFinish(File file);

    void onError(Exception e);

    void onCancel();
}
