/*
 * Shows a waiting screen while a phone links to this device and syncs data to it. Once onDataReady
 * runs, it inflates the layout and reads the "data" JSON and "needQrCode" extras. refreshInfo then
 * either fetches a QR code from the server or shows one passed in. EventBus handlers on the main
 * thread update the status text when a phone links and as sync progress arrives. Status "3" marks
 * the device as bound, closes the screen and posts WeiXinSignedEvent, and a positive "force" value
 * in the data makes BACK do nothing.
 */
package com.garreza.peach.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garreza.peach.Constants;
import com.garreza.peach.MainApp;
import com.garreza.peach.R;
import com.garreza.peach.ServiceList;
import com.garreza.peach.entity.Kv;
import com.garreza.peach.entity.ResponseData;
import com.garreza.peach.manager.DisplayManager;
import com.garreza.peach.rxjava.PhoneLinkEvent;
import com.garreza.peach.rxjava.UpdateProgressEvent;
import com.garreza.peach.rxjava.WeiXinSignedEvent;
import com.garreza.peach.utils.NetworkUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pedaily.yc.ycdialoglib.toast.ToastUtils;
import com.tsy.sdk.myokhttp.response.GsonResponseHandler;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SynchronizationActivity extends BaseActivity {

    /**
     * Set from the "force" entry of the intent data; while true, onKeyDown swallows BACK so the
     * screen cannot be left before sync ends.
     */
    private boolean forceUpdate = false;
    private Kv intentData;
    /**
     * Read from the "needQrCode" extra; when true a fresh QR code is requested instead of using
     * one carried in the intent data.
     */
    private boolean needQrCode = false;
    @Bind(R.id.lloMain)
    RelativeLayout lloMain;
    @Bind(R.id.txtWiFi)
    TextView txtWiFi;
    @Bind(R.id.txtStatus)
    TextView txtStatus;
    @Bind(R.id.imageBackground)
    SimpleDraweeView imageBackground;
    @Bind(R.id.imageView)
    SimpleDraweeView imageView;
    @Bind(R.id.txtPhone)
    TextView txtPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    void onDataReady() {
        setContentView(R.layout.activity_synchronization);
        ButterKnife.bind(this);
        if (MainApp.getAppCode().equals(Constants.APP_CODE_ELEPHANT)) {
            lloMain.setBackgroundResource(R.drawable.ele_background_update);
        } else {
            lloMain.setBackgroundResource(R.drawable.hg_background_update);
        }
        DisplayManager.scaleLayout(lloMain);
        // A missing or empty "data" extra is replaced by "{}", so fromJson gets an empty object
        // rather than null and the later getStr and getToInt lookups have a Kv to read from.
        this.intentData = Kv.fromJson(StringUtils.defaultIfEmpty(getIntent().getStringExtra("data"), "{}"));
        this.needQrCode = getIntent().getBooleanExtra("needQrCode", false);
        refreshInfo();
    }

    private void refreshInfo() {
        String localIp = NetworkUtils.getIpAddress(this);
        String networkTypeStr = NetworkUtils.getNetworkTypeStr();
        this.txtWiFi.setText(String.format("网络状况:%s | %s", networkTypeStr, localIp));
        // A server request takes precedence over a "qrcode" URL passed in the data; if neither
        // applies, the image is left as the layout sets it.
        if (this.needQrCode) {
            requestQrCode();
        } else if (StringUtils.isNotEmpty(intentData.getStr("qrcode"))) {
            imageView.setImageURI(intentData.getStr("qrcode"));
        }
        // Any positive value makes the sync mandatory, e.g. "force":1 gives true, while a missing
        // entry defaults to 0 and leaves BACK working.
        this.forceUpdate = intentData.getToInt("force", 0) > 0;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only BACK during a forced sync is consumed; returning true there stops the default
        // handling from finishing the activity, and every other key goes to the superclass.
        if (keyCode != KeyEvent.KEYCODE_BACK || !this.forceUpdate) {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    private void showPhoneLinked(PhoneLinkEvent event) {
        this.txtPhone.setText(event.getPhone());
        this.txtStatus.setText("手机设备已连接");
    }

    private void showSyncProgress(UpdateProgressEvent event) {
        // The raw status code is shown through its label in Constants.SYNCHRONIZATION_STATUS
        // rather than as the code itself.
        this.txtStatus.setText(String.format("同步进度:%s", Constants.SYNCHRONIZATION_STATUS.get(event.getStatus())));
        // Status "3" is the final step: after 300 ms the user is marked as bound, the screen
        // finishes and WeiXinSignedEvent is posted, so the last label stays on screen briefly
        // before closing.
        if (StringUtils.equals(event.getStatus(), "3")) {
            lloMain.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MainApp.getInstance().userInfo.setBindDevice(true);
                    SynchronizationActivity.this.finish();
                    EventBus.getDefault().post(new WeiXinSignedEvent());
                }
            }, 300);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhoneLinkEvent(PhoneLinkEvent event) {
        SynchronizationActivity.this.showPhoneLinked(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateProgressEvent(UpdateProgressEvent event) {
        SynchronizationActivity.this.showSyncProgress(event);
    }

    public void requestQrCode() {
        Map<String, String> params = MainApp.getCommonParams();
        // The "data" parameter is JSON whose "parameter" value is itself the JSON text of the
        // "detail" action Kv, so the action is encoded twice.
        params.put("data", Kv.by("parameter", MainApp.buildActionKv("detail").toJson()).toJson());
        MainApp.getInstance().httpClient.get().url(ServiceList.qrCodeApi).params(params).enqueue(new GsonResponseHandler<ResponseData<Kv>>() {
            @Override
            public void onSuccess(int statusCode, ResponseData<Kv> response) {
                handleQrCodeResponse(statusCode, response);
            }

            @Override
            public void onFailure(int statusCode, String error) {
                ToastUtils.showRoundRectToast("申请二维码失败", error);
            }

            public void handleQrCodeResponse(int statusCode, final ResponseData<Kv> response) {
                // A response code of 0 means the server returned a QR code; any other code shows
                // the server's message in a toast.
                if (response.getCode() == 0) {
                    // View.post runs the image update on the UI thread whatever thread delivered
                    // the response.
                    lloMain.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageURI(response.getData().getStr("qrcode"));
                        }
                    });
                } else {
                    ToastUtils.showRoundRectToast("申请二维码失败", response.getMessage());
                }
            }
        });
    }
}
