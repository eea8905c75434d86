/*
 * Keeps one MQTT client connected to the server named in the app settings and forwards each
 * message on the subscribed topic to EventBus as an MqttEvent. The settings come from
 * MainDataPresenter, so a start command that arrives before the config has loaded, or while
 * mqttServer or mqttTopic is empty, returns without creating a client. A later start command then
 * tries again. The subscription is made in connectComplete, which runs after the first connect and
 * after each automatic reconnect. onDestroy shuts the client down.
 */
package com.garreza.peach.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.garreza.peach.entity.Kv;
import com.garreza.peach.presenter.MainDataPresenter;
import com.garreza.peach.rxjava.MqttEvent;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;

import java.nio.charset.StandardCharsets;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.greenrobot.eventbus.EventBus;

/**
 * 消息服务: 连接设置中的MQTT服务器(mqttServer),订阅主题(mqttTopic),每条消息以MqttEvent发出
 */
public class MyMqttService extends Service {
    private MqttAsyncClient client;
    private String topic;

    public static void start(Context context) {
        context.startService(new Intent(context, MyMqttService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, MyMqttService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // connect returns without creating a client when settings are missing, so a later start
        // command retries; once a client exists, it is kept.
        if (client == null) {
            connect();
        }
        return START_STICKY;
    }

    private void connect() {
        Kv setting = MainDataPresenter.getInstance().getAppSetting();
        if (setting == null) {
            return;
        }
        String server = setting.getStr("mqttServer");
        // Kept in a field because subscribe reads it on every connect and reconnect.
        topic = setting.getStr("mqttTopic");
        if (StringUtils.isEmpty(server) || StringUtils.isEmpty(topic)) {
            LogUtils.d("未设置消息服务器");
            return;
        }
        try {
            // A random client id and in-memory persistence mean no in-flight state outlives the
            // process.
            client = new MqttAsyncClient(server, MqttAsyncClient.generateClientId(), new MemoryPersistence());
            client.setCallback(new MqttCallbackExtended() {
                @Override
                public void connectComplete(boolean reconnect, String serverURI) {
                    LogUtils.d("消息服务已连接: " + serverURI);
                    // With clean session on, the broker drops subscriptions when the connection
                    // ends, so subscribing here restores them on every reconnect.
                    subscribe();
                }

                @Override
                public void connectionLost(Throwable cause) {
                    LogUtils.d("消息服务断开: " + cause);
                }

                @Override
                public void messageArrived(String topic, MqttMessage message) {
                    // Payload bytes are decoded as UTF-8 and posted from the client's callback
                    // thread; subscribers pick their own thread mode.
                    String payload = new String(message.getPayload(), StandardCharsets.UTF_8);
                    LogUtils.d("收到消息: " + payload);
                    EventBus.getDefault().post(new MqttEvent(payload));
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {
                }
            });
            MqttConnectOptions options = new MqttConnectOptions();
            // Automatic reconnect lets the client retry after connectionLost without this service
            // reconnecting on its own.
            options.setAutomaticReconnect(true);
            options.setCleanSession(true);
            // connect returns at once; the subscription waits for connectComplete.
            client.connect(options);
        } catch (MqttException e) {
            LogUtils.e("消息服务连接失败", e);
        }
    }

    private void subscribe() {
        try {
            // QoS 1 asks for at-least-once delivery, so messageArrived may receive the same
            // message more than once.
            client.subscribe(topic, 1);
        } catch (MqttException e) {
            LogUtils.e("订阅失败: " + topic, e);
        }
    }

    @Override
    public void onDestroy() {
        if (client != null) {
            try {
                // Waits 0 ms for in-flight work and at most 1000 ms for the disconnect itself;
                // each step logs its own failure, so close still runs.
                client.disconnectForcibly(0, 1000);
            } catch (MqttException e) {
                LogUtils.d(e.getMessage());
            }
            try {
                client.close(true);
            } catch (MqttException e) {
                LogUtils.d(e.getMessage());
            }
            client = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
