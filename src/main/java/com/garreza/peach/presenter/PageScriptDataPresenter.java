/*
 * Holds page records indexed by their "name" field and runs the Lua scripts kept in each page's
 * "scripts" field. A lookup by name checks the in-memory index first; on a miss it fetches the
 * page from the page-script service and adds it to both the list and the index, so later lookups
 * stay local. runScript hands a page's script to the shared LuaEngine only the first time that
 * source name is seen, then calls a global function named sourceName_method with a Kv argument.
 * runScriptAsync loads the script on every call and reports through a callback. In both, a result
 * counts as success only when its "error" field is 0.
 */
package com.garreza.peach.presenter;

import static com.blankj.utilcode.util.ObjectUtils.isNotEmpty;

import com.garreza.peach.MainApp;
import com.garreza.peach.ServiceList;
import com.garreza.peach.entity.Kv;
import com.garreza.peach.lua.LuaEngine;
import com.garreza.peach.parse.callback.IAppCallback;
import com.garreza.peach.utils.CommonUtils;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PageScriptDataPresenter implements IDataPresenter {
	
	/**
	 * Lazily makes one shared presenter with an empty page list, so its pages come only from
	 * fetchPage.
	 */
	public static PageScriptDataPresenter getInstance() {
		if (instance == null) {
			instance = new PageScriptDataPresenter(new ArrayList<>());
		}
		return instance;
	}
	
	private static PageScriptDataPresenter instance;
	private List<Kv> pages;
	private Map<String, Kv> pagesByName = new HashMap<>(); // 按名称索引
	/**
	 * Maps each source name whose script runScript has already passed to LuaEngine to that script
	 * text; only runScript reads or writes it.
	 */
	private ConcurrentHashMap<String, String> loadedScripts = new ConcurrentHashMap<>();
	
	public PageScriptDataPresenter(List<Kv> pages) {
		this.pages = pages;
		indexPages();
	}
	
	// 按页面名称获取Kv
	public Kv getPage(String pageName) {
		// On a miss the page is requested over the network; a failed or empty response yields null
		// and caches nothing, so each later call asks again.
		if (pagesByName.containsKey(pageName)) {
			return pagesByName.get(pageName);
		} else {
			return fetchPage(pageName);
		}
	}
	
	// 按索引获取Kv
	public Kv getPageAt(int index) {
		// Returns null when the list is empty or the index is at or past its end.
		return isNotEmpty(pages) && index < pages.size() ? pages.get(index) : null;
	}
	
	@Override
	public Object getItem(int index) {
		return getPageAt(index);
	}
	
	// 获取页面数量
	@Override
	public int getCount() {
		return pages.size();
	}
	
	/**
	 * 重置选中状态
	 */
	public void resetSelection(String sourceName) {
		Kv kv = getPage(sourceName);
		if (isNotEmpty(kv)) {
			// Clears "selected" on every item of the page's data.layout list, changing the indexed
			// Kv objects in place.
			List<Kv> layout = kv.getSubFieldAsKvList("data", "layout");
			if (CollectionUtils.isNotEmpty(layout)) {
				for (Kv layoutItem : layout) {
					layoutItem.set("selected", 0);
				}
			}
		}
	}
	
	private String getScripts(String sourceName) {
		String scripts = null;
		Kv kv = getPage(sourceName);
		if (kv != null) {
			scripts = kv.getStr("scripts");
		}
		return scripts;
	}
	
	// 检查页面是否有脚本
	public boolean hasScripts(String sourceName) {
		return getScripts(sourceName) != null;
	}
	
	// 异步执行页面脚本的 main 函数
	public void runPageAsync(Object thisObj, String sourceName,
							 IAppCallback<Kv> callback) {
		// The entry function is the global named sourceName_main, e.g. page "home" calls
		// home_main, with an empty argument Kv.
		runScriptAsync(thisObj, sourceName, sourceName + "_main", Kv.create(), callback);
	}
	
	// 同步执行页面脚本函数，成功时返回结果，否则返回 null
	public Kv runScript(Object thisObj, String sourceName,
						   String methodName, Kv bodyData) {
		try {
			// The name is recorded before loadPackedScript runs, so later calls for the same
			// source reuse whatever the engine already holds.
			if (!loadedScripts.containsKey(sourceName)) {
				String scripts = getScripts(sourceName);
				if (StringUtils.isEmpty(scripts)) 
					return null;
				loadedScripts.put(sourceName, scripts);
				LuaEngine.getInstance().loadPackedScript(scripts);
			}
			if (bodyData == null) {
				bodyData = Kv.create();
			}
			if (StringUtils.isEmpty(methodName)) {
				methodName = "main";
			}
			// A name without an underscore gets the source prefix: for source "home", "main" or an
			// empty name becomes home_main, while "home_list" is used as given.
			if (!methodName.contains("_")) {
				methodName = sourceName + "_" + methodName;
			}
			if (thisObj != null) {
				// The caller object reaches the script as the "this" entry of the argument Kv,
				// which is changed in place.
				bodyData.set("this", thisObj);
			}
			
			Kv result = LuaEngine.toKv(LuaEngine.getInstance().callGlobalWithArg(methodName, bodyData));
			if (isNotEmpty(result)) {
				// A missing "error" reads as -1, so only an explicit 0 succeeds; every other
				// outcome, exceptions included, returns null.
				int error = result.getToInt("error", -1);
				if (error == 0) {
					return result;
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	// 异步执行页面脚本中的指定函数
	public void runScriptAsync(Object thisObj, String sourceName, String methodName, Kv bodyData,
							   IAppCallback<Kv> callback) {
		try {
			String scripts = getScripts(sourceName);
			// Unlike runScript, the method name is used exactly as given, with no default and no
			// source prefix.
			if (StringUtils.isEmpty(scripts) || StringUtils.isEmpty(methodName)) {
				callback.onError("未找到脚本...");
				return;
			}
			
			LuaEngine.getInstance().loadPackedScript(scripts);

			if (bodyData == null) {
				bodyData = Kv.create();
			}
			bodyData.set("this", thisObj);

			Kv result = LuaEngine.toKv(LuaEngine.getInstance().callGlobalWithArg(methodName, bodyData));
			if (isNotEmpty(result)) {
				int error = result.getToInt("error", -1);
				if (error == 0) {
					callback.onSuccess(result);
					return;
				}
			}
			// Reached when the result is empty or its "error" is anything but 0.
			callback.onError("脚本执行发生错误...");
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception from loading or calling the script is reported with this message,
			// which names the method.
			callback.onError("请升级到最新版本支持 '" + methodName + "' 函数");
		}
	}
	
	private void indexPages() {
		if (pages != null) {
			// When two pages share a name, the later one in the list wins the index entry.
			for (Kv kv : pages) {
				String pageName = kv.getStr("name");
				pagesByName.put(pageName, kv);
			}
		}
	}
	
	private Kv fetchPage(String sourceName) {
		// data=kv.toJson，直接放在data里
		Map<String, String> params = MainApp.getCommonParams();
		params.put("data", Kv.by("pageName", sourceName).toJson());
		Kv resp = CommonUtils.httpGet(ServiceList.pageScriptApi, null, params);
		if (resp != null && resp.size() > 0) {
			// The response's "data" field holds the page as a JSON string; it is indexed under the
			// requested name, not under its own "name" field.
			Kv data = Kv.fromJson(resp.getStr("data"));
			pages.add(data);
			pagesByName.put(sourceName, data);
		}
		return pagesByName.get(sourceName);
	}
}
