/*
 * Base for the home screen. onDataReady is final: it runs initViews and then passes focusBorder to
 * MainApp. Whatever focusBorder holds after initViews is what MainApp receives, which is null if
 * nothing assigned it.
 */
package com.garreza.peach.view;

import com.garreza.peach.MainApp;
import com.garreza.peach.border.FocusBorder;

/**
 * 首页的基类：数据就绪后建立界面，并把焦点框交给MainApp供各页卡使用
 */
public abstract class BaseFragmentActivity extends BaseActivity {

    FocusBorder focusBorder;

    void initViews() {
    }

    void initFocusBorder() {
    }

    public void initComponents() {
    }

    /**
     * final, so subclasses can change this screen only through the hook methods, and initViews
     * always runs before the border is published.
     */
    @Override
    final void onDataReady() {
        initViews();
        MainApp.setFocusBorder(focusBorder);
    }
}
