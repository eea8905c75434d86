/*
 * Runs a fixed pool of Crosswalk web views that load queued URLs and hand each page's final HTML
 * to a per-task callback. addWork records a task and queues its number; a single WorkThread takes
 * numbers in order, waits for a free view, lets a page script rewrite the URL, and posts a
 * PageLoadTargetUrlEvent. On the main thread the view is bound to the task, a 15-second timeout is
 * scheduled and the URL is loaded. When an http page finishes, injected JavaScript returns the
 * document's outer HTML through the HTMLOUT bridge, and onPageWorkResultEvent frees the view,
 * cancels the timeout and calls the callback. init must run before queued tasks are served, since
 * it creates the views and starts the worker.
 */
package com.garreza.peach.webParse;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.http.SslError;
import android.view.View;
import android.webkit.ValueCallback;

import com.garreza.peach.entity.Kv;
import com.garreza.peach.parse.callback.IAppCallback;
import com.garreza.peach.presenter.PageScriptDataPresenter;
import com.garreza.peach.rxjava.PageLoadTargetUrlEvent;
import com.garreza.peach.rxjava.PageStopLoadEvent;
import com.garreza.peach.rxjava.PageWorkResultEvent;
import com.garreza.peach.utils.UUIDUtil;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.concurrent.BasicThreadFactory;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xwalk.core.CustomViewCallback;
import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkCookieManager;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkSettings;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;
import org.xwalk.core.XWalkWebResourceRequest;
import org.xwalk.core.XWalkWebResourceResponse;

public class PageWorker {


    private static PageWorker instance;

    /**
     * Number of views built by init; the worker treats the pool as full when webViewMap holds this
     * many entries.
     */
    private int webPoolSize;

    /**
     * FIFO of task numbers, drained one at a time by the single WorkThread.
     */
    private LinkedBlockingQueue<String> taskNoQueue = new LinkedBlockingQueue();

    /**
     * Task number to detail Kv; an entry exists only while the task is pending, so removing it
     * makes any later result, stop or timeout for that task a no-op.
     */
    private ConcurrentHashMap<String, Kv> taskDetailHashMap = new ConcurrentHashMap<>();

    /**
     * Keys are the same WeakReference objects stored in webViewList and webViewMap; WeakReference
     * does not override equals, so lookups and removals here match by identity and only work with
     * those exact objects.
     */
    private ConcurrentHashMap<WeakReference<XWalkView>, String> viewTaskHashMap = new ConcurrentHashMap<>();

    /**
     * Each entry holds a generated "id" and a weak "view" reference; the worker scans it in order
     * to pick the first free view.
     */
    private List<Kv> webViewList = new ArrayList<>();

    /**
     * The pool's views themselves: webViewList and the maps hold them only weakly.
     */
    private List<XWalkView> webViews = new ArrayList<>();

    /**
     * Views currently claimed by a task, keyed by view id; a view whose id is absent is free.
     */
    private ConcurrentHashMap<String, WeakReference<XWalkView>> webViewMap = new ConcurrentHashMap<>();


    private WorkThread workThread;

    /**
     * Replaced in start(), because stop() shuts the current one down and a shut-down executor
     * rejects new schedules.
     */
    private ScheduledExecutorService executorService = new ScheduledThreadPoolExecutor(4,new BasicThreadFactory.Builder().namingPattern("pageWorker-pool-%d").build());

    private final static int TASK_TIMEOUT = 15000;

    private final static int MAX_TASK_WAIT_TIMEOUT = 15000;

    /**
     * Pending timeout futures by task number, so a result can cancel its task's timeout.
     */
    private final ConcurrentHashMap<String, WeakReference<Future<?>>> taskMap = new ConcurrentHashMap<>();


    public static PageWorker instance() {
        if (instance == null) {
            instance = new PageWorker();
        }
        return instance;
    }

    /**
     * Builds size views, registers them as free and starts the worker; with size 0 no view is ever
     * free, so every task fails after the 15-second wait.
     */
    public void init(Context context, int size) {

        LogUtils.d("PageWorker","初始化....");
        this.webPoolSize = size;

        for (int i = 0; i < size; i++) {
            XWalkView webView = new XWalkView(context);
            initWebView(webView);
            webViews.add(webView);
            WeakReference<XWalkView> weakReference = new WeakReference(webView);
            Kv webViewKv = Kv.by("id", UUIDUtil.genUUID()).set("view", weakReference);
            webViewList.add(webViewKv);

        }

        start();
    }


    /**
     * Cancels the task's timeout, interrupting it if it is running, and drops the map entry even
     * when the future has already been collected.
     */
    private void stopStopPageWorkerTask(String taskNo){
        WeakReference<Future<?>> weakReferenceTask =  taskMap.get(taskNo);
        if(weakReferenceTask != null && weakReferenceTask.get() != null)
        {
            weakReferenceTask.get().cancel(true);
        }
        taskMap.remove(taskNo);
    }

    /**
     * Schedules a timeout that posts an error result after TASK_TIMEOUT ms (15 s); the future is
     * kept both in the task and in taskMap.
     */
    private void startStopPageWorkerTask(String taskNo){
        StopPageWorkerTask task = new StopPageWorkerTask(taskNo);
        ScheduledFuture future = executorService.schedule(task,TASK_TIMEOUT, TimeUnit.MILLISECONDS);
        task.setFuture(future);
        taskMap.put(taskNo, new WeakReference<>(future));
    }


    /**
     * Resets everything via stop(), then registers for events and starts a fresh worker thread;
     * the new executor replaces the one stop() shut down. The catch only applies if the same
     * Thread object were started twice.
     */
    public void start() {
        LogUtils.d("PageWorker","......start......");
        stop();
        EventBus.getDefault().register(this);
        workThread = new WorkThread();
        try {
            workThread.start();

            LogUtils.d("PageWorker","EventBus线程:",EventBus.getDefault().isRegistered(this));
            executorService = new ScheduledThreadPoolExecutor(4,new BasicThreadFactory.Builder().namingPattern("vod-play-pool-%d").build());

        } catch (IllegalThreadStateException e) {
            LogUtils.d("PageWorker","线程已启动, Pass");
        }
    }

    /**
     * Ends the worker and all timeouts, fails every task that still has a timeout entry, marks all
     * views free and unregisters from EventBus; tasks still waiting in the queue stay there until
     * the next start.
     */
    public void stop() {
        LogUtils.d("PageWorker","......stop......");
        try {
            if (executorService != null) {
                executorService.shutdownNow();
            }
            workThread.interrupt();
        } catch (Exception x) {
            LogUtils.d("PageWorker","工作线程已中止....");
        }

        // The tasks still loading lose their timeouts above, so they end here with the timeout's error.
        for (String taskNo : taskMap.keySet()) {
            onPageWorkResultEvent(new PageWorkResultEvent(taskNo, Kv.by("error", true)));
        }
        // Clearing these maps makes every view free again for the next start.
        webViewMap.clear();
        viewTaskHashMap.clear();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    /**
     * Stops the worker and halts any page load; the views stay in webViews and can be reused by a
     * later start().
     */
    public void destroy() {
        stop();
        for (Kv viewKv : webViewList) {
            WeakReference<XWalkView> weakReferenceView = viewKv.getAs("view");
            XWalkView webView = weakReferenceView.get();
            if (webView != null)
                webView.stopLoading();
        }
    }


    /**
     * Redefines the page's navigator.platform getter to return 'Android' in the currently loading
     * document and logs the evaluated result.
     */
    private void loadAntiPolicy(XWalkView xWalkView){
        String script = "Object.defineProperty(navigator,'platform',{get:function(){return 'Android';}});navigator.platform;";
        xWalkView.evaluateJavascript(script, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                LogUtils.d(s);
            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageWorkResultEvent(PageWorkResultEvent pageWorkResultEvent){
        // A result without an "error" key counts as a failure.
        boolean error = pageWorkResultEvent.getData().getBoolean("error",true);
        String taskNo = pageWorkResultEvent.getTaskNo();
        Kv taskDetailKv = taskDetailHashMap.get(taskNo);
        // Null when the task already finished, so duplicate results (several onLoadFinished calls,
        // a late timeout) are dropped here.
        if (taskDetailKv != null) {
            String viewId =  taskDetailKv.getStr("viewId");
            if (!StringUtils.isEmpty(viewId) && webViewMap.containsKey(viewId)) {
                XWalkView webView =  webViewMap.get(viewId).get();
                if (webView != null)
                    webView.loadData("", "text/html", "utf-8");

                viewTaskHashMap.remove(webViewMap.get(viewId));
                webViewMap.remove(viewId);
            }

            // Cancelled before the callback so the timeout cannot post a second result.
            stopStopPageWorkerTask(taskNo);

            taskDetailHashMap.remove(taskNo);

            // The callback receives the task's own detail Kv, now carrying "error" and, on
            // success, "html".
            IAppCallback<Kv> callback = taskDetailKv.getAs("callback");
            if(callback != null){
                taskDetailKv.set("error", error);
                if(error)
                {
                    LogUtils.d("PageWorker onPageWorkResultEvent","载入页面失败或超时...");
                    callback.onError("载入页面失败或超时...");
                }
                else
                {
                    taskDetailKv.set("html",pageWorkResultEvent.getData().getStr("html"));
                    callback.onSuccess(taskDetailKv);
                }
            }
        }

    }


    /**
     * Cancels a running task from outside: blanks and frees its view, cancels its timeout and
     * reports an error to its callback.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageStopLoadEvent(PageStopLoadEvent pageStopLoadEvent){

        String taskNo = pageStopLoadEvent.getTaskNo();

        LogUtils.d("PageWorker PageStopLoadEvent","taskNo="+taskNo);

        Kv taskDetailKv = taskDetailHashMap.get(taskNo);
        if (taskDetailKv != null) {
            String viewId =  taskDetailKv.getStr("viewId");
            // Acts only while the view is still claimed. A task whose view has already been freed
            // gets no second callback, and a task still queued has no view yet.
            if(!StringUtils.isEmpty(viewId) && webViewMap.containsKey(viewId)){
                XWalkView webView = webViewMap.get(viewId).get();
                if (webView != null)
                {
                    LogUtils.d("PageWorker PageStopLoadEvent","viewId="+viewId);
                    webView.loadData("", "text/html", "utf-8");
                }

                viewTaskHashMap.remove(webViewMap.get(viewId));
                webViewMap.remove(viewId);

                stopStopPageWorkerTask(taskNo);

                taskDetailHashMap.remove(taskNo);

                IAppCallback<Kv> callback = taskDetailKv.getAs("callback");
                if(callback != null){
                    taskDetailKv.set("error", true);
                    callback.onError("载入页面失败或超时...");
                }
            }
        }
    }

    /**
     * Runs on the main thread, where the view is driven; it is skipped when the claimed view was
     * collected or the task was already removed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageLoadTargetUrlEvent(PageLoadTargetUrlEvent pageLoadTargetUrlEvent){
        String viewId =  pageLoadTargetUrlEvent.getViewId();
        if(!webViewMap.containsKey(viewId)){
            return;
        }
        XWalkView webView = webViewMap.get(viewId).get();
        if(webView == null){
            return;
        }

        String taskNo = pageLoadTargetUrlEvent.getTaskNo();
        Kv taskDetailKv = taskDetailHashMap.get(taskNo);
        if (taskDetailKv != null) {
            // The view-to-task link is set before loadUrl so onLoadFinished can find the task
            // number to inject.
            viewTaskHashMap.put(webViewMap.get(viewId),taskNo);
            taskDetailKv.set("viewId",viewId);
            // The load timeout counts from here, not from when the task was queued.
            startStopPageWorkerTask(taskNo);
            String targetUrl = pageLoadTargetUrlEvent.getTargetUrl();
            webView.loadUrl(targetUrl);
        }
    }

    /**
     * Returns at once; the callback runs later on the main thread from onPageWorkResultEvent, with
     * an error after at most about 15 s waiting for a view plus 15 s of loading.
     */
    public void addWork(String url, IAppCallback<Kv> callback) {

        String taskNo = UUIDUtil.genUUID();

        Kv taskDetailKv = Kv.by("taskNo", taskNo).set("originalUrl",url).set("title","").set("status", "queue")
                .set("callback",callback);

        taskDetailHashMap.put(taskNo, taskDetailKv);

        taskNoQueue.add(taskNo);

    }


    /**
     * Configures JavaScript, a fixed desktop user agent, automatic window opening, autoplay,
     * cookies and the two clients, and exposes JavascriptHandler as "HTMLOUT", the name the script
     * injected in onLoadFinished calls.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(XWalkView webView){
        XWalkSettings webSettings = webView.getSettings();
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setSupportZoom(true);
        // 设置出现缩放工具
        webSettings.setBuiltInZoomControls(true);

        //设置支持 JavaScript
        webSettings.setJavaScriptEnabled(true);
        String defaultUserAgent = "Mozilla/5.0 (Linux; Android 6.0.1; Nexus 10 Build/MOB31T) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/78.0.3904.97 Safari/537.36";
        webSettings.setUserAgentString(defaultUserAgent);
        // 设置js可以直接打开窗口，如window.open()
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //媒体播放无需用户手势
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webView.setResourceClient(new MainXWalkResourceClient(webView));

        webView.setUIClient(new MainXWalkUIClient(webView));

        //开启cookie
        XWalkCookieManager mCookieManager = new XWalkCookieManager();
        mCookieManager.setAcceptCookie(true);
        //添加js回调
        webView.addJavascriptInterface(new JavascriptHandler(), "HTMLOUT");
    }


    /**
     * Bridge object called from page JavaScript; posting through EventBus delivers the HTML to
     * onPageWorkResultEvent on the main thread.
     */
    static class JavascriptHandler {
        @JavascriptInterface
        public void processHTML(String html,String taskNo)
        {
            LogUtils.d("页面读取完成...",html,taskNo);
            // Calls without a task number are ignored, so nothing is reported for them.
            if (!StringUtils.isEmpty(taskNo)) {
                    EventBus.getDefault().post(new PageWorkResultEvent(taskNo, Kv.by("html",html).set("error",false)));
                }             //获取HMTL 页面
        }
    }

    private class MainXWalkResourceClient extends XWalkResourceClient{

        public MainXWalkResourceClient(XWalkView view) {
            super(view);
        }

        @Override
        public void onDocumentLoadedInFrame(XWalkView view, long frameId) {
            super.onDocumentLoadedInFrame(view, frameId);


        }

        @Override
        public void onLoadStarted(XWalkView view, String url) {
            LogUtils.d("PageWorker","onLoadStarted url:"+url);
            super.onLoadStarted(view, url);
        }

        @Override
        public void onLoadFinished(XWalkView view, String url) {
            super.onLoadFinished(view, url);
            LogUtils.d("PageWorker","onLoadFinished url:"+url);

            // The "http" prefix skips the blank document loaded when a view is freed and other
            // non-web URLs, so only real pages trigger extraction.
            if(!StringUtils.isEmpty(url) && url.startsWith("http")) {
                Set<WeakReference<XWalkView>> viewSet = viewTaskHashMap.keySet();
                for (WeakReference<XWalkView> key : viewSet) {
                    if (key.get() == view) {
                        String taskNo = viewTaskHashMap.get(key);
                        LogUtils.d("PageWorker","processHTML taskNo:"+taskNo);
                        // The task number is embedded as a quoted JavaScript string and passed
                        // back unchanged so the result finds its task.
                        view.loadUrl("javascript: HTMLOUT.processHTML(document.documentElement.outerHTML,'" + taskNo + "');");
                    }
                }
            }
        }

        @Override
        public void onProgressChanged(XWalkView view, int progressInPercent) {
            super.onProgressChanged(view, progressInPercent);
        }



        @Override
        public XWalkWebResourceResponse shouldInterceptLoadRequest(XWalkView view, XWalkWebResourceRequest request) {
            XWalkWebResourceResponse response =  super.shouldInterceptLoadRequest(view, request);
            LogUtils.d("PageWorker","shouldInterceptLoadRequest url:"+request.getUrl().toString());
            return response;
        }

        @Override
        public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
            LogUtils.d("PageWorker","shouldOverrideUrlLoading url:"+url);
            return super.shouldOverrideUrlLoading(view, url);
        }

        /**
         * Answers false for every certificate error, declining to continue that load.
         */
        @Override
        public void onReceivedSslError(XWalkView view, ValueCallback<Boolean> callback,
                                       SslError error) {
            callback.onReceiveValue(false);
        }


    }

    private class MainXWalkUIClient extends  XWalkUIClient{

        public MainXWalkUIClient(XWalkView view) {
            super(view);
        }

        @Override
        public void onReceivedTitle(XWalkView view, String title) {
            super.onReceivedTitle(view, title);
            LogUtils.d("PageWorker","onReceivedTitle title="+title);
        }

        @Override
        public void onPageLoadStarted(XWalkView view, String url) {
            super.onPageLoadStarted(view, url);

            // Reapplies the navigator.platform override on each page load start.
            loadAntiPolicy(view);
            LogUtils.d("PageWorker","onPageLoadStarted url="+url);
        }

        @Override
        public void onPageLoadStopped(XWalkView view, String url, LoadStatus status) {
            super.onPageLoadStopped(view, url, status);
            LogUtils.d("PageWorker","onPageLoadStopped url="+url);
            // Reads navigator.platform after the load and logs it.
            String script = "navigator.platform;";
            view.evaluateJavascript(script, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    LogUtils.d(s);
                }
            });
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
        }

        @Override
        public boolean onConsoleMessage(XWalkView view, String message, int lineNumber, String sourceId, ConsoleMessageType messageType) {
            LogUtils.d(message);
            return super.onConsoleMessage(view, message, lineNumber, sourceId, messageType);
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
        }
    }


    /**
     * Single consumer of taskNoQueue; it blocks only while waiting for a task or a free view, not
     * while pages load, so several tasks can load at once up to the pool size.
     */
    private class WorkThread extends Thread {

        @Override
        public void run(){
            while (!Thread.currentThread().isInterrupted()) {

                try {
                    // Blocks until a task is queued; an interrupt here ends the loop through the
                    // catch below.
                    String taskNo = taskNoQueue.take();

                    LogUtils.d("PageWorker WorkerThread","start taskNo="+taskNo);
                    Kv taskDetailKv = taskDetailHashMap.get(taskNo);
                    // Tasks removed before being taken are skipped.
                    if (taskDetailKv == null) {
                        continue;
                    }
                    //等待获取空闲的webview
                    String freeViewId = "";
                    long nowTime = System.currentTimeMillis();
                    // Polls every 500 ms for up to MAX_TASK_WAIT_TIMEOUT; with all 3 views of a
                    // 3-view pool busy, about 30 checks run before giving up.
                    while (System.currentTimeMillis() - nowTime < MAX_TASK_WAIT_TIMEOUT) {
                        // A claimed count below the pool size means at least one id in webViewList
                        // is absent from webViewMap.
                        if (webViewMap.size() < webPoolSize) {
                            for (Kv viewKv : webViewList) {
                                String viewId = viewKv.getStr("id");
                                if (!webViewMap.containsKey(viewId)) {
                                    //获取webview
                                    WeakReference<XWalkView> webViewReference = viewKv.getAs("view");
                                    // Claiming the view here, on the worker thread, keeps the next
                                    // task from picking it before the main thread loads it.
                                    webViewMap.put(viewId, webViewReference);
                                    freeViewId = viewId;
                                    break;
                                }
                            }
                            // Leaves the wait loop after one scan, with a view claimed.
                            break;
                        }

                        sleep(500);
                    }
                    //没有空闲的webview
                    if (StringUtils.isEmpty(freeViewId)) {

                        // No view came free in time, so the task fails through the normal result
                        // path.
                        EventBus.getDefault().post(new PageWorkResultEvent(taskNo, Kv.by("error", true)));
                        continue;
                    }

                    String url = taskDetailKv.getStr("originalUrl");

                    taskDetailKv.set("status","loading");


                    Kv kv = Kv.by("url", url);
                    //执行脚本
                    Kv scriptResult = PageScriptDataPresenter.getInstance().runScript(null, "parse", "onLoadTargetUrl", kv);
                    if (scriptResult != null && scriptResult.getBoolean("result",false)) {
                        url = scriptResult.getStr("url",url);
                    }

                    // Hands the view and URL to onPageLoadTargetUrlEvent on the main thread.
                    EventBus.getDefault().post(new PageLoadTargetUrlEvent(taskNo, freeViewId, url));

                } catch (InterruptedException e) {
                    e.printStackTrace();
                    LogUtils.d("PageWorker WorkerThread","thread (" + Thread.currentThread().getId() + ") :Interrupted");
                // Also reached when stop() interrupts the sleep in the wait loop.
                break;
                }
            }
        }
    }


    /**
     * Timeout job for one task: it posts an error result, which is ignored if the task already
     * finished.
     */
    private class StopPageWorkerTask implements Runnable{

        private String taskNo;

        public String getTaskNo() {
            return taskNo;
        }

        public void setTaskNo(String taskNo) {
            this.taskNo = taskNo;
        }

        /**
         * Held weakly, like the entry in taskMap.
         */
        WeakReference<Future<?>> future;

        public StopPageWorkerTask(String taskNo){

            this.taskNo = taskNo;
        }

        public Future<?> getFuture() {
            if(future != null){
                return future.get();
            }else {
                return null;
            }
        }

        public void setFuture(Future<?> future) {
            this.future = new WeakReference<>(future);
        }


        @Override
        public void run() {
            LogUtils.d("PageWorker","......StopPageWorkerTask......");
            EventBus.getDefault().post(new PageWorkResultEvent(taskNo, Kv.by("error", true)));
        }
    }
}
