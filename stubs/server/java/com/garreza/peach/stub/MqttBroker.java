// The backend's MQTT broker: Moquette (io.moquette:moquette-broker) on 127.0.0.1 on a free port, kept in memory.
package com.garreza.peach.stub;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptConnectionLostMessage;
import io.moquette.interception.messages.InterceptDisconnectMessage;
import io.moquette.interception.messages.InterceptSubscribeMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class MqttBroker {
    private static Server broker;
    private static String url;
    /** client id → the topic it subscribed to */
    private static final Map<String, String> subscribers = new ConcurrentHashMap<>();

    /** Starts the broker once; ${mqtt} in the data files is its address. */
    static synchronized void start() throws IOException {
        if (broker != null) {
            return;
        }
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Properties properties = new Properties();
        properties.setProperty("host", "127.0.0.1");
        properties.setProperty("port", String.valueOf(port));
        properties.setProperty("websocket_port", "disabled");
        properties.setProperty("persistence_enabled", "false");
        properties.setProperty("allow_anonymous", "true");
        broker = new Server();
        broker.startServer(new MemoryConfig(properties), Collections.singletonList(new AbstractInterceptHandler() {
            @Override
            public String getID() {
                return "stub";
            }

            @Override
            public void onSubscribe(InterceptSubscribeMessage message) {
                subscribers.put(message.getClientID(), message.getTopicFilter());
            }

            @Override
            public void onDisconnect(InterceptDisconnectMessage message) {
                subscribers.remove(message.getClientID());
            }

            @Override
            public void onConnectionLost(InterceptConnectionLostMessage message) {
                subscribers.remove(message.getClientID());
            }

            @Override
            public void onSessionLoopError(Throwable error) {
                error.printStackTrace();
            }
        }));
        // the port asked for: the broker's getPort() answers 0 until its bind listener has run on another thread
        url = "tcp://127.0.0.1:" + port;
    }

    /** tcp://127.0.0.1:port */
    public static String url() {
        return url;
    }

    /** Whether a client has subscribed to the topic. */
    public static boolean subscribed(String topic) {
        return subscribers.containsValue(topic);
    }

    /** Sends a message to the topic's subscribers, as the backend or a phone does. */
    public static void publish(String topic, String text) {
        broker.internalPublish(MqttMessageBuilders.publish().topicName(topic).qos(MqttQoS.AT_LEAST_ONCE).retained(false)
                .payload(Unpooled.copiedBuffer(text, StandardCharsets.UTF_8)).build(), "backend");
    }
}
