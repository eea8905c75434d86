/*
 * Drives one XWalkView as a one-page-at-a-time loader. A worker thread takes task numbers from the
 * shared queue, looks each one up in the shared map, waits for viewLock's single permit and hands
 * the task to loadTask, which marks it current, arms a timeout and posts the load to the main
 * thread. Requests the page makes reach onStatus through MainXWalkResourceClient. An accepted
 * intercepted request, or the timeout, calls finishTask, which clears the task, frees the permit
 * and posts a WebWorkResultEvent. Construct the worker, call start before any task can load, and
 * call destroy to stop it.
 */
package com.garreza.peach.webParse;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;

import com.garreza.peach.entity.Kv;
import com.garreza.peach.presenter.PageScriptDataPresenter;
import com.garreza.peach.rxjava.WebWorkResultEvent;
import com.garreza.peach.utils.SPUtils;
import com.garreza.peach.utils.UUIDUtil;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.concurrent.BasicThreadFactory;
import org.greenrobot.eventbus.EventBus;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkView;
import org.xwalk.core.XWalkWebResourceRequest;
import org.xwalk.core.XWalkWebResourceResponse;

/**
 * 网页嗅探：逐个载入队列中的页面，页面的请求交给解析脚本判断，
 * 脚本认定的第一个请求即为播放地址，以 WebWorkResultEvent 发出；超时发出 timeout
 */
public class WebWorker implements IWebStatusCallback {

    private XWalkView webView;

    /**
     * Shared with whoever enqueues; a number only runs if its details are still in
     * taskDetailHashMap.
     */
    private LinkedBlockingQueue<String> taskNoQueue;

    private ConcurrentHashMap<String, Kv> taskDetailHashMap;

    /**
     * Sent with each result event so listeners can tell workers apart.
     */
    private String workerNo = UUIDUtil.genUUID();

    private WorkThread workThread;

    private ScheduledExecutorService executorService;

    private ScheduledFuture<?> timeoutFuture;

    /**
     * 一个 web 视图同时只处理一个任务
     */
    private Semaphore viewLock = new Semaphore(1);

    /**
     * Non-null only while a task runs; the main thread and the timeout thread also read it, hence
     * volatile.
     */
    private volatile String currentTaskNo;

    private volatile String pageUrl = "";

    /**
     * loadUrl and stopLoading are posted here so they run on the main thread, whichever thread
     * loads or finishes a task.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public WebWorker(XWalkView webView, LinkedBlockingQueue<String> taskNoQueue, ConcurrentHashMap<String, Kv> taskDetailHashMap) {
        this.webView = webView;
        this.taskNoQueue = taskNoQueue;
        this.taskDetailHashMap = taskDetailHashMap;
        initWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.setResourceClient(new MainXWalkResourceClient(webView, this));
    }

    public void start() {
        LogUtils.d("WebWorker", "......start......");
        // A single thread runs the timeouts; loadTask schedules on it, so start must come before
        // any task loads.
        executorService = new ScheduledThreadPoolExecutor(1, new BasicThreadFactory.Builder().namingPattern("webWorker-pool-%d").build());
        workThread = new WorkThread();
        workThread.start();
    }

    public void destroy() {
        LogUtils.d("WebWorker", "......destroy......");
        if (workThread != null) {
            // The interrupt breaks the worker out of take() or acquire() through
            // InterruptedException, ending its loop.
            workThread.interrupt();
        }
        if (executorService != null) {
            executorService.shutdownNow();
        }
        // With no current task, a later script match returns early in finishTask and a pending
        // loadUrl post does nothing.
        currentTaskNo = null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                webView.stopLoading();
            }
        });
    }

    @Override
    public Kv onStatus(String function, Kv params) {
        Kv result = runParseScript(function, params, pageUrl);
        // An accepted intercepted request ends the task with its url and head; the result is still
        // returned so the client also blocks that request in the page.
        if (StringUtils.equals(function, "shouldInterceptLoadRequest") && result.getBoolean("result", false)) {
            finishTask(Kv.by("status", "done")
                    .set("result", Kv.by("url", result.getStr("url")).set("head", result.get("head"))));
        }
        return result;
    }

    /**
     * 网页事件交给解析脚本 parse_&lt;事件&gt; 决定，返回 result，脚本给出的 url、head 一并返回。
     * Unknown function names get an empty Kv with no "result" key. In shouldOverrideUrlLoading,
     * URLs that are not http, or that contain ".apk" or either listed substring, keep the default
     * of true.
     */
    public static Kv runParseScript(String function, Kv params, String pageUrl) {
        Kv result = Kv.create();
        XWalkView webView = params.getAs("view");
        boolean block = true;
        switch (function) {
            case "shouldOverrideUrlLoading": {
                String url = params.getStr("url");
                if (url.startsWith("http") &&
                        !url.contains(".apk") &&
                        !url.contains("pinduoduo") &&
                        !url.contains("taobao")) {
                    /**
                     * 普通 http 地址交给解析脚本决定
                     */
                    block = parseUrlWithScript("shouldOverrideUrlLoading", webView, url, pageUrl, result);
                }
                break;
            }
            case "shouldInterceptLoadRequest": {
                String url = params.getStr("url");
                // Every intercepted request goes to the script; a null script reply counts as not
                // blocked.
                block = parseUrlWithScript("shouldInterceptLoadRequest", webView, url, pageUrl, result);
                if (block) {
                    LogUtils.d("WebWorker", "过滤地址 url:" + url);
                }
                break;
            }
            default:
                return result;
        }
        // Example: a script replying result=true, url=u2 for request u1 yields result=true and
        // url=u2, plus the script's head.
        result.set("result", block);
        return result;
    }

    /**
     * 执行解析脚本中的指定函数，返回其 result 值，没有结果时返回 false
     */
    private static boolean parseUrlWithScript(String scriptName, XWalkView webView, String url, String pageUrl, Kv result) {
        Kv kv = Kv.by("url", url).set("view", webView).set("pageUrl", pageUrl);
        Kv parseResult = PageScriptDataPresenter.getInstance().runScript(null, "parse", scriptName, kv);
        if (parseResult != null) {
            // The script's url is used when present, otherwise the request url is kept; head is
            // copied as given, possibly null.
            result.set("url", parseResult.getStr("url", url)).set("head", parseResult.get("head"));
            return parseResult.getBoolean("result", false);
        }
        return false;
    }

    /**
     * Synchronized with loadTask, and currentTaskNo is read and cleared first, so when a script
     * match and a timeout hit the same task only the first reports; the second sees null and
     * returns.
     */
    private synchronized void finishTask(Kv data) {
        String taskNo = currentTaskNo;
        if (taskNo == null) {
            return;
        }
        currentTaskNo = null;
        if (timeoutFuture != null) {
            // false lets an already running timeout continue; its currentTaskNo check then finds
            // null and does nothing.
            timeoutFuture.cancel(false);
        }
        // The task leaves the map here; its status is set on the removed Kv, so anyone holding
        // that object sees it.
        Kv task = taskDetailHashMap.remove(taskNo);
        if (task != null) {
            task.set("status", data.getStr("status"));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                webView.stopLoading();
            }
        });
        // Releasing the permit lets the worker thread start the next queued task.
        viewLock.release();
        LogUtils.d("WebWorker", "taskNo=" + taskNo + " " + data.getStr("status"));
        EventBus.getDefault().post(new WebWorkResultEvent(workerNo, data));
    }

    private synchronized void loadTask(final String taskNo, Kv task) {
        // Set before the timeout is armed and the load is posted, since both check it to see if
        // this task is still current.
        currentTaskNo = taskNo;
        final String url = task.getStr("originalUrl");
        pageUrl = url;
        task.set("status", "loading");
        timeoutFuture = executorService.schedule(new Runnable() {
            @Override
            public void run() {
                if (StringUtils.equals(currentTaskNo, taskNo)) {
                    finishTask(Kv.by("status", "timeout"));
                }
            }
        }, SPUtils.getInt("KEY_SETTING_TIMEOUT", 60000), TimeUnit.MILLISECONDS);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Skips the load if the task already finished, or the worker was destroyed, before
                // the main thread got here.
                if (StringUtils.equals(currentTaskNo, taskNo)) {
                    webView.loadUrl(url);
                }
            }
        });
    }

    /**
     * 把页面的跳转和请求交给 callback.onStatus，按其 result 拦截
     */
    public static class MainXWalkResourceClient extends XWalkResourceClient {

        private IWebStatusCallback callback;

        public MainXWalkResourceClient(XWalkView view, IWebStatusCallback callback) {
            super(view);
            this.callback = callback;
        }

        @Override
        public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
            // Returning true keeps the view from following the navigation.
            Kv result = callback.onStatus("shouldOverrideUrlLoading", Kv.by("url", url).set("view", view));
            return result.getBoolean("result", false);
        }

        @Override
        public XWalkWebResourceResponse shouldInterceptLoadRequest(XWalkView view, XWalkWebResourceRequest request) {
            String url = request.getUrl().toString();
            Kv result = callback.onStatus("shouldInterceptLoadRequest", Kv.by("url", url).set("view", view));
            if (result.getBoolean("result", false)) {
                // A blocked request gets an empty text/html response with no body in place of the
                // real one.
                return createXWalkWebResourceResponse("text/html", "UTF-8", null);
            }
            return super.shouldInterceptLoadRequest(view, request);
        }
    }

    private class WorkThread extends Thread {

        @Override
        public void run() {
            while (!isInterrupted()) {
                try {
                    String taskNo = taskNoQueue.take();
                    Kv task = taskDetailHashMap.get(taskNo);
                    // Numbers whose details were removed are skipped without taking the permit.
                    if (task == null) {
                        continue;
                    }
                    // Blocks until finishTask frees the previous task's permit, so the view loads
                    // one page at a time.
                    viewLock.acquire();
                    LogUtils.d("WebWorker", "start taskNo=" + taskNo);
                    loadTask(taskNo, task);
                } catch (InterruptedException e) {
                    LogUtils.d("WebWorker", "thread (" + getId() + ") :Interrupted");
                    break;
                }
            }
        }
    }
}
