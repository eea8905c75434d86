/*
 * Presents a given list of Kv items by position; a null or empty list counts as zero items, and
 * any position at or past the count gives null.
 */
package com.garreza.peach.presenter;

import com.garreza.peach.entity.Kv;
import com.blankj.utilcode.util.ObjectUtils;

import java.util.List;

public class KvListDataPresenter implements IDataPresenter {
    protected List<Kv> items;

    public KvListDataPresenter(List<Kv> items) {
        this.items = items;
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    private boolean hasItems() {
        return ObjectUtils.isNotEmpty(items);
    }

    public Kv getItemAt(int position) {
        return position < getCount() ? items.get(position) : null;
    }

    @Override
    public int getCount() {
        return hasItems() ? items.size() : 0;
    }
}
