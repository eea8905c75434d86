/*
 * Base of the list holders: each subclass shows one item of type T on its view through bindData.
 */
package com.garreza.peach.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 父类
 */

public abstract class BaseHolder<T> extends RecyclerView.ViewHolder {
    public BaseHolder(View itemView) {
        super(itemView);
    }
    /**
     * 数据绑定
     */
    public abstract void bindData(T t);
}
