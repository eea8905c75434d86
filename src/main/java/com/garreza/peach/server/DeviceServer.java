/*
 * Runs a small NanoHTTPD server that lets another device on the network drive this app over HTTP.
 * The constructor fills a map from exact URI path to RequestHandler. serve() answers OPTIONS
 * preflights at once, parses the body, looks up the handler for the path and wraps its return
 * value, or a CommonException, in a JSON envelope of code, message and data. Handlers turn request
 * parameters into EventBus posts, activity launches or simulated key presses. Every reply goes
 * through newResponse, so it uses HTTP 200 with CORS headers even when the envelope code reports
 * an error.
 */
package com.garreza.peach.server;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garreza.peach.Constants;
import com.garreza.peach.MainApp;
import com.garreza.peach.entity.Kv;
import com.garreza.peach.remote.VirturlKeyPadCtr;
import com.garreza.peach.rxjava.CastVodEvent;
import com.garreza.peach.rxjava.CrossFilterEvent;
import com.garreza.peach.rxjava.InstallAPKEvent;
import com.garreza.peach.rxjava.PhoneLinkEvent;
import com.garreza.peach.rxjava.SiteSearchEvent;
import com.garreza.peach.rxjava.UpdateProgressEvent;
import com.garreza.peach.rxjava.WxInputEvent;
import com.garreza.peach.utils.ToastUtil;
import com.garreza.peach.view.MainActivity;
import com.garreza.peach.view.MainActivityV200;
import com.garreza.peach.view.SearchActivity;
import com.garreza.peach.view.SelectMediaActivity;
import com.garreza.peach.view.SynchronizationActivity;
import com.garreza.peach.view.UpdateActivity;
import com.garreza.peach.view.VodPlayerActivity;
import com.garreza.peach.view.VodSearchActivity;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.StringUtils;

import fi.iki.elonen.NanoHTTPD;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

public class DeviceServer extends NanoHTTPD {
	/**
	 * Read by the constructor when it binds, so changing it afterwards does not move an instance
	 * that is already built.
	 */
	public static int port = 49331;
	/**
	 * Keys are full paths such as "/link"; serve() matches the request URI against them exactly.
	 */
	private ConcurrentHashMap<String, RequestHandler> handlers = new ConcurrentHashMap<>();

    public DeviceServer() {
		super("0.0.0.0", port);
		// 推送升级
        handlers.put("/pushUpdate", new RequestHandler() {
            @Override
            public Object handle(IHTTPSession session, Method method, String uri, Map<String, List<String>> parameters) {
                // A missing or empty url list throws CommonException, which serve() reports as
                // code "-1" with message "param error".
                if (!parameters.containsKey("url") || ObjectUtils.isEmpty(parameters.get("url"))) {
                    throw new CommonException("param error");
                }
                String url = getParam(parameters, "url", "");
                // A url made only of whitespace passes the check above but posts nothing, and the
                // caller still gets code "0".
                if (!StringUtils.isTrimEmpty(url)) {
                    EventBus.getDefault().post(new InstallAPKEvent(url));
                    LogUtils.d("开始推送升级: " + url);
                }
                return "";
            }
        });
        // 投屏
        handlers.put("/castVod", new RequestHandler() {
            @Override
            public Object handle(IHTTPSession session, Method method, String uri, Map<String, List<String>> parameters) {
                // The parameter map is serialised as lists, so ?title=a becomes {"title":["a"]}
                // before it turns into a Kv.
                Kv kv = Kv.fromJson(JSON.toJSONString(parameters));
                LogUtils.d("接收到投屏消息: " + kv.toJson());
                EventBus.getDefault().post(new CastVodEvent(kv));
                return "";
            }
        });
        // 同步进度
        handlers.put("/updateProgress", new RequestHandler() {
            @Override
            public Object handle(IHTTPSession session, Method method, String uri, Map<String, List<String>> parameters) {
                if (!parameters.containsKey("progress") || ObjectUtils.isEmpty(parameters.get("progress"))) {
                    throw new CommonException("param error");
                }
                // The guard above ensures a non-empty list; only the first value is used, so
                // ?progress=3&progress=5 posts "3".
                String progress = parameters.get("progress").get(0);
                LogUtils.d("开始同步数据,进度: " + progress);
                EventBus.getDefault().post(new UpdateProgressEvent(progress));
                return "";
            }
        });
        handlers.put("/link", new RequestHandler() {
            @Override
            public Object handle(IHTTPSession session, Method method, String uri, Map<String, List<String>> parameters) {

                // Returns a JSON string, which serve() then nests as a string value under data.
                return handleLink(parameters);
            }
        });
        handlers.put("/wxInput", new RequestHandler() {
            @Override
            public Object handle(IHTTPSession session, Method method, String uri, Map<String, List<String>> parameters) {
                return handleWxInput(parameters);
            }
        });
        handlers.put("/crossFilter", new RequestHandler() {
            @Override
            public Object handle(IHTTPSession session, Method method, String uri, Map<String, List<String>> parameters) {
                return handleCrossFilter(parameters);
            }
        });
        handlers.put("/siteSearch", new RequestHandler() {
            @Override
            public Object handle(IHTTPSession session, Method method, String uri, Map<String, List<String>> parameters) {
                return handleSiteSearch(parameters);
            }
        });
    }


    /**
     * Returns the first value for key, or defaultValue when the key is absent or its list is
     * empty; for example, ?type=tv&type=movie yields "tv". A NullPointerException, such as one
     * from a null map, also falls back to the default.
     */
    private String getParam(Map<String, List<String>> params, String key, String defaultValue) {
        try {
            if (params.containsKey(key) && ObjectUtils.isNotEmpty(params.get(key))) {
                defaultValue = params.get(key).get(0);
            }
        } catch (NullPointerException e) {

        }
        return defaultValue;
    }

    /**
     * Maps an action name to a target screen. It does nothing when there is no top activity or
     * when the name is unknown, because intent stays null.
     */
    private void launchActivity(String target) {
        Activity currentActivity = MainApp.getTopActivity();
        if (currentActivity == null) {
            return;
        }
        Intent intent = null;
        switch (target) {
            case "pushUpdate":
                intent = new Intent(MainApp.getTopActivity(), UpdateActivity.class);
                break;
            case "wxInput":
                intent = new Intent(MainApp.getTopActivity(), SearchActivity.class);
                break;
            case "siteSearch":
                intent = new Intent(MainApp.getTopActivity(), VodSearchActivity.class);
                break;
            case "synchronization":
                 intent = new Intent(MainApp.getTopActivity(), SynchronizationActivity.class);
                 intent.putExtra("needQrCode", true);
                 break;
            case "crossFilter":
                intent = new Intent(MainApp.getTopActivity(), SelectMediaActivity.class);
                 intent.putExtra("key", "电影");
                 intent.putExtra("data", "地区=全部地区,类型=全部类型,年代=全部年代,特色=全部特色,排序=近期热门");
                break;
            case "goHome":
                // goHome picks MainActivityV200 only when the app code equals
                // Constants.APP_CODE_ELEPHANT, and MainActivity otherwise.
                if (org.apache.commons.lang3.StringUtils.equals(MainApp.getAppCode(), Constants.APP_CODE_ELEPHANT)) {
                    intent = new Intent(MainApp.getTopActivity(), MainActivityV200.class);
                } else {
                    intent = new Intent(MainApp.getTopActivity(), MainActivity.class);
                }
                break;
            default:
                break;
        }

        if (ObjectUtils.isNotEmpty(intent)) {
            // VodPlayerActivity instances are handed to finishActivitiesOfClass before the new
            // screen starts, and only when a target was matched.
            MainApp.finishActivitiesOfClass(VodPlayerActivity.class);
            // 已存在的页面移到前台
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            currentActivity.startActivity(intent);
        }
    }

    /**
     * Translates a key name into an Android key code and injects it through VirturlKeyPadCtr.
     * Unknown names return without pressing anything.
     */
    private void sendKey(String keyCode) {
        int key;
        switch (keyCode) {
            case "keyUp":
                key = KeyEvent.KEYCODE_DPAD_UP;
                break;
            case "keyDown":
                key = KeyEvent.KEYCODE_DPAD_DOWN;
                break;
            case "keyLeft":
                key = KeyEvent.KEYCODE_DPAD_LEFT;
                break;
            case "keyRight":
                key = KeyEvent.KEYCODE_DPAD_RIGHT;
                break;
            case "keyEnter":
                key = KeyEvent.KEYCODE_DPAD_CENTER;
                break;
            case "keyVolumeUp":
                key = KeyEvent.KEYCODE_VOLUME_UP;
                break;
            case "keyVolumeDown":
                key = KeyEvent.KEYCODE_VOLUME_DOWN;
                break;
            case "keyBack":
                // Back is pressed and returned from here, so the shared pressKey call below
                // handles only the direction, enter and volume keys.
                VirturlKeyPadCtr.pressKey(KeyEvent.KEYCODE_BACK);
                return;
            default:
                return;
        }
        VirturlKeyPadCtr.pressKey(key);
    }

    /**
     * Runs the screen change before the key press, so a key sent in the same request goes to
     * whatever launchActivity brought up. PhoneLinkEvent is posted even when action and keyCode
     * are both empty.
     */
    private String handleLink(Map<String, List<String>> parameters) {
        String phoneInfo = getParam(parameters, "phoneInfo", "");
        String action = getParam(parameters, "action", "");
        String keyCode = getParam(parameters, "keyCode", "");
        if(!StringUtils.isEmpty(action)) {
            launchActivity(action);
        }
        if(!StringUtils.isEmpty(keyCode)) {
            sendKey(keyCode);
        }
        EventBus.getDefault().post(new PhoneLinkEvent(phoneInfo, action));
        return MainApp.buildSuccessResponse().toJson();
    }

    private String handleWxInput(Map<String, List<String>> parameters) {
        String words = getParam(parameters, "words", "");
        // When type is omitted it defaults to "all", and words defaults to an empty string.
        String type = getParam(parameters, "type", "all");
        LogUtils.d("开始中文搜索: " + words + "," + type);
        EventBus.getDefault().post(new WxInputEvent(words, type));
        return MainApp.buildSuccessResponse().toJson();
    }

    /**
     * Posts SiteSearchEvent only while VodSearchActivity is on top; otherwise it shows a toast. It
     * returns the success JSON in both cases.
     */
    private String handleSiteSearch(Map<String, List<String>> parameters) {
        String words = getParam(parameters, "words", "");
        String type = getParam(parameters, "type", "all");
        // When site is omitted it defaults to "stand".
        String site =  getParam(parameters, "site", "stand");
        LogUtils.d("开始站内搜索: " + words + "," + type + "," + site);
        if(MainApp.getTopActivity() instanceof VodSearchActivity) {
            EventBus.getDefault().post(new SiteSearchEvent(words, type, site));
        }else {
            ToastUtil.showToast("中文搜索请在搜索页面进行");
        }
        return MainApp.buildSuccessResponse().toJson();
    }

    private String handleCrossFilter(Map<String, List<String>> parameters) {
        // Uses the same list-valued conversion as /castVod, so each parameter arrives as an array
        // of strings.
        Kv kv = Kv.fromJson(JSON.toJSONString(parameters));
        LogUtils.d("开始跨屏分类: " + kv.toJson());
        EventBus.getDefault().post(new CrossFilterEvent(kv));
        return "";
    }

    @Override
    public Response serve(IHTTPSession session) {
        // Preflight requests return before the body is parsed or any handler runs.
        if (Method.OPTIONS.equals(session.getMethod())) {
            return newResponse(session, null);
        }

        try {
            // parseBody has to run before getParameters so that url-encoded POST fields join the
            // query parameters. The map it fills is not read.
            session.parseBody(new HashMap<String, String>());
        } catch (IOException e) {
            e.printStackTrace();
            // Body parse failures are still sent with HTTP 200; only the envelope code, "500" or
            // "501", shows the error.
            String json = toJsonResult("500", "IOException", null);
            return newResponse(session, json);
        } catch (ResponseException e) {
            e.printStackTrace();
            String json = toJsonResult("501", "ResponseException", null);
            return newResponse(session, json);
        }

        String uri = session.getUri();
        Map<String, List<String>> parameters = session.getParameters();
        Method method = session.getMethod();
        LogUtils.d("CoreHttpServer", "uri:" + uri);
        LogUtils.d("CoreHttpServer", "parameters:" + JSONObject.toJSONString(parameters));
        LogUtils.d("CoreHttpServer", "method:" + method.toString());

        // Because the lookup is an exact path match, "/link/" misses "/link" and gets the 404
        // envelope.
        if(handlers.containsKey(uri)) {
            RequestHandler handler = handlers.get(uri);
            try{
                Object result = handler.handle(session, method, uri, parameters);
                String json = toJsonResult("0", "ok", result);
                return newResponse(session, json);
            }catch (CommonException e) {
                String json = toJsonResult(e.getCode(), e.getMessage(), null);
                return newResponse(session, json);
            }

        }else {
            String json = toJsonResult("404", "not found", null);
            return newResponse(session, json);
        }
    }

    /**
     * Builds the envelope from a HashMap, so the field order is not fixed. Fastjson by default
     * leaves out null map values, so toJsonResult("404", "not found", null) produces just code and
     * message.
     */
    private String toJsonResult(String code, String message, Object data) {
        Map<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("message", message);
        map.put("data", data);
        return JSONObject.toJSONString(map);

    }

    /**
     * OPTIONS gets an empty text/plain body of length 0. Every other request gets the JSON as
     * text/html. Both use status 200 and the same CORS headers.
     */
    private Response newResponse(IHTTPSession session, String json) {
        Response response;
        if (Method.OPTIONS.equals(session.getMethod())) {
            response = this.newFixedLengthResponse(Response.Status.OK, "text/plain", null, 0);
        } else {
            response = newFixedLengthResponse(Response.Status.OK, "text/html", json);
        }

        response.addHeader("Access-Control-Allow-Origin", "*");
        response.addHeader("Access-Control-Allow-Headers", "DNT,X-CustomHeader,Keep-Alive,User-Agent,X-Requested-With,If-Modified-Since,Cache-Control,Content-Type");
        response.addHeader("Access-Control-Allow-Credentials", "true");
        response.addHeader("Access-Control-Allow-Methods", "GET,POST,PUT,OPTIONS");
        // Max-Age is in seconds, so 151200 lets browsers cache the preflight result for 42 hours.
        response.addHeader("Access-Control-Max-Age", "151200");
        return response;
    }

    /**
     * Inner class thrown by handlers to reject a request. Its code stays "-1" because nothing
     * changes it. getMessage is overridden to return this class's own field, since the constructor
     * does not pass the message to RuntimeException.
     */
    class CommonException extends RuntimeException {
        private String code = "-1";
        private String message = "system busy";
        public CommonException(String message) {
            this.message = message;
        }
        public String getCode() {
            return code;
        }
        @Override
        public String getMessage() {
            return message;
        }
    }

	
}
