/*
 * Runs a search screen. A key grid appends characters to txtSearchWord, the hot-word and ranking
 * lists start title searches, and a QR code panel takes input that comes back as a WxInputEvent.
 * All setup happens in onDataReady, in this order: bind the views, create the focus border, create
 * the adapters, then attach the listeners in initWebView. doSearch and loadMore send the same
 * search request, built from shared state (the text field, keyword, vodType, searchMode, page),
 * and fill the results list that SearchResultAdapter reads directly. The right panel and the
 * hrvContent result list replace each other on screen: showing results hides the panel, while a
 * reset or Back shows it again.
 */
package com.garreza.peach.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garreza.peach.Constants;
import com.garreza.peach.MainApp;
import com.garreza.peach.Process.EventProcess;
import com.garreza.peach.R;
import com.garreza.peach.ServiceList;
import com.garreza.peach.adapter.EnglishKeyboardAdapter;
import com.garreza.peach.adapter.HotMovieAdapter;
import com.garreza.peach.adapter.HotWordsAdapter;
import com.garreza.peach.adapter.QuickSearchToolsAdapter;
import com.garreza.peach.adapter.VodBaseAdapter;
import com.garreza.peach.adapter.VodBaseHolder;
import com.garreza.peach.adapter.VodRankAdapter;
import com.garreza.peach.border.FocusBorder;
import com.garreza.peach.entity.Kv;
import com.garreza.peach.entity.ResponseData;
import com.garreza.peach.entity.SearchResult;
import com.garreza.peach.entity.SearchResultEntity;
import com.garreza.peach.listener.KvRecyclerViewItemListener;
import com.garreza.peach.manager.DisplayManager;
import com.garreza.peach.parse.callback.IAppCallback;
import com.garreza.peach.presenter.MainDataPresenter;
import com.garreza.peach.presenter.PageScriptDataPresenter;
import com.garreza.peach.rxjava.ExecScriptEvent;
import com.garreza.peach.rxjava.WxInputEvent;
import com.garreza.peach.utils.CommonUtils;
import com.garreza.peach.utils.ToastUtil;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.owen.tvrecyclerview.widget.SpannableGridLayoutManager;
import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.pedaily.yc.ycdialoglib.toast.ToastUtils;
import com.ruffian.library.widget.RTextView;
import com.tsy.sdk.myokhttp.response.GsonResponseHandler;
import com.wang.avi.AVLoadingIndicatorView;
import com.zhy.android.percent.support.PercentLinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchActivity extends BaseActivity {
    @Bind(R.id.lloMain)
    LinearLayout lloMain;
    @Bind(R.id.lloRightPanel)
    LinearLayout lloRightPanel;
    @Bind(R.id.lloFull)
    LinearLayout lloFull;
    @Bind(R.id.lloRLeft)
    LinearLayout lloRLeft;
    @Bind(R.id.lloRRight)
    LinearLayout lloRRight;
    @Bind(R.id.txtSearchWord)
    TextView txtSearchWord;
    @Bind(R.id.btnClear)
    RTextView btnClear;
    @Bind(R.id.btnDelete)
    RTextView btnDelete;
    @Bind(R.id.btnSearch)
    RTextView btnSearch;
    @Bind(R.id.btnChinese)
    RTextView btnChinese;
    @Bind(R.id.hrvKeys)
    TvRecyclerView hrvKeys;
    @Bind(R.id.tvSearchTools)
    TvRecyclerView tvSearchTools;
    @Bind(R.id.hrvContent)
    TvRecyclerView hrvContent;
    @Bind(R.id.aviLoading)
    AVLoadingIndicatorView aviLoading;
    @Bind(R.id.tvrHotList)
    TvRecyclerView tvrHotList;
    @Bind(R.id.tvrRecommendations)
    TvRecyclerView tvrRecommendations;
    @Bind(R.id.lloInputArea)
    PercentLinearLayout lloInputArea;//输入布局
    @Bind(R.id.lloWeiXinInput)
    LinearLayout lloWeiXinInput;//微信输入
    @Bind(R.id.imgQrCode)
    SimpleDraweeView imgQrCode;//二维码
    @Bind(R.id.txtRRightTitle)
    TextView txtRRightTitle;//列表标题
    /**
     * Label for each key of the keyboard grid, indexed by item position and loaded from
     * R.array.all_keys. keyboardAdapter is built from this same array, so positions line up.
     */
    String[] keys;
    private Kv searchLayoutData;//快速检索数据
    EnglishKeyboardAdapter keyboardAdapter;
    QuickSearchToolsAdapter toolsAdapter;
    SearchResultAdapter resultAdapter;
    HotWordsAdapter hotWordsAdapter;
    HotMovieAdapter hotMovieAdapter;
    VodRankAdapter rankAdapter;
    /**
     * Shared by SearchResultAdapter, which binds and counts from it, by doSearch, which clears and
     * refills it, by loadMore, which appends to it, and by the item click handler, which indexes
     * it.
     */
    private List<Kv> results = new ArrayList<>();
    private int total = 0;
    /**
     * Zero-based page index sent with each search request. doSearch, resetSearch and handleWxInput
     * set it to 0, and loadMore moves it up or down by one.
     */
    private int page;
    private boolean chineseMode = false;//默认是英文模式
    /**
     * True while txtSearchWord shows the hint text rather than typed input. The first key press
     * clears the hint, and resetSearch sets it back. Delete and Search do nothing while it is
     * true.
     */
    private boolean inputEmpty = true;//默认是空的
    private int searchMode = Constants.SEARCH_BY_PINYIN;//默认是0，1是点击热词或排行，3是微信输入
    /**
     * The list-driven searches and the Search button reset it to "all". A WxInputEvent may set a
     * different value.
     */
    private String vodType = "all";//默认全部
    private String vodId;//影片id
    /**
     * Sent as vodTitle when it is non-empty, otherwise an empty string is sent. Hot-list, ranking
     * and WeChat input set it, and resetSearch clears it.
     */
    private String keyword;//热搜词
    /**
     * Cached QR code response. loadQrCode reuses it, and resetInputMode clears it so the next
     * switch to Chinese mode requests a new code.
     */
    private Kv qrData;//微信二维码数据

    @OnClick({R.id.btnChinese, R.id.btnDelete, R.id.btnSearch, R.id.btnClear})
    public void onClick(View v) {
        // The bound listeners route all four buttons here, and each one is chosen by its view id.
        switch (v.getId()) {
            case R.id.btnChinese:
                toggleChineseMode();
                break;
            case R.id.btnDelete:
                if (inputEmpty) {
                    return;
                }
                String oldText = txtSearchWord.getText().toString();
                // Removes the last character, for example "abc" becomes "ab". The isNotEmpty guard
                // keeps substring from receiving -1.
                if (StringUtils.isNotEmpty(oldText)) {
                    String newText = oldText.substring(0, oldText.length() - 1);
                    txtSearchWord.setText(newText);
                }
                // Traced for "a": the first press leaves "", and the next press sees empty text
                // and resets to the hint state, which also sets inputEmpty back to true.
                if (StringUtils.isEmpty(oldText)) {
                    resetSearch();
                }
                break;
            case R.id.btnSearch:
                if (inputEmpty) {
                    return;
                }
                // This local shadows the keyword field, and doSearch reads the text field again on
                // its own. Before searching, the language toggle is forced back to English.
                String keyword = txtSearchWord.getText().toString();
                if (StringUtils.isNotEmpty(keyword)) {
                    vodType = "all";
                    searchMode = Constants.SEARCH_BY_PINYIN;
                    resetInputMode();
                    doSearch();
                }
                break;
            case R.id.btnClear:
                resetSearch();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    void onDataReady() {
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);
        DisplayManager.scaleLayout(lloMain);
        keys = getResources().getStringArray(R.array.all_keys);
        // This runs before initAdapters, which hands getScreenFocusBorder() to every adapter.
        initFocusBorder(2, 10);
        aviLoading.hide();
        // Adapters are created before initWebView, because initSearchTools passes toolsAdapter to
        // its listener.
        initAdapters();
        initWebView();
    }

    private void initKeyboard() {
        hrvKeys.setSpacingWithMargins(10, 10);
        hrvKeys.setOnItemListener(new TvRecyclerView.OnItemListener() {
            @Override
            public void onItemPreSelected(TvRecyclerView parent, View itemView, int position) {

            }

            @Override
            public void onItemSelected(TvRecyclerView parent, View itemView, int position) {

            }

            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                // position indexes keys directly. Example: with the hint showing, pressing "a"
                // first clears the hint and then sets the text to "a". A later "b" gives "ab".
                String key = keys[position];
                if (inputEmpty) {
                    txtSearchWord.setText("");
                    inputEmpty = false;
                }
                String currentText = txtSearchWord.getText().toString();
                txtSearchWord.setText(currentText + key);
            }
        });
        hrvKeys.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When the key grid gains focus, the shared border is hidden and the four buttons
                // become focusable.
                if (hasFocus) {
                    getScreenFocusBorder().setVisible(false);//隐藏另一个边框
                    btnClear.setFocusable(true);
                    btnDelete.setFocusable(true);
                    btnSearch.setFocusable(true);
                    btnChinese.setFocusable(true);
                }
            }
        });
        hrvKeys.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

            }
        });
    }

    private void initSearchTools() {
        tvSearchTools.setSpacingWithMargins(20, 20);
        // toolsAdapter stays null when the "search" page data has no layout list. In that case the
        // tools list gets no item listener.
        if (toolsAdapter != null) {
            tvSearchTools.setOnItemListener(new KvRecyclerViewItemListener(toolsAdapter));
        }
    }

    private void initContentList() {
        hrvContent.setSpacingWithMargins(40, 20);
        hrvContent.setOnItemListener(new TvRecyclerView.OnItemListener() {
            @Override
            public void onItemPreSelected(TvRecyclerView parent, View itemView, int position) {

            }

            @Override
            public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
                // Shows the shared border and moves it onto the selected item at scale 1.0.
                getScreenFocusBorder().setVisible(true);
                CommonUtils.onMoveFocusBorder(getScreenFocusBorder(), itemView, 1.0f, 0);
            }

            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                // position indexes results, the same list the adapter binds, so the clicked item
                // and the data sent always match.
                Kv data = results.get(position);
                Intent intent = new Intent(SearchActivity.this, VodDetailActivity.class);
                // The item is tagged with section, label and gridType, then sent to
                // VodDetailActivity as one JSON string under "arguments", together with a
                // dataFormat field.
                data.set("section", "detail").set("label", "详情").set("gridType", Constants.VOD_GRID_TYPE_VOD_ITEM);
                intent.putExtra("arguments", Kv.by("dataFormat", "haiguai").set("data", data).toJson());
                startActivity(intent);
            }
        });
        hrvContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });
        // doSearch and loadMore switch setHasMoreData on and off, and that switch decides whether
        // this list asks for more pages.
        hrvContent.setOnLoadMoreListener(new TvRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
    }

    private void initFocusListeners() {
        // Each button hides the shared border on any focus change. hasFocus is ignored, so the
        // border is hidden whether focus arrives or leaves.
        btnClear.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                getScreenFocusBorder().setVisible(false);
            }
        });
        btnDelete.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                getScreenFocusBorder().setVisible(false);
            }
        });
        btnSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                getScreenFocusBorder().setVisible(false);
            }
        });
        btnChinese.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                getScreenFocusBorder().setVisible(false);
            }
        });
    }

    private void initHotList() {
        tvrHotList.setSpacingWithMargins(20, 60);
        tvrHotList.setOnItemListener(new TvRecyclerView.OnItemListener() {
            @Override
            public void onItemPreSelected(TvRecyclerView parent, View itemView, int position) {

            }

            @Override
            public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
                getScreenFocusBorder().setVisible(true);
                CommonUtils.onMoveFocusBorder(getScreenFocusBorder(), itemView, 1.0f, 0);
            }

            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                // The item's title becomes the keyword and a title search runs. doSearch still
                // sends the current text field as vodPinYin alongside it.
                if (hotWordsAdapter != null) {
                    Kv hotWord = hotWordsAdapter.getItem(position);
                    keyword = hotWord.getStr("title");
                    vodType = "all";
                    searchMode = Constants.SEARCH_BY_TITLE;
                    resetInputMode();
                    doSearch();
                }
            }
        });
        tvrHotList.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });
    }

    private void initRecommendations() {
        tvrRecommendations.setSpacingWithMargins(50, 20);
        tvrRecommendations.setOnItemListener(new TvRecyclerView.OnItemListener() {
            @Override
            public void onItemPreSelected(TvRecyclerView parent, View itemView, int position) {

            }

            @Override
            public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
                getScreenFocusBorder().setVisible(true);
                CommonUtils.onMoveFocusBorder(getScreenFocusBorder(), itemView, 1.0f, 0);
            }

            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                // Same flow as the hot list, but the title comes from rankAdapter.
                if (rankAdapter != null) {
                    Kv item = rankAdapter.getItem(position);
                    keyword = item.getStr("title");
                    vodType = "all";
                    searchMode = Constants.SEARCH_BY_TITLE;
                    resetInputMode();
                    doSearch();
                }
            }
        });
        tvrRecommendations.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });
    }

    @Override
    public void initWebView() {
        // Runs the base setup first and then attaches every list and button listener. It ends in
        // the idle state: results hidden and the right panel shown.
        super.initWebView();
        initKeyboard();
        initSearchTools();
        initContentList();
        initHotList();
        initRecommendations();
        initFocusListeners();
        hrvContent.setVisibility(View.GONE);
        lloRightPanel.setVisibility(View.VISIBLE);
    }

    /**
     * These public accessors expose the adapters and the title view. The hot-word and rank
     * adapters start with empty lists, and nothing in this class adds items to them.
     */
    public HotWordsAdapter getHotWordsAdapter() {
        return this.hotWordsAdapter;
    }

    public HotMovieAdapter getHotMovieAdapter() {
        return hotMovieAdapter;
    }

    public VodRankAdapter getRankAdapter() {
        return rankAdapter;
    }

    public TextView getRightTitle() {
        return this.txtRRightTitle;
    }

    private void initAdapters() {
        keyboardAdapter = new EnglishKeyboardAdapter(keys);
        hrvKeys.setAdapter(keyboardAdapter);
        // The "search" page data comes from the presenter singleton. toolsAdapter is created only
        // when data.layout holds a non-empty list, with the selection reset before the adapter is
        // created.
        searchLayoutData = PageScriptDataPresenter.getInstance().getPage("search");
        if (searchLayoutData != null && searchLayoutData.ifNotEmptyList("data", "layout")) {
            PageScriptDataPresenter.getInstance().resetSelection("search");
            toolsAdapter = new QuickSearchToolsAdapter(searchLayoutData.getSubFieldAsKvList("data", "layout"), getScreenFocusBorder(), null);
            tvSearchTools.setAdapter(toolsAdapter);
        }
        // resultAdapter receives the same results list that doSearch and loadMore change, so a
        // notify call is enough to refresh it.
        resultAdapter = new SearchResultAdapter(results, getScreenFocusBorder(), null);
        hrvContent.setAdapter(resultAdapter);
        hotWordsAdapter = new HotWordsAdapter(new ArrayList<>(), getScreenFocusBorder(), null);
        tvrHotList.setAdapter(hotWordsAdapter);
        rankAdapter = new VodRankAdapter(new ArrayList<>(), getScreenFocusBorder(), null);
        tvrRecommendations.setAdapter(rankAdapter);
        // The "openChinese" extra starts the screen in WeChat input mode, which also triggers
        // loadQrCode.
        boolean openChinese = getIntent().getBooleanExtra("openChinese", false);
        if (openChinese) {
            toggleChineseMode();
        }
        // Runs the first tool's onClick script. This does nothing when no tools were loaded.
        executeScript(0);
    }

    //重置搜索
    private void resetSearch() {
        // Returns to the idle state: hint text, results hidden, right panel shown, page 0 and no
        // further loading. vodType and searchMode are left as they are.
        inputEmpty = true;
        aviLoading.hide();
        keyword = "";
        hrvContent.setHasMoreData(false);
        hrvContent.setVisibility(View.GONE);
        lloRightPanel.setVisibility(View.VISIBLE);
        page = 0;
        txtSearchWord.setText(R.string.STR_SEARCH_TIPS);
    }

    /**
     * 中英模式切换
     */
    private void toggleChineseMode() {
        // In Chinese mode the key area is hidden and the QR panel is shown. The button's text and
        // icon show the mode the next press will switch to.
        chineseMode = !chineseMode;
        if (chineseMode) {
            btnChinese.setText("英文");
            btnChinese.getHelper()
                    .setIconNormal(getResources().getDrawable(R.drawable.icon_en));
            btnChinese.invalidate();
            lloInputArea.setVisibility(View.GONE);
            lloWeiXinInput.setVisibility(View.VISIBLE);
            loadQrCode();
        } else {
            btnChinese.setText("中文");
            btnChinese.getHelper()
                    .setIconNormal(getResources().getDrawable(R.drawable.icon_cn));
            btnChinese.invalidate();
            lloInputArea.setVisibility(View.VISIBLE);
            lloWeiXinInput.setVisibility(View.GONE);
        }
    }

    //重制输入模式
    private void resetInputMode() {
        // Forces English mode without toggling, so the result is the same whatever the current
        // mode. Every search path calls this first.
        chineseMode = false;
        btnChinese.setText("中文");
        btnChinese.getHelper()
                .setIconNormal(getResources().getDrawable(R.drawable.icon_cn));
        btnChinese.invalidate();
        lloInputArea.setVisibility(View.VISIBLE);
        lloWeiXinInput.setVisibility(View.GONE);
        qrData = null;
    }

    private void doSearch() {
        // Reads the text field itself, so the field's current text is always sent as vodPinYin.
        // this.keyword goes into vodTitle separately.
        String keyword = txtSearchWord.getText().toString();
        // The panel and the list are both hidden, and the spinner is shown, before the request is
        // sent. Of the two request builders, only this one includes vodId.
        lloRightPanel.setVisibility(View.GONE);
        page = 0;
        aviLoading.show();
        hrvContent.setHasMoreData(false);
        hrvContent.setVisibility(View.GONE);
        Map params = MainApp.getCommonParams();
        // Example for a typed "abc" with no keyword: vodPinYin "abc", page 0, vodType "all", tag
        // "", vodTitle "", plus searchMode. This object is sent as JSON in the "data" parameter.
        Kv searchKv = Kv.by("vodPinYin", keyword).set("page", page).set("vodType", vodType)
                .set("tag", "").set("vodId", vodId).set("vodTitle", StringUtils.isNotEmpty(this.keyword) ? this.keyword : "");
        searchKv.set("searchMode", searchMode);
        params.put("data", searchKv.toJson());
        MainApp.getInstance().httpClient.get()
                .url(ServiceList.searchVodApi)
                .params(params)
                .enqueue(new GsonResponseHandler<ResponseData<SearchResult>>() {
                    @Override
                    public void onSuccess(int statusCode, ResponseData<SearchResult> response) {
                        aviLoading.hide();
                        // Code 0 means success. results is cleared even when the returned list is
                        // empty, and in that case both the panel and the list stay hidden.
                        if (response.getCode() == 0) {
                            results.clear();
                            if (ObjectUtils.isNotEmpty(response.getData()) && ObjectUtils.isNotEmpty(response.getData().getList())) {
                                total = response.getData().getTotal();
                                for (SearchResultEntity entity : response.getData().getList()) {

                                    Kv itemKv = Kv.fromJson(entity.toJson());
                                    // While the main data presenter reports auditing, items whose
                                    // title contains the fixed phrase are skipped. This means
                                    // results can hold fewer items than were returned.
                                    if (MainDataPresenter.getInstance().isAuditing()) {
                                        if (itemKv.getStr("title").contains("温馨提示")) {
                                            continue;
                                        }
                                    }
                                    results.add(itemKv);
                                }
                                // The list is shown scrolled to the top and given focus, and
                                // loading more is enabled.
                                hrvContent.setVisibility(View.VISIBLE);
                                hrvContent.scrollToPosition(0);
                                hrvContent.setHasMoreData(true);
                                hrvContent.requestFocus();
                            }
                            // Runs in both branches so that the cleared or refilled list is shown.
                            resultAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.showToast("搜索失败");
                            LogUtils.e("搜索失败:" + response.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        ToastUtil.showToast("搜索失败" + error_msg);
                        LogUtils.e("搜索失败:" + error_msg);
                        aviLoading.hide();
                        hrvContent.setVisibility(View.GONE);
                    }
                });
    }

    private void loadMore() {
        // The page is advanced before the request is sent, and stepped back when the request fails.
        ++page;
        // Builds the same request as doSearch for the advanced page, but without vodId.
        String keyword = txtSearchWord.getText().toString();
        Map params = MainApp.getCommonParams();
        Kv searchKv = Kv.by("vodPinYin", keyword).set("page", page).set("vodType", vodType)
                .set("tag", "").set("vodTitle", StringUtils.isNotEmpty(this.keyword) ? this.keyword : "");
        searchKv.set("searchMode", searchMode);
        params.put("data", searchKv.toJson());
        aviLoading.show();
        MainApp.getInstance().httpClient.get()
                .url(ServiceList.searchVodApi)
                .params(params)
                .enqueue(new GsonResponseHandler<ResponseData<SearchResult>>() {
                    @Override
                    public void onSuccess(int statusCode, ResponseData<SearchResult> response) {
                        // Stays true unless the page comes back empty. An empty page shows a toast
                        // and turns further loading off.
                        boolean loadMore = true;
                        aviLoading.hide();
                        if (response.getCode() == 0) {
                            if (ObjectUtils.isNotEmpty(response.getData()) && ObjectUtils.isNotEmpty(response.getData().getList())) {
                                total = response.getData().getTotal();
                                // Example: with 20 results and 10 new items kept, 10 items are
                                // reported as inserted at position 20. Skipped audit items are not
                                // counted.
                                int oldSize = results.size();
                                for (SearchResultEntity entity : response.getData().getList()) {
                                    Kv itemKv = Kv.fromJson(entity.toJson());
                                    if (MainDataPresenter.getInstance().isAuditing()) {
                                        if (itemKv.getStr("title").contains("温馨提示")) {
                                            continue;
                                        }
                                    }
                                    results.add(itemKv);
                                }
                                hrvContent.requestFocus();
                                resultAdapter.notifyItemRangeInserted(oldSize, results.size() - oldSize);
                            } else {
                                ToastUtil.showToast("没有更多数据了");
                                loadMore = false;
                            }
                            hrvContent.setHasMoreData(loadMore);
                        } else {
                            // An error code steps the page back, so the next attempt asks for the
                            // same page. The has-more state is left as it was.
                            page--;
                            ToastUtil.showToast("加载更多失败：" + response.getMessage());
                        }
                        // Called on every outcome, so the list leaves its loading state whether or
                        // not data arrived.
                        hrvContent.finishLoadMore();
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        // Failure steps the page back. Example: page 1 fails, page returns to 0,
                        // and the next load asks for page 1 again.
                        page--;
                        aviLoading.hide();
                        ToastUtil.showToast("加载更多失败：" + error_msg);
                        hrvContent.finishLoadMore();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields through the binder's unbind.
        ButterKnife.unbind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void loadQrCode() {
        // A cached response is shown at once without a request. resetInputMode is what clears this
        // cache.
        if (ObjectUtils.isNotEmpty(qrData)) {
            imgQrCode.setImageURI(qrData.getStr("qrcode"));
            return;
        }
        Map params = MainApp.getCommonParams();
        // The action Kv is turned into a JSON string, placed under "parameter", and the whole
        // object is encoded to JSON again.
        params.put("data", Kv.by("parameter", MainApp.buildActionKv("wxInput").toJson()).toJson());
        MainApp.getInstance().httpClient.get()
                .url(ServiceList.qrCodeApi)
                .params(params)
                .enqueue(new GsonResponseHandler<ResponseData<Kv>>() {
                    @Override
                    public void onSuccess(int statusCode, ResponseData<Kv> response) {
                        if (response.getCode() == 0) {
                            // Posting through lloMain runs the cache assignment and the image
                            // update on the view's UI thread.
                            lloMain.post(new Runnable() {
                                @Override
                                public void run() {
                                    qrData = response.getData();
                                    imgQrCode.setImageURI(qrData.getStr("qrcode"));
                                }
                            });
                        } else {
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
     * Runs the onClick script of tool i.
     */
    private void executeScript(int i) {
        //没有快速检索数据时不执行
        if (toolsAdapter == null) {
            return;
        }
        // getItem(i) requires i to be inside the tools list. Index 0 is always valid here because
        // toolsAdapter is created only for a non-empty layout list.
        Kv script = toolsAdapter.getItem(i).getAsKv("onClick");
        runScript(new ExecScriptEvent(script));
    }

    private void runScript(ExecScriptEvent execScriptEvent) {
        //异步执行脚本
        lloMain.post(new Runnable() {
            @Override
            public void run() {
                // Before the script starts, the screen goes back to the idle panel and the spinner
                // is shown. The script Kv must hold "data" with "function" and "parameter"
                // entries.
                try {
                    hrvContent.setVisibility(View.GONE);
                    lloRightPanel.setVisibility(View.VISIBLE);
                    aviLoading.show();
                    Kv data = execScriptEvent.getScript().getAsKv("data");
                    // The result is only logged. The callbacks change no views other than the
                    // aviLoading.hide() call.
                    PageScriptDataPresenter.getInstance().runScriptAsync(SearchActivity.this,
                            "search", data.getStr("function"), data.getAsKv("parameter"), new IAppCallback() {
                                @Override
                                public void onSuccess(Object result) {
                                    handleResult((Kv) result);
                                }

                                private void handleResult(Kv result) {
                                    aviLoading.hide();
                                    LogUtils.d(result.toString());
                                }

                                @Override
                                public void onError(String message) {
                                    aviLoading.hide();
                                    LogUtils.d(message);
                                }
                            });
                } catch (Exception ex) {
                    // Any exception while reading or starting the script only hides the spinner.
                    // Nothing is shown to the user.
                    aviLoading.hide();
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWxInputEvent(WxInputEvent event) {
        //处理微信输入事件
        handleWxInput(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExecScriptEvent(ExecScriptEvent event) {
        //处理执行脚本事件
        runScript(event);
    }

    private void handleWxInput(WxInputEvent event) {
        Activity activity = MainApp.getTopActivity();
        // Only the activity at the top of the stack reacts. A SearchActivity in the background
        // ignores the event.
        if (activity == this) {
            this.keyword = event.getKeyword();
            vodType = event.getVodType();
            // The keyword and vodType from the event are used as they are. doSearch still adds the
            // current text field as vodPinYin.
            searchMode = Constants.SEARCH_BY_WEIXIN_INPUT;
            //隐藏边框
            getScreenFocusBorder().setVisible(false);
            btnClear.setFocusable(true);
            btnDelete.setFocusable(true);
            btnSearch.setFocusable(true);
            btnChinese.setFocusable(true);
            page = 0;
            doSearch();
        }
    }

    private class SearchResultAdapter extends VodBaseAdapter {

        public SearchResultAdapter(List<Kv> dataList, FocusBorder border, EventProcess eventProcess) {
            super(dataList, border, eventProcess);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The cast requires hrvContent to use SpannableGridLayoutManager. Each item's span
            // comes from its own data.
            SpannableGridLayoutManager.LayoutParams params = (SpannableGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            Kv data = results.get(position);
            // The defaults apply when a field is missing. For example, an item without row or col
            // takes 3 rows and 5 columns.
            params.rowSpan = data.getToInt("row", 3);
            params.colSpan = data.getToInt("col", 5);
            holder.itemView.setLayoutParams(params);
            if (holder instanceof VodBaseHolder) {
                ((VodBaseHolder) holder).bindData(data);
            }
        }

        @Override
        public int getItemCount() {
            return results.size();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while results are shown hides them, brings back the right panel and consumes the
        // key. Otherwise the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (hrvContent.getVisibility() == View.VISIBLE) {
                hrvContent.setVisibility(View.GONE);
                lloRightPanel.setVisibility(View.VISIBLE);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
