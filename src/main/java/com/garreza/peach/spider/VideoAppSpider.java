/*
 * Binds a script, a function name and an interface URL once. Each fetch calls
 * BaseSpider.fetchAndParse with an empty map, so the script sees only html and url.
 */
package com.garreza.peach.spider;

import com.garreza.peach.entity.Kv;
import com.garreza.peach.parse.callback.IAppCallback;

/**
 * 视频应用接口站点：读取接口返回的 json，交给站点脚本分析
 */
public class VideoAppSpider extends BaseSpider {
    private String scripts;
    private String funcName;
    private String url;

    public VideoAppSpider(String scripts, String funcName, String url) {
        this.scripts = scripts;
        this.funcName = funcName;
        this.url = url;
    }

    /**
     * 脚本函数收到 html（接口返回的内容）和 url
     */
    public void fetch(IAppCallback<Kv> callback) {
        fetchAndParse(url, scripts, funcName, Kv.create(), callback);
    }
}
