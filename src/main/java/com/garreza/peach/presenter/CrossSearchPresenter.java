/*
 * Runs film searches across remotely configured sources, each carrying a packed Lua script whose
 * global function, named after the search type and the source's dataFormat, is called with the
 * query. Sources are fetched when the singleton is built, and the fetch is retried on later
 * getInstance calls until one succeeds. Batch searches start one SearchTask per source on the IO
 * pool; each task reports to the caller's IKvCallback and counts itself finished. It also leaves
 * runningTasks once it succeeds. When the finished count equals the number of sources, a
 * CrossSearchCompleteEvent is posted on EventBus.
 */
package com.garreza.peach.presenter;

import com.garreza.peach.MainApp;
import com.garreza.peach.ServiceList;
import com.garreza.peach.entity.Kv;
import com.garreza.peach.lua.LuaEngine;
import com.garreza.peach.parse.callback.IAppCallback;
import com.garreza.peach.parse.callback.IKvCallback;
import com.garreza.peach.rxjava.CrossSearchCompleteEvent;
import com.garreza.peach.search.IReleasedListener;
import com.garreza.peach.utils.CommonUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;

public class CrossSearchPresenter implements IReleasedListener {
    private static CrossSearchPresenter instance;
    /**
     * Sources keyed by dataFormat. Batch searches iterate this map and completion is measured
     * against its size, so two sources sharing a dataFormat count once.
     */
    private Map<String, Kv> sourcesByFormat = new HashMap<>();
    /**
     * Sources in server order, used by the index-based lookups.
     */
    private List<Kv> sources = new ArrayList<>();
    /**
     * Copy-on-write so cancelAll can iterate while finishing tasks remove themselves.
     */
    private List<ThreadUtils.Task> runningTasks = new CopyOnWriteArrayList<>();
    /**
     * Reset to zero by each search method and incremented under the instance lock in
     * onSearchFinished.
     */
    private int completedCount;
    /**
     * Set only after a successful source fetch; while it is false, getInstance repeats the fetch.
     */
    private boolean loaded = false;


    private CrossSearchPresenter() {
        // httpGet returns its response directly, so building the singleton waits for the request.
        if (!loaded) {
            loadSources();
        }
    }

    /**
     * Synchronized so concurrent first calls build a single instance; after a failed load, every
     * call refetches on the caller's thread.
     */
    public static synchronized CrossSearchPresenter getInstance() {
        if (ObjectUtils.isEmpty(instance)) {
            instance = new CrossSearchPresenter();
        } else if (!instance.loaded) {
            // 上次载入失败时再试
            instance.loadSources();
        }
        return instance;
    }

    /**
     * 影片搜索任务
     */
    public class SearchTask extends ThreadUtils.SimpleTask<Void> {
        private Kv source;
        private Kv params;
        private IKvCallback<Kv> callback;
        private String searchType;
        private IReleasedListener listener;

        public SearchTask(Kv source, String searchType, Kv params, IKvCallback<Kv> callback, IReleasedListener listener) {
            this.source = source;
            this.params = params;
            this.callback = callback;
            this.searchType = searchType;
            this.listener = listener;
        }

        @Override
        public Void doInBackground() {
            try {
                // A source without a script is reported as error 2 rather than skipped, so it
                // still counts toward completion.
                if (!StringUtils.isEmpty(source.getStr("scripts"))) {
                    LuaEngine.getInstance().loadPackedScript(source.getStr("scripts"));
                    // Calls the Lua global searchType_dataFormat; for example, type
                    // "search_detail" with format "abc" calls "search_detail_abc".
                    Kv result = LuaEngine.toKv(LuaEngine.getInstance().callGlobalWithArg(searchType + "_" + source.getStr("dataFormat"), params));
                    // The task is counted before the callback runs, so the completion event can be
                    // posted before the last result reaches the caller.
                    onSearchFinished();
                    // A result counts only with a non-empty multiPlayList, playList or list;
                    // anything else becomes error 1, labelled with the source title as line.
                    if (ObjectUtils.isNotEmpty(result) && (result.ifNotEmptyList("multiPlayList") || result.ifNotEmptyList("playList") || result.ifNotEmptyList("list"))) {
                        callback.onResult(result);
                    } else
                        callback.onResult(Kv.by("line", source.getStr("title")).set("errorMsg", "未搜索到影片资源....").set("error", 1));
                } else {
                    onSearchFinished();
                    callback.onResult(Kv.by("line", source.getStr("title")).set("errorMsg", "无可用脚本").set("error", 2));
                }

            } catch (Exception e) {
                onSearchFinished();
                // Any exception becomes error 3, carrying the full exception text.
                callback.onResult(Kv.by("line", source.getStr("title")).set("errorMsg", CommonUtils.getExceptionAllInformation(e)).set("error", 3));
            }
            return null;
        }

        @Override
        public void onSuccess(Void result) {
            // Runs after doInBackground returns; the listener, this presenter in all shown
            // constructions, drops the task from runningTasks.
            this.listener.onTaskReleased(this);
        }

        public void execute() {
            ThreadUtils.executeByIo(this);
        }
    }


    /**
     * 从网络上加载搜索线路
     */
    private void loadSources() {
        // Cleared first, so a failed fetch leaves this list empty while sourcesByFormat keeps its
        // previous entries.
        sources.clear();
        Map<String, String> params = MainApp.getCommonParams();
        params.put("data", Kv.create().toJson());

        Kv response = CommonUtils.httpGet(ServiceList.searchToolsApi, null, params);
        if (ObjectUtils.isNotEmpty(response)) {
            sources = response.getAsKvList("data");
            sourcesByFormat.clear();
            for (Kv kv : sources) {
                // Keys of each entry's nested data object are merged into the entry itself so they
                // can be read at its top level.
                kv.putAll(kv.getAsKv("data"));
                sourcesByFormat.put(kv.getStr("dataFormat"), kv);
                // Each loaded dataFormat is flagged true in MainDataPresenter's site-info
                // presenter.
                MainDataPresenter.getInstance().getSiteInfoPresenter().setFlag(kv.getStr("dataFormat"), true);
            }

            loaded = true;
        } else ToastUtils.showLong("载入增强搜索失败...");
    }


    /**
     * 通过关键词搜索影片资源
     */
    public void searchAllSources(Kv params, String sourceName, int pageNum, IKvCallback<Kv> callback) {
        // Resets the shared finish counter so the completion event fires once this batch's sources
        // have all reported.
        completedCount = 0;
        for (Kv kv : sourcesByFormat.values()) {
            // sourceName becomes the Lua function prefix; each source gets the title, the type
            // (default "unknown"), the requested page and a page size of 6.
            SearchTask task = new SearchTask(kv, sourceName,
                    Kv.by("title", params.getStr("title")).set("type", params.getStr("type", "unknown")).set("page", pageNum).set("pageSize", 6),
                    callback, this);
            runningTasks.add(task);
            task.execute();
        }
    }

    public void searchDetail(Kv params, IKvCallback<Kv> callback) {
        completedCount = 0;
        for (Kv kv : sourcesByFormat.values()) {
            // Titles pass through clearTitle, and the page comes from params with 1 as the
            // default.
            SearchTask task = new SearchTask(kv, "search_detail",
                    Kv.by("title", CommonUtils.clearTitle(params.getStr("title"))).set("type", params.getStr("type", "unknown")).set("page", params.getToInt("page", 1)).set("pageSize", 6),
                    callback, this);
            runningTasks.add(task);
            task.execute();
        }
    }

    public void searchSource(String sourceName, String keywords, int pageNum, IKvCallback<Kv> callback) {
        completedCount = 0;
        // An unknown source name starts no task, never invokes the callback and posts no
        // completion event.
        if (sourcesByFormat.containsKey(sourceName)) {
            Kv kv = sourcesByFormat.get(sourceName);
            SearchTask task = new SearchTask(kv, "search",
                    Kv.by("title", keywords).set("page", pageNum).set("pageSize", 6), callback, this);
            runningTasks.add(task);
            task.execute();
        }
    }

    @Override
    public void onTaskReleased(ThreadUtils.Task task) {
        // Removing a task that is no longer in the list has no effect.
        runningTasks.remove(task);
    }

    /**
     * 取消所有任务
     */
    public void cancelAll() {
        // Each running task is asked to cancel, and the list is then emptied whether or not the
        // tasks have stopped.
        if (ObjectUtils.isNotEmpty(runningTasks)) {
            for (ThreadUtils.Task task : runningTasks) {
                task.cancel();
            }
        }
        runningTasks.clear();
    }


    public List<Kv> getSources() {
        return sources;
    }

    public Kv getSource(int index) {
        // An empty list, or an index at or past the end, returns null.
        if (ObjectUtils.isNotEmpty(sources) && index < sources.size()) {
            return sources.get(index);
        }
        return null;
    }

    public Kv findSourceByFormat(String dataFormat) {
        if (ObjectUtils.isNotEmpty(sources)) {
            for (Kv source : sources) {
                if (StringUtils.equals(source.getStr("dataFormat"), dataFormat)) {
                    return source;
                }
            }
        }
        return null;
    }

    public int indexOfFormat(String format) {
        if (ObjectUtils.isNotEmpty(sources)) {
            for (int i = 0; i < sources.size(); i++) {
                if (StringUtils.equals(sources.get(i).getStr("dataFormat"), format)) {
                    return i;
                }
            }
        }
        // Returns 0 when no source matches, the same value as a match at the first position.
        return 0;
    }

    /**
     * 一个搜索任务执行完成
     */
    private synchronized void onSearchFinished() {
        // Synchronized so tasks finishing together each increment once; equality means the event
        // posts only on the call that reaches the source count, such as the third of three.
        completedCount++;
        if (completedCount == sourcesByFormat.size()) {
            EventBus.getDefault().post(new CrossSearchCompleteEvent());
        }
    }

    /**
     * Runs a source's search_ script synchronously on the caller's thread; an unknown source name
     * calls neither callback method.
     */
    public void searchBySource(String sourceName, Kv params, IAppCallback<Kv> callback) {
        if (sourcesByFormat.containsKey(sourceName)) {
            Kv kv = sourcesByFormat.get(sourceName);
            try {
                if (!StringUtils.isEmpty(kv.getStr("scripts"))) {
                    LuaEngine.getInstance().loadPackedScript(kv.getStr("scripts"));
                    Kv result = LuaEngine.toKv(LuaEngine.getInstance().callGlobalWithArg("search_" + kv.getStr("dataFormat"), params));
                    if (ObjectUtils.isNotEmpty(result)) {
                        // Success returns without counting toward completion, whereas the
                        // empty-result and no-script paths call onSearchFinished and an exception
                        // does neither.
                        callback.onSuccess(result);
                        return;
                    } else {
                        onSearchFinished();
                        callback.onError("未搜索到影片资源");
                    }

                } else {
                    onSearchFinished();
                    callback.onError("无可用脚本");
                }
            } catch (Exception e) {
                callback.onError("搜索脚本执行失败");
            }
        }
    }

    public void getDetailBySource(String sourceName, Kv params, IAppCallback<Kv> callback) {
        // failed stays true unless a non-empty result reached onSuccess, so an unknown source, a
        // missing script, an empty result or an exception each end in a single onError.
        boolean failed = true;
        if (sourcesByFormat.containsKey(sourceName)) {
            Kv kv = sourcesByFormat.get(sourceName);
            try {
                if (!StringUtils.isEmpty(kv.getStr("scripts"))) {
                    LuaEngine.getInstance().loadPackedScript(kv.getStr("scripts"));
                    // Runs get_detail_ plus the source's dataFormat on the caller's thread.
                    Kv result = LuaEngine.toKv(LuaEngine.getInstance().callGlobalWithArg("get_detail_" + kv.getStr("dataFormat"), params));
                    if (ObjectUtils.isNotEmpty(result)) {
                        failed = false;
                        callback.onSuccess(result);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        if (failed) {
            callback.onError("搜索失败");
        }
    }
}
