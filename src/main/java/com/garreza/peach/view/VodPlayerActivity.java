/*
 * Plays one video title on a remote-driven screen. It picks a source from the presenter's extras,
 * restores the saved episode and position, resolves the episode URL and hands the final address to
 * VideoViewManager. resetPlay sends each URL through playUrl to one resolver: accelerated
 * download, direct m3u8, a static page run through a Lua function, a Lua script, or web sniffing
 * whose result arrives as a WebWorkResultEvent. The parse resolvers end in onParseSuccess, or in
 * onParseFailed, which moves to the next source. Player callbacks drive the before-play ad, the
 * pause ad, history saving and a trial mode that shows a donate popup for unpermitted sites.
 * Delayed UI work runs on a private scheduler tracked by name, and exitPlayer tears it all down.
 */
package com.garreza.peach.view;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garreza.peach.MainApp;
import com.garreza.peach.R;
import com.garreza.peach.ServiceList;
import com.garreza.peach.customInterface.IVideoPlayer;
import com.garreza.peach.entity.AppAd;
import com.garreza.peach.entity.Kv;
import com.garreza.peach.entity.ResponseData;
import com.garreza.peach.lua.LuaEngine;
import com.garreza.peach.manager.DisplayManager;
import com.garreza.peach.manager.DownloadManagerXL;
import com.garreza.peach.manager.IVideoSourceCallback;
import com.garreza.peach.manager.PlayMenuManager;
import com.garreza.peach.manager.VideoViewManager;
import com.garreza.peach.parse.ParseResult;
import com.garreza.peach.parse.callback.IAppCallback;
import com.garreza.peach.parse.callback.IParseResult;
import com.garreza.peach.presenter.MainDataPresenter;
import com.garreza.peach.presenter.PageScriptDataPresenter;
import com.garreza.peach.presenter.VodSourcesPresenter;
import com.garreza.peach.rxjava.ChangeScreenScaleEvent;
import com.garreza.peach.rxjava.DonateSiteEvent;
import com.garreza.peach.rxjava.MqttEvent;
import com.garreza.peach.rxjava.PlayerStatusEvent;
import com.garreza.peach.rxjava.WebWorkResultEvent;
import com.garreza.peach.utils.CommonUtils;
import com.garreza.peach.utils.GsonUtil;
import com.garreza.peach.utils.SPUtils;
import com.garreza.peach.utils.ToastUtil;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pedaily.yc.ycdialoglib.popupWindow.BasePopDialog;
import com.tsy.sdk.myokhttp.response.GsonResponseHandler;
import com.wang.avi.AVLoadingIndicatorView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.concurrent.BasicThreadFactory;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.luaj.vm2.LuaValue;

/**
 * 视频播放的activity
 */
public class VodPlayerActivity extends BaseActivity implements IVideoPlayer, IVideoSourceCallback, IParseResult {
    @Bind(R.id.rloMain)
    RelativeLayout rloMain;

    @Bind(R.id.incImageLayout)
    RelativeLayout rloPauseAd;

    @Bind(R.id.imgPoster)
    SimpleDraweeView imgPoster;

    @Bind(R.id.txtTitle)
    TextView txtTitle;

    @Bind(R.id.txtSource)
    TextView txtSource;

    @Bind(R.id.txtStatusInfo)
    TextView txtStatusInfo;

    @Bind(R.id.txtStatusInfoLoading)
    AVLoadingIndicatorView txtStatusInfoLoading;

    @Bind(R.id.txtLoadingSpeed)
    TextView txtLoadingSpeed;

    @Bind(R.id.lloLoadInfo)
    LinearLayout lloLoadInfo;

    @Bind(R.id.lloHint)
    LinearLayout lloHint;

    @Bind(R.id.lloLoading)
    LinearLayout lloLoading;

    @Bind(R.id.incAdImageAndTimer)
    RelativeLayout incAdImageAndTimer;

    @Bind(R.id.adTimer)
    TextView textAdBeforeTimer;

    @Bind(R.id.adImage)
    SimpleDraweeView imageAdBefore;

    @Bind(R.id.incImage)
    SimpleDraweeView imageAdPause;

    @Bind(R.id.rloInitView)
    RelativeLayout rloInitView;

    private static final String LOG_TAG = "VIDEO_APP";
    private View rootView;

    private AppAd beforeAd;
    private AppAd pauseAd;
    private Kv qrCodeData;
    private final String[] torrentPrefixes = new String[]{"magnet:?", "thunder://", "ed2k://", "ftp://", ".torrent", ".mp4"};
    /**
     * Also tested both as a prefix and as a suffix, by needsWebParse.
     */
    private final String[] htmlSuffixes = new String[]{".html"};

    VodSourcesPresenter sourcesPresenter;
    private VideoViewManager videoViewManager;
    private PlayMenuManager playMenuManager;
    /**
     * Index of the selected source; initSources reads it from the extras and then replaces it with
     * the position the presenter actually settled on.
     */
    int currentSource;
    AdCountDownTimer adCountDownTimer;

    /**
     * Set on the UI thread once the play menu is built; until then key presses only honour BACK,
     * touches pass straight through, and exitPlayer skips saving the position.
     */
    private boolean initialized = false;
    /**
     * Mirrors the player's pause state; togglePause results are written back here so key handling
     * and the ads see the same value.
     */
    private boolean paused;
    /**
     * True while the before-play ad is on screen; key and touch handling ignore input during that
     * time.
     */
    private boolean adPlaying;
    /**
     * True from onPrepared until the next resetPlay or onLoading reset; it separates "prepared but
     * paused" from "still loading" when handling BACK, seeking and pausing.
     */
    private boolean playing = false;
    /**
     * Allows one donate popup per trial period: onPrepared and the popup's dismissal set it, and
     * the first gated key press in trial mode clears it.
     */
    private boolean trialPending = false;
    private String engineName = "crosswalk";
    private String videoTitle;
    private String currentUrl;
    /**
     * Start position in milliseconds that overrides the saved or configured one; -1 means no
     * override.
     */
    private int forceDuration = -1;
    private String episode = "";
    private int stage = 0;
    /**
     * Position in milliseconds to seek to once prepared; it is loaded from history or the site's
     * "skip" value, updated from the player on source change and exit, and stored by saveRecord.
     */
    private int duration = 0;
    /**
     * Stays true only until the first onPrepared, so the first resetPlay keeps the position
     * restored by loadPlayRecord instead of reading it from the player.
     */
    private boolean firstPlay = true;

    private Kv playRecord;
    private Kv sitePermits;
    private String qrCodeSite;
    private String referer;

    private ParseResult parseResult;
    /**
     * Guards onParseSuccess so only the first result for a URL is played; resetPlay clears it
     * before each new URL.
     */
    private boolean parseDone = false;
    /**
     * Set when the before-play countdown ends, so later onPrepared calls (a new episode or source)
     * do not show the ad again.
     */
    private boolean adFinished = false;
    private boolean donateShowing = false;
    private boolean accelerateEnabled = false;
    private boolean cacheEnabled = false;

    private DonatePop donatePop;
    /**
     * Four pooled threads run the delayed and repeating tasks; each task only posts its UI work
     * back with runOnUiThread.
     */
    private ScheduledExecutorService scheduler = new ScheduledThreadPoolExecutor(4, new BasicThreadFactory.Builder().namingPattern("vod-play-pool-%d").build());
    /**
     * Holds at most one future per task name, because every schedule method cancels the old entry
     * before adding a new one; weak references let finished futures be collected.
     */
    private final ConcurrentHashMap<String, WeakReference<Future<?>>> scheduledTasks = new ConcurrentHashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flags are added before super.onCreate so the screen stays on and the keyguard is
        // dismissed while playing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        super.onCreate(savedInstanceState);
    }

    @Override
    void onDataReady() {
        //创建界面元素
        rootView = View.inflate(this, R.layout.activity_tv_player, null);
        // The inflated root is kept because VideoViewManager and PlayMenuManager look up their
        // views inside it.
        setContentView(rootView);
        // Binding has to follow setContentView; the steps below rely on the bound views and on
        // each other: initSources creates sourcesPresenter, initWebView creates the managers, and
        // prepareAndParse needs both.
        ButterKnife.bind(this);
        DisplayManager.scaleLayout(rloMain);
        // 启用焦点边框
        initFocusBorder(2, 18);
        //设置视频源
        initSources();
        //初始化播放元素
        initWebView();
        //获取软件广告信息
        loadAdConfig();
        //开始载入播放地址
        prepareAndParse();
        //是否启用加速模块
        cacheEnabled = SPUtils.getBoolean("KEY_VIDEO_CACHE",false);
        // Acceleration is enabled only if the download manager starts without throwing; on failure
        // accelerateEnabled stays false, so isThunderUrl never matches and those URLs take the
        // other routes.
        if(cacheEnabled) {
            try {
                DownloadManagerXL.getInstance().init(this);
                DownloadManagerXL.getInstance().stopAllTasks();
                this.accelerateEnabled = true;
                ToastUtils.showShort("迅雷加速已开启...");
            }catch (Exception ex){
                LogUtils.e(LOG_TAG,"初始化迅雷插件失败",ex);
                ToastUtils.showLong("迅雷加速启用失败...");
            }
        }
    }

    /**
     * Chooses the starting source from the extras in this order: an explicit "current" index, then
     * a name and title pair, then index 0.
     */
    private void initSources() {
        Kv vod = MainDataPresenter.getInstance().getExtra();
        this.sourcesPresenter = new VodSourcesPresenter(vod.getAsKv("presenter"));
        currentSource = vod.getToInt("current", -1);
        this.forceDuration = vod.getToInt("forceDuration", -1);
        if (currentSource > -1) {
            sourcesPresenter.setSitePosition(currentSource);
        } else {
            String sourceName = vod.getStr("sourceName");
            String sourceTitle = vod.getStr("sourceTitle");
            if (!StringUtils.isEmpty(sourceName) && !StringUtils.isEmpty(sourceTitle)) {
                sourcesPresenter.selectSource(sourceName, sourceTitle);
            } else {
                sourcesPresenter.setSitePosition(0);
            }
        }
        // Reads back the final position, because selectSource picks it from the name and title
        // rather than from an index.
        currentSource = sourcesPresenter.getSitePosition();
    }


    @Override
    public void initWebView() {
        // The base class prepares its web view first; the loading panels start hidden until
        // resetPlay shows them.
        super.initWebView();
        this.videoViewManager = new VideoViewManager(this, rootView);
        this.playMenuManager = new PlayMenuManager(getScreenFocusBorder(), rootView, this);
        lloLoadInfo.setVisibility(View.GONE);
        lloHint.setVisibility(View.GONE);
        lloLoading.setVisibility(View.GONE);
    }

    /**
     * 获取软件广告
     */
    private void loadAdConfig() {
        this.beforeAd = MainDataPresenter.getInstance().findAppAd("play", "before");
        pauseAd = MainDataPresenter.getInstance().findAppAd("play", "pause");
    }

    /**
     * 获取播放元素
     */
    private void loadPlayRecord() {
        // A history entry for this site restores episode, stage and position; without one,
        // playback starts at the site's "skip" offset and a new record is made with the current
        // values.
        Kv site = sourcesPresenter.getSiteRecord();
        this.playRecord = MainDataPresenter.getInstance().getHistoryPresenter().findEntry(site);
        if (this.playRecord != null) {
            this.episode = this.playRecord.getStr("episode");
            this.stage = this.playRecord.getToInt("stage", 0);
            this.duration = this.playRecord.getToInt("duration", 0);
        } else {
            this.duration = sourcesPresenter.getCurrentSite().getToInt("skip", 0);
            this.playRecord = Kv.by("line", sourcesPresenter.getCurrentSite().getStr("line")).set("stage", stage).set("episode", episode).set("duration", duration);
        }
        // Example: with forceDuration 30000 the player seeks to 30 s whatever the history holds;
        // -1 leaves the loaded value.
        if (this.forceDuration > -1) {
            this.duration = this.forceDuration;
        }
    }

    /**
     * 准备播放
     */
    private void prepareAndParse() {
        loadPlayRecord();
        initPlayMenu();
        //启用页面脚本解析
        PageScriptDataPresenter.getInstance().runScript(this, "parse", "main", null);
    }

    /**
     * The manager's views are set up on the calling thread, while the permit flags and the menu
     * are loaded on the UI thread; initialized becomes true only after the menu exists.
     */
    private void initPlayMenu() {
        videoViewManager.init();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // sitePermits is the shared map that fetchSitePermit, handleDonateSite and
                // isSitePermitted read and update.
                sitePermits = MainDataPresenter.getInstance().getSiteInfoPresenter().getFlags();
                playMenuManager.init(sourcesPresenter, stage, episode);
                initialized = true;
            }
        });
    }

    @Override
    public void resetPlay(Kv site, int newStage, String newEpisode, String episodeTitle, String requestUrl) {
        LogUtils.e("resetPlay：" + requestUrl);
        this.showStatus("");//清除提示
        LogUtils.e(MainApp.getInstance().getVersionCode(), sourcesPresenter.getCurrentSite().getToInt("versionLimit", 0), sourcesPresenter.getCurrentSite());
        // A site whose "versionLimit" is above the app's version code is not played at all; state
        // stays as it was and only a toast is shown.
        if (MainApp.getInstance().getVersionCode() < sourcesPresenter.getCurrentSite().getToInt("versionLimit", 0)) {
            ToastUtil.showToast("请升级到最新版本观看...");
            return;
        }
        // Cleared before any resolver runs, so the coming result is accepted, and the pending
        // accelerated-download check is dropped.
        parseDone = false;
        cancelXunLeiWait();
        // Starts the base class's web worker for URLs that will be sniffed; playUrl later queues
        // the actual request.
        if (needsWebParse(requestUrl)) {
            LogUtils.d("restWebWork...");
            startWebWorker();
        }
        cancelHidePanelTask();
        cancelHideHint();
        cancelDonateCheck();
        // On a source or episode change the current player position becomes the resume point; on
        // the first play the value from loadPlayRecord is kept.
        if (!firstPlay) {
            duration = videoViewManager.getCurrentPosition();
        }
        stage = newStage;
        episode = newEpisode;
        this.currentUrl = requestUrl;
        // Stored per site and sent later as a "referer" header when the parse result brings no
        // headers of its own.
        this.referer = sourcesPresenter.getCurrentSite().getStr("referer");
        videoTitle = episodeTitle;
        playing = false;
        LogUtils.d("开始重置播放器...");
        videoViewManager.reset();
        LogUtils.d("播放器重置完成...");
        rloInitView.setVisibility(View.GONE);
        //设置载入信息
        showLoadInfo(true);
        txtStatusInfo.setText("正在加载,请稍候...");
        txtStatusInfoLoading.setVisibility(View.VISIBLE);
        playUrl(this.currentUrl);
    }

    /**
     * With show true the poster, title and source name are filled in from the presenter before the
     * panel appears; false only hides the panel.
     */
    private void showLoadInfo(boolean show) {
        if (show) {
            imgPoster.setImageURI(sourcesPresenter.getVod().getStr("image"));
            txtTitle.setText(videoTitle);
            String line = sourcesPresenter.getCurrentSite().getStr("line");
            String sourceName = MainDataPresenter.getInstance().getHotSitesPresenter().getSiteTitle(line);
            txtSource.setText(String.format("当前播放源站:【%s】", sourceName));
            lloLoadInfo.setVisibility(View.VISIBLE);
        } else {
            lloLoadInfo.setVisibility(View.GONE);
        }
    }

    /**
     * 获取当前视频的爬虫配置
     *
     * @return 爬虫配置
     */
    private Kv findSourceConfig() {
        //加载爬行脚本
        String siteName = sourcesPresenter.getCurrentSite().getStr("name").split("_")[0];
        return MainDataPresenter.getInstance().getHotSitesPresenter().getSite(siteName);
    }


    /**
     * 判断是否需要lua脚本解析
     *
     * @param url 播放地址
     * @return 是否需要进行lua脚本解析
     */
    private boolean needsScriptParse(String url) {
        // True only when the site has a config and the URL is not an http(s) address; a failed
        // lookup counts as false.
        boolean result = false;
        try {
            Kv script = findSourceConfig();
            if (ObjectUtils.isNotEmpty(script) && !url.startsWith("http")) {
                result = true;
            }
        } catch (Exception ex) {
        }
        return result;
    }

    /**
     * 使用lua解析地址
     *
     * @param requestUrl 需要解析的地址
     */
    private void parseWithLuaScript(String requestUrl) {
        // The request URL must contain "_", and its second part is passed to the Lua global
        // "parse_<siteName>" as field "data"; example: "abc_123" calls it with data "123". A
        // missing part, an empty result or an exception all lead to onParseFailed.
        try {
            String siteName = sourcesPresenter.getCurrentSite().getStr("name").split("_")[0];
            Kv script = findSourceConfig();
            String func = "parse_" + siteName;
            String[] urlParts = requestUrl.split("_");
            if (urlParts.length > 1) {
                LuaEngine.getInstance().loadPackedScript(script.getStr("script"));
                Kv params = Kv.by("data", urlParts[1]);
                LuaValue result = LuaEngine.getInstance().callGlobalWithArg(func, params);
                Kv parsed = LuaEngine.toKv(result);
                if (ObjectUtils.isNotEmpty(parsed) && !StringUtils.isEmpty(parsed.getStr("url"))) {
                    ParseResult parseResult = new ParseResult(parsed.getStr("url"));
                    // Headers returned by the script go into the result's cookies, which
                    // onParseSuccess sends with the stream request.
                    if (ObjectUtils.isNotEmpty(parsed.getAsKv("head"))) {
                        parseResult.setCookies(parsed.getAsKv("head"));
                    }
                    onParseSuccess(parseResult);
                } else {
                    onParseFailed();
                }
            } else {
                onParseFailed();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            onParseFailed();
        }
    }

    /**
     * 是否静态的页面解析
     *
     * @return 返回是否静态页面解析
     */
    private boolean isStaticParse() {
        // Reads the site config's "staticParse" flag; only the value 1 selects static page
        // parsing, and errors count as false.
        boolean result = false;
        try {
            Kv config = findSourceConfig();
            if (ObjectUtils.isNotEmpty(config) && config.getToInt("staticParse", 0) == 1) {
                result = true;
            }
        } catch (Exception ex) {
        }
        return result;
    }

    /**
     * 使用script解析地址
     *
     * @param pageUrl 需要解析的页面url
     */
    public void parseStaticPage(String pageUrl, Kv extra) {
        // Fetches the page and passes it to the Lua global "static_parse_<siteName>". Without
        // extra, the raw HTML is passed; with extra, the HTML is added to it under "html", so
        // extra is modified. An empty page counts as a failed parse. Both timings are measured from
        // before the request.
        try {
            // The site config is looked up once here and captured by the callback that runs when
            // the page arrives.
            String siteName = sourcesPresenter.getCurrentSite().getStr("name").split("_")[0];
            Kv siteConfig = MainDataPresenter.getInstance().getHotSitesPresenter().getSite(siteName);
            String func = "static_parse_" + siteName;
            long startTime = System.currentTimeMillis();
            CommonUtils.getPage(pageUrl, "", new IAppCallback() {
                @Override
                public void onSuccess(Object data) {
                    handlePage((String) data);
                }

                public void handlePage(String result) {
                    LogUtils.d(LOG_TAG, "载入页耗时:" + (System.currentTimeMillis() - startTime) + "ms");
                    if (!StringUtils.isEmpty(result)) {
                        LuaEngine.getInstance().loadPackedScript(siteConfig.getStr("script"));
                        LuaValue luaResult;
                        if (ObjectUtils.isNotEmpty(extra)) {
                            extra.set("html", result);
                            luaResult = LuaEngine.getInstance().callGlobalWithArg(func, extra);
                        } else {
                            luaResult = LuaEngine.getInstance().callGlobalWithArg(func, result);
                        }
                        Kv parsed = LuaEngine.toKv(luaResult);
                        LogUtils.d(LOG_TAG, "解析耗时:" + (System.currentTimeMillis() - startTime) + "ms");
                        if (ObjectUtils.isNotEmpty(parsed) && !StringUtils.isEmpty(parsed.getStr("url"))) {
                            onParseSuccess(new ParseResult(parsed.getStr("url")));
                        } else {
                            onParseFailed();
                        }
                    } else {
                        onParseFailed();
                    }
                }

                @Override
                public void onError(String errMsg) {
                    onParseFailed();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            onParseFailed();
        }
    }

    private void playUrl(String requestUrl) {
        //根据页面内容判断应该如何处理
        if (isThunderUrl(requestUrl)) {
            //播放迅雷视频文件
            playAccelerated(requestUrl);
        } else if (isM3u8Url(requestUrl)) {
            onParseSuccess(new ParseResult().setBody(requestUrl));
        } else if (isStaticParse()) {
            parseStaticPage(requestUrl, null);
        } else if (needsScriptParse(requestUrl)) {
            parseWithLuaScript(requestUrl);
        } else if (needsWebParse(requestUrl)) {
            //启用web解析来获取
            enqueueTask(2, requestUrl);
        } else {
            //直接播放
            LogUtils.d("尝试直接播放：" + requestUrl);
            onParseSuccess(new ParseResult().setBody(requestUrl));
        }
    }

    /**
     * 使用迅雷加速播放
     *
     * @param url 需要加速播放的地址
     */
    private void playAccelerated(String url) {
        // A task that fails to start ends here with an error message; if it starts, the playable
        // address is read 5 s later by WaitXunLeiResultTask.
        boolean success = DownloadManagerXL.getInstance().startTask(url);
        if (!success) {
            txtStatusInfo.setText("播放出错,该视频种子已被下架");
            txtStatusInfoLoading.setVisibility(View.GONE);
        } else {
            //设置定时，准备显示vip线路提示
            scheduleXunLeiWait();
        }
    }

    @Override
    public void onParseSuccess(ParseResult result) {
        if (this.parseDone) {
            return;
        }
        this.parseDone = true;
        this.parseResult = result;
        LogUtils.d(LOG_TAG, "当前播放地址：" + result.getBody());
        lloLoadInfo.setVisibility(View.GONE);
        // Resolved addresses can be download links too; when acceleration is active they are sent
        // to the download manager instead of the player.
        if (isThunderUrl(result.getBody()) && this.accelerateEnabled) {
            playAccelerated(result.getBody());
        } else {
            LogUtils.d(LOG_TAG, "开始播放..." + videoTitle + ":" + result.getBody());
            txtStatusInfo.setText("正在加载视频");
            Map<String, String> headers = result.getCookies();
            // Headers from the parse result win; the site's referer is used only when there are
            // none, for example when cookies are empty and referer is set.
            if (!StringUtils.isEmpty(referer) && ObjectUtils.isEmpty(headers)) {
                // 非迅雷下载直接使用referer加载视频
                headers = new HashMap<>();
                headers.put("referer", referer);
            }
            this.videoViewManager.playWithHeaders(videoTitle, result.getBody(), headers);
        }
    }

    @Override
    public void onParseFailed() {
        // The status text is cleared before the menu moves on, so the old message is not shown
        // under the next source.
        this.showStatus("");//清除提示
        this.playMenuManager.switchToNextSource();//准备换源
    }

    @Override
    public void showStatus(String status) {
        this.txtStatusInfo.setText(status);
    }

    /**
     * 是否是迅雷地址
     *
     * @param url 需要判断的url
     * @return 是否是迅雷下载类型
     */
    private boolean isThunderUrl(String url) {
        // Matches only when caching is on and the download manager started; otherwise every URL
        // returns false here.
        if (cacheEnabled && this.accelerateEnabled) {
            for (String prefix : torrentPrefixes) {
                if (url.startsWith(prefix)) return true;
                if (url.endsWith(prefix)) return true;
            }
        }
        return false;
    }

    private boolean needsWebParse(String url) {
        for (String prefix : htmlSuffixes) {
            if (url.startsWith(prefix)) return true;
            if (url.endsWith(prefix)) return true;
        }
        if (!isM3u8Url(url)) {
            if (this.isThunderUrl(url)) {
                return false;
            } else {
                if (url.startsWith("http:")) return true;
                return url.startsWith("https");
            }
        }
        return false;
    }

    /**
     * 是否是m3u8播放地址
     *
     * @param url 播放地址
     * @return 是否按m3u8播放
     */
    private boolean isM3u8Url(String url) {
        // Besides the URL shape, a site whose "playFormat" is "m3u8" makes every URL count as
        // m3u8; the default "none" does not.
        if (url.endsWith(".m3u8")) return true;
        if (url.contains(".m3u8&")) return true;
        return StringUtils.equals(sourcesPresenter.getCurrentSite().getStr("playFormat", "none"), "m3u8");
    }

    @Override
    public void onPrepared() {
        this.showStatus("");
        // When the activity went to the background while loading, the stream is held paused.
        if (paused) {
            videoViewManager.pause();
        } else if (beforeAd != null && !adFinished) {
            LogUtils.d(LOG_TAG, "开始显示播放前广告...");
            lloHint.setVisibility(View.GONE);
            adPlaying = true;
            if (videoViewManager.isPlaying()) {
                this.paused = videoViewManager.togglePause();
            }
            showBeforeAd();
        }
        firstPlay = false;
        playing = true;
        // Resumes at the saved position only if the record still points at this stage and episode;
        // otherwise the site's "duration" value is the start point.
        if (playRecord.getToInt("stage", 0) == stage && playRecord.getStr("episode").equals(episode)) {
            videoViewManager.seekTo(duration);
        } else {
            duration = sourcesPresenter.getCurrentSite().getToInt("duration", 0);
            videoViewManager.seekTo(duration);
        }
        // The position is recorded as soon as playback is ready, so history lists this episode
        // even if the user leaves at once.
        saveRecord();
        showLoadInfo(false);
        txtStatusInfo.setText("");
        txtStatusInfoLoading.setVisibility(View.GONE);
        // The key hint is skipped while the ad covers the screen and otherwise hides after 3 s.
        if (!adPlaying) {
            lloHint.setVisibility(View.VISIBLE);
            scheduleHideHint();
        }
        // Permit check: its callback schedules the donate check, and trialPending allows one
        // donate prompt in this period.
        fetchSitePermit(1 * 1000, false);
        this.trialPending = true;
    }

    @Override
    public void onPlayFinished() {
        LogUtils.e(LOG_TAG, "onCompletion");
        this.playMenuManager.playNext();
    }

    @Override
    public void onPlayError(int framework_err, int impl_err) {
        // A parse result that carries an error-message string gets a second attempt: that string
        // is played as the address with the same cookies. Otherwise the next source is tried.
        if (this.parseDone && ObjectUtils.isNotEmpty(this.parseResult)
                && ObjectUtils.isNotEmpty(this.parseResult.getErrorMessage())) {
            videoViewManager.playWithHeaders(videoTitle, parseResult.getErrorMessage(), this.parseResult.getCookies());
        } else {
            this.showStatus("播放失败,请更换其他线路....");
            this.playMenuManager.switchToNextSource();
        }
    }

    private void showBeforeAd() {
        if (this.beforeAd != null) {
            incAdImageAndTimer.setVisibility(View.VISIBLE);
            // The ad box takes its size from the ad's "width" and "height" when both keys are
            // present; otherwise the layout's size stays.
            if (beforeAd.containsKey("width") && beforeAd.containsKey("height")) {
                ViewGroup.LayoutParams linearParams = incAdImageAndTimer.getLayoutParams();
                linearParams.height = beforeAd.getInt("height");
                linearParams.width = beforeAd.getInt("width");
                incAdImageAndTimer.setLayoutParams(linearParams);
            }
            imageAdBefore.setImageURI(this.beforeAd.getStr("image"));
            // "delay" is in seconds and the countdown ticks each second; example: delay 5 gives a
            // 5000 ms timer showing 4, 3, 2, 1, 0.
            adCountDownTimer = new AdCountDownTimer(this.beforeAd.getInt("delay") * 1000L, 1000L, textAdBeforeTimer);
            adCountDownTimer.start();
        }
    }

    private void cancelAdTimer() {
        if (adCountDownTimer != null) {
            adCountDownTimer.cancel();
            adCountDownTimer = null;
        }
    }

    /**
     * Sleeps the ad's delay on its own thread, then on the UI thread hides the ad and toggles
     * playback; if interrupted it only clears adPlaying.
     */
    public class AdBeforeTask implements Runnable {
        VodPlayerActivity activity;

        @Override
        public void run() {
            try {
                Thread.sleep(activity.beforeAd.getInt("delay") * 1000);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.incAdImageAndTimer.setVisibility(View.GONE);
                        activity.videoViewManager.togglePause();
                        if (activity.paused) {
                            activity.videoViewManager.pause();
                        }
                        activity.adPlaying = false;
                    }
                });
            } catch (InterruptedException e) {
                activity.adPlaying = false;
                e.printStackTrace();
            }
        }
    }

    /**
     * Counts down the before-play ad on the given text view and ends the ad when time runs out.
     */
    public class AdCountDownTimer extends CountDownTimer {
        private TextView textView;

        public AdCountDownTimer(long millisInFuture, long countDownInterval, TextView timer) {
            super(millisInFuture, countDownInterval);
            this.textView = timer;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (!isFinishing()) {
                // The int cast applies before the division, so 4999 ms shows as 4.
                textView.setText(String.format("%d", (int) millisUntilFinished / 1000));
            }
        }

        @Override
        public void onFinish() {
            VodPlayerActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    incAdImageAndTimer.setVisibility(View.GONE);
                    // Playback is resumed only if it is not already running, and adFinished is set
                    // so the ad is not shown again for this title.
                    if (!videoViewManager.isPlaying()) {
                        paused = videoViewManager.togglePause();
                    }
                    adPlaying = false;
                    adFinished = true;
                }
            });
        }
    }

    @Override
    public void onLoading(String buffer_status, boolean hiddenTip) {
        // A visible loading message resets the player and shows the info panel; in both cases the
        // controller and menu are hidden.
        if (!hiddenTip) {
            lloLoadInfo.setVisibility(View.VISIBLE);
            showLoadInfo(true);
            txtStatusInfo.setText(buffer_status);
            playing = false;
            videoViewManager.reset();
        }
        txtStatusInfoLoading.setVisibility(View.GONE);
        videoViewManager.hideController();
        playMenuManager.hide();
    }

    @Override
    public void onBufferingStart() {
        // The speed label updates every second while buffering, starting at once; onBufferingEnd
        // only hides the panels.
        scheduleLoadingSpeed();
        lloHint.setVisibility(View.VISIBLE);
        lloLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBufferingEnd() {
        lloLoading.setVisibility(View.GONE);
        lloHint.setVisibility(View.GONE);
    }

    /**
     * Cancels with interruption, then drops the entry even if the future was already collected.
     */
    private void cancelTask(String taskName) {
        WeakReference<Future<?>> taskRef = scheduledTasks.get(taskName);
        if (taskRef != null && taskRef.get() != null)
            taskRef.get().cancel(true);
        scheduledTasks.remove(taskName);
    }

    /**
     * 隐藏操作面板
     */
    private void cancelHidePanelTask() {
        cancelTask("HideOperatePanelTask");
    }

    /**
     * Cancelling first leaves one pending hide, so each key press or touch pushes the panel's hide
     * back to 10 s from now.
     */
    private void scheduleHidePanel() {
        cancelHidePanelTask();
        HideOperatePanelTask panelTask = new HideOperatePanelTask();
        ScheduledFuture<?> future = scheduler.schedule(panelTask, 10000, TimeUnit.MILLISECONDS);
        panelTask.setFuture(future);
        scheduledTasks.put("HideOperatePanelTask", new WeakReference<Future<?>>(future));
    }

    /**
     * Waits 5 s after the download task starts before asking for its playable address.
     */
    private void scheduleXunLeiWait() {
        cancelXunLeiWait();
        WaitXunLeiResultTask panelTask = new WaitXunLeiResultTask();
        ScheduledFuture<?> future = scheduler.schedule(panelTask, 5000, TimeUnit.MILLISECONDS);
        panelTask.setFuture(future);
        scheduledTasks.put("WaitXunLeiResultTask", new WeakReference<Future<?>>(future));
    }

    private void cancelXunLeiWait() {
        cancelTask("WaitXunLeiResultTask");
    }

    /**
     * 隐藏操作提示
     */
    private void scheduleHideHint() {
        cancelHideHint();
        HideOperateHintTask panelTask = new HideOperateHintTask();
        ScheduledFuture<?> future = scheduler.schedule(panelTask, 3000, TimeUnit.MILLISECONDS);
        panelTask.setFuture(future);
        scheduledTasks.put("HideOperateHintTask", new WeakReference<Future<?>>(future));
    }

    private void cancelHideHint() {
        cancelTask("HideOperateHintTask");
    }

    /**
     * 显示loading速度,定时更新
     */
    private void scheduleLoadingSpeed() {
        cancelLoadingSpeed();
        ShowLoadingSpeedTask panelTask = new ShowLoadingSpeedTask();
        ScheduledFuture<?> future = scheduler.scheduleAtFixedRate(panelTask, 0, 1000, TimeUnit.MILLISECONDS);
        panelTask.setFuture(future);
        scheduledTasks.put("ShowLoadingSpeedTask", new WeakReference<Future<?>>(future));
    }

    private void cancelLoadingSpeed() {
        cancelTask("ShowLoadingSpeedTask");
    }

    /**
     * 定义检查打赏的定时器
     *
     * @param delay 定时延迟
     */
    private void scheduleDonateCheck(int delay) {
        cancelDonateCheck();
        CheckDonateStatusTask panelTask = new CheckDonateStatusTask();
        ScheduledFuture<?> future = scheduler.schedule(panelTask, delay, TimeUnit.MILLISECONDS);
        panelTask.setFuture(future);
        scheduledTasks.put("CheckDonateStatusTask", new WeakReference<Future<?>>(future));
    }

    private void cancelDonateCheck() {
        cancelTask("CheckDonateStatusTask");
    }

    /**
     * One-shot tasks below cancel their own future first, then post their UI work; errors are
     * printed or ignored, so a failure never stops the scheduler thread.
     */
    private class CheckDonateStatusTask implements Runnable {
        public Future<?> getFuture() {
            return mFutureReference != null ? mFutureReference.get() : null;
        }

        public void setFuture(Future<?> future) {
            mFutureReference = new WeakReference<>(future);
        }

        WeakReference<Future<?>> mFutureReference;

        @Override
        public void run() {
            try {
                if (getFuture() != null) {
                    getFuture().cancel(true);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Skipped if a popup is already open; showDonatePop(true) asks for the
                            // permit again a minute after the popup closes.
                            if (!donateShowing) {
                                showDonatePop(true);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            } catch (Exception ignored) {
            }
        }
    }

    private class ShowLoadingSpeedTask implements Runnable {
        public Future<?> getFuture() {
            return mFutureReference != null ? mFutureReference.get() : null;
        }

        public void setFuture(Future<?> future) {
            mFutureReference = new WeakReference<>(future);
        }

        WeakReference<Future<?>> mFutureReference;

        @Override
        public void run() {
            // A repeating task: cancelLoadingSpeed ends it, not its own run.
            try {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            txtLoadingSpeed.setText(videoViewManager.getLoadingSpeed());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            } catch (Exception ignored) {
            }
        }
    }

    private class HideOperateHintTask implements Runnable {
        public Future<?> getFuture() {
            return mFutureReference != null ? mFutureReference.get() : null;
        }

        public void setFuture(Future<?> future) {
            mFutureReference = new WeakReference<>(future);
        }

        WeakReference<Future<?>> mFutureReference;

        @Override
        public void run() {
            try {
                if (getFuture() != null) {
                    getFuture().cancel(true);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lloHint.setVisibility(View.GONE);
                    }
                });
            } catch (Exception ignored) {
            }
        }
    }

    private class HideOperatePanelTask implements Runnable {
        public Future<?> getFuture() {
            return mFutureReference != null ? mFutureReference.get() : null;
        }

        public void setFuture(Future<?> future) {
            mFutureReference = new WeakReference<>(future);
        }

        WeakReference<Future<?>> mFutureReference;

        @Override
        public void run() {
            try {
                if (getFuture() != null) {
                    getFuture().cancel(true);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            videoViewManager.hideController();
                            playMenuManager.hide();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            } catch (Exception ignored) {
            }
        }
    }

    private class WaitXunLeiResultTask implements Runnable {
        public Future<?> getFuture() {
            return mFutureReference != null ? mFutureReference.get() : null;
        }

        public void setFuture(Future<?> future) {
            mFutureReference = new WeakReference<>(future);
        }

        WeakReference<Future<?>> mFutureReference;

        @Override
        public void run() {
            try {
                if (getFuture() != null) {
                    getFuture().cancel(true);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String url = DownloadManagerXL.getInstance().getPlayUrl();
                            // An empty address means the download has not produced a playable
                            // stream after 5 s, and an error is shown instead of playing.
                            if (url.isEmpty()) {
                                txtStatusInfo.setText("播放出错,视频解析失败");
                                txtStatusInfoLoading.setVisibility(View.GONE);
                            } else {
                                txtStatusInfo.setText("迅雷加速中");
                                videoViewManager.play(videoTitle, url);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Return value: true consumes the key. During the before-play ad every key is consumed and
        // ignored.
        if (!adPlaying) {
            if (!this.initialized) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    exitPlayer();
                }
            } else {
                // While the menu is open, other keys reach the menu, and each press pushes its
                // hide back 10 s.
                if (this.playMenuManager.isShowing() && keyCode != KeyEvent.KEYCODE_BACK) {
                    scheduleHidePanel();
                    return false;
                } else if (!this.isSitePermitted() && keyCode != KeyEvent.KEYCODE_BACK && this.videoViewManager.isPlaying()) {
                    com.pedaily.yc.ycdialoglib.toast.ToastUtils.showRoundRectToast("试看模式");
                    if (this.trialPending) {
                        this.trialPending = false;
                        if (!donateShowing) {
                            showDonatePop(false);//试看模式时弹出打赏
                            return false;
                        }
                    }
                    return false;
                } else {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            rloPauseAd.setVisibility(View.GONE);
                            // BACK first resumes a prepared but paused video; only later presses
                            // hide the controller or the menu, and the player exits only when
                            // neither was showing.
                            if (!videoViewManager.isPlaying() && playing) {
                                this.paused = videoViewManager.togglePause();
                                break;
                            }
                            cancelHidePanelTask();
                            if (!videoViewManager.hideController() && !playMenuManager.hide()) {
                                exitPlayer();
                            }
                            // Going back while still loading brings the loading info panel back.
                            if (!playing) {
                                showLoadInfo(true);
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_UP:
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            if (!paused) {
                                videoViewManager.hideController();
                                playMenuManager.hide();
                                showLoadInfo(false);
                                videoViewManager.hideController();
                                playMenuManager.show();
                                break;
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            if (!paused) {
                                cancelHidePanelTask();
                                // Seeking only works once the video is prepared; the seek ends
                                // when the key is released in onKeyUp.
                                if (playing) {
                                    videoViewManager.rewind();
                                }
                                break;
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            if (!paused) {
                                cancelHidePanelTask();
                                if (playing) {
                                    videoViewManager.fastForward();
                                }
                                break;
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                            videoViewManager.hideController();
                            playMenuManager.hide();
                            rloPauseAd.setVisibility(View.GONE);
                            // Center or Enter toggles pause once playback is prepared and shows
                            // the pause ad when it pauses; the ad is hidden again on the next
                            // toggle.
                            if (playing) {
                                paused = videoViewManager.togglePause();
                                if (paused) {
                                    showPauseAd();
                                }
                            }
                            break;
                        default:
                            return super.onKeyDown(keyCode, event);
                    }
                }
            }
        }

        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Before the menu exists, every key release is consumed.
        if (!this.initialized) {
            return true;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (!paused && videoViewManager.isSeeking() && playing) {
                    videoViewManager.finishSeek();
                }
                break;
            default:
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    private void showPauseAd() {
        if (this.pauseAd != null) {
            rloPauseAd.setVisibility(View.VISIBLE);
            // Sized like the before-play ad, from its "width" and "height" keys when both are
            // present.
            if (pauseAd.containsKey("width") && pauseAd.containsKey("height")) {
                ViewGroup.LayoutParams linearParams = rloPauseAd.getLayoutParams();
                linearParams.height = pauseAd.getInt("height");
                linearParams.width = pauseAd.getInt("width");
                rloPauseAd.setLayoutParams(linearParams);
            }
            imageAdPause.setImageURI(this.pauseAd.getStr("image"));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The flag is set even before the manager exists, so onPrepared keeps a stream paused that
        // was prepared in the background.
        paused = true;
        if (videoViewManager != null) {
            videoViewManager.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        if (videoViewManager != null) {
            videoViewManager.resume();
        }
    }

    /**
     * Order matters: the position is read and saved before the player is released, and the
     * scheduler is shut down before finish; after shutdown no schedule method may run, as the
     * executor would reject the task.
     */
    private void exitPlayer() {
        LogUtils.e(LOG_TAG, "正在返回主页面...");
        if (initialized) {
            duration = videoViewManager.getCurrentPosition();
            saveRecord();
        }
        cancelAdTimer();
        scheduledTasks.clear();
        scheduler.shutdown();
        if (videoViewManager != null) {
            videoViewManager.release();
        }
        if (cacheEnabled){
            DownloadManagerXL.getInstance().stopAllTasks();
            DownloadManagerXL.getInstance().release();
        }
        finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Outside the ad, a touch on the video while not paused opens the menu and starts its 10 s
        // hide timer; other touches pass through.
        if (!adPlaying) {
            if (!this.initialized || this.playMenuManager.isShowing()) {
                return super.dispatchTouchEvent(ev);
            }
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (!paused) {
                        scheduleHidePanel();
                        videoViewManager.hideController();
                        playMenuManager.show();
                    }
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void saveRecord() {
        // A record is written only when both a current site and a current episode exist; otherwise
        // history is left unchanged.
        if (ObjectUtils.isNotEmpty(sourcesPresenter.getCurrentSite()) && ObjectUtils.isNotEmpty(sourcesPresenter.getCurrentEpisode())) {
            playRecord.set("duration", duration);
            playRecord.set("sourceName", sourcesPresenter.getCurrentSite().getStr("name"));
            playRecord.set("sourceTitle", sourcesPresenter.getCurrentSite().getStr("title"));
            playRecord.set("stage", stage);
            playRecord.set("episode", episode);
            playRecord.set("episodeTitle", sourcesPresenter.getCurrentEpisode().getStr("title"));
            playRecord.set("title", sourcesPresenter.getVodTitle());
            playRecord.set("type", sourcesPresenter.getVodType());
            playRecord.set("detail", sourcesPresenter.getVod());
            // Fixed values for gridType and dataType are stored with every playback history
            // record.
            playRecord.set("gridType", 15);
            playRecord.set("dataType", 0);
            MainDataPresenter.getInstance().getHistoryPresenter().addRecent(playRecord);
        }
    }

    /**
     * 修改视频播放画面比例
     *
     * @param params 需要调整的比例
     */
    private void changeScreenScale(String params) {
        videoViewManager.setScreenScale(params);
    }

    /**
     * Donate popup: background image from the app setting "donateImage" and a QR code that
     * getQrCode loads or reuses for the current site.
     */
    public class DonatePop extends BasePopDialog {

        public DonatePop(Context context) {
            super(context);
        }

        @Override
        public void initData(View view) {
            SimpleDraweeView imgAdView = (SimpleDraweeView) view.findViewById(R.id.imgBackground);
            imgAdView.setImageURI(MainDataPresenter.getInstance().getAppSetting().getStr("donateImage"));
            getQrCode(view);
            DisplayManager.scaleLayout((ViewGroup) view);
        }

        @Override
        public int getViewResId() {
            return R.layout.dialog_donate;
        }
    }

    /**
     * 站点授权成功,隐藏打赏信息
     *
     * @param event 站点授权事件
     */
    private void handleDonateSite(DonateSiteEvent event) {
        // Marks the site as permitted so isSitePermitted stops the trial gating, and closes an
        // open popup; its dismiss listener then resumes playback.
        this.sitePermits.set(event.getSite(), true);
        if (this.donateShowing && this.donatePop != null) {
            this.donatePop.dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebWorkResultEvent(WebWorkResultEvent event) {
        LogUtils.d("onWebWorkResultEvent", "嗅探完成,结果=" + event);
        setWebVisibility(View.GONE);
        // A missing status counts as "timeout"; only "done", in any case, yields a URL, plus its
        // "head" map as cookies.
        if (StringUtils.equalsIgnoreCase(event.getData().getStr("status", "timeout"), "done")) {
            Kv result = event.getData().getAsKv("result");
            ParseResult parseResult = new ParseResult(result.getStr("url"));
            if (ObjectUtils.isNotEmpty(result.getAsKv("head"))) {
                parseResult.setCookies(result.getAsKv("head"));
            }
            this.onParseSuccess(parseResult);
        } else {
            this.onParseFailed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerStatusEvent(final PlayerStatusEvent event) {
        VodPlayerActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                txtStatusInfo.setText(event.getStatus());
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeScreenScaleEvent(ChangeScreenScaleEvent event) {
        changeScreenScale(event.getScale());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDonateSiteEvent(DonateSiteEvent event) {
        handleDonateSite(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMqttEvent(MqttEvent event) {
        handleMqttMessage(event.getMessage());
    }

    /**
     * 处理服务端推送
     *
     * @param message 推送的消息内容
     */
    private void handleMqttMessage(String message) {
        // Only JSON object text is handled; "tips" shows its "text" as a long toast, "donateSite"
        // posts a DonateSiteEvent that onDonateSiteEvent applies, and other actions are ignored.
        if (message.startsWith("{")) {
            Map msgp = GsonUtil.GsonToMaps(message);
            if (ObjectUtils.isNotEmpty(msgp)) {
                String act = (String) msgp.get("action");
                LogUtils.d("收到通知:" + act);
                if (StringUtils.isEmpty(act)) {
                    return;
                }
                switch (act) {
                    case "tips":
                        Toast.makeText(this.getApplicationContext(), (CharSequence) msgp.get("text"), Toast.LENGTH_LONG).show();
                        break;
                    case "donateSite":
                        String site = (String) msgp.get("site");
                        EventBus.getDefault().post(new DonateSiteEvent(site));
                        break;
                }
            }
        }
    }

    /**
     * 查询是否有访问权限
     */
    private void fetchSitePermit(final int delay, final boolean changeSite) {
        // Asks the permit service about the full site name; a reply with a "site" value stores its
        // permit flag. Success and failure both go on to schedule the donate check.
        Kv site = this.sourcesPresenter.getCurrentSite();
        if (ObjectUtils.isNotEmpty(site) && site.containsKey("name")) {
            String siteName = site.getStr("name");
            if (!StringUtils.isEmpty(siteName)) {
                Map params = MainApp.getCommonParams();
                params.put("data", Kv.by("dataFormat", siteName).toJson());
                MainApp.getInstance().httpClient.get()
                        .url(ServiceList.sitePermitApi)
                        .params(params).enqueue(new GsonResponseHandler<ResponseData<Kv>>() {
                    @Override
                    public void onSuccess(int statusCode, ResponseData<Kv> response) {
                        if (response.getCode() == 0) {
                            Kv data = response.getData();
                            if (!StringUtils.isEmpty(data.getStr("site"))) {
                                sitePermits.set(data.getStr("site"), data.getBoolean("permit", false));
                            }
                        } else {
                            com.pedaily.yc.ycdialoglib.toast.ToastUtils.showRoundRectToast("获取观看权限失败,当前为试看模式!", response.getMessage());
                        }
                        showDonateAfterDelay(delay, changeSite);
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        com.pedaily.yc.ycdialoglib.toast.ToastUtils.showRoundRectToast("获取观看权限失败,当前为试看模式!", error_msg);
                        showDonateAfterDelay(delay, changeSite);
                    }
                });
            }
        }
    }

    /**
     * 是否获取授权
     *
     * @return 返回是否授权
     */
    private boolean isSitePermitted() {
        // A permit for the full name or for the part before "_" counts; example: "abc_2" is
        // permitted if either "abc_2" or "abc" is set to true.
        Kv site = this.sourcesPresenter.getCurrentSite();
        if (ObjectUtils.isNotEmpty(site) && site.containsKey("name")) {
            String siteName = site.getStr("name");
            if (!StringUtils.isEmpty(siteName)) {
                String shortName = siteName.split("_")[0];
                return this.sitePermits.getBoolean(siteName, false) ||
                        this.sitePermits.getBoolean(shortName, false);
            }
        }
        return false;
    }

    /**
     * 显示打赏窗口
     *
     * @param delay 关闭后是否延迟重新查询授权
     */
    private void showDonatePop(boolean delay) {
        // Only an unpermitted site gets the popup; the video is paused while it shows and toggled
        // back when it closes.
        if (!isSitePermitted()) {
            donatePop = new DonatePop(this);
            donatePop.setBgAlpha(0.3f);
            donateShowing = true;
            if (videoViewManager.isPlaying()) {
                paused = videoViewManager.togglePause();//暂停播放
            }
            donatePop.showAtLocation(rloMain, Gravity.CENTER, 0, 0);
            donatePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    donatePop = null;
                    donateShowing = false;
                    paused = videoViewManager.togglePause();//继续播放
                    trialPending = true;
                    // With delay true, the permit is checked again 1 s after closing, and that
                    // check asks for the next prompt no sooner than 60 s away.
                    if (delay) {
                        rloMain.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                fetchSitePermit(60000, false);
                            }
                        }, 1000);
                    }
                }
            });
        }
    }

    private void showDonateAfterDelay(int delay, boolean changeSite) {
        // Nothing is scheduled unless the video is playing. Outside a site change the prompt waits
        // out the free time: with delay 1000, donateTime 60000 and position 20000, remain 40000
        // becomes the delay; at position 59500 remain is 500, so 1000 stays.
        if (videoViewManager.isPlaying()) {
            if (!changeSite) {
                int duration = videoViewManager.getCurrentPosition();
                int appDonate = MainDataPresenter.getInstance().getAppSetting().getToInt("donateTime", 60000);
                if (duration < appDonate) {
                    int remain = appDonate - duration;
                    if(remain >= delay){
                        delay = remain;
                    }
                }
            }
            scheduleDonateCheck(delay);
        }
    }

    /**
     * 获取二维码
     *
     * @param pop 当前的打赏窗口
     */
    public void getQrCode(View pop) {
        final String siteName = sourcesPresenter.getCurrentSite().getStr("name");
        final SimpleDraweeView qrImage = (SimpleDraweeView) pop.findViewById(R.id.imgQrCode);
        // Reuses the stored code when it was fetched for this site name; otherwise the site is
        // recorded and a new code is requested.
        if (ObjectUtils.isNotEmpty(this.qrCodeData) && StringUtils.equals(this.qrCodeSite, siteName)) {
            qrImage.setImageURI(this.qrCodeData.getStr("qrcode"));
        } else {
            this.qrCodeSite = siteName;
            Kv action = MainApp.buildActionKv("donateSite");
            action.set("site", siteName);
            Map params = MainApp.getCommonParams();
            params.put("data", Kv.by("parameter", action).toJson());
            MainApp.getInstance().httpClient.get().url(ServiceList.qrCodeApi)
                    .params(params).enqueue(new GsonResponseHandler<ResponseData<Kv>>() {
                @Override
                public void onSuccess(int statusCode, final ResponseData<Kv> response) {
                    if (response.getCode() == 0) {
                        // The reply is applied on the UI thread through the root view, which both
                        // stores the data and shows the image.
                        rloMain.post(new Runnable() {
                            @Override
                            public void run() {
                                qrCodeData = response.getData();
                                qrImage.setImageURI(qrCodeData.getStr("qrcode"));
                            }
                        });
                    } else {
                        com.pedaily.yc.ycdialoglib.toast.ToastUtils.showRoundRectToast("申请二维码失败", response.getMessage());
                    }
                }

                @Override
                public void onFailure(int statusCode, String error_msg) {
                    com.pedaily.yc.ycdialoglib.toast.ToastUtils.showRoundRectToast("申请二维码失败", error_msg);
                }
            });
        }
    }
}
