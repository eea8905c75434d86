package com.garreza.peach.Process;

import com.owen.tvrecyclerview.widget.TvRecyclerView;

/**
 * Holds the list a page's item events come from.
 */
public class EventProcess {

    private final TvRecyclerView recyclerView;

    public EventProcess(TvRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }
}
