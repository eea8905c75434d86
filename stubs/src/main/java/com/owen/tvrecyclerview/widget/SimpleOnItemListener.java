// Stand-in for the tv-recyclerview library (com.owen:tv-recyclerview), not served by any registry.
package com.owen.tvrecyclerview.widget;

import android.view.View;

public class SimpleOnItemListener implements TvRecyclerView.OnItemListener {

    @Override
    public void onItemPreSelected(TvRecyclerView parent, View itemView, int position) {
    }

    @Override
    public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
    }

    @Override
    public void onItemClick(TvRecyclerView parent, View itemView, int position) {
    }
}
