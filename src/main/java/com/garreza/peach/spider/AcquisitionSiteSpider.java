/*
 * Runs one named function of a site script on whatever an interface URL returns, with the caller's
 * parameters merged into the script's input. The fetch and the script call are both done by
 * BaseSpider.fetchAndParse.
 */
package com.garreza.peach.spider;

import com.garreza.peach.entity.Kv;
import com.garreza.peach.parse.callback.IAppCallback;

/**
 * 采集站点：读取采集接口（json 或 xml），交给站点脚本分析
 */
public class AcquisitionSiteSpider extends BaseSpider {
    private String scripts;

    public AcquisitionSiteSpider(String scripts) {
        this.scripts = scripts;
    }

    /**
     * 脚本函数收到 parameter 的内容加上 html（接口返回的内容）和 url
     */
    public void fetch(String url, String funcName, Kv parameter, IAppCallback<Kv> callback) {
        // A fresh map is used so that the html and url keys added after the fetch never end up in
        // the caller's parameter object.
        Kv data = Kv.create();
        if (parameter != null) {
            data.set(parameter);
        }
        fetchAndParse(url, scripts, funcName, data, callback);
    }
}
