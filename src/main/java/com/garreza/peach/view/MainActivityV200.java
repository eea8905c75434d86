/*
 * Runs the TV home screen: a horizontal title row of navigation tabs drives a view pager of
 * content fragments. Both the title row and the pager are built from the same navigation list in
 * MainDataPresenter, so a tab's index is also its page index. initViews binds the layout, starts
 * the clock receiver and two background services, acts on launch extras, shows the welcome ad,
 * builds the pager and checks for updates. EventBus subscribers on the main thread handle update,
 * MQTT, error, detail, cast and remote-control events. The back key returns focus to the home tab
 * before the exit dialog appears, and the isDestroyed flag makes service shutdown happen once.
 */
package com.garreza.peach.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garreza.peach.MainApp;
import com.garreza.peach.R;
import com.garreza.peach.ServiceList;
import com.garreza.peach.adapter.HomeTitleAdapter;
import com.garreza.peach.adapter.HomeVideoAdapter;
import com.garreza.peach.border.AbsFocusBorder;
import com.garreza.peach.border.FocusBorder;
import com.garreza.peach.commonControler.CustomViewPager;
import com.garreza.peach.dialog.AdDialog;
import com.garreza.peach.entity.AppAd;
import com.garreza.peach.entity.Kv;
import com.garreza.peach.entity.NavigationBar;
import com.garreza.peach.entity.ResponseData;
import com.garreza.peach.entity.UpdateInfo;
import com.garreza.peach.fragment.CommonContentFragment;
import com.garreza.peach.fragment.HorizontalContentFragment;
import com.garreza.peach.fragment.MovieContentFragment;
import com.garreza.peach.manager.CastScreenManager;
import com.garreza.peach.manager.DisplayManager;
import com.garreza.peach.parse.callback.IAppCallback;
import com.garreza.peach.presenter.CheckUpdatePresenter;
import com.garreza.peach.presenter.MainDataPresenter;
import com.garreza.peach.rxjava.CastVodEvent;
import com.garreza.peach.rxjava.CheckAppAdEvent;
import com.garreza.peach.rxjava.CheckAppEvent;
import com.garreza.peach.rxjava.CheckUpdateEvent;
import com.garreza.peach.rxjava.DonateSiteEvent;
import com.garreza.peach.rxjava.ErrorEvent;
import com.garreza.peach.rxjava.InstallAPKEvent;
import com.garreza.peach.rxjava.MqttEvent;
import com.garreza.peach.rxjava.OpenDetailEvent;
import com.garreza.peach.rxjava.OpenRemoteEvent;
import com.garreza.peach.rxjava.WarpActionEvent;
import com.garreza.peach.rxjava.WebPageEvent;
import com.garreza.peach.rxjava.WeiXinSignedEvent;
import com.garreza.peach.service.CrossScreenService;
import com.garreza.peach.service.MyMqttService;
import com.garreza.peach.utils.CommonUtils;
import com.garreza.peach.utils.GsonUtil;
import com.garreza.peach.utils.ToastUtil;
import com.garreza.peach.webParse.CrossWalkGetHtml;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.king.app.dialog.AppDialog;
import com.king.app.dialog.AppDialogConfig;
import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.pedaily.yc.ycdialoglib.loading.ViewLoading;
import com.pedaily.yc.ycdialoglib.popupWindow.BasePopDialog;
import com.pedaily.yc.ycdialoglib.toast.ToastUtils;
import com.tapadoo.alerter.Alerter;
import com.tapadoo.alerter.OnHideAlertListener;
import com.tsy.sdk.myokhttp.response.GsonResponseHandler;
import com.zzhoujay.richtext.RichText;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页
 */

public class MainActivityV200 extends BaseFragmentActivity {

    /**
     * Title row of navigation tabs; selecting an item switches viewPager to the same index. Like
     * the other bound views, it stays null until ButterKnife.bind runs in initViews.
     */
    @Bind(R.id.hRView)
    TvRecyclerView hrView;
    @Bind(R.id.viewPager)
    CustomViewPager viewPager;
    @Bind(R.id.rloMain)
    RelativeLayout rloMain;
    @Bind(R.id.txtAppName)
    TextView txtAppName;
    @Bind(R.id.txtClock)
    TextView txtClock;
    @Bind(R.id.txtDate)
    TextView txtDate;
    @Bind(R.id.txtWeek)
    TextView txtWeek;
    /**
     * Container used while a video plays full screen; exitFullScreen removes the adapter's video
     * view from it and hides it again.
     */
    @Bind(R.id.lloFullVideo)
    LinearLayout lloFullVideo;
    /**
     * Checked for null before each use in onResume, onPause and exitFullScreen.
     */
    private HomeVideoAdapter homeVideoAdapter;
    private final String logTag = "MainActivity";
    private long timestamp = 0;
    /**
     * Set by the first call to destroyServices, so later calls from onPause, the exit dialog or
     * onDestroy don't stop the services again.
     */
    private boolean isDestroyed=false;


    /**
     * Tab title from the launch intent; it picks the starting page and, together with
     * classifyExtra, passes a default classify to the matching movie fragment.
     */
    private String navigationExtra;
    private String classifyExtra;
    /**
     * Both ads are looked up in showWelcomeAd; exitAd is reloaded on CheckAppAdEvent; null means
     * no ad is shown.
     */
    private AppAd welcomeAd;
    private AppAd exitAd;
    /**
     * Set in initViews; the first layout pass of the title row then requests focus and clears it,
     * so focus is taken only once.
     */
    private boolean focusPending;
    /**
     * While true, onKeyDown swallows every key except back, and back leaves full screen instead of
     * navigating.
     */
    public boolean isFullScreen = false;

    /**
     * Only delegates to the superclass; layout and view setup are done in the initViews override.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Uses the application context; the service is stopped again in destroyServices.
     */
    private void startCrossScreenService() {
        CrossScreenService.start(MainApp.getAppContext());
    }

    private void startMqttService() {
        MyMqttService.start(MainApp.getAppContext());
    }

    @Override
    void initViews() {
        // The content view must be set before ButterKnife.bind, and binding must come before
        // scaleLayout or any other step that touches the bound fields.
        setContentView(R.layout.activity_main_v200);
        ButterKnife.bind(this);
        DisplayManager.scaleLayout(rloMain);
        focusPending = true;
        // The extras are read before initViewPager and the pager's getItem, both of which use
        // them.
        navigationExtra = getIntent().getStringExtra("navigation");
        classifyExtra = getIntent().getStringExtra("classify");
        // Registers the minute-tick receiver that onDestroy unregisters.
        initClock();
        startCrossScreenService();
        startMqttService();
        handleIntentExtras();
        initComponents();
        showWelcomeAd();
        initViewPager();
        checkUpdate();
        ViewLoading.dismiss(getApplicationContext());
    }

    /**
     * Looks up both ad slots of the "home" page and shows the welcome ad at once if one exists,
     * passing its "image" value to AdDialog.
     */
    private void showWelcomeAd() {
        exitAd = MainDataPresenter.getInstance().findAppAd("home", "exit");
        welcomeAd = MainDataPresenter.getInstance().findAppAd("home", "welcome");
        if (welcomeAd != null) {
            new AdDialog().show(this, welcomeAd.getStr("image"));
        }
    }

    /**
     * Reads getIntent(), so it works both at start-up and from onNewIntent after setIntent. With a
     * non-empty "id", a detailType of "season" does nothing; any other detailType, including null
     * (defaultString turns it into ""), opens VodDetailActivity. For example, id "123" and type
     * "movie" send the arguments JSON {"dataFormat":"douban","data":{"id":"123","type":"movie"}}.
     */
    private void handleIntentExtras() {
        String videoId = getIntent().getStringExtra("id");
        if (!TextUtils.isEmpty(videoId)) {
            String videoType = getIntent().getStringExtra("type");
            String detailId = getIntent().getStringExtra("detailId");
            String detailType = getIntent().getStringExtra("detailType");
            switch (StringUtils.defaultString(detailType)) {
                case "season":
                    break;
                default:
                    Intent intent = new Intent(this, VodDetailActivity.class);
                    intent.putExtra("arguments", Kv.by("dataFormat", "douban")
                            .set("data", Kv.by("id", videoId).set("type", videoType)).toJson());
                    startActivity(intent);
            }
        }

        // Independent of the id branch, so a single intent can open a detail page and also start a
        // cast.
        boolean isCast = getIntent().getBooleanExtra("isCast", false);
        if (isCast) {
            String url = getIntent().getStringExtra("videoPath");
            String title = getIntent().getStringExtra("title");
            String adUrl = getIntent().getStringExtra("adUrl");
            String videoSource = getIntent().getStringExtra("videoSource");
            CastScreenManager.getInstance().startCast(url, title, adUrl, videoSource);
        }
    }

    @Override
    void initFocusBorder() {
        // Builds the inherited focusBorder as a plain white border with a white shadow and
        // animMode NOLL.
        focusBorder = new FocusBorder.Builder()
                .asColor()
                .borderColor(getResources().getColor(android.R.color.white))
                .borderWidth(1, 2.0f)
                .shadowColor(getResources().getColor(android.R.color.white))
                .shadowWidth(1, 18.0f)
                .animMode(AbsFocusBorder.Mode.NOLL)
                .build(this);
    }

    @Override
    public void initComponents() {
        super.initComponents();
        initFocusBorder();
        // Gives the title row focus after its first layout; the listener stays attached but does
        // nothing once focusPending is false.
        hrView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (focusPending) {
                    hrView.requestFocus();
                    focusPending = false;
                }
            }
        });
        hrView.setSpacingWithMargins(10, 10);
        hrView.setOnItemListener(new TvRecyclerView.OnItemListener() {
            @Override
            public void onItemPreSelected(TvRecyclerView tvRecyclerView, View itemView, int position) {
                // The cast is valid because TitleBaseAdapter creates only HomeTitleAdapter
                // holders; the outgoing item is shown as unselected.
                HomeTitleAdapter baseViewHolder = (HomeTitleAdapter) tvRecyclerView.getChildViewHolder(itemView);
                baseViewHolder.onSelectChange(false);
            }

            @Override
            public void onItemSelected(TvRecyclerView tvRecyclerView, View itemView, int position) {
                // Switches pages without animation and hides the focus border while the title row
                // owns the selection.
                viewPager.setCurrentItem(position, false);
                HomeTitleAdapter baseViewHolder = (HomeTitleAdapter) tvRecyclerView.getChildViewHolder(itemView);
                baseViewHolder.onSelectChange(true);
                focusBorder.setVisible(false);
            }

            @Override
            public void onItemClick(TvRecyclerView tvRecyclerView, View view, int position) {
                viewPager.setCurrentItem(position, false);
            }
        });
        // Hides the border whenever the title row gains focus; onResume shows it again if the row
        // lacks focus.
        hrView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    focusBorder.setVisible(false);
                }
            }
        });
    }

    /**
     * Only messages starting with "{" are parsed, into a string map; a message whose map is empty,
     * or that has no action or an action not listed below, is ignored. For example,
     * {"action":"tips","text":"hi"} shows a long toast reading "hi".
     */
    private void handleMqttMessage(String message) {
        if (message.startsWith("{")) {
            Map<String, String> info = GsonUtil.GsonToMaps(message);
            if (ObjectUtils.isNotEmpty(info)) {
                String action = info.get("action");
                Log.d("VIDEO_APP", "收到通知:" + action);
                if (StringUtils.isNotEmpty(action)) {
                    switch (action) {
                        case "linked":
                            break;
                        // The install event is posted only when UpdateActivity is on top; in any
                        // other case the URL is only logged.
                        case "pushUpdate":
                            String downloadUrl = info.get("url");
                            Log.d("VIDEO_APP", downloadUrl);
                            Activity activity = MainApp.getTopActivity();
                            if (activity instanceof UpdateActivity) {
                                EventBus.getDefault().post(new InstallAPKEvent(downloadUrl));
                            }
                            break;
                        case "tips":
                            String text = info.get("text");
                            Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
                            break;
                        // Finishes any running cast player and live activity first, then opens a
                        // new player; the message's "line" value becomes the "sourceSite" extra.
                        case "vod":
                            MainApp.finishActivitiesOfClass(VideoCastPlayerActivity.class);
                            MainApp.finishActivitiesOfClass(LiveVideoActivity.class);
                            String title = info.get("title");
                            String episode = info.get("episode");
                            String vodUrl = info.get("url");
                            String site = info.get("line");
                            Intent vodIntent = new Intent(this, VideoCastPlayerActivity.class);
                            vodIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            vodIntent.putExtra("sourceSite", site);
                            vodIntent.putExtra("title", title);
                            vodIntent.putExtra("url", vodUrl);
                            vodIntent.putExtra("episode", episode);
                            startActivity(vodIntent);
                            break;
                        // An open live page switches channel in place; otherwise a new
                        // LiveVideoActivity is started with the title and url.
                        case "livetv":
                            String liveVideoTitle = info.get("title");
                            String liveVideoUrl = info.get("url");
                            Activity topActivity = MainApp.getTopActivity();
                            // 如果在直播页面,则切换直播源
                            if (topActivity instanceof LiveVideoActivity) {
                                ((LiveVideoActivity) topActivity).playChannel(liveVideoTitle, liveVideoUrl);
                            } else {
                                Intent intent = new Intent(topActivity, LiveVideoActivity.class);
                                intent.putExtra("title", liveVideoTitle);
                                intent.putExtra("url", liveVideoUrl);
                                startActivity(intent);
                            }
                            break;
                        // These two actions are re-posted as EventBus events for other
                        // subscribers.
                        case "signed":
                            EventBus.getDefault().post(new WeiXinSignedEvent());
                            break;
                        case "donateSite":
                            String donateSiteImage = info.get("site");
                            EventBus.getDefault().post(new DonateSiteEvent(donateSiteImage));
                            break;
                    }
                }
            }
        }
    }

    /**
     * Called on CheckAppAdEvent so the next exit dialog uses the current exit ad.
     */
    private void refreshExitAd() {
        exitAd = MainDataPresenter.getInstance().findAppAd("home", "exit");
    }

    /**
     * Passes the row as JSON under "arguments", the same key handleIntentExtras uses for the
     * detail page.
     */
    private void openVodDetail(Kv row) {
        Intent intent = new Intent(this, VodDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("arguments", row.toJson());
        startActivity(intent);
    }

    /**
     * Only the "CastVodEvent" action is handled, and any other action is ignored. It finishes the
     * current cast player and opens a new one titled title-episode; for example, title "Show" and
     * episode "3" give "Show-3".
     */
    private void handleWarpAction(WarpActionEvent event) {
        switch (event.getAction()) {
            case "CastVodEvent":
                CastVodEvent castVodEvent = new CastVodEvent(event.getData());
                MainApp.finishActivitiesOfClass(VideoCastPlayerActivity.class);
                Intent intent = new Intent(this, VideoCastPlayerActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("sourceSite", castVodEvent.getSourceSite());
                intent.putExtra("title", castVodEvent.getTitle() + "-" + castVodEvent.getEpisode());
                intent.putExtra("url", castVodEvent.getUrl());
                intent.putExtra("vodId", castVodEvent.getVodId());
                intent.putExtra("image", castVodEvent.getImage());
                startActivity(intent);
                break;
        }
    }

    /**
     * Subscribers run on the main thread, so they may touch views directly; this one re-runs the
     * update check, which also shows the up-to-date toast again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckUpdateEvent(CheckUpdateEvent event) {
        checkUpdate();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMqttEvent(MqttEvent event) {
        handleMqttMessage(event.getMessage());
    }

    /**
     * Shows the package name carried by the event in the app-name view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckAppEvent(CheckAppEvent event) {
        txtAppName.setText(event.getPackageName());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckAppAdEvent(CheckAppAdEvent event) {
        refreshExitAd();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenDetailEvent(OpenDetailEvent event) {
        openVodDetail(event.getKv());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onErrorEvent(ErrorEvent event) {
        showAlert(event.getTitle(), event.getMessage());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWarpActionEvent(WarpActionEvent event) {
        handleWarpAction(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebPageEvent(WebPageEvent event) {
        handleWebPage(event);
    }

    /**
     * Shows the QR-code popup centred over the main layout with a 0.2 background alpha; its
     * initData starts the QR-code request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenRemoteEvent(OpenRemoteEvent event) {
        RemotePop remotePop = new RemotePop(this);
        remotePop.setOutsideTouchable(true);
        remotePop.setBgAlpha(0.2f);
        remotePop.showAtLocation(rloMain, Gravity.CENTER, 0, 0);
    }

    /**
     * 加载动态网页
     */
    private void handleWebPage(WebPageEvent event) {
        // Fetches the page HTML through CommonUtils.getPage, then posts non-empty HTML to
        // loadWebPageApi as {"html": ...} under the "data" parameter along with the common
        // parameters. Fetch and request failures are ignored.
        CommonUtils.getPage(event.getUrl(), "", new IAppCallback<String>() {
            @Override
            public void onSuccess(String html) {
                uploadHtml(html);
            }

            @Override
            public void onError(String message) {

            }

            public void uploadHtml(String html) {
                if (!com.blankj.utilcode.util.StringUtils.isEmpty(html)) {
                    Map<String, String> params = MainApp.getCommonParams();
                    params.put("data", Kv.by("html", html).toJson());
                    MainApp.getInstance().httpClient.get()
                            .url(ServiceList.loadWebPageApi)
                            .params(params)
                            .enqueue(new GsonResponseHandler<ResponseData<Kv>>() {
                                @Override
                                public void onSuccess(int statusCode, ResponseData<Kv> response) {
                                    if (response.getCode() == 0) {
                                        Kv webResource = response.getData();
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, String error_msg) {
                                }
                            });
                }
            }
        });
    }

    /**
     * An offscreen limit of 1 keeps one page on each side of the current page alive. The start
     * page is the home tab, unless a tab title exactly equals navigationExtra. For example, with
     * tabs [Movies, Home, TV] and no extra, the start page is 1; with "TV" it is 2; with "Anime",
     * which matches nothing, it stays at 1.
     */
    private void initViewPager() {
        ContentPage contentPage = new ContentPage(getSupportFragmentManager());
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(contentPage);
        TitleBaseAdapter titleBaseAdapter = new TitleBaseAdapter();
        hrView.setAdapter(titleBaseAdapter);
        int position = getHomeTabIndex();
        if (!TextUtils.isEmpty(navigationExtra)) {
            for (int i = 0; i < MainDataPresenter.getInstance().getNavigationBar().getNavigation().size(); i++) {
                if (MainDataPresenter.getInstance().getNavigationBar().getNavigation().get(i).getTitle().equals(navigationExtra)) {
                    position = i;
                    break;
                }
            }
        }
        // The pager and the title row are set to the same index so they start in sync.
        viewPager.setCurrentItem(position, false);
        hrView.setSelection(position);
    }

    /**
     * Asynchronous; errors are ignored. A server versionCode of 12 against an installed 11 shows
     * the dialog, while 11 or lower shows the up-to-date toast. The description's <br> tags become
     * newlines, and the dialog's third argument is true unless forceUpdate equals 1.
     */
    private void checkUpdate() {
        CheckUpdatePresenter.getInstance().checkUpdate(new IAppCallback<UpdateInfo>() {
            @Override
            public void onSuccess(UpdateInfo updateInfo) {
                showUpdateDialog(updateInfo);
            }

            @Override
            public void onError(String message) {
            }

            public void showUpdateDialog(final UpdateInfo info) {
                if (info.getVersionCode() > MainApp.getInstance().getVersionCode()) {
                    AppDialogConfig config = new AppDialogConfig();
                    config.setTitle("新版本发布啦!").setCancel("不升级,继续使用").setOk("去升级")
                            .setContent(info.getDescription().replace("<br>", "\n"))
                            .setOnClickOk(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The OK button opens UpdateActivity with the download url and
                                    // the directInstall flag, then closes the dialog.
                                    Intent intent = new Intent(MainActivityV200.this, UpdateActivity.class);
                                    intent.putExtra("directInstall", info.getDirectInstall());
                                    intent.putExtra("url", info.getUrl());
                                    startActivity(intent);
                                    AppDialog.INSTANCE.dismissDialog();
                                }
                            });
                    AppDialog.INSTANCE.showDialog(MainActivityV200.this, config, info.getForceUpdate() != 1);
                } else {
                    ToastUtil.showToast("当前为最新版本");
                }
            }
        });
    }

    /**
     * Returns the first tab whose name equals "home", ignoring case, or 0 if there is none or the
     * list is empty; a null name simply doesn't match.
     */
    private int getHomeTabIndex() {
        List<NavigationBar.Tab> tabs = MainDataPresenter.getInstance().getNavigationBar().getNavigation();
        for (int i = 0; i < tabs.size(); i++) {
            if ("home".equalsIgnoreCase(tabs.get(i).getName())) {
                return i;
            }
        }
        return 0;
    }


    @Override
    protected void onResume() {
        super.onResume();
        Log.d(logTag, "onResume");
        if (homeVideoAdapter != null) {
            homeVideoAdapter.onResume();
        }
        // Restarts CrossScreenService if no running service has that class name, built from the
        // package name.
        if (!CommonUtils.isServiceWork(this, getPackageName() + ".service.CrossScreenService"))
            startService(new Intent(this, CrossScreenService.class));
        if (!hrView.hasFocus())
            focusBorder.setVisible(true);
    }

    @Override
    protected void onPause() {
        Log.i(logTag, "onPause");
        super.onPause();
        if (homeVideoAdapter != null) {
            homeVideoAdapter.onPause();
        }

        // When the activity is finishing, the services are stopped here rather than waiting for
        // onDestroy; the isDestroyed flag prevents a second stop.
        if (isFinishing()) {
            destroyServices();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In full screen, every key except back is consumed without effect.
        if (isFullScreen && keyCode != KeyEvent.KEYCODE_BACK) {
            return true;
        }
        switch (keyCode) {
            // Back is always consumed, so the default finish never runs; the app is closed only
            // from the exit dialog.
            case KeyEvent.KEYCODE_BACK:
                if (isFullScreen) {
                    exitFullScreen();
                } else {
                    handleBack();
                }
                return true;
            case KeyEvent.KEYCODE_MENU:
                // The menu key deletes the downloaded APK directory and confirms with a toast.
                File apkDir = new File(CommonUtils.getFileDirPath("apk"));
                CommonUtils.deleteFile(apkDir);
                ToastUtil.showToast("文件清理完成");
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Clears the flag first, detaches the video view from the full-screen container and lets the
     * adapter restore itself, then hides the container.
     */
    public void exitFullScreen() {
        isFullScreen = false;
        if (homeVideoAdapter != null) {
            lloFullVideo.removeView(homeVideoAdapter.rloVideoView);
            homeVideoAdapter.exitFull();
        }
        lloFullVideo.setVisibility(View.GONE);
    }

    public void handleBack() {
        //非首页时先回到首页标签,首页且标题栏有焦点时弹出退出对话框
        if (viewPager.getCurrentItem() != getHomeTabIndex()) {
            // On another page with the title row focused, selecting the home tab also moves the
            // pager through onItemSelected; without focus, the first back press only returns focus
            // to the row.
            if (hrView.hasFocus()) {
                hrView.setSelection(getHomeTabIndex());
            } else {
                hrView.requestFocus();
            }

        } else {
            if (hrView.hasFocus()) {
                showExitDialog();
            } else {
                hrView.requestFocus();
            }
        }
    }

    /**
     * The exit ad appears only when the presenter isn't auditing and an exit ad exists; its height
     * and width come from the ad, defaulting to 300 each.
     */
    private void showExitDialog() {
        final Dialog dialog = new Dialog(this, R.style.NormalDialogStyle);
        View view = View.inflate(this, R.layout.dialog_exit, null);

        SimpleDraweeView imgExit = (SimpleDraweeView) view.findViewById(R.id.imgExit);
        TextView txtInfo = (TextView) view.findViewById(R.id.txtInfo);

        if (!MainDataPresenter.getInstance().isAuditing() && exitAd != null) {
            txtInfo.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = imgExit.getLayoutParams();
            layoutParams.height = exitAd.getInt("height", 300);
            layoutParams.width = exitAd.getInt("width", 300);
            imgExit.setImageURI(exitAd.getStr("image"));
            imgExit.requestLayout();
        } else {
            txtInfo.setVisibility(View.GONE);
        }

        TextView txtExit = (TextView) view.findViewById(R.id.txtExit);
        txtExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the services, finishes the activity, then System.exit(0) ends the whole
                // process.
                dialog.dismiss();
                destroyServices();
                finish();
                System.exit(0);
            }
        });
        TextView txtCancel = (TextView) view.findViewById(R.id.txtCancel);
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
        // The 480 by 240 size is applied after show().
        CommonUtils.setDialogWidthAndHeight(dialog,480, 240);
    }

    /**
     * Idempotent through isDestroyed; each service is stopped once per activity instance.
     */
    private void destroyServices() {
        if(isDestroyed)
         return;
        else
            isDestroyed = true;
        Log.d(logTag, "开始销毁...");
        CrossScreenService.stop(MainApp.getAppContext());
        MyMqttService.stop(MainApp.getAppContext());
    }

    @Override
    protected void onDestroy() {
        Log.d(logTag, "onDestroy");
        super.onDestroy();
        // Pairs with the registration in initClock.
        unregisterReceiver(timeTickReceiver);
        CrossWalkGetHtml.getInstance().onDestroy();
        RichText.recycle();
        destroyServices();
    }

    /**
     * setIntent must come before handleIntentExtras, which reads getIntent(); tab selection from
     * the navigation and classify extras isn't repeated here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        Log.d(logTag, "onNewIntent");
        handleIntentExtras();
    }

    /**
     * Shows a five-second banner on the key_select colour; the hide listener does nothing.
     */
    private void showAlert(String title, String text) {
        Alerter.create(this)
                .setTitle(title)
                .setText(text)
                .setBackgroundColorRes(R.color.key_select)
                .setDuration(5000L)
                .setOnHideListener(new OnHideAlertListener() {
                    @Override
                    public void onHide() {
                    }
                }).show();
    }

    /**
     * Uses 24-hour time such as 09:05, a date such as 03月07日 and the Chinese weekday name from
     * TimeUtils.
     */
    private void updateClock() {
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        txtClock.setText(timeFormat.format(new Date()));

        SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日");
        txtDate.setText(dateFormat.format(new Date()));


        String today = TimeUtils.getChineseWeek(new Date());
        txtWeek.setText(today);
    }

    /**
     * Fills the clock at once, then updates it on ACTION_TIME_TICK, which Android broadcasts each
     * minute only to receivers registered at runtime.
     */
    private void initClock() {
        updateClock();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        registerReceiver(timeTickReceiver, filter);
    }

    /**
     * Checks the action again before updating, so other broadcasts reaching it are ignored.
     */
    private final BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            assert action != null;

            if (action.equals(Intent.ACTION_TIME_TICK)) {
                updateClock();
            }
        }
    };

    /**
     * Popup that inflates dialog_qrcode and fills its image through getQrCode when created.
     */
    public class RemotePop extends BasePopDialog {
        public RemotePop(Context context) {
            super(context);
        }

        @Override
        public void initData(View view) {
            getQrCode(view);
        }

        @Override
        public int getViewResId() {
            return R.layout.dialog_qrcode;
        }
    }

    /**
     * Creates one fragment per navigation tab according to its type: HorizontalBlock and home use
     * HorizontalContentFragment, flow_layout uses CommonContentFragment with a "pageName" key, and
     * movie uses MovieContentFragment. Any other type gets an empty Fragment.
     */
    class ContentPage extends FragmentPagerAdapter {

        public ContentPage(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            NavigationBar.Tab tab = MainDataPresenter.getInstance().getNavigationBar().getNavigation().get(position);
            switch (tab.getType()) {
                case "HorizontalBlock":
                    HorizontalContentFragment contentFragment = new HorizontalContentFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("name", tab.getName());
                    bundle.putString("navigation", tab.getTitle());
                    contentFragment.setArguments(bundle);
                    return contentFragment;
                case "flow_layout":
                    CommonContentFragment commonContentFragment = new CommonContentFragment();
                    Bundle flowLayoutBundle = new Bundle();
                    flowLayoutBundle.putString("pageName", tab.getName());
                    flowLayoutBundle.putString("navigation", tab.getTitle());
                    commonContentFragment.setArguments(flowLayoutBundle);
                    return commonContentFragment;
                case "movie":
                    MovieContentFragment movieContentFragment = new MovieContentFragment();
                    Bundle args = new Bundle();
                    args.putString("media_type", tab.getName());
                    // Extras navigation "Movies" and classify "Action" on a movie tab titled
                    // "Movies" add isShowDefault true and classify "Action"; other movie tabs get
                    // neither.
                    if (!TextUtils.isEmpty(navigationExtra)
                            && !TextUtils.isEmpty(classifyExtra)
                            && navigationExtra.equals(tab.getTitle())) {
                        args.putBoolean("isShowDefault", true);
                        args.putString("classify", classifyExtra);
                    }
                    args.putString("navigation", tab.getTitle());
                    movieContentFragment.setArguments(args);
                    return movieContentFragment;
                case "home":
                    HorizontalContentFragment homeContentFragment = new HorizontalContentFragment();
                    Bundle homeBundle = new Bundle();
                    homeBundle.putString("name", tab.getName());
                    homeContentFragment.setArguments(homeBundle);
                    return homeContentFragment;
            }
            return new Fragment();
        }

        @Override
        public int getCount() {
            // Reads the live list size, so the page count always matches the title row.
            return MainDataPresenter.getInstance().getNavigationBar().getNavigation().size();
        }
    }

    /**
     * Binds each title row item to the navigation tab at the same index; it creates only
     * HomeTitleAdapter holders, which the selection callbacks rely on.
     */
    class TitleBaseAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_home_tab, parent, false);
            return new HomeTitleAdapter(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            NavigationBar.Tab tab = MainDataPresenter.getInstance().getNavigationBar().getNavigation().get(position);
            ((HomeTitleAdapter) holder).bindData(tab);
        }


        @Override
        public int getItemCount() {
            return MainDataPresenter.getInstance().getNavigationBar().getNavigation().size();
        }
    }

    /**
     * Requests a QR code from qrCodeApi; the "data" parameter nests the serialised remote action
     * as a string under "parameter".
     */
    public void getQrCode(View view) {
        final SimpleDraweeView qrImage = (SimpleDraweeView) view.findViewById(R.id.imgQrCode);
        //获取二维码
        Map<String, String> params = MainApp.getCommonParams();
        params.put("data", Kv.by("parameter", MainApp.buildActionKv("remote").toJson()).toJson());
        MainApp.getInstance().httpClient.get()
                .url(ServiceList.qrCodeApi)
                .params(params)
                .enqueue(new GsonResponseHandler<ResponseData<Kv>>() {
                    @Override
                    public void onSuccess(int statusCode, final ResponseData<Kv> response) {
                        if (response.getCode() == 0) {
                            // The image is set through rloMain.post so the update runs on the UI
                            // thread.
                            rloMain.post(new Runnable() {
                                @Override
                                public void run() {
                                    qrImage.setImageURI(response.getData().getStr("qrcode"));
                                }
                            });
                        } else {
                            // A non-zero response code and a request failure both show the same
                            // round toast, with the server message or the error text.
                            ToastUtils.showRoundRectToast("申请二维码失败", response.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        ToastUtils.showRoundRectToast("申请二维码失败", error_msg);
                    }
                });
    }

}
