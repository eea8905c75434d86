/*
 * Indexes site source records by name and by parse name, and keeps a Kv of per-site on/off flags
 * that starts true for every site. Name lookups ignore everything from the first underscore on.
 */
package com.garreza.peach.presenter;

import com.garreza.peach.entity.Kv;
import com.garreza.peach.entity.SiteSourcesInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

// 站点信息处理器
public class SiteInfoPresenter implements IDataPresenter {
	
	public Map<String, SiteSourcesInfo> sitesByName = new HashMap<>();
	public Map<String, SiteSourcesInfo> sitesByParseName = new HashMap<>();
	private List<SiteSourcesInfo> sites;
	private Kv siteFlags = Kv.create();

	@Override
	public Object getItem(int index) {
		return getSite(index);
	}

	public SiteInfoPresenter(List<SiteSourcesInfo> sites) {
		this.sites = sites;
		indexSites();
	}
	
	// 建立索引
	private void indexSites() {
		sitesByName.clear();
		sitesByParseName.clear();
		// A duplicate name or parse name keeps the later site; sites with an empty parse name are
		// not put in that index.
		for (SiteSourcesInfo site : sites) {
			sitesByName.put(site.getName(), site);
			if (StringUtils.isNotEmpty(site.getParseName())) {
				sitesByParseName.put(site.getParseName(), site);
			}
			siteFlags.set(site.getName(), true);
		}
	}
	
	public SiteSourcesInfo getSite(int index) {
		return sites.get(index);
	}

	@Override
	public int getCount() {
		return sites.size();
	}

	public SiteSourcesInfo getSiteByName(String name) {
		if (StringUtils.isNotEmpty(name)) {
			// Only the part before the first underscore is matched, so "abc_2" finds the site
			// named "abc".
			name = name.split("_")[0];
			if (sitesByName.containsKey(name)) {
				return sitesByName.get(name);
			}
		}
		return null;
	}

	public Kv getFlags() {
		return siteFlags;
	}
	
	public void setFlag(String siteName, boolean on) {
		siteFlags.set(siteName, on);
	}

}
