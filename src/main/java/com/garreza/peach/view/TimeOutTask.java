/*
 * Timer task that, on expiry, posts to MyOkHttp.mHandler and shows txtTimeOut if lloWeixin still
 * has focus.
 */
package com.garreza.peach.view;

import android.view.View;

import com.tsy.sdk.myokhttp.MyOkHttp;

import java.util.TimerTask;

class TimeOutTask extends TimerTask {
    /**
     * Must be set before scheduling; run reads its views.
     */
    SettingActivity activity;

    @Override
    public void run() {
        MyOkHttp.mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (activity.lloWeixin != null){
                    if (activity.lloWeixin.hasFocus()){
                        activity.txtTimeOut.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }
}
