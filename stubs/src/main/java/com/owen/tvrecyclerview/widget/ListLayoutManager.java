// Stand-in for the tv-recyclerview library (com.owen:tv-recyclerview), not served by any registry.
package com.owen.tvrecyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.owen.tvrecyclerview.TwoWayLayoutManager;

/** One item per line. */
public class ListLayoutManager extends TwoWayLayoutManager {

    public ListLayoutManager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListLayoutManager(Context context, Orientation orientation) {
        super(orientation);
    }

    @Override
    protected int getLaneCount() {
        return 1;
    }
}
