/*
 * Screen that shows the network state and a QR code that a phone scans to link to this device.
 * Once data is ready it builds the layout, binds the views and asks the server for a QR code image
 * URL. A PhoneLinkEvent, handled on the main thread, then shows the linked phone. The views are
 * unbound in onDestroy.
 */
package com.garreza.peach.view;

import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garreza.peach.MainApp;
import com.garreza.peach.R;
import com.garreza.peach.ServiceList;
import com.garreza.peach.entity.Kv;
import com.garreza.peach.entity.ResponseData;
import com.garreza.peach.manager.DisplayManager;
import com.garreza.peach.rxjava.PhoneLinkEvent;
import com.garreza.peach.utils.NetworkUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pedaily.yc.ycdialoglib.toast.ToastUtils;
import com.tsy.sdk.myokhttp.response.GsonResponseHandler;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 手机投屏说明: 手机扫码连接本机后,可把视频投到电视播放
 */
public class CastActivity extends BaseActivity {

    @Bind(R.id.lloMain)
    RelativeLayout lloMain;
    @Bind(R.id.txtWiFi)
    TextView txtWiFi;
    @Bind(R.id.txtStatus)
    TextView txtStatus;
    @Bind(R.id.txtPhone)
    TextView txtPhone;
    @Bind(R.id.imageView)
    SimpleDraweeView imageView;

    @Override
    void onDataReady() {
        setContentView(R.layout.activity_cast);
        ButterKnife.bind(this);
        // Scales the whole layout from the design size to the actual screen.
        DisplayManager.scaleLayout(lloMain);
        txtWiFi.setText(String.format("网络状况:%s | %s", NetworkUtils.getNetworkTypeStr(), NetworkUtils.getIpAddress(this)));
        requestQrCode();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhoneLinkEvent(PhoneLinkEvent event) {
        // The view fields are null before onDataReady binds them and after onDestroy unbinds them,
        // so an event arriving at either time is ignored.
        if (txtStatus == null) {
            return;
        }
        txtPhone.setText(event.getPhone());
        txtStatus.setText(R.string.phone_linked);
    }

    private void requestQrCode() {
        Map<String, String> params = MainApp.getCommonParams();
        // The data parameter is JSON that wraps another JSON string: the cast action Kv is
        // serialized first and then stored as the value of parameter.
        params.put("data", Kv.by("parameter", MainApp.buildActionKv("cast").toJson()).toJson());
        MainApp.getInstance().httpClient.get().url(ServiceList.qrCodeApi).params(params).enqueue(new GsonResponseHandler<ResponseData<Kv>>() {
            @Override
            public void onSuccess(int statusCode, ResponseData<Kv> response) {
                // Code 0 means the server issued a code. Its data carries the image URL under
                // qrcode, which the Fresco view loads.
                if (response.getCode() == 0) {
                    imageView.setImageURI(response.getData().getStr("qrcode"));
                } else {
                    ToastUtils.showRoundRectToast("申请二维码失败", response.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, String error) {
                ToastUtils.showRoundRectToast("申请二维码失败", error);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding clears the bound view fields, and the txtStatus null check in onPhoneLinkEvent
        // relies on that.
        ButterKnife.unbind(this);
    }
}
