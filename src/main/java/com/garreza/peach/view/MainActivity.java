/*
 * Runs the TV home screen: a focusable horizontal tab strip (hrView) drives a ViewPager, and both
 * build their items from the navigation bar held by MainDataPresenter. Search, phone-search and
 * remote-QR buttons sit above the strip. initViews sets the layout, binds views, starts the
 * cross-screen and MQTT services, acts on launch extras, loads ads, builds the pager and checks
 * for updates, in that order. A 10-second clock updates the time and also checks whether the tab
 * list changed, and it rebuilds every page when it has. MQTT and EventBus messages become activity
 * launches, toasts or reposted events, and release tears the services, clock and listener down
 * once.
 */
package com.garreza.peach.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import butterknife.OnClick;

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
import com.garreza.peach.webParse.PageWorker;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.king.app.dialog.AppDialog;
import com.king.app.dialog.AppDialogConfig;
import com.owen.tvrecyclerview.widget.TvRecyclerView;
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
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.concurrent.BasicThreadFactory;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseFragmentActivity {
    @Bind(R.id.rloMain)
    RelativeLayout rloMain;
    @Bind(R.id.lloSearch)
    LinearLayout lloSearch;
    @Bind(R.id.lloCnSearch)
    LinearLayout lloCnSearch;
    @Bind(R.id.lloRemote)
    LinearLayout lloRemote;
    @Bind(R.id.txtAppName)
    TextView txtAppName;
    @Bind(R.id.hRView)
    TvRecyclerView hrView;
    @Bind(R.id.viewPager)
    CustomViewPager viewPager;
    @Bind(R.id.lloFullVideo)
    LinearLayout lloFullVideo;
    @Bind(R.id.txtClock)
    TextView txtClock;
    @Bind(R.id.txtDate)
    TextView txtDate;
    /**
     * Last key press time; it starts at 0.
     */
    private long lastPressTime = 0;
    /**
     * Makes release run its teardown at most once, although onPause, onDestroy and the exit button
     * can each call it.
     */
    private boolean isDestroyed = false;
    /**
     * Single-thread scheduler for the clock; startClock shuts down the previous one before
     * creating a new one.
     */
    public ScheduledExecutorService clockExecutor;
    /**
     * SimpleDateFormat keeps mutable state, so both formats are used only inside runnables posted
     * to the main thread.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyy/MM/dd");
    /**
     * While true, onKeyDown consumes every key except BACK, and BACK leaves full screen instead of
     * moving focus.
     */
    public boolean isFullScreen = false;
    /**
     * Set in onResume and cleared in onPause; refreshTabs does nothing while it is false, so clock
     * ticks in the background never rebuild pages.
     */
    private boolean isResumed = false;
    /**
     * Both ads come from loadAds and may be null; welcomeAd is shown at once and exitAd is used by
     * showExitDialog.
     */
    private AppAd welcomeAd;
    private AppAd exitAd;
    /**
     * Read from the launching intent in initViews; ContentPage.getItem uses both to preset a movie
     * tab whose title equals navigationExtra.
     */
    private String classifyExtra;
    private String navigationExtra;
    /**
     * Set through setVideoAdapter; enterFullScreen and exitFullScreen dereference it, so it must
     * be set before either is called.
     */
    private HomeVideoAdapter videoAdapter;
    /**
     * One-shot flag: hrView's first layout pass takes focus for the tab strip and then clears it.
     */
    private boolean focusOnLayout;

    /**
     * Reached through the ViewBinder's debouncing listeners; the remote button opens the QR popup
     * centred over rloMain with background alpha 0.2.
     */
    @OnClick({R.id.lloSearch, R.id.lloCnSearch, R.id.lloRemote})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lloCnSearch:
                startActivity(new Intent(this, VodSearchActivity.class));
                break;
            case R.id.lloRemote:
                RemotePop pop = new RemotePop(this);
                pop.setOutsideTouchable(true);
                pop.setBgAlpha(0.2f);
                pop.showAtLocation(rloMain, Gravity.CENTER, 0, 0);
                break;
            case R.id.lloSearch:
                startActivity(new Intent(this, SearchActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 启动时钟
     */
    private void startClock() {
        // Calling stopClock first means repeated calls never leave two schedulers ticking.
        // updateClock fills the text at once, and the scheduled task then runs every 10 seconds
        // starting with no delay.
        LogUtils.d("创建时钟");
        stopClock();
        updateClock();
        clockExecutor = new ScheduledThreadPoolExecutor(1,
                new BasicThreadFactory
                        .Builder()
                        .namingPattern("clock-pool-%d")
                        .build());
        clockExecutor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // The task runs on the pool thread, so it posts to txtClock; updateClock posts
                // again, so the work always ends up on the main thread.
                txtClock.post(new Runnable() {
                    @Override
                    public void run() {
                        updateClock();
                    }
                });
            }
        }, 0, 10, TimeUnit.SECONDS);
    }

    /**
     * 更新时钟
     */
    private void updateClock() {
        // Posting keeps the formatting and the view writes on the main thread whatever thread
        // calls this. Because of the 10-second period, HH:mm can change up to about 10 seconds
        // after the real minute turns. refreshTabs runs on every tick as well.
        txtClock.post(new Runnable() {
            @Override
            public void run() {
                txtClock.setText(timeFormat.format(new Date()));
                txtDate.setText(dateFormat.format(new Date()));
                //顺便检测一下页面数据
                refreshTabs();
            }
        });
    }

    /**
     * 停止时钟
     */
    private void stopClock() {
        // shutdownNow interrupts the repeating task; the field still refers to the stopped
        // executor until startClock replaces it.
        if (clockExecutor != null) {
            LogUtils.d("销毁时钟");
            clockExecutor.shutdownNow();
        }
    }

    private void startCrossScreenService() {
        CrossScreenService.start(MainApp.getAppContext());
    }

    /**
     * The registration of the separate listener pairs with its unregister in release, so it stays
     * subscribed while this activity is paused.
     */
    private void startMqttService() {
        MyMqttService.start(MainApp.getAppContext());
        EventBus.getDefault().register(mqttListener);
    }

    /**
     * A separate subscriber object, so its registration is independent of any registration of the
     * activity itself.
     */
    private final MqttListener mqttListener = new MqttListener();

    /**
     * 推送消息与手机投屏在其它页面之上也由首页处理(切换直播频道、投屏、安装更新)
     */
    public class MqttListener {
        /**
         * Delivered on the main thread, because handling starts activities and shows toasts.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMqttEvent(MqttEvent event) {
            MainActivity.this.onMqttEvent(event);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onCastVodEvent(CastVodEvent event) {
            openCastPlayer(event);
        }
    }

    /**
     * ButterKnife.bind must follow setContentView because every later step uses the bound fields.
     * The extras are stored before setupViewPager because ContentPage.getItem reads them when it
     * creates pages.
     */
    @Override
    void initViews() {
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        DisplayManager.scaleLayout(rloMain);
        // Arms the one-time focus request made on hrView's first layout.
        focusOnLayout = true;
        navigationExtra = getIntent().getStringExtra("navigation");
        classifyExtra = getIntent().getStringExtra("classify");
        startCrossScreenService();
        startMqttService();
        handleIntentExtras();
        initComponents();
        loadAds();
        setupViewPager();
        checkUpdate();
    }

    /**
     * Also runs on CheckAppAdEvent, so each reload shows the welcome dialog again whenever a
     * welcome ad exists; a null ad means no dialog.
     */
    private void loadAds() {
        exitAd = MainDataPresenter.getInstance().findAppAd("home", "exit");
        welcomeAd = MainDataPresenter.getInstance().findAppAd("home", "welcome");
        if (welcomeAd != null) {
            new AdDialog().show(this, welcomeAd.getStr("image"));
        }
    }

    /**
     * Runs on creation and from onNewIntent, and reads getIntent() each time. A non-empty id opens
     * the detail page unless detailType is "season", in which case nothing opens. A null
     * detailType becomes "" so the switch does not throw. The detail arguments nest id and type
     * under "data" with dataFormat "douban".
     */
    private void handleIntentExtras() {
        String id = getIntent().getStringExtra("id");
        if (!TextUtils.isEmpty(id)) {
            String type = getIntent().getStringExtra("type");
            String detailId = getIntent().getStringExtra("detailId");
            String detailType = getIntent().getStringExtra("detailType");
            switch (StringUtils.null2Length0(detailType)) {
                case "season":
                    break;
                default:
                    Intent intent = new Intent(this, VodDetailActivity.class);
                    intent.putExtra("arguments", Kv.by("dataFormat", "douban")
                            .set("data", Kv.by("id", id).set("type", type)).toJson());
                    startActivity(intent);
            }
        }
        // The cast check does not depend on the id branch, so one intent can open a detail page
        // and start casting.
        if (getIntent().getBooleanExtra("isCast", false)) {
            CastScreenManager.getInstance().startCast(
                    getIntent().getStringExtra("videoPath"),
                    getIntent().getStringExtra("title"),
                    getIntent().getStringExtra("adUrl"),
                    getIntent().getStringExtra("videoSource")
            );
        }
    }

    /**
     * Builds focusBorder, which the focus listeners below toggle; initComponents calls this before
     * initTitleList and setupFocusListeners.
     */
    @Override
    void initFocusBorder() {
        focusBorder = new FocusBorder.Builder()
                .asColor()
                .borderColor(getResources().getColor(android.R.color.white))
                .borderWidth(1, 2f)
                .shadowColor(getResources().getColor(android.R.color.white))
                .shadowWidth(1, 18f)
                .animMode(AbsFocusBorder.Mode.NOLL)
                .build(this);
    }

    /**
     * Wires the tab strip to the pager; page index equals tab index because both adapters read the
     * same navigation list.
     */
    private void initTitleList() {
        hrView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Only the first layout change takes focus; later relayouts, such as after
                // refreshTabs, leave focus where it is.
                if (focusOnLayout) {
                    hrView.requestFocus();
                    focusOnLayout = false;
                }
            }
        });
        hrView.setSpacingWithMargins(0, 50);
        hrView.setOnItemListener(new TvRecyclerView.OnItemListener() {
            @Override
            public void onItemPreSelected(TvRecyclerView parent, View itemView, int position) {
                // The cast relies on TitleBaseAdapter.onCreateViewHolder always creating
                // HomeTitleAdapter holders.
                HomeTitleAdapter adapter = (HomeTitleAdapter) parent.getChildViewHolder(itemView);
                adapter.onSelectChange(false);
            }

            @Override
            public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
                // Selection alone switches pages, without animation, so moving across tabs with
                // the D-pad flips pages immediately.
                viewPager.setCurrentItem(position, false);
                HomeTitleAdapter adapter = (HomeTitleAdapter) parent.getChildViewHolder(itemView);
                adapter.onSelectChange(true);
                focusBorder.setVisible(false);
            }

            @Override
            public void onItemClick(TvRecyclerView recyclerView, View view, int position) {
                viewPager.setCurrentItem(position, false);
            }
        });
        // The border is hidden whenever the strip gains focus, because the selected tab item marks
        // its own state.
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
     * All three top buttons share one rule. When a button gains focus, hrView is made focusable.
     * When focus moves to a sibling button, nothing happens. When focus goes anywhere else, it is
     * sent back to hrView after 10 ms.
     */
    private void setupFocusListeners() {
        lloSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                focusBorder.setVisible(false);
                if (hasFocus) {
                    hrView.setFocusable(true);
                } else if (lloCnSearch.hasFocus() || lloRemote.hasFocus()) {
                } else {
                    MainActivity.this.focusBorder.setVisible(false);
                    // The request is posted so it runs after the current focus change has been
                    // dispatched.
                    rloMain.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hrView.requestFocus();
                        }
                    }, 10);
                }
            }
        });
        // Same logic as lloSearch with the sibling checks swapped; lloRemote below follows the
        // same pattern.
        lloCnSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                focusBorder.setVisible(false);
                if (hasFocus) {
                    hrView.setFocusable(true);
                } else if (lloSearch.hasFocus() || lloRemote.hasFocus()) {
                } else {
                    focusBorder.setVisible(false);
                    rloMain.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hrView.requestFocus();
                        }
                    }, 10);
                }
            }
        });
        lloRemote.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                focusBorder.setVisible(false);
                if (hasFocus) {
                    hrView.setFocusable(true);
                } else if (lloSearch.hasFocus() || lloCnSearch.hasFocus()) {
                } else {
                    focusBorder.setVisible(false);
                    rloMain.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hrView.requestFocus();
                        }
                    }, 10);
                }
            }
        });
    }

    /**
     * The border is built before the listeners that use it. The clock's posted refreshTabs does
     * nothing until onResume sets isResumed.
     */
    @Override
    public void initComponents() {
        super.initComponents();
        PageWorker.instance().init(this, 1);
        initFocusBorder();
        initTitleList();
        setupFocusListeners();
        startClock();
    }

    /**
     * 处理mqtt消息
     */
    private void handleMqttMessage(String message) {
        // Only JSON object payloads are handled; text not starting with "{" and unknown actions
        // are ignored. For example, {"action":"livetv","title":"X","url":"u"} tunes a
        // LiveVideoActivity already on top, or starts one.
        if (message.startsWith("{")) {
            Map map = GsonUtil.GsonToMaps(message);
            if (ObjectUtils.isNotEmpty(map)) {
                String action = (String) map.get("action");
                LogUtils.d("收到通知:" + action);
                if (!StringUtils.isEmpty(action)) {
                    switch (action) {
                        case "vod":
                            // Existing cast and live players are finished first, so a new vod cast
                            // replaces them instead of stacking.
                            MainApp.finishActivitiesOfClass(VideoCastPlayerActivity.class);
                            MainApp.finishActivitiesOfClass(LiveVideoActivity.class);
                            String title = (String) map.get("title");
                            String episode = (String) map.get("episode");
                            String url = (String) map.get("url");
                            String line = (String) map.get("line");
                            // REORDER_TO_FRONT brings an existing instance forward if one is still
                            // in the task.
                            Intent intent = new Intent(MainActivity.this, VideoCastPlayerActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            intent.putExtra("sourceSite", line);
                            intent.putExtra("title", title);
                            intent.putExtra("url", url);
                            intent.putExtra("episode", episode);
                            startActivity(intent);
                            break;
                        case "livetv":
                            String channelTitle = (String) map.get("title");
                            String channelUrl = (String) map.get("url");
                            // The live intent is built with the top activity as its context, but
                            // this activity starts it.
                            Activity topActivity = MainApp.getTopActivity();
                            if (topActivity instanceof LiveVideoActivity) {
                                ((LiveVideoActivity) topActivity).playChannel(channelTitle, channelUrl);
                            } else {
                                Intent liveIntent = new Intent(topActivity, LiveVideoActivity.class);
                                liveIntent.putExtra("title", channelTitle);
                                liveIntent.putExtra("url", channelUrl);
                                startActivity(liveIntent);
                            }
                            break;
                        case "pushUpdate":
                            final String apkUrl = (String) map.get("url");
                            Activity top = MainApp.getTopActivity();
                            LogUtils.d(apkUrl);
                            // A pushed update acts only when UpdateActivity is on top; otherwise
                            // the url is only logged.
                            if (top instanceof UpdateActivity) {
                                EventBus.getDefault().post(new InstallAPKEvent(apkUrl));
                            }
                            break;
                        case "signed":
                            EventBus.getDefault().post(new WeiXinSignedEvent());
                            break;
                        case "donateSite":
                            final String site = (String) map.get("site");
                            EventBus.getDefault().post(new DonateSiteEvent(site));
                            break;
                        case "tips":
                            Toast.makeText(getApplicationContext(), (CharSequence) map.get("text"), Toast.LENGTH_LONG).show();
                            break;
                        case "linked":
                            break;
                    }
                }
            }
        }
    }

    private void reloadAds() {
        loadAds();
    }

    /**
     * 打开点播详情页面
     */
    private void openVodDetail(Kv kv) {
        // kv is serialised into the single "arguments" extra, the same key handleIntentExtras
        // uses.
        Intent intent = new Intent(this, VodDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("arguments", kv.toJson());
        startActivity(intent);
    }

    /**
     * 处理动作事件
     */
    private void handleWarpAction(WarpActionEvent event) {
        // Only "CastVodEvent" actions are acted on: the data is wrapped in a CastVodEvent and
        // follows the same path as a cast from MqttListener. The action must be non-null for the
        // switch.
        String action = event.getAction();
        switch (action) {
            case "CastVodEvent":
                openCastPlayer(new CastVodEvent(event.getData()));
                break;
        }
    }

    /**
     * 打开投屏播放页面
     */
    private void openCastPlayer(CastVodEvent cast) {
        // Only earlier cast players are finished here, while the MQTT vod path also closes the
        // live player. The title joins title and episode, e.g. "Show" and "3" give "Show-3".
        MainApp.finishActivitiesOfClass(VideoCastPlayerActivity.class);
        Intent intent = new Intent(this, VideoCastPlayerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("sourceSite", cast.getSourceSite());
        intent.putExtra("title", cast.getTitle() + "-" + cast.getEpisode());
        intent.putExtra("url", cast.getUrl());
        intent.putExtra("vodId", cast.getVodId());
        intent.putExtra("image", cast.getImage());
        startActivity(intent);
    }

    /**
     * 加载整个页面
     */
    private void loadWebPage(WebPageEvent event) {
        // Fetches the url's HTML, then sends it with the common parameters to loadWebPageApi as a
        // JSON "data" value with key html. An empty page stops before the request.
        CommonUtils.getPage(event.getUrl(), "", new IAppCallback() {
            @Override
            public void onSuccess(Object obj) {
                String html = (String) obj;
                if (!StringUtils.isEmpty(html)) {
                    Map<String, String> map = MainApp.getCommonParams();
                    map.put("data", Kv.by("html", html).toJson());
                    MainApp.getInstance().httpClient
                            .get()
                            .url(ServiceList.loadWebPageApi)
                            .params(map)
                            .enqueue(new GsonResponseHandler<ResponseData<Kv>>() {
                                @Override
                                public void onSuccess(int statusCode, ResponseData<Kv> response) {
                                    if (response.getCode() == 0) {
                                        Kv page = response.getData();
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, String error_msg) {

                                }
                            });
                }
            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    /**
     * Sticky, so a request posted before this subscriber was registered is still delivered.
     * Removing the sticky event keeps it from being delivered again on a later registration.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onCheckUpdateEvent(CheckUpdateEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        checkUpdate();
    }

    /**
     * Not annotated itself; MqttListener forwards MQTT events here on the main thread.
     */
    public void onMqttEvent(MqttEvent event) {
        handleMqttMessage(event.getMessage());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckAppEvent(CheckAppEvent event) {
        txtAppName.setText(event.getPackageName());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckAppAdEvent(CheckAppAdEvent event) {
        reloadAds();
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
        loadWebPage(event);
    }

    /**
     * Opens the same QR popup as the remote button, for requests posted from elsewhere.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenRemoteEvent(OpenRemoteEvent event) {
        RemotePop pop = new RemotePop(this);
        pop.setOutsideTouchable(true);
        pop.setBgAlpha(0.2f);
        pop.showAtLocation(rloMain, Gravity.CENTER, 0, 0);
    }

    /**
     * 刷新页签
     */
    private void refreshTabs() {
        // refresh() is called only while resumed, because && stops at a false isResumed. When
        // refresh() returns true, both adapters are notified; in ContentPage this removes every
        // fragment. The pager then returns to the "home" tab. A negative position leaves the
        // current page.
        if (isResumed && MainDataPresenter.getInstance().getNavigationBar().refresh()) {
            hrView.getAdapter().notifyDataSetChanged();
            viewPager.getAdapter().notifyDataSetChanged();
            int position = MainDataPresenter.getInstance().getNavigationBar().findTabPosition("home");
            if (position >= 0) {
                viewPager.setCurrentItem(position, false);
                hrView.setSelection(position);
                viewPager.setOffscreenPageLimit(1);
            }
        }
    }

    /**
     * Both adapters take their count from the same NavigationBar, which keeps tab and page indexes
     * aligned. An offscreen limit of 1 keeps one page on each side of the current page alive.
     */
    private void setupViewPager() {
        ContentPage contentPage = new ContentPage(getSupportFragmentManager());
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(contentPage);
        TitleBaseAdapter titleBaseAdapter = new TitleBaseAdapter();
        hrView.setAdapter(titleBaseAdapter);
        int position = MainDataPresenter.getInstance().getNavigationBar().findTabPosition("home");
        if (position >= 0) {
            viewPager.setCurrentItem(position, false);
            hrView.setSelection(position);
        }
    }

    /**
     * 检查更新
     */
    private void checkUpdate() {
        // An update is offered only when the server versionCode is strictly greater than the
        // installed one, e.g. 42 against 41. An equal or lower code shows the "latest version"
        // toast on every check. Each <br> in the description becomes a newline.
        CheckUpdatePresenter.getInstance().checkUpdate(new IAppCallback() {
            @Override
            public void onSuccess(Object obj) {
                final UpdateInfo info = (UpdateInfo) obj;
                if (info.getVersionCode() > MainApp.getInstance().getVersionCode()) {
                    AppDialogConfig config = new AppDialogConfig();
                    config.setTitle("新版本发布啦!")
                            .setCancel("不升级,继续使用")
                            .setOnClickCancel(new AppDialogDismissListener())
                            .setOk("去升级")
                            .setContent(info.getDescription().replace("<br>", "\n"))
                            .setOnClickOk(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // directInstall and url pass straight to UpdateActivity; the
                                    // dialog is dismissed after the start.
                                    Intent intent = new Intent(MainActivity.this, UpdateActivity.class);
                                    intent.putExtra("directInstall", info.getDirectInstall());
                                    intent.putExtra("url", info.getUrl());
                                    startActivity(intent);
                                    AppDialog.INSTANCE.dismissDialog();
                                }
                            });
                    // The third argument is forceUpdate != 1, so a forced update (1) passes false.
                    AppDialog.INSTANCE.showDialog(MainActivity.this, config, info.getForceUpdate() != 1);
                } else {
                    ToastUtil.showToast("当前为最新版本");
                }
            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    public void setVideoAdapter(HomeVideoAdapter adapter) {
        videoAdapter = adapter;
    }

    /**
     * 进入全屏模式
     */
    public void enterFullScreen() {
        // Moves the adapter's video container into lloFullVideo. A view can have only one parent,
        // so the container must already be detached. exitFullScreen undoes this.
        focusBorder.setVisible(false);
        isFullScreen = true;
        lloFullVideo.setVisibility(View.VISIBLE);
        lloFullVideo.addView(videoAdapter.rloVideoView);
    }

    /**
     * Matches tab name "home" ignoring case, and returns 0 when there is no match. refreshTabs
     * instead uses findTabPosition and checks for a negative result. Example: tabs [movie, Home,
     * tv] give 1.
     */
    private int findHomeTabPosition() {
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
        LogUtils.d("MainActivity onResume");
        super.onResume();
        isResumed = true;
        if (hrView == null) {
            // 界面在数据载入后才建立(initViews)
            return;
        }
        refreshTabs();
        if (videoAdapter != null) {
            videoAdapter.onResume();
        }
        // Restarts the cross-screen service when no running service matches its class name.
        if (!CommonUtils.isServiceWork(this, getPackageName() + ".service.CrossScreenService")) {
            startService(new Intent(this, CrossScreenService.class));
        }
        // The border is shown only when neither the strip nor any top button holds focus, i.e.
        // focus is inside the current page.
        if (!hrView.hasFocus() && !lloSearch.hasFocus() && !lloCnSearch.hasFocus() && !lloRemote.hasFocus()) {
            focusBorder.setVisible(true);
        }
    }

    @Override
    protected void onPause() {
        LogUtils.d("MainActivity onPause");
        super.onPause();
        isResumed = false;
        if (videoAdapter != null) {
            videoAdapter.onPause();
        }
        // Teardown runs while pausing when finishing; the isDestroyed flag stops the later
        // onDestroy call from repeating it.
        if (isFinishing()) {
            release();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isFullScreen && keyCode != KeyEvent.KEYCODE_BACK) {
            return true;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (isFullScreen) {
                    exitFullScreen();
                } else {
                    moveFocus();
                }
                return true;
            case KeyEvent.KEYCODE_MENU://菜单键
                CommonUtils.deleteFile(new File(CommonUtils.getFileDirPath("apk")));
                ToastUtil.showToast("文件清理完成");
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void exitFullScreen() {
        // Undoes enterFullScreen; videoAdapter must be set.
        isFullScreen = false;
        lloFullVideo.removeView(videoAdapter.rloVideoView);
        videoAdapter.exitFull();
        lloFullVideo.setVisibility(View.GONE);
    }

    /**
     * BACK moves toward exit in steps. Example: on tab 3 with focus inside the page, the first
     * press focuses the strip and the second selects the home tab, which switches the page. A
     * third press, with the strip focused on home, opens the exit dialog.
     */
    public void moveFocus() {
        if (viewPager.getCurrentItem() != findHomeTabPosition()) {
            if (hrView.hasFocus()) {
                hrView.setSelection(findHomeTabPosition());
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
     * When auditing, or with no exit ad, only txtInfo is hidden. Otherwise the ad image is sized
     * from the ad's height and width, each defaulting to 300, and then loaded.
     */
    private void showExitDialog() {
        final Dialog dialog = new Dialog(this, R.style.NormalDialogStyle);
        View dialogView = View.inflate(this, R.layout.dialog_exit, null);
        SimpleDraweeView imgExit = (SimpleDraweeView) dialogView.findViewById(R.id.imgExit);
        TextView txtInfo = (TextView) dialogView.findViewById(R.id.txtInfo);
        if (MainDataPresenter.getInstance().isAuditing() || exitAd == null) {
            txtInfo.setVisibility(View.GONE);
        } else {
            txtInfo.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = imgExit.getLayoutParams();
            params.height = exitAd.getInt("height", 300);
            params.width = exitAd.getInt("width", 300);
            imgExit.setImageURI(exitAd.getStr("image"));
            imgExit.requestLayout();
        }
        TextView txtExit = (TextView) dialogView.findViewById(R.id.txtExit);
        TextView txtCancel = (TextView) dialogView.findViewById(R.id.txtCancel);
        txtExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exit dismisses the dialog, releases resources, finishes and then ends the
                // process with System.exit(0).
                dialog.dismiss();
                release();
                finish();
                System.exit(0);
            }
        });
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(dialogView);
        dialog.show();
        CommonUtils.setDialogWidthAndHeight(dialog, 480, 240);
    }

    /**
     * The flag is set before any teardown, so a repeated call returns at once. Stops the clock,
     * both services, the MQTT listener and PageWorker.
     */
    private void release() {
        if (isDestroyed)
            return;
        isDestroyed = true;
        LogUtils.d("开始销毁...");
        stopClock();
        CrossScreenService.stop(MainApp.getAppContext());
        MyMqttService.stop(MainApp.getAppContext());
        EventBus.getDefault().unregister(mqttListener);
        PageWorker.instance().destroy();
    }

    @Override
    protected void onDestroy() {
        LogUtils.d("onDestroy");
        super.onDestroy();
        RichText.recycle();
        release();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so handleIntentExtras, which reads getIntent(), sees the new
        // extras.
        setIntent(intent);
        LogUtils.d("onNewIntent");
        handleIntentExtras();
    }

    /**
     * Shows for 5 seconds (5 * 1000 ms) on the key_select colour.
     */
    private void showAlert(final String title, final String description) {
        Alerter.create(this).setTitle(title)
                .setText(description)
                .setBackgroundColorRes(R.color.key_select)
                .setDuration(5 * 1000L)
                .setOnHideListener(new OnHideAlertListener() {
                    @Override
                    public void onHide() {

                    }
                })
                .show();
    }

    /**
     * Requests a QR code for a "remote" action from qrCodeApi and loads the returned url into
     * imgQrCode. The image write is posted to rloMain so it runs on the main thread.
     */
    public void getQrCode(View dialogView) {
        SimpleDraweeView imageView = (SimpleDraweeView) dialogView.findViewById(R.id.imgQrCode);
        Map<String, String> params = MainApp.getCommonParams();
        Kv data = Kv.by("parameter", MainApp.buildActionKv("remote").toJson());
        params.put("data", data.toJson());
        MainApp.getInstance().httpClient.get()
                .url(ServiceList.qrCodeApi)
                .params(params)
                .enqueue(new GsonResponseHandler<ResponseData<Kv>>() {
                    @Override
                    public void onSuccess(int statusCode, ResponseData<Kv> response) {
                        if (response.getCode() == 0) {
                            rloMain.post(new Runnable() {
                                @Override
                                public void run() {
                                    imageView.setImageURI(response.getData().getStr("qrcode"));
                                }
                            });
                        } else {
                            // A non-zero response code and a network failure show the same toast
                            // title with different messages.
                            ToastUtils.showRoundRectToast("申请二维码失败", response.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        ToastUtils.showRoundRectToast("申请二维码失败", error_msg);
                    }
                });
    }

    /**
     * Popup using the dialog_qrcode layout; initData passes its view to getQrCode, so each opening
     * makes a new request.
     */
    public class RemotePop extends BasePopDialog {
        public RemotePop(Context context) {
            super(context);
        }

        @Override
        public void initData(View dialogView) {
            getQrCode(dialogView);
        }

        @Override
        public int getViewResId() {
            return R.layout.dialog_qrcode;
        }
    }

    /**
     * Static and stateless: it reads tabs from MainDataPresenter on every bind and count.
     * notifyDataSetChanged therefore picks up a refreshed NavigationBar without copying data.
     */
    static class TitleBaseAdapter extends RecyclerView.Adapter {
        public TitleBaseAdapter() {
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.adapter_home_tab, parent, false);
            return new HomeTitleAdapter(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            NavigationBar.Tab tab = MainDataPresenter.getInstance().getNavigationBar().getNavigation().get(position);
            ((HomeTitleAdapter) holder).bindData(tab);
        }

        @Override
        public int getItemCount() {
            return MainDataPresenter.getInstance().getNavigationBar().size();
        }
    }

    /**
     * 页面适配器
     */
    class ContentPage extends FragmentPagerAdapter {
        /**
         * Kept so notifyDataSetChanged can remove fragments from the same manager the base adapter
         * uses.
         */
        private FragmentManager fragmentManager;

        public ContentPage(FragmentManager fm) {
            super(fm);
            fragmentManager = fm;
        }

        /**
         * FragmentPagerAdapter reuses fragments by position, so a changed tab list would otherwise
         * show old pages. This removes every fragment in the manager, not only pager pages, and
         * executes the removal at once before notifying. Because getItemPosition returns
         * POSITION_NONE, each page is then recreated through getItem.
         */
        @Override
        public void notifyDataSetChanged() {
            LogUtils.d("页面布局已改变..." + getCount());
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (Fragment fragment : fragmentManager.getFragments()) {
                transaction.remove(fragment);
            }
            transaction.commit();
            fragmentManager.executePendingTransactions();
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return MainDataPresenter.getInstance().getNavigationBar().size();
        }

        /**
         * Reports every existing page as gone on each notify, which forces it to be recreated.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

        /**
         * Builds a new fragment by tab type, and every bundle carries the tab name; unknown types
         * get a plain empty Fragment. A movie tab gets isShowDefault and classify only when both
         * launch extras are non-empty and navigationExtra equals its title. For example,
         * navigation "Movies" with classify "Action" presets the tab titled "Movies".
         */
        @Override
        public Fragment getItem(int position) {
            NavigationBar.Tab tab = MainDataPresenter.getInstance().getNavigationBar().getNavigation().get(position);
            LogUtils.d("页面重建中...." + tab.getTitle());
            Bundle bundle = new Bundle();
            bundle.putString("name", tab.getName());
            switch (tab.getType()) {
                case "home":
                    HorizontalContentFragment homeContentFragment = new HorizontalContentFragment();
                    homeContentFragment.setArguments(bundle);
                    return homeContentFragment;
                case "HorizontalBlock":
                    HorizontalContentFragment horizontalContentFragment = new HorizontalContentFragment();
                    bundle.putString("navigation", tab.getTitle());
                    horizontalContentFragment.setArguments(bundle);
                    return horizontalContentFragment;
                case "movie":
                    MovieContentFragment movieContentFragment = new MovieContentFragment();
                    bundle.putString("media_type", tab.getName());
                    if (!TextUtils.isEmpty(navigationExtra) && !TextUtils.isEmpty(classifyExtra) && navigationExtra.equals(tab.getTitle())) {
                        bundle.putBoolean("isShowDefault", true);
                        bundle.putString("classify", classifyExtra);
                    }
                    bundle.putString("navigation", tab.getTitle());
                    movieContentFragment.setArguments(bundle);
                    return movieContentFragment;
                case "flow_layout":
                    CommonContentFragment commonContentFragment = new CommonContentFragment();
                    bundle.putString("pageName", tab.getName());
                    bundle.putString("navigation", tab.getTitle());
                    commonContentFragment.setArguments(bundle);
                    return commonContentFragment;
                default:
                    Fragment fragment = new Fragment();
                    fragment.setArguments(bundle);
                    return fragment;
            }
        }
    }
}
