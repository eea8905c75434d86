package com.garreza.peach;

import android.view.KeyEvent;

import com.garreza.peach.server.DeviceServer;
import com.garreza.peach.view.MainActivity;

import org.junit.Test;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;

/**
 * The start command (README): starts the backend stand-in, launches the home screen under Robolectric, takes the
 * steps of -Dsteps="STEP;STEP;..." and prints what the top screen shows after each; the last screen is saved as
 * start.png in the build folder. Steps: UP DOWN LEFT RIGHT ENTER BACK MENU, a digit, text:WORDS (typed as keys),
 * wait:MILLIS, http:/PATH?QUERY (a phone's request to the device server on 127.0.0.1:49331; ${base} in it is the
 * stub server's address),
 * open:view.SCREEN?NAME=VALUE&... (opens a screen with string extras, as its callers do),
 * mqtt:TEXT (a message published to the app's MQTT topic on the stub's broker, as the backend or a phone sends;
 * ${base} in it is the stub server's address).
 * Its name keeps it out of the plain test run.
 */
public class AppRunner extends AppTest {
    @Test
    public void run() throws Exception {
        System.out.println("stub server: " + AppDriver.server().base());
        // -Ddevice.port=N: another port for the device server, so that two runs side by side don't meet on 49331
        DeviceServer.port = Integer.getInteger("device.port", DeviceServer.port);
        // -Dapp.code=200: the backend stand-in sends that app code (200: /link goHome opens the second home screen)
        String appCode = System.getProperty("app.code");
        if (appCode != null) {
            AppDriver.server().patch("/api/config", t -> t.replace("\"appCode\":\"100\"", "\"appCode\":\"" + appCode + "\""));
        }
        app.start(MainActivity.class);
        app.idle(1500);
        System.out.println("== start\n" + app.describe());
        String steps = System.getProperty("steps", "");
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            step(app, step);
            System.out.println("== " + step + "\n" + app.describe());
        }
        File png = new File(System.getProperty("build.dir", "target"), "start.png");
        app.screenshot(png);
        System.out.println("saved " + png);
    }

    static void step(AppDriver app, String step) throws Exception {
        if (step.startsWith("wait:")) {
            app.idle(Long.parseLong(step.substring(5)));
        } else if (step.startsWith("text:")) {
            for (KeyEvent event : android.view.KeyCharacterMap.load(android.view.KeyCharacterMap.VIRTUAL_KEYBOARD)
                    .getEvents(step.substring(5).toCharArray())) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    app.key(event.getKeyCode());
                }
            }
        } else if (step.startsWith("open:")) {
            String[] parts = step.substring(5).split("\\?", 2);
            Class<? extends android.app.Activity> cls = Class.forName("com.garreza.peach." + parts[0]).asSubclass(android.app.Activity.class);
            android.content.Intent intent = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), cls);
            if (parts.length > 1) {
                for (String pair : parts[1].split("&")) {
                    String[] kv = pair.split("=", 2);
                    intent.putExtra(kv[0], java.net.URLDecoder.decode(kv[1].replace("${base}", AppDriver.server().base()), "UTF-8"));
                }
            }
            app.start(cls, intent);
        } else if (step.startsWith("mqtt:")) {
            app.mqtt(step.substring(5).replace("${base}", AppDriver.server().base()));
            app.idle(1000);
        } else if (step.startsWith("http:")) {
            String url = "http://127.0.0.1:" + DeviceServer.port + step.substring(5).replace("${base}", AppDriver.server().base());
            CompletableFuture<String> answer = CompletableFuture.supplyAsync(() -> get(url));
            app.await(answer::isDone, 10000);
            System.out.println("answer: " + answer.getNow("(none)"));
            app.idle(500);
        } else {
            int code = KeyEvent.keyCodeFromString(step.matches("[A-Z]+") && !step.startsWith("KEYCODE_")
                    ? (step.matches("UP|DOWN|LEFT|RIGHT|CENTER") ? "KEYCODE_DPAD_" + step : "KEYCODE_" + step) : step);
            app.key(code);
            app.idle(300);
        }
    }

    static String get(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            return e.toString();
        }
    }
}
