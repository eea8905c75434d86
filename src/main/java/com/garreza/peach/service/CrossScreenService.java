/*
 * Runs a DeviceServer for as long as the service lives. onCreate and each start command call
 * startServer, which does nothing while a server is alive, and onDestroy stops the server.
 */
package com.garreza.peach.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.garreza.peach.server.DeviceServer;
import com.blankj.utilcode.util.LogUtils;

import fi.iki.elonen.NanoHTTPD;

import java.io.IOException;

/**
 * 跨屏服务: 运行本机的DeviceServer, 供手机端推送升级、投屏、同步和遥控
 */
public class CrossScreenService extends Service {
    private DeviceServer deviceServer;

    public static void start(Context context) {
        context.startService(new Intent(context, CrossScreenService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, CrossScreenService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startServer();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startServer();
        // START_STICKY asks the system to recreate the service after it is killed, and that calls
        // startServer again.
        return START_STICKY;
    }

    private void startServer() {
        // Returns early when a live server exists, so repeated start commands do not create a
        // second one.
        if (deviceServer != null && deviceServer.isAlive()) {
            return;
        }
        try {
            deviceServer = new DeviceServer();
            deviceServer.start(NanoHTTPD.SOCKET_READ_TIMEOUT, false);
            LogUtils.d("跨屏服务已启动,端口:" + DeviceServer.port);
        } catch (IOException e) {
            LogUtils.e("跨屏服务启动失败", e);
            // Cleared on failure, so the next start command tries again.
            deviceServer = null;
        }
    }

    @Override
    public void onDestroy() {
        if (deviceServer != null) {
            deviceServer.stop();
            deviceServer = null;
            LogUtils.d("跨屏服务已停止");
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service; binding returns no interface.
        return null;
    }
}
