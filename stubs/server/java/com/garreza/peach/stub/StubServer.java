// Stand-in for the app's own backend and the outside sites it talks to: a small HTTP server on 127.0.0.1,
// answering from the data files in stubs/server/data and computing what depends on the request.
package com.garreza.peach.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class StubServer {

    public interface Route {
        /** Returns the body: a String (JSON or HTML), a byte[] (PNG), or null for 404. */
        Object handle(StubServer server, String path, Map<String, String> query) throws Exception;
    }

    public static final File DATA = new File(System.getProperty("stub.data", "stubs/server/data"));

    private final HttpServer server;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<String, Function<String, String>> patches = new ConcurrentHashMap<>();
    private final Map<String, Function<String, String>> placeholders = new ConcurrentHashMap<>();
    public final List<String> requests = new CopyOnWriteArrayList<>();

    public StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        routes.put("/api/qrcode", (s, p, q) -> ok(JSONObject.parseObject("{}").fluentPut("qrcode",
                s.url("qr?text=" + URLEncoder.encode(q.getOrDefault("data", ""), "UTF-8")))));
        routes.put("/qr", (s, p, q) -> qrPng(q.getOrDefault("text", ""), 300));
        routes.put("/img", (s, p, q) -> solidPng(p));
        routes.put("/api/config", (s, p, q) -> s.config());
        UpdateRoutes.register(this);
        SitesRoutes.register(this);
        PlayerRoutes.register(this);
        SearchRoutes.register(this);
        DetailRoutes.register(this);
        FilterRoutes.register(this);
        MqttBroker.start();
    }

    public static StubServer start(int port) throws IOException {
        StubServer stub = new StubServer(port);
        stub.server.start();
        return stub;
    }

    public void stop() {
        server.stop(0);
    }

    /** http://127.0.0.1:port/ */
    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public String url(String path) {
        return base() + (path.startsWith("/") ? path.substring(1) : path);
    }

    /** Answers path with route; returns the route it replaces, if any. */
    public Route route(String path, Route route) {
        return routes.put(path, route);
    }

    /** Changes what a data file answers, e.g. a test's other app version. */
    public void patch(String path, Function<String, String> patch) {
        patches.put(path, patch);
    }

    public static String ok(Object data) {
        return new JSONObject().fluentPut("code", 0).fluentPut("message", "ok").fluentPut("data", data).toJSONString();
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new ConcurrentHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        requests.add(path + (raw == null ? "" : "?" + raw));
        Object body;
        try {
            body = answer(path, query);
        } catch (Exception e) {
            e.printStackTrace();
            body = null;
        }
        byte[] bytes;
        String type;
        int status = 200;
        if (body instanceof byte[]) {
            bytes = (byte[]) body;
            type = path.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/png";
        } else if (body != null) {
            bytes = body.toString().getBytes(StandardCharsets.UTF_8);
            type = body.toString().trim().startsWith("<") ? "text/html; charset=utf-8" : "application/json; charset=utf-8";
        } else {
            status = 404;
            bytes = "not found".getBytes(StandardCharsets.UTF_8);
            type = "text/plain";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object answer(String path, Map<String, String> query) throws Exception {
        for (Map.Entry<String, Route> route : routes.entrySet()) {
            if (path.equals(route.getKey()) || path.startsWith(route.getKey() + "/")) {
                return route.getValue().handle(this, path, query);
            }
        }
        String text = file(path);
        return text == null ? null : patches.getOrDefault(path, t -> t).apply(text);
    }

    /** ${NAME:ARG} in data files becomes what the function gives for ARG, e.g. ${script:x.lua} a packed Lua script. */
    public void placeholder(String name, Function<String, String> value) {
        placeholders.put(name, value);
    }

    private String expand(String text) {
        for (Map.Entry<String, Function<String, String>> p : placeholders.entrySet()) {
            Matcher m = Pattern.compile("\\$\\{" + Pattern.quote(p.getKey()) + ":([^}]*)}").matcher(text);
            StringBuffer out = new StringBuffer();
            while (m.find()) {
                m.appendReplacement(out, Matcher.quoteReplacement(p.getValue().apply(m.group(1))));
            }
            text = m.appendTail(out).toString();
        }
        return text;
    }

    /** A data file by its path, JSON files also without their ending; ${base} becomes this server's address. */
    public String file(String path) throws IOException {
        for (File f : new File[]{new File(DATA, path), new File(DATA, path + ".json")}) {
            if (f.isFile()) {
                return expand(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).replace("${base}", base()).replace("${mqtt}", MqttBroker.url()));
            }
        }
        return null;
    }

    /**
     * The app config of data/api/config.json with the keys of each data/config/*.json added (an object's keys go
     * into the object of the same name, e.g. appSetting; a list's items into the list of the same name, e.g.
     * hotSites); its remoteData holds each page of data/pages as JSON text, under the page file's name.
     */
    private String config() throws IOException {
        JSONObject config = JSON.parseObject(file("/api/config.json"));
        File[] parts = new File(DATA, "config").listFiles();
        if (parts != null) {
            for (File part : parts) {
                for (Map.Entry<String, Object> key : JSON.parseObject(file("/config/" + part.getName())).entrySet()) {
                    if (config.get(key.getKey()) instanceof JSONObject && key.getValue() instanceof JSONObject) {
                        config.getJSONObject(key.getKey()).putAll((JSONObject) key.getValue());
                    } else if (config.get(key.getKey()) instanceof JSONArray && key.getValue() instanceof JSONArray) {
                        config.getJSONArray(key.getKey()).addAll((JSONArray) key.getValue());
                    } else {
                        config.put(key.getKey(), key.getValue());
                    }
                }
            }
        }
        JSONObject remoteData = new JSONObject();
        File[] pages = new File(DATA, "pages").listFiles();
        if (pages != null) {
            for (File page : pages) {
                remoteData.put(page.getName().replace(".json", ""), file("/pages/" + page.getName()));
            }
        }
        config.put("remoteData", remoteData);
        return patches.getOrDefault("/api/config", t -> t).apply(ok(config));
    }

    public static byte[] qrPng(String text, int size) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        return png(image);
    }

    /** /img/NAME.png: a one-colour picture, the colour taken from the name, so each image is told apart. */
    private static byte[] solidPng(String path) throws IOException {
        BufferedImage image = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x404040 | (path.hashCode() & 0xBFBFBF);
        for (int x = 0; x < 160; x++) {
            for (int y = 0; y < 90; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        return png(image);
    }

    private static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Runs the stub alone: java ... StubServer [port] */
    public static void main(String[] args) throws Exception {
        StubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stub server at " + stub.base());
    }
}
