/*
 * Presents a new-version notice and drives downloading and installing the update package.
 * onDataReady reads the "directInstall" and "url" extras. refreshUpdateInfo then fills in network
 * details, requests a QR code for the "pushUpdate" action, shows the version name and description
 * from MainDataPresenter, pings the cross-screen service, and opens the install prompt itself when
 * directInstall is set. An InstallAPKEvent also opens the prompt, and the installing flag keeps
 * prompts and downloads from stacking. Confirming runs an optional "update" page script that may
 * replace the URL, then AppUpdater downloads with a progress bar, and a finished download triggers
 * the "update_finish" script.
 */
package com.garreza.peach.view;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garreza.peach.Constants;
import com.garreza.peach.MainApp;
import com.garreza.peach.R;
import com.garreza.peach.ServiceList;
import com.garreza.peach.dialog.SnackPopupWindow;
import com.garreza.peach.entity.Kv;
import com.garreza.peach.entity.ResponseData;
import com.garreza.peach.entity.UpdateInfo;
import com.garreza.peach.manager.DisplayManager;
import com.garreza.peach.parse.callback.IAppCallback;
import com.garreza.peach.presenter.MainDataPresenter;
import com.garreza.peach.presenter.PageScriptDataPresenter;
import com.garreza.peach.rxjava.InstallAPKEvent;
import com.garreza.peach.rxjava.PhoneLinkEvent;
import com.garreza.peach.utils.CommonUtils;
import com.garreza.peach.utils.NetworkUtils;
import com.garreza.peach.utils.ToastUtil;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.facebook.drawee.view.SimpleDraweeView;
import com.king.app.dialog.AppDialog;
import com.king.app.dialog.AppDialogConfig;
import com.king.app.updater.AppUpdater;
import com.king.app.updater.callback.UpdateCallback;
import com.pedaily.yc.ycdialoglib.toast.ToastUtils;
import com.tsy.sdk.myokhttp.response.GsonResponseHandler;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zzhoujay.richtext.RichText;

import java.io.File;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UpdateActivity extends BaseActivity {

    @Bind(R.id.lloMain)
    RelativeLayout lloMain;
    @Bind(R.id.txtPhone)
    TextView txtPhone;
    @Bind(R.id.txtIpAddress)
    TextView txtIpAddress;
    @Bind(R.id.txtWiFi)
    TextView txtWiFi;
    @Bind(R.id.txtStatus)
    TextView txtStatus;
    @Bind(R.id.txtVersion)
    TextView txtVersion;
    @Bind(R.id.txtDescribe)
    TextView txtDescribe;
    @Bind(R.id.imageView)
    SimpleDraweeView imageView;
    @Bind(R.id.progressBar)
    NumberProgressBar progressBar;

    /**
     * True from the moment a prompt is shown; cleared when the prompt is dismissed without
     * confirming, or when the download errors, is cancelled or fails to start, and while true
     * further install requests are only logged.
     */
    private boolean installing = false;
    /**
     * From the "directInstall" extra; a positive value together with a non-empty "url" extra opens
     * the install prompt automatically.
     */
    private int directInstall = 0;
    /**
     * Starts as the "url" extra, is replaced by the event URL in startUpdate, and then possibly by
     * the "url" returned from the update script.
     */
    private String downloadUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    void onDataReady() {
        setContentView(R.layout.activity_update);
        ButterKnife.bind(this);
        if (MainApp.getAppCode().equals(Constants.APP_CODE_ELEPHANT)) {
            lloMain.setBackgroundResource(R.drawable.ele_background_upgrade);
        } else {
            lloMain.setBackgroundResource(R.drawable.hg_background_upgrade);
        }
        DisplayManager.scaleLayout(lloMain);
        this.directInstall = getIntent().getIntExtra("directInstall", 0);
        this.downloadUrl = getIntent().getStringExtra("url");
        refreshUpdateInfo();
    }

    private void refreshUpdateInfo() {
        this.txtIpAddress.setText("本机地址:" + NetworkUtils.getIpAddress(this));
        // Network type codes 0 to 3 map to no network, the Wi-Fi SSID, wired and AP Wi-Fi; any
        // other value leaves the text unchanged.
        switch (NetworkUtils.getNetworkType(this)) {
            case 0:
                this.txtWiFi.setText(getString(R.string.no_network));
                break;
            case 1:
                this.txtWiFi.setText(NetworkUtils.getWifiSSID(this));
                break;
            case 2:
                this.txtWiFi.setText(getString(R.string.wired_network));
                break;
            case 3:
                this.txtWiFi.setText(getString(R.string.apwifi_network));
                break;
        }
        requestQrCode();
        UpdateInfo updateInfo = MainDataPresenter.getInstance().getAppVersion();
        this.txtVersion.setText(String.format("新版本%s已发布:", updateInfo.getVersionName()));
        // The description is rendered as HTML, where plain newlines would collapse, so each one is
        // turned into <br> first.
        RichText.fromHtml(updateInfo.getDescription().replace("\n", "<br>")).into(this.txtDescribe);
        checkCrossScreenService();
        autoInstallIfNeeded();
    }

    private void checkCrossScreenService() {
        // The service host comes from the "pushUpdate" action Kv; a GET to its root only reports
        // by toast whether it answers, and the result feeds nothing else.
        String service = MainApp.buildActionKv("pushUpdate").getStr("service");
        String api = "http://" + service + "/";
        MainApp.getInstance().httpClient.get().url(api).enqueue(new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                ToastUtil.showToast("跨屏服务工作正常...");
            }

            @Override
            public void onFailure(int statusCode, String error) {
                ToastUtil.showToast("跨屏服务不正常...");
            }
        });
    }

    public void requestQrCode() {
        Map<String, String> params = MainApp.getCommonParams();
        // As with the other QR request, "parameter" holds the JSON text of the "pushUpdate"
        // action, nested inside the JSON sent as "data".
        params.put("data", Kv.by("parameter", MainApp.buildActionKv("pushUpdate").toJson()).toJson());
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
                // Code 0 carries the QR URL, which is applied through View.post on the UI thread;
                // any other code toasts the server's message.
                if (response.getCode() == 0) {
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

    @Override
    protected void onDestroy() {
        // Clears RichText work tied to this activity, such as the description rendering, before
        // the superclass tears the activity down.
        RichText.clear(this);
        super.onDestroy();
    }

    private void onPhoneLinked(PhoneLinkEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhoneLinkEvent(PhoneLinkEvent event) {
        onPhoneLinked(event);
    }

    /**
     * Can arrive while a prompt or download is already active; showInstallDialog then ignores it
     * because installing is set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInstallAPKEvent(InstallAPKEvent event) {
        showInstallDialog(event);
    }

    private void autoInstallIfNeeded() {
        // Both conditions are needed, and posting defers the prompt to a later UI pass after the
        // layout is attached, since the popup is shown against lloMain.
        if (this.directInstall > 0 && !StringUtils.isEmpty(downloadUrl)) {
            this.lloMain.post(new Runnable() {
                @Override
                public void run() {
                    showInstallDialog(new InstallAPKEvent(downloadUrl));
                }
            });
        }
    }

    private void startUpdate(String url) {
        downloadUrl = url;
        // When an "update" page script exists, its result's "url" replaces the download URL; if
        // the script fails, the URL already held is used unchanged.
        if (PageScriptDataPresenter.getInstance().hasScripts("update")) {
            PageScriptDataPresenter.getInstance().runPageAsync(this, "update", new IAppCallback() {
                @Override
                public void onSuccess(Object obj) {
                    handleScriptResult((Kv) obj);
                }

                public void handleScriptResult(Kv resultKv) {
                    LogUtils.d(resultKv);
                    downloadUrl = resultKv.getStr("url");
                    downloadAndInstall(downloadUrl);
                }

                @Override
                public void onError(String error) {
                    LogUtils.d("执行升级页面脚本错误:" + error);
                    downloadAndInstall(downloadUrl);
                }
            });
        } else {
            downloadAndInstall(downloadUrl);
        }
    }

    /**
     * Shows the full exception details in a dialog whose only button, OK, dismisses it.
     */
    private void showErrorDialog(Exception e){
        AppDialogConfig config = new AppDialogConfig();
        config.setTitle("出错啦!").setOk("确定").setContent(CommonUtils.getExceptionAllInformation(e)).setOnClickOk(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppDialog.INSTANCE.dismissDialog();
            }
        });
        AppDialog.INSTANCE.showDialog(this, config);
    }

    private void runUpdateFinishScript(){
        if(PageScriptDataPresenter.getInstance().hasScripts("update")) {
            // Runs the "update_finish" entry of the "update" script with an empty Kv; its result
            // and any error are only logged.
            PageScriptDataPresenter.getInstance().runScriptAsync(this, "update", "update_finish", Kv.create(), new IAppCallback() {
                @Override
                public void onSuccess(Object obj) {
                    handleScriptResult((Kv) obj);
                }

                public void handleScriptResult(Kv resultKv) {
                    LogUtils.d(resultKv);
                }

                @Override
                public void onError(String error) {
                    LogUtils.d("执行升级页面脚本错误:" + error);
                }
            });
        }
    }

    private void downloadAndInstall(String url) {
        // Building or starting the updater can throw; any exception clears installing and toasts,
        // so a later event or auto-install can prompt again.
        AppUpdater appUpdater =null;
        try {
            appUpdater = new AppUpdater.Builder()
                    .setUrl(url)
                    .build(this)
                    .setUpdateCallback(new UpdateCallback() {

                        @Override
                        public void onDownloading(boolean isDownloading) {
                            // Called when the download task is already running.
                            if (isDownloading) {
                                ToastUtil.showToast("已经在下载中,请勿重复下载。");
                            }
                        }

                        @Override
                        public void onStart(String info) {
                            progressBar.setProgress(0);
                            progressBar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onProgress(long progress, long total, boolean changed) {
                            if(changed) {
                                // The float multiply avoids integer division; e.g. progress 512 of
                                // total 2048 gives 0.25 × 100 = 25.
                                int progressValue = Math.round(progress * 1.0f / total * 100f);
                                progressBar.setProgress(progressValue);
                            }
                        }

                        @Override
                        public void onFinish(File result) {
                            // installing stays true after a finished download, so later install
                            // events are only logged.
                            progressBar.setVisibility(View.INVISIBLE);
                            runUpdateFinishScript();
                        }

                        @Override
                        public void onError(Exception ex) {
                            // Clearing the flag here and in onCancel lets a new prompt open after
                            // a failed or cancelled download.
                            installing = false;
                            progressBar.setVisibility(View.INVISIBLE);
                            showErrorDialog(ex);
                        }

                        @Override
                        public void onCancel() {
                            installing = false;
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    });
            appUpdater.start();
        } catch (Exception e) {
            installing = false;
            ToastUtil.showToast("升级文件下载失败，请尝试手工升级...");
            return;
        }
    }

    private void showInstallDialog(final InstallAPKEvent event) {
        if (!installing) {
            installing = true;
            UpdateInfo updateInfo = MainDataPresenter.getInstance().getAppVersion();
            // The prompt text uses the version name held by MainDataPresenter, not anything
            // carried by the event.
            final SnackPopupWindow snackPopupWindow = new SnackPopupWindow.SnackPopupWindowBuilder(UpdateActivity.this).build();
            snackPopupWindow.setMessage("是否升级到版本" + updateInfo.getVersionName()+"?");
            snackPopupWindow.setIcon(R.drawable.icon_update);
            snackPopupWindow.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // no cancel: the download keeps the flag until it ends
                    snackPopupWindow.setOnDismissListener(null);
                    snackPopupWindow.dismiss();
                    // The event URL becomes downloadUrl in startUpdate and may still be replaced
                    // there by the update script's result.
                    startUpdate(event.getUrl());
                }
            });
            snackPopupWindow.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing fires the dismiss listener below, which clears installing.
                    snackPopupWindow.dismiss();
                }
            });
            // cancelled by its button or by BACK
            snackPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    installing = false;
                }
            });
            // The popup is anchored on the root layout, which must be attached for it to show.
            snackPopupWindow.show(lloMain);
        } else {
            // A request arriving while installing is set is only logged and otherwise dropped.
            Log.d("VIDEO_APP", "已接受到升级数据....");
        }
    }
}
