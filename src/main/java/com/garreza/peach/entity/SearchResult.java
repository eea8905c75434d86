/*
 * Read-only search reply: the total count and the list of entries returned.
 */
package com.garreza.peach.entity;

import java.util.List;

public class SearchResult {
    private int total;
    private List<SearchResultEntity> list;

    public int getTotal() {
        return total;
    }

    public List<SearchResultEntity> getList() {
        return list;
    }
}
