/*
 * Bean holding the filter rows as Kv maps; MovieContentFragment shows one header row per entry.
 */
package com.garreza.peach.entity;

import java.util.List;

/**
 * 筛选页的筛选条件，每行是一组：label、words、column、selected
 */
public class FilterParameters {
    private List<Kv> filterDataList;

    public List<Kv> getFilterDataList() {
        return filterDataList;
    }

    public void setFilterDataList(List<Kv> filterDataList) {
        this.filterDataList = filterDataList;
    }
}
