/*
 * Searches one source line for films by keyword, page by page. The text in txtSearchWord is for
 * display only; words holds the committed keyword, set by the search button or a phone
 * SiteSearchEvent. Sources come from CrossSearchPresenter, fetched on an IO thread. Until it
 * arrives, searchPresenter is null and doSearch returns; its arrival then runs any pending
 * keyword. doSearch starts at page 1, search appends each page's results to one list, and
 * load-more asks for the next page until an error ends it.
 */
package com.garreza.peach.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.garreza.peach.adapter.SourceSiteNameAdapter;
import com.garreza.peach.adapter.VodBaseAdapter;
import com.garreza.peach.adapter.VodBaseHolder;
import com.garreza.peach.border.FocusBorder;
import com.garreza.peach.entity.Kv;
import com.garreza.peach.entity.ResponseData;
import com.garreza.peach.manager.DisplayManager;
import com.garreza.peach.parse.callback.IKvCallback;
import com.garreza.peach.presenter.CrossSearchPresenter;
import com.garreza.peach.rxjava.SiteSearchEvent;
import com.garreza.peach.utils.CommonUtils;
import com.garreza.peach.utils.ToastUtil;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.owen.tvrecyclerview.widget.SimpleOnItemListener;
import com.owen.tvrecyclerview.widget.SpannableGridLayoutManager;
import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.tsy.sdk.myokhttp.response.GsonResponseHandler;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 站内搜索：在增强搜索的某一条线路上按关键词搜索影片。关键词来自屏幕键盘或手机（SiteSearchEvent）
 */
public class VodSearchActivity extends BaseActivity {
    @Bind(R.id.lloMain)
    LinearLayout lloMain;
    @Bind(R.id.txtSearchWord)
    TextView txtSearchWord;
    @Bind(R.id.btnClear)
    TextView btnClear;
    @Bind(R.id.btnDelete)
    TextView btnDelete;
    @Bind(R.id.btnSearch)
    TextView btnSearch;
    @Bind(R.id.hrvKeys)
    TvRecyclerView hrvKeys;
    @Bind(R.id.imgQrCode)
    SimpleDraweeView imgQrCode;
    @Bind(R.id.trvSources)
    TvRecyclerView trvSources;
    @Bind(R.id.txtSourceTitle)
    TextView txtSourceTitle;
    @Bind(R.id.trvContent)
    TvRecyclerView trvContent;
    @Bind(R.id.aviLoading)
    AVLoadingIndicatorView aviLoading;

    /**
     * Key labels; a key's position in the keyboard indexes this array.
     */
    private String[] keys;
    private CrossSearchPresenter searchPresenter;
    /**
     * Replaced by the presenter's list once it loads; SourceAdapter reads this field directly.
     */
    private List<Kv> sources = new ArrayList<>();
    private SourceAdapter sourceAdapter;
    private ResultAdapter resultAdapter;
    /**
     * Shared with ResultAdapter, so clearing or appending here changes what it shows.
     */
    private List<Kv> results = new ArrayList<>();
    /**
     * Index into sources; it can lie past the end, which doSearch reports instead of searching.
     */
    private int currentSource = 0;
    /**
     * Page of the last request; it starts at 1 and is raised by load-more.
     */
    private int page = 1;
    /**
     * True while txtSearchWord shows the tip text rather than typed keys.
     */
    private boolean inputEmpty = true;
    /**
     * The committed keyword; empty means there is no search to rerun.
     */
    private String words = "";

    @OnClick({R.id.btnClear, R.id.btnDelete, R.id.btnSearch})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnClear:
                resetSearch();
                break;
            case R.id.btnDelete:
                // Deleting from the tip does nothing. Otherwise one character is removed: "ab"
                // becomes "a", and deleting from "a" resets the search and brings the tip back.
                if (inputEmpty) {
                    return;
                }
                String oldText = txtSearchWord.getText().toString();
                if (oldText.length() > 1) {
                    txtSearchWord.setText(oldText.substring(0, oldText.length() - 1));
                } else {
                    resetSearch();
                }
                break;
            case R.id.btnSearch:
                if (!inputEmpty) {
                    // Only this button, not typing, commits the displayed text as words.
                    words = txtSearchWord.getText().toString();
                    doSearch();
                }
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
        setContentView(R.layout.activity_vod_search);
        ButterKnife.bind(this);
        DisplayManager.scaleLayout(lloMain);
        // keys is read before initKeyboard, whose adapter and click handler use it; loadSources
        // comes last because it runs in the background.
        keys = getResources().getStringArray(R.array.all_keys);
        initFocusBorder(2, 10);
        aviLoading.hide();
        initKeyboard();
        initSources();
        initContentList();
        loadQrCode();
        loadSources();
    }

    private void initKeyboard() {
        hrvKeys.setSpacingWithMargins(10, 10);
        hrvKeys.setAdapter(new EnglishKeyboardAdapter(keys));
        hrvKeys.setOnItemListener(new SimpleOnItemListener() {
            @Override
            public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
                CommonUtils.onMoveFocusBorder(getScreenFocusBorder(), itemView, 1.0f, 0);
            }

            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                // The first key replaces the tip text
                if (inputEmpty) {
                    txtSearchWord.setText("");
                    inputEmpty = false;
                }
                // Each key appends its label to the text shown.
                txtSearchWord.setText(txtSearchWord.getText().toString() + keys[position]);
            }
        });
    }

    private void initSources() {
        trvSources.setSpacingWithMargins(10, 20);
        sourceAdapter = new SourceAdapter();
        trvSources.setAdapter(sourceAdapter);
        trvSources.setOnItemListener(new SimpleOnItemListener() {
            @Override
            public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
                CommonUtils.onMoveFocusBorder(getScreenFocusBorder(), itemView, 1.0f, 0);
            }

            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                // Choosing another line reruns the committed keyword there from page 1.
                selectSource(position);
                if (StringUtils.isNotEmpty(words)) {
                    doSearch();
                }
            }
        });
    }

    private void initContentList() {
        trvContent.setSpacingWithMargins(20, 20);
        resultAdapter = new ResultAdapter(results, getScreenFocusBorder(), null);
        trvContent.setAdapter(resultAdapter);
        trvContent.setOnItemListener(new SimpleOnItemListener() {
            @Override
            public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
                CommonUtils.onMoveFocusBorder(getScreenFocusBorder(), itemView, 1.0f, 0);
            }

            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                // The detail screen reads the result with the scripts of its source
                Intent intent = new Intent(VodSearchActivity.this, VodDetailActivity.class);
                // results.get(position) is a map, so the detail screen takes it as film data
                // rather than a film number.
                intent.putExtra("arguments", Kv.by("dataFormat", sources.get(currentSource).getStr("dataFormat"))
                        .set("data", results.get(position)).toJson());
                startActivity(intent);
            }
        });
        trvContent.setOnLoadMoreListener(new TvRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // page is raised before the request, so search(false) fetches the next page and
                // appends it.
                page++;
                search(false);
            }
        });
    }

    /**
     * The sources come with the presenter, whose first use fetches them over the network.
     */
    private void loadSources() {
        aviLoading.show();
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<CrossSearchPresenter>() {
            @Override
            public CrossSearchPresenter doInBackground() {
                return CrossSearchPresenter.getInstance();
            }

            @Override
            public void onSuccess(CrossSearchPresenter result) {
                // lloMain becomes null after unbind in onDestroy, so a late answer does nothing.
                if (lloMain == null) return;
                aviLoading.hide();
                searchPresenter = result;
                sources = result.getSources();
                sourceAdapter.notifyDataSetChanged();
                // pageConfig may name the source to start with
                Kv pageConfig = Kv.fromJson(getIntent().getStringExtra("pageConfig"));
                // With no pageConfig the first source is chosen; otherwise the index of the source
                // with its dataFormat is chosen.
                selectSource(ObjectUtils.isNotEmpty(pageConfig) ? result.indexOfFormat(pageConfig.getStr("dataFormat")) : 0);
                // A keyword that arrived while the sources were loading, such as one from the
                // phone, is searched now.
                if (StringUtils.isNotEmpty(words)) {
                    doSearch();
                }
            }
        });
    }

    private void selectSource(int index) {
        currentSource = index;
        // The index is stored even when it is out of range; only the title update is skipped.
        if (currentSource < sources.size()) {
            txtSourceTitle.setText(sources.get(currentSource).getStr("title"));
        }
    }

    private void resetSearch() {
        // Clearing words as well means a later source click no longer reruns a search.
        inputEmpty = true;
        words = "";
        txtSearchWord.setText(R.string.STR_SEARCH_TIPS);
        trvContent.setHasMoreData(false);
        results.clear();
        resultAdapter.notifyDataSetChanged();
    }

    private void doSearch() {
        if (searchPresenter == null) {
            // The sources are still loading; their arrival starts the search
            return;
        }
        if (currentSource >= sources.size()) {
            ToastUtil.showToast("没有可用的搜索线路");
            return;
        }
        // A new search restarts at page 1 with an empty list, and load-more stays off until the
        // first page succeeds.
        page = 1;
        results.clear();
        resultAdapter.notifyDataSetChanged();
        trvContent.setHasMoreData(false);
        search(true);
    }

    /**
     * The script answers on a background thread with {list:[...]}, or with error 1 when nothing
     * (more) was found.
     */
    private void search(final boolean first) {
        aviLoading.show();
        // The request uses the current line's dataFormat; both answers switch to the UI thread
        // before touching views.
        searchPresenter.searchSource(sources.get(currentSource).getStr("dataFormat"), words, page, new IKvCallback<Kv>() {
            @Override
            public void onSuccess(final Kv result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (lloMain == null) return;
                        aviLoading.hide();
                        // Items are appended after the old end; e.g. 20 shown plus 15 new inserts
                        // 15 items at position 20. Items without a gridType get the vod-item type.
                        int oldSize = results.size();
                        for (Kv item : result.getAsKvList("list")) {
                            if (!item.containsKey("gridType")) {
                                item.set("gridType", Constants.VOD_GRID_TYPE_VOD_ITEM);
                            }
                            results.add(item);
                        }
                        resultAdapter.notifyItemRangeInserted(oldSize, results.size() - oldSize);
                        // Each success turns load-more back on, so paging continues until an error
                        // answer.
                        trvContent.setHasMoreData(true);
                        trvContent.finishLoadMore();
                        if (first) {
                            // Focus moves to the results only for a first page, not on load-more.
                            trvContent.requestFocus();
                        }
                    }
                });
            }

            @Override
            public void onError(final String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (lloMain == null) return;
                        aviLoading.hide();
                        trvContent.setHasMoreData(false);
                        trvContent.finishLoadMore();
                        // On the first page the script's message is shown; on later pages the
                        // error is read as the end of the results.
                        ToastUtil.showToast(first ? message : "没有更多数据了");
                    }
                });
            }
        });
    }

    public void loadQrCode() {
        // The request carries the common params plus data, a JSON object whose parameter is itself
        // the JSON of the siteSearch action.
        Map params = MainApp.getCommonParams();
        params.put("data", Kv.by("parameter", MainApp.buildActionKv("siteSearch").toJson()).toJson());
        MainApp.getInstance().httpClient.get()
                .url(ServiceList.qrCodeApi)
                .params(params)
                .enqueue(new GsonResponseHandler<ResponseData<Kv>>() {
                    @Override
                    public void onSuccess(int statusCode, final ResponseData<Kv> response) {
                        // Only code 0 sets the image, posted through lloMain so that the view is
                        // touched on the UI thread.
                        if (response.getCode() == 0) {
                            lloMain.post(new Runnable() {
                                @Override
                                public void run() {
                                    imgQrCode.setImageURI(response.getData().getStr("qrcode"));
                                }
                            });
                        } else {
                            ToastUtil.showToast("申请二维码失败:" + response.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        ToastUtil.showToast("申请二维码失败:" + error_msg);
                    }
                });
    }

    /**
     * Words typed on the phone, for the site it names.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSiteSearchEvent(SiteSearchEvent event) {
        // The phone's keyword is committed at once. Before the presenter exists it is only held,
        // and loadSources searches it when the sources arrive.
        words = event.getKeyword();
        inputEmpty = false;
        txtSearchWord.setText(words);
        if (searchPresenter != null) {
            selectSource(searchPresenter.indexOfFormat(event.getSite()));
            doSearch();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbind sets the bound views to null, which the async callbacks test through lloMain.
        ButterKnife.unbind(this);
    }

    /**
     * Lists the lines from the sources field, so the activity must notify this adapter after
     * replacing that list.
     */
    class SourceAdapter extends RecyclerView.Adapter<SourceSiteNameAdapter> {

        @NonNull
        @Override
        public SourceSiteNameAdapter onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_source_site_name, parent, false);
            return new SourceSiteNameAdapter(view, VodSearchActivity.this, getScreenFocusBorder());
        }

        @Override
        public void onBindViewHolder(@NonNull SourceSiteNameAdapter holder, int position) {
            holder.bindData(sources.get(position));
        }

        @Override
        public int getItemCount() {
            return sources.size();
        }
    }

    /**
     * Result tiles span 3 rows and 5 columns unless the item gives row and col; the list must use
     * SpannableGridLayoutManager for the cast to hold.
     */
    class ResultAdapter extends VodBaseAdapter {

        public ResultAdapter(List<Kv> dataList, FocusBorder border, EventProcess eventProcess) {
            super(dataList, border, eventProcess);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            SpannableGridLayoutManager.LayoutParams params = (SpannableGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            Kv data = getItem(position);
            params.rowSpan = data.getToInt("row", 3);
            params.colSpan = data.getToInt("col", 5);
            holder.itemView.setLayoutParams(params);
            if (holder instanceof VodBaseHolder) {
                ((VodBaseHolder) holder).bindData(data);
            }
        }
    }
}
