/*
 * Dispatches data requests to configured hot sites, which are indexed by "name". requestData and
 * callFunction pick a site by dataFormat, reuse the last one for "current", and load unknown names
 * from the remote site API. requestData maps the page key through the site's optional "page" table
 * and hands it to a spider chosen by the site's "type". callFunction instead runs a named Lua
 * function from the site's script package directly. preloadPage wraps requestData with a cache of
 * successful responses keyed by the request's JSON.
 */
package com.garreza.peach.presenter;

import android.util.Log;

import com.garreza.peach.Constants;
import com.garreza.peach.MainApp;
import com.garreza.peach.ServiceList;
import com.garreza.peach.entity.Kv;
import com.garreza.peach.lua.LuaEngine;
import com.garreza.peach.parse.callback.IAppCallback;
import com.garreza.peach.spider.AcquisitionSiteSpider;
import com.garreza.peach.spider.StaticWebPageSpider;
import com.garreza.peach.spider.VideoAppSpider;
import com.garreza.peach.utils.CommonUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HotSitesDataPresenter implements IDataPresenter {
    private List<Kv> sites;
    /**
     * Last site chosen by requestData or callFunction; requests with dataFormat "current" reuse
     * it.
     */
    private Kv currentSite;
    private Map<String, Kv> siteMap = new HashMap<>();
    /**
     * Successful preloadPage responses keyed by the request's JSON text; this class never removes
     * an entry.
     */
    private Map<String, Kv> pageCache = new ConcurrentHashMap<>();

    @Override
    public Object getItem(int position) {
        return getSiteAt(position);
    }

    /**
     * A later site with the same name replaces the earlier one in siteMap, while sites keeps both.
     */
    public HotSitesDataPresenter(List<Kv> sites) {
        this.sites = sites;
        for (Kv kv : sites) {
            siteMap.put(kv.getStr("name"), kv);
        }
    }

    /**
     * An empty itemKv succeeds with an empty Kv; a missing site, an unknown type or any exception
     * fails with an upgrade-version message.
     */
    public void requestData(Kv itemKv, String sender, final IAppCallback<Kv> callback) {
        if (ObjectUtils.isNotEmpty(itemKv)) {
            String dataFormat = itemKv.getStr("dataFormat");
            Kv site = currentSite;
            //原有站点
            if (!StringUtils.equals(dataFormat, "current")) {
                site = getSite(dataFormat);
                currentSite = site;
            }

            if (ObjectUtils.isNotEmpty(site)) {
                String dataType = itemKv.getStr("dataType");
                String scriptsName = site.getStr("scripts");
                try {
                    Kv functionList = site.getAsKv("function");
                    // itemKv's data is the page key; when the site's page table has that key, its
                    // value is used as the URL, and otherwise the key itself is used.
                    String key = itemKv.getStr("data");
                    String url = key;
                    if (site.containsKey("page")) {
                        Kv pageKv = site.getAsKv("page");
                        if (pageKv.containsKey(key)) {
                            // 使用自定义页面地址
                            url = pageKv.getStr(key);
                        }
                    }

                    // The type chooses the spider, and each spider's function name comes from the
                    // site's function table under itemKv's dataType.
                    switch (site.getToInt("type", 0)) {
                        case Constants.HOT_SITE_STATIC_WEB: {
                            //直接读取静态页面
                            new StaticWebPageSpider(
                                    site,
                                    scriptsName,
                                    functionList.getStr(dataType),
                                    url
                            ).fetch(callback, itemKv.getAsKv("parameter"));

                            break;
                        }
                        case Constants.HOT_SITE_VIDEO_APP: {
                            new VideoAppSpider(
                                    scriptsName,
                                    functionList.getStr(dataType),
                                    url
                            ).fetch(callback);
                            break;
                        }
                        case Constants.HOT_SITE_ACQUISITION: {
                            // 采集站点
                            Kv parameter = itemKv.getAsKv("parameter");
                            if (ObjectUtils.isEmpty(parameter)) {
                                parameter = Kv.create();
                            }
                            itemKv.set("dataFormat", dataFormat)
                                    .set("siteName", site.getStr("title"))
                                    .set("dataUrl", url);
                            parameter.set("dataFormat", dataFormat)
                                    .set("siteName", site.getStr("title"))
                                    .set("dataUrl", url);

                            new AcquisitionSiteSpider(scriptsName)
                                    .fetch(url, functionList.getStr(dataType), parameter, callback);
                            break;
                        }
                        default:
                            callback.onError("请升级到最新版本支持 '" + dataFormat + "' 格式");
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError("请升级到最新版本支持 '" + dataFormat + "' 格式");
                }
            } else {
                callback.onError("请升级到最新版本支持 '" + dataFormat + "' 格式");
            }
            return;
        }
        callback.onSuccess(Kv.create());
    }

    /**
     * 预加载页面：同 requestData，结果按请求缓存，再次打开同一页面时直接返回
     */
    public void preloadPage(Kv itemKv, String sender, final IAppCallback<Kv> callback) {
        // The whole request is serialized as the key, so any differing field makes a separate
        // entry; only successes are stored, so a failed page is requested again the next time.
        final String cacheKey = itemKv.toJson();
        if (pageCache.containsKey(cacheKey)) {
            callback.onSuccess(pageCache.get(cacheKey));
            return;
        }
        requestData(itemKv, sender, new IAppCallback<Kv>() {
            @Override
            public void onSuccess(Kv response) {
                pageCache.put(cacheKey, response);
                callback.onSuccess(response);
            }

            @Override
            public void onError(String message) {
                callback.onError(message);
            }
        });
    }

    /**
     * 根据站点英文名称查找授权站点
     *
     * @param site 站点英文名称
     * @return 返回Kv或者null
     */
    public Kv getSite(String site) {
        // An unknown name triggers a remote load on every call until one succeeds.
        if (siteMap.containsKey(site)) {
            return siteMap.get(site);
        } else {
            return loadRemoteSite(site);
        }
    }

    /**
     * Looks up only the local map; an unknown name comes back unchanged as its own title.
     */
    public String getSiteTitle(String site) {
        Kv item = siteMap.get(site);
        return ObjectUtils.isNotEmpty(item) ? item.getStr("title") : site;
    }

    /**
     * 获取父菜单
     *
     * @param position 下标
     * @return 返回Kv或null
     */
    public Kv getSiteAt(int position) {
        return ObjectUtils.isNotEmpty(sites) && position < sites.size() ? sites.get(position) : null;
    }

    @Override
    public int getCount() {
        return sites.size();
    }

    /**
     * 加载脚本到内存
     */
    public void loadScripts() {
        // One try covers the whole loop, so the first failing script stops loading for every site
        // after it.
        try {
            for (Kv kv : sites) {
                Log.d("VIDEO_APP", "正在加载脚本..." + kv.getStr("title"));
                String scriptsName = kv.getStr("scripts");
                LuaEngine.getInstance().loadPackedScript(scriptsName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 调用Lua脚本函数
     *
     * @param dataFormat 站点名称
     * @param itemKv     过滤参数
     * @param callback   回调函数
     */
    public void callFunction(String dataFormat, String functionName, Kv itemKv, IAppCallback<Kv> callback) {
        // The site must list functionName in its function table. Its script package is loaded, the
        // mapped Lua global is called with itemKv, and the result counts as success only when it
        // is non-empty and its error field is 0; a missing error field reads as -1. Exceptions
        // fall through to the upgrade-version message, and the callback runs before this method
        // returns.
        Kv site = currentSite;
        //原有站点
        if (!StringUtils.equals(dataFormat, "current")) {
            site = getSite(dataFormat);
            currentSite = site;
        }
        if (ObjectUtils.isNotEmpty(site) && site.getAsKv("function").containsKey(functionName)) {
            try {
                String funcName = site.getAsKv("function").getStr(functionName);
                String scriptsName = site.getStr("scripts");
                LuaEngine.getInstance().loadPackedScript(scriptsName);
                Kv data = LuaEngine.toKv(LuaEngine.getInstance().callGlobalWithArg(funcName, itemKv));
                if (ObjectUtils.isNotEmpty(data) && data.getToInt("error", -1) == 0) {
                    callback.onSuccess(data);
                } else {
                    callback.onError("脚本执行失败...");
                }
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        callback.onError("请升级到最新版本支持 '" + functionName + "' 函数");
    }

    private Kv loadRemoteSite(String site) {
        // Sends the site name as JSON in the data parameter along with the common params. A
        // non-empty reply's data text is parsed and added to sites and to siteMap under the
        // requested name. The final lookup gives null when nothing was added.
        Map<String, String> param = MainApp.getCommonParams();
        param.put("data", Kv.by("siteName", site).toJson());
        Kv json = CommonUtils.httpGet(ServiceList.hotSiteApi, null, param);
        if (json != null && json.size() > 0) {
            Log.d("VIDEO_APP", String.format("载入站点%s...", site));
            Kv kv = Kv.fromJson(json.getStr("data"));
            sites.add(kv); // 添加到程序地址列表中
            siteMap.put(site, kv); // 添加到网址索引中
        }
        return siteMap.get(site);
    }
}
