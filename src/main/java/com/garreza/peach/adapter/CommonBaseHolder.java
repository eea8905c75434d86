/*
 * Base for common-layout cells: it fixes the bound data type to CommonLayoutModel and adds two
 * empty selection hooks that subclasses may override.
 */
package com.garreza.peach.adapter;

import android.view.View;

import com.garreza.peach.entity.CommonLayoutModel;

/**
 * 通用布局的一格。CommonRecyclerViewItemListener 在选中变化时调用两个钩子
 */
public abstract class CommonBaseHolder extends BaseHolder<CommonLayoutModel> {

    public CommonBaseHolder(View itemView) {
        super(itemView);
    }

    /**
     * 本格失去选中
     */
    public void onItemPreSelected() {
    }

    public void onItemSelected() {
    }
}
