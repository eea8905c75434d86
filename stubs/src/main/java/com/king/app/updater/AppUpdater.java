// Stand-in for the AppUpdater library (com.github.jenly1314.AppUpdater:app-updater 1.0.x), not served by any registry.
package com.king.app.updater;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import android.support.v4.content.FileProvider;

import com.king.app.updater.callback.UpdateCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads the APK with okhttp3 on a background thread into the app's "apk" files dir (external if there
 * is one), reports to the UpdateCallback on the main thread, then starts the install intent (from Android 7 on
 * through the library's FileProvider, authority PACKAGE.fileProvider, paths res/xml/app_updater_paths.xml).
 */
public class AppUpdater {
    private static final OkHttpClient HTTP_CLIENT = new OkHttpClient();
    private static volatile boolean isDownloading;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Context mContext;
    private final String mUrl;
    private UpdateCallback mCallback;

    private AppUpdater(Context context, String url) {
        mContext = context.getApplicationContext();
        mUrl = url;
    }

    public AppUpdater setUpdateCallback(UpdateCallback callback) {
        mCallback = callback;
        return this;
    }

    /**
     * The download runs on a plain background thread and posts no notification, unlike the
     * library, which downloads in a service and shows a progress notification by default.
     */
    public void start() {
        if (mCallback != null) {
            mCallback.onDownloading(isDownloading);
        }
        if (isDownloading) {
            return;
        }
        isDownloading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }, "AppUpdater").start();
    }

    private void download() {
        post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.onStart(mUrl);
                }
            }
        });
        final File file;
        try (Response response = HTTP_CLIENT.newCall(new Request.Builder().url(mUrl).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("Download failed, status=" + response.code() + ", url=" + mUrl);
            }
            file = new File(getDownloadDir(), getFilename());
            ResponseBody body = response.body();
            final long total = body.contentLength();
            long progress = 0;
            int lastPercent = -1;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    progress += len;
                    boolean isChange = false;
                    if (total > 0) {
                        int percent = Math.round(progress * 100f / total);
                        isChange = percent != lastPercent;
                        lastPercent = percent;
                    }
                    final long current = progress;
                    final boolean changed = isChange;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (mCallback != null) {
                                mCallback.onProgress(current, total, changed);
                            }
                        }
                    });
                }
            }
        } catch (final Exception e) {
            isDownloading = false;
            post(new Runnable() {
                @Override
                public void run() {
                    if (mCallback != null) {
                        mCallback.onError(e);
                    }
                }
            });
            return;
        }
        isDownloading = false;
        post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.onFinish(file);
                }
                installApk(file);
            }
        });
    }

    private void installApk(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileProvider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    private File getDownloadDir() {
        File dir = mContext.getExternalFilesDir("apk");
        if (dir == null) {
            dir = new File(mContext.getFilesDir(), "apk");
        }
        dir.mkdirs();
        return dir;
    }

    private String getFilename() {
        String path = Uri.parse(mUrl).getLastPathSegment();
        if (path != null && path.endsWith(".apk")) {
            return path;
        }
        return mContext.getPackageName() + ".apk";
    }

    private void post(Runnable runnable) {
        mHandler.post(runnable);
    }

    public static class Builder {
        private String mUrl;

        public Builder setUrl(String url) {
            mUrl = url;
            return this;
        }

        public AppUpdater build(Context context) {
            return new AppUpdater(context, mUrl);
        }
    }
}
