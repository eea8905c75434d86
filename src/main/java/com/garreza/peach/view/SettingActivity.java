/*
 * Settings screen that shows the app version, network state and device details, with a side panel
 * that switches between that info and an image as rows gain focus. lloQQGroup's focus shows
 * appAd's image or the "qq" value from app settings. The other watched rows pass an empty URL and
 * so bring back the info panel. Every focus gain hides txtTimeOut and cancels any timer, and focus
 * on lloWeixin then starts a TimeOutTask. Clicks open player settings or post a sticky
 * update-check event.
 */
package com.garreza.peach.view;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garreza.peach.MainApp;
import com.garreza.peach.R;
import com.garreza.peach.entity.AppAd;
import com.garreza.peach.manager.DisplayManager;
import com.garreza.peach.presenter.MainDataPresenter;
import com.garreza.peach.rxjava.CheckUpdateEvent;
import com.garreza.peach.utils.DevicesUtil;
import com.garreza.peach.utils.NetworkUtils;
import com.blankj.utilcode.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zhy.android.percent.support.PercentLinearLayout;

import java.util.Timer;

import org.greenrobot.eventbus.EventBus;

public class SettingActivity extends BaseActivity implements View.OnFocusChangeListener{
    /**
     * 30 seconds, in milliseconds, for Timer.schedule.
     */
    private static final long TIME_OUT = 30 * 1000;
    /**
     * At most one pending timer; showAdImage cancels it before a new one can start.
     */
    private Timer timer;
    /**
     * When set, its image wins over the "qq" setting for lloQQGroup.
     */
    private AppAd appAd;
    @Bind(R.id.lloMain) LinearLayout lloMain;
    @Bind(R.id.lloPlayerSetting) LinearLayout lloPlayerSetting;
    @Bind(R.id.lloWifi) LinearLayout lloWifi;
    @Bind(R.id.lloWeixin) LinearLayout lloWeixin;
    @Bind(R.id.lloUpdate) LinearLayout lloUpdate;
    @Bind(R.id.lloQQGroup) LinearLayout lloQQGroup;

    @Bind(R.id.txtTimeOut) TextView txtTimeOut;
    @Bind(R.id.txtQQLabel) TextView txtQQLabel;

    @Bind(R.id.txtVersion) TextView txtVersion;
    @Bind(R.id.imvNetLink) ImageView imvNetLink;
    @Bind(R.id.txtIpAddress) TextView txtIpAddress;
    @Bind(R.id.txtWiFi) TextView txtWiFi;

    @Bind(R.id.txtUserName) TextView txtUserName;
    @Bind(R.id.txtAndroidVer) TextView txtAndroidVersion;
    @Bind(R.id.txtProduct) TextView txtProduct;
    @Bind(R.id.txtCpuAbi) TextView txtCpuAbi;
    @Bind(R.id.txtCpuAbi2) TextView txtCpuAbi2;
    @Bind(R.id.txtBrand) TextView txtBrand;
    @Bind(R.id.txtDevice) TextView txtDevice;

    @Bind(R.id.layoutImv) PercentLinearLayout layoutImv;
    @Bind(R.id.layoutInfo) LinearLayout layoutInfo;
    @Bind(R.id.imvIcon) SimpleDraweeView imvIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    void onDataReady() {
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
        // Scaling runs after binding, since lloMain must be bound first.
        DisplayManager.scaleLayout(lloMain);
        initWebView();
        showDeviceInfo();
    }

    @Override
    public void initWebView() {
        super.initWebView();

        // These rows drive the side panel; lloWeixin also starts the timeout timer.
        lloUpdate.setOnFocusChangeListener(this);
        lloQQGroup.setOnFocusChangeListener(this);
        lloWifi.setOnFocusChangeListener(this);
        lloWeixin.setOnFocusChangeListener(this);
    }

    /**
     * 设备信息更显示
     */
    private void showDeviceInfo() {
        txtVersion.setText(DevicesUtil.getSoftVersionName(getApplicationContext()));

        // 显示网络状态
        imvNetLink.setImageResource(R.drawable.icon_net_link);
        txtIpAddress.setText(NetworkUtils.getIpAddress(this));
        int netState = NetworkUtils.getNetworkType(this);
        // 0 means no network, 1 Wi-Fi (shows the SSID), 2 wired and 3 access point; any other
        // value leaves the text unchanged.
        switch (netState) {
            case 0: {
                txtWiFi.setText(getString(R.string.no_network));
                break;
            }
            case 1: {
                txtWiFi.setText(NetworkUtils.getWifiSSID(this));
                break;
            }
            case 2: {
                txtWiFi.setText(getString(R.string.wired_network));
                break;
            }
            case 3: {
                txtWiFi.setText(getString(R.string.apwifi_network));
                break;
            }
        }
        // 用户名
        txtUserName.setText("序列号:" + MainApp.getInstance().userInfo.getUserName());
        txtAndroidVersion.setText("系统版本:" + Build.VERSION.RELEASE);
        txtProduct.setText("产品型号:" + Build.PRODUCT);
        txtCpuAbi.setText("CPU指令集:" + Build.CPU_ABI);
        txtCpuAbi2.setText("CPU指令集2:" + Build.CPU_ABI2);
        txtBrand.setText("系统定制商:" + Build.BRAND);
        txtDevice.setText("设备型号:" + Build.DEVICE);
    }

    @OnClick({R.id.lloPlayerSetting, R.id.lloUpdate, R.id.lloQQGroup})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.lloPlayerSetting:
                // Opens the player settings screen.
                Intent intent = new Intent(SettingActivity.this, AppSettingActivity.class);
                startActivity(intent);
                break;
            case R.id.lloUpdate:
                // The home screen checks for updates; it is paused now, so the event is sticky and
                // reaches it when it registers again.
                EventBus.getDefault().postSticky(new CheckUpdateEvent());
                break;
            case R.id.lloQQGroup:
                // Clicking lloQQGroup does nothing; it only reacts to focus.
                break;
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Until app settings are loaded, focus changes neither switch the panel nor start the
        // timer.
        if (MainDataPresenter.getInstance().getAppSetting() == null){
            return;
        }

        if (hasFocus){
            // Rows other than lloQQGroup keep this empty URL, which shows the info panel.
            String url = "";
            switch (view.getId()){
                case R.id.lloQQGroup: {
                    url = appAd != null ? appAd.getStr("image") : MainDataPresenter.getInstance().getAppSetting().getStr("qq");
                    break;
                }
            }
            // showAdImage runs before startTimer because it cancels the timer; the other order
            // would cancel the new timer at once.
            showAdImage(url);
            if (view.getId() == R.id.lloWeixin) {
                startTimer();
            }
        }

    }

    /**
     * Shows txtTimeOut if lloWeixin still has focus after TIME_OUT.
     */
    private void startTimer() {
        TimeOutTask task = new TimeOutTask();
        task.activity = this;
        // A fresh Timer each time, since a cancelled Timer cannot schedule again.
        timer = new Timer();
        timer.schedule(task, TIME_OUT);
    }

    private void cancelTimer() {
        if (timer != null){
            timer.cancel();
            timer = null;
        }
    }

    private void showAdImage(String url){
        // Each focus gain resets the timeout text and any pending timer.
        txtTimeOut.setVisibility(View.GONE);
        cancelTimer();

        if (StringUtils.isEmpty(url)){
            layoutImv.setVisibility(View.GONE);
            layoutInfo.setVisibility(View.VISIBLE);
            return;
        }

        layoutInfo.setVisibility(View.GONE);
        layoutImv.setVisibility(View.VISIBLE);
        imvIcon.setImageURI(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending task so it does not fire after the screen is gone.
        cancelTimer();
    }
}
