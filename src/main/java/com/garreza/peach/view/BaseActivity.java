/*
 * Common base for the app's screens. On create it registers the activity with MainApp, sets the
 * display design size, loads the main data, and calls the subclass's onDataReady once the load
 * succeeds. It also holds an optional XWalkView plus a WebWorker that is fed task numbers through
 * a queue and task details through a map. EventBus registration runs from resume to pause, and
 * KvActionEvents are passed to dispatchKvAction, which subclasses override. enqueueTask needs both
 * the web view from initWebView and the worker from startWebWorker. onPause destroys the worker,
 * so startWebWorker has to run again before new tasks are accepted.
 */
package com.garreza.peach.view;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.garreza.peach.MainApp;
import com.garreza.peach.R;
import com.garreza.peach.border.AbsFocusBorder;
import com.garreza.peach.border.FocusBorder;
import com.garreza.peach.entity.Kv;
import com.garreza.peach.manager.DisplayManager;
import com.garreza.peach.presenter.IPresenterCallback;
import com.garreza.peach.presenter.MainDataPresenter;
import com.garreza.peach.rxjava.KvActionEvent;
import com.garreza.peach.utils.SPUtils;
import com.garreza.peach.utils.ToastUtil;
import com.garreza.peach.utils.UUIDUtil;
import com.garreza.peach.webParse.WebWorker;
import com.blankj.utilcode.util.LogUtils;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xwalk.core.XWalkView;

public abstract class BaseActivity extends FragmentActivity {

    private XWalkView webView;
    /**
     * The queue holds task numbers in order, and the map holds each task's details under its
     * number. Both are handed to the worker and are cleared whenever a new worker starts.
     */
    private LinkedBlockingQueue<String> taskQueue = new LinkedBlockingQueue<String>();
    private ConcurrentHashMap<String, Kv> taskMap = new ConcurrentHashMap<>();
    private WebWorker webWorker;
    private FocusBorder focusBorder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainApp.addActivity(this);

        // The design size and scale are set before init.
        DisplayManager.setDesignSize(1920, 1080);
        DisplayManager.setDesignScale(2f);
        DisplayManager.init(this);

        // onDataReady runs only in onSuccess. If the load reports a message instead, a toast is
        // shown, and subclasses that build their layout in onDataReady stay empty.
        MainDataPresenter.getInstance().load(new IPresenterCallback() {
            @Override
            public void onMessage(String s) {
                ToastUtil.showToast(s);
            }

            @Override
            public void onSuccess(Object obj) {
                onDataReady();
            }
        });

    }

    /**
     * This is delivered on the main thread, and only while the activity is registered, between
     * onResume and onPause.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)//主线程
    public void onKvActionEvent(KvActionEvent kvActionEvent) {
        dispatchKvAction(kvActionEvent);
    }

    abstract void onDataReady();

    public void initWebView() {
        webView = (XWalkView) findViewById(R.id.mainWebView);
    }

    @Override
    protected void onResume() {
        LogUtils.d("onResume");
        super.onResume();
        if (!isFinishing()) {
            MainApp.moveActivityToTop(this);
        }
        // Registering here and unregistering in onPause keeps the two calls paired across every
        // resume and pause.
        EventBus.getDefault().register(this);
        if (webView != null) {
            webView.resumeTimers();
        }
    }


    @Override
    protected void onPause() {
        LogUtils.d("onPause");
        // The worker is destroyed on pause, but any queued task numbers stay in the queue until
        // the next startWebWorker clears them.
        if (webWorker != null) {
            webWorker.destroy();
            webWorker = null;
        }
        if (webView != null) {
            webView.stopLoading();
            webView.pauseTimers();
        }
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        LogUtils.d("onDestroy");
        super.onDestroy();
        if (webView != null) {
            webView.onDestroy();
        }

        MainApp.removeActivity(this);

    }

    public void initFocusBorder(int borderWidth, int shadowWidth) {
        // Only the first call builds the border, so the widths given in later calls are ignored.
        if (focusBorder == null) {
            focusBorder = new FocusBorder.Builder()
                    .asColor()
                    .borderColor(getResources().getColor(android.R.color.white))
                    .borderWidth(1, borderWidth)
                    .shadowColor(getResources().getColor(android.R.color.white))
                    .shadowWidth(1, shadowWidth)
                    .animMode(AbsFocusBorder.Mode.NOLL)
                    .build(BaseActivity.this);
        }
    }

    public FocusBorder getScreenFocusBorder() {
        return focusBorder;
    }

    public void dispatchKvAction(KvActionEvent kvActionEvent) {

    }

    /**
     * 将任务放在队列等待处理
     *
     * @param type        任务类型
     * @param originalUrl
     */
    public void enqueueTask(int type, String originalUrl) {
        // A task arriving before both the view and the worker exist is dropped, and only a log
        // line records it.
        if (webWorker == null || webView == null) {
            LogUtils.d("因未初始化,添加webWork失败!");
            return;
        }
        if (SPUtils.getBoolean("KEY_SETTING_WEB_SHOW", false))
            setWebVisibility(View.VISIBLE);
        String taskNo = UUIDUtil.genUUID();
        Kv task = Kv.by("taskNo", taskNo).set("type", type).set("originalUrl", originalUrl)
                .set("title", "").set("status", "queue");//状态为队列排队中
        // The details go into the map before the number goes into the queue, so a worker that
        // takes the number can already find its entry.
        taskMap.put(taskNo, task);
        taskQueue.add(taskNo);
    }

    public void setWebVisibility(int visibility) {
        if (null != webView)
            webView.setVisibility(visibility);
    }

    public void startWebWorker() {
        if (webView != null) {
            // Replacing the worker also throws away every pending task, because both collections
            // are cleared before the new worker starts.
            if (webWorker != null) {
                webWorker.destroy();
                webWorker = null;
            }
            taskQueue.clear();
            taskMap.clear();
            webWorker = new WebWorker(webView, taskQueue, taskMap);
            webWorker.start();
        }

    }
}
