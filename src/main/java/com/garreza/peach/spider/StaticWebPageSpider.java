/*
 * Holds one site, its script, its function name and its page URL. On each fetch it passes the site
 * entry, together with the caller's parameters, to BaseSpider.fetchAndParse.
 */
package com.garreza.peach.spider;

import com.garreza.peach.entity.Kv;
import com.garreza.peach.parse.callback.IAppCallback;

/**
 * 静态页面站点：读取页面 html，交给站点脚本分析
 */
public class StaticWebPageSpider extends BaseSpider {
    private Kv site;
    private String scripts;
    private String funcName;
    private String url;

    public StaticWebPageSpider(Kv site, String scripts, String funcName, String url) {
        this.site = site;
        this.scripts = scripts;
        this.funcName = funcName;
        this.url = url;
    }

    /**
     * 脚本函数收到 parameter 的内容加上 html、url 和 site
     */
    public void fetch(IAppCallback<Kv> callback, Kv parameter) {
        Kv data = Kv.create();
        if (parameter != null) {
            data.set(parameter);
        }
        // The site is set after the parameters, so this spider's own site replaces any site key
        // the caller passed.
        data.set("site", site);
        fetchAndParse(url, scripts, funcName, data, callback);
    }
}
