/*
 * Exposes a fixed list of tool Kv records to list views through IDataPresenter, treating a null or
 * empty list as zero items.
 */
package com.garreza.peach.presenter;

import static com.blankj.utilcode.util.ObjectUtils.isNotEmpty;

import com.garreza.peach.entity.Kv;

import java.util.List;

public class SearchToolsDataPresenter implements IDataPresenter {
    public List<Kv> items;

	@Override
	public Object getItem(int index) {
		return getTool(index);
	}
	
	public SearchToolsDataPresenter(List<Kv> items) {
		this.items = items;
	}
	
	private boolean hasItems() {
		return isNotEmpty(items);
	}
	
	public Kv getTool(int index) {
		// Returns null for an index at or past the count, which is 0 when the list is null.
		return index < getCount() ? items.get(index) : null;
	}

	@Override
	public int getCount() {
		return hasItems() ? items.size() : 0;
	}

}
