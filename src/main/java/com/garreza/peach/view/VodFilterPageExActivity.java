/*
 * Shows a video-on-demand page with three TV lists: filter groups on top, an indicator row for
 * chosen filters, and a content grid below. After onDataReady inflates the layout and wires the
 * listeners, loadData fetches the page through the hot-sites presenter, and bindData builds a
 * FilterPageDataPresenter whose state all three adapters read. FilterEvent messages either move
 * the filter cursor or apply a filter, which reloads the content and advances to the next group.
 * Content paging runs through the load-more listener, and the topRow and hasHiddenFilters flags
 * let the up and down keys step back through hidden filter groups or jump into the grid.
 */
package com.garreza.peach.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garreza.peach.Process.EventProcess;
import com.garreza.peach.R;
import com.garreza.peach.adapter.FilterHeaderExHolder;
import com.garreza.peach.adapter.FilterIndicatorHolder;
import com.garreza.peach.adapter.PlaceholderAdapter;
import com.garreza.peach.adapter.VodBaseAdapter;
import com.garreza.peach.adapter.VodContentHolder;
import com.garreza.peach.border.FocusBorder;
import com.garreza.peach.entity.Kv;
import com.garreza.peach.listener.KvRecyclerViewItemListener;
import com.garreza.peach.manager.DisplayManager;
import com.garreza.peach.parse.callback.IAppCallback;
import com.garreza.peach.presenter.FilterPageDataPresenter;
import com.garreza.peach.presenter.HotSitesDataPresenter;
import com.garreza.peach.presenter.MainDataPresenter;
import com.garreza.peach.rxjava.ErrorEvent;
import com.garreza.peach.rxjava.FilterEvent;
import com.garreza.peach.rxjava.OpenDetailEvent;
import com.garreza.peach.utils.CommonUtils;
import com.garreza.peach.utils.ToastUtil;
import com.owen.tvrecyclerview.widget.SimpleOnItemListener;
import com.owen.tvrecyclerview.widget.SpannableGridLayoutManager;
import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.pedaily.yc.ycdialoglib.loading.ViewLoading;
import com.tapadoo.alerter.Alerter;
import com.tapadoo.alerter.OnHideAlertListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 重叠多行滤镜列表界面
 *
 */
@SuppressLint("ValidFragment")
public class VodFilterPageExActivity extends BaseActivity {

    /**
     * Parsed from the pageConfig intent extra in onDataReady, sent with the first request and
     * handed to each new FilterPageDataPresenter.
     */
    private Kv pageConfig;

    /**
     * Taken from the MainDataPresenter singleton the first time loadData runs and reused on later
     * calls.
     */
    private HotSitesDataPresenter hotSitesPresenter;

    /**
     * Stays null until bindData runs after the first successful request. All three adapters,
     * loadMoreContent and onKeyDown read it.
     */
    private FilterPageDataPresenter filterPresenter;

    @Bind(R.id.trvFilter)
    TvRecyclerView trvFilter;
    @Bind(R.id.trvIndicator)
    TvRecyclerView trvIndicator;
    @Bind(R.id.trvContent)
    TvRecyclerView trvContent;

    @Bind(R.id.lloMain)
    RelativeLayout lloMain;
    @Bind(R.id.lloFilter)
    LinearLayout lloFilter;
    @Bind(R.id.lloIndicator)
    LinearLayout lloIndicator;
    @Bind(R.id.lloContent)
    LinearLayout lloContent;

    //适配器
    private FilterAdapter filterAdapter;
    private MovieAdapter movieAdapter;
    private FilterIndicatorAdapter indicatorAdapter;
    private KvRecyclerViewItemListener contentItemListener;

    private boolean dataReady = false;

    /**
     * True while focus is on the first content row, or when only one filter group is left on
     * screen; the next up or down key press clears it.
     */
    private boolean topRow = false;
    /**
     * Mirrors whether the presenter hides some groups, that is, whether getFilterGroups().size()
     * differs from getFilterCount(); while it is true, an up key press steps the filter cursor
     * back one group.
     */
    private boolean hasHiddenFilters = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    void onDataReady() {

        // The views must exist before binding, so setContentView comes first; ButterKnife.bind
        // then fills the @Bind fields through the generated ViewBinder, and every later step uses
        // them.
        setContentView(R.layout.activity_filter_page_ex);
        ButterKnife.bind(this);

        DisplayManager.scaleLayout(lloMain);
        // pageConfig must be read here, before loadData sends it with the first request.
        pageConfig = Kv.fromJson(getIntent().getStringExtra("pageConfig"));

        //初始化自定义焦点框
        initFocusBorder(2, 1);
        // Listeners are attached before initData so they exist when the adapters are set in
        // bindData.
        setupViews();
        initData();
    }


    //设置指示器视图!
    private void setupIndicatorList() {
        trvIndicator.setSpacingWithMargins(10, 20);
    }


    //设置筛选列表视图!
    private void setupFilterList() {
        //布局改变监听
        trvFilter.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Each layout pass of the filter list pulls focus back onto it.
                trvFilter.requestFocus();
            }
        });
        //项目监听事件
        trvFilter.setOnItemListener(new SimpleOnItemListener() {
            @Override
            public void onItemPreSelected(TvRecyclerView parent, View itemView, int position) {

            }

            @Override
            public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
                // Both lists share getScreenFocusBorder, so the border follows whichever list holds the
                // selected item.
                CommonUtils.onMoveFocusBorder(getScreenFocusBorder(), itemView, 1.0f, 0.0f);
            }

            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {

            }
        });

        trvFilter.setSpacingWithMargins(10, 10);
    }


    //设置内容区域!
    private void setupContentList() {

        //布局改变监听
        trvContent.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            }
        });

        //项目监听事件
        trvContent.setOnItemListener(new SimpleOnItemListener() {
            @Override
            public void onItemPreSelected(TvRecyclerView parent, View itemView, int position) {
                // Forwarded only after bindData has created contentItemListener; before that, the
                // hook does nothing.
                if (contentItemListener != null) contentItemListener.onItemPreSelected(parent, itemView, position);
            }

            @Override
            public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
                // Selecting content clears hasHiddenFilters, so an up press from the grid does not
                // step the cursor back. Positions 0 to 4, the first five items, mark the top row,
                // so the next up press only clears topRow.
                hasHiddenFilters = false;
                topRow = false;
                if (position < 5) {
                    topRow = true;
                }
                CommonUtils.onMoveFocusBorder(getScreenFocusBorder(), itemView, 1.0f, 0.0f);
            }

            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                if (contentItemListener != null) contentItemListener.onItemClick(parent, itemView, position);
            }
        });
        trvContent.setSpacingWithMargins(20, 40);
    }


    //设置视图!
    public void setupViews() {

        //指标列表
        setupIndicatorList();
        //筛选列表
        setupFilterList();

        //内容列表
        setupContentList();
    }


    //初始化数据!
    private void initData() {

        loadData();
    }


    //显示或隐藏加载框
    private void showLoading(boolean show) {
        if (show)
            ViewLoading.show(this, "加载中,请稍候....");
        else
            ViewLoading.dismiss(this);
    }


    //加载内容数据!
    public void loadData() {
        // handleResult dismisses the dialog on success. onFilterErrorEvent dismisses it when an
        // ErrorEvent arrives.
        showLoading(true);
        if (this.hotSitesPresenter == null) {
            this.hotSitesPresenter = MainDataPresenter.getInstance().getHotSitesPresenter();
        }
        // The callback's handleResult is a plain method called from onSuccess. A failure is posted
        // as an ErrorEvent instead of being shown here.
        hotSitesPresenter.requestData(pageConfig, "", new IAppCallback() {
            @Override
            public void onSuccess(Object data) {
                handleResult((Kv) data);
            }

            public void handleResult(Kv kv) {
                showLoading(false);
                bindData(kv);
            }

            @Override
            public void onError(String errMsg) {
                EventBus.getDefault().post(new ErrorEvent("更新数据失败!", errMsg));
            }
        });
    }


    //加载更多内容!
    private void loadMoreContent() {
        if (trvContent != null) {
            // The count is captured before the page loads, so the insert is reported from the first
            // new position. For example, with 20 items loaded, the range starts at 20.
            final int itemCount = filterPresenter.getCount();

            // 加载更多数据!
            boolean next = filterPresenter.advancePage();
            // advancePage reports whether another page exists. The list's load-more state follows
            // that answer, and nothing is requested when it is false.
            trvContent.setHasMoreData(next);
            if (next) {
                showLoading(true);
                filterPresenter.loadPage(false, new IAppCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        handleResult((Kv) data);
                    }

                    public void handleResult(Kv kv) {
                        showLoading(false);
                        // The range length is the growth in getCount: for example, 20 items before
                        // and 40 after inserts 20 items starting at 20.
                        movieAdapter.notifyItemRangeInserted(itemCount, filterPresenter.getCount() - itemCount);
                        trvContent.finishLoadMore();
                    }

                    @Override
                    public void onError(String errMsg) {
                        showLoading(false);
                        // finishLoadMore runs on both the success and the error path, so the
                        // list's loading state always ends.
                        trvContent.finishLoadMore();
                        showErrorAlert("发生错误", errMsg);
                    }
                });
            }
        }
    }


    /**
     * 绑定视频点播数据
     *
     * @param theKv
     */
    private void bindData(Kv theKv) {



        // Each successful loadData builds a fresh presenter, replacing the state that all three
        // adapters read.
        filterPresenter = new FilterPageDataPresenter(pageConfig, theKv);
        // useOffset defaults to true when the intent has no such extra.
        filterPresenter.setUseOffset(getIntent().getBooleanExtra("useOffset", true));

        //初始内容
        movieAdapter = new MovieAdapter(filterPresenter.getContentList(), getScreenFocusBorder(), null);
        trvContent.setAdapter(movieAdapter, true);
        trvContent.setOnLoadMoreListener(new TvRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreContent();
            }
        });
        // The initial load-more state comes from the first response.
        trvContent.setHasMoreData(filterPresenter.hasMore());
        // The listener set in setupContentList hands its item hooks to this one.
        contentItemListener = new KvRecyclerViewItemListener(movieAdapter);

        //初始化筛选列表
        filterAdapter = new FilterAdapter(filterPresenter.getFilterGroups(), getScreenFocusBorder(), null);
        trvFilter.setAdapter(filterAdapter, true);

        //初始化指标列表
        indicatorAdapter = new FilterIndicatorAdapter(filterPresenter.getSelectedTitles(), getScreenFocusBorder(), null);
        trvIndicator.setAdapter(indicatorAdapter);

        //延迟一定时间 再次聚焦!
        lloMain.postDelayed(new Runnable() {
            @Override
            public void run() {
                trvFilter.requestFocus();
            }
        }, 100);
    }


    //执行 过滤动作!
    private void applyFilter(final int groupIndex, int itemIndex) {
        // The focus border is hidden while the page reloads. setFilterIndex records itemIndex for
        // the group before loadPage requests content under the new filter.
        showLoading(true);
        getScreenFocusBorder().setVisible(false);
        filterPresenter.setFilterIndex(groupIndex, itemIndex);
        filterPresenter.loadPage(true, new IAppCallback() {
            @Override
            public void onSuccess(Object data) {
                handleResult((Kv) data);
            }

            public void handleResult(Kv kv) {
                showLoading(false);
                // A response without a content key leaves the grid untouched and only shows a
                // toast, so the cursor stays on this group. Otherwise the grid refreshes and the
                // cursor moves on: applying a filter in group 1 calls onFilterIndexChanged(2).
                if (kv.containsKey("content")) {
                    movieAdapter.notifyDataSetChanged();
                    trvContent.setHasMoreData(filterPresenter.hasMore());
                    //向前一步
                    onFilterIndexChanged(groupIndex + 1);
                } else {
                    ToastUtil.showToastLong("无符合过滤条件的影片!");
                }
            }

            @Override
            public void onError(String errMsg) {
                showLoading(false);
                showErrorAlert("读取影视网站失败", errMsg);
            }
        });
    }

    //过滤索引改变
    private void onFilterIndexChanged(int filterPosition) {
        //检查是否过滤完成!
        if (filterPosition < filterPresenter.getFilterGroups().size()) {
            //向前一步!
            int result = filterPresenter.moveCursor(filterPosition);
            // A result of 0 from moveCursor leaves the flags and both lists unchanged; any other
            // result refreshes them.
            if (result == 0) return;

            topRow = false;
            // For example, with 4 groups and 2 still shown, hasHiddenFilters becomes true and the
            // indicator adapter gets 4 - 2 = 2 rows.
            hasHiddenFilters = filterPresenter.getFilterGroups().size() != filterPresenter.getFilterCount();

            //当前组=1!
            if (filterPresenter.getFilterCount() == 1) {
                // With one group left on screen, the filter list acts as the top row, so the next
                // down press moves focus to the content grid.
                topRow = true;
            }

            filterAdapter.notifyDataSetChanged();
            indicatorAdapter.setKvList(filterPresenter.getSelectedTitles());
            indicatorAdapter.notifyDataSetChanged();
        } else {
            // Past the last group, for example position 3 with 3 groups after filtering group 2,
            // the cursor is left alone and only the indicator titles refresh.
            indicatorAdapter.setKvList(filterPresenter.getSelectedTitles());
            indicatorAdapter.notifyDataSetChanged();
        }
    }


    //处理筛选事件
    private void handleFilterEvent(FilterEvent theEvent) {
        // Type 0 only moves the cursor. Type 1 applies the item at itemPosition in group
        // filterPosition, with 0 passed as the fallback for either key. Other types are ignored.
        switch (theEvent.getType()) {
            case 0:  //移动游标
                onFilterIndexChanged(theEvent.getData().getToInt("filterPosition", 0));
                break;
            case 1: //项目选择器!
                applyFilter(theEvent.getData().getToInt("filterPosition", 0), theEvent.getData().getToInt("itemPosition", 0));
                break;
            default:
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // unbind runs the generated unbind, which sets all seven view fields to null.
        ButterKnife.unbind(this);
    }


    //过滤错误事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFilterErrorEvent(ErrorEvent theEvent) {
        // Receives ErrorEvent posts on the main thread, including loadData's failure, so it can
        // dismiss the dialog and show the alert directly.
        showLoading(false);
        showErrorAlert(theEvent.getTitle(), theEvent.getMessage());
    }


    //过滤事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFilterEvent(FilterEvent theEvent) {
        //处理筛选事件
        handleFilterEvent(theEvent);
    }

    //打开详情界面!
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenDetailEvent(OpenDetailEvent theEvent) {
        openDetailActivity(theEvent.getKv());
    }


    //打开详情界面
    private void openDetailActivity(Kv theDetail) {
        Intent intent = new Intent(this, VodDetailActivity.class);
        // REORDER_TO_FRONT brings an existing VodDetailActivity in the task to the front instead
        // of stacking a second one. The item goes along as JSON under the arguments extra.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("arguments", theDetail.toJson());
        startActivity(intent);
    }


    //显示错误提示框
    private void showErrorAlert(String title, String text) {
        // The alert stays for 5000 ms on the key_select background, and its hide listener does
        // nothing.
        Alerter.create(this)
                .setTitle(title)
                .setText(text)
                .setBackgroundColorRes(R.color.key_select)
                .setDuration(5000L)
                .setOnHideListener(new OnHideAlertListener() {
                    @Override
                    public void onHide() {

                    }
                })
                .show();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                Log.d("VIDEO_APP", "UP");
                // No filters exist until the first request has answered.
                if (filterPresenter == null) break;
                // The first up press from the top content row only clears topRow. Later presses,
                // while groups are hidden, call stepBack and refresh the filter and indicator
                // lists. In every case, hasHiddenFilters is then recomputed from the presenter.
                if (topRow) {
                    topRow = false;
                } else if (hasHiddenFilters) {
                    filterPresenter.stepBack();
                    filterAdapter.notifyDataSetChanged();
                    indicatorAdapter.setKvList(filterPresenter.getSelectedTitles());
                    indicatorAdapter.notifyDataSetChanged();
                }
                hasHiddenFilters = filterPresenter.getFilterGroups().size() != filterPresenter.getFilterCount();
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                Log.d("VIDEO_APP", "DOWN");
                // When topRow is set, focus moves to the content grid after 50 ms. Both flags
                // reset, so the next up press neither steps back nor counts as the top row.
                if (topRow) {
                    topRow = false;
                    hasHiddenFilters = false;
                    lloMain.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            trvContent.requestFocus();
                        }
                    }, 50);
                }
                break;
        }
        // The handling above only adjusts state; super still processes every key, so normal focus
        // movement happens as well.
        return super.onKeyDown(keyCode, event);
    }

    //影视内容数据适配器!
    class MovieAdapter extends VodBaseAdapter {

        public MovieAdapter(List<Kv> list, FocusBorder border, EventProcess process) {
            super(list, border, process);
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder;
            View theView;
            // getItemViewType returns 1 for every position, so each row inflates
            // adapter_movie_content with a VodContentHolder.
            switch (viewType) {
                case 1:
                    theView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_movie_content, parent, false);

                    viewHolder = new VodContentHolder(theView);
                    break;
                default:
                    theView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_placeholder, parent, false);
                    viewHolder = new PlaceholderAdapter(theView);
                    break;
            }
            return viewHolder;
        }


        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            // The cast requires trvContent's layout manager to be a SpannableGridLayoutManager;
            // any other LayoutParams type throws ClassCastException.
            final SpannableGridLayoutManager.LayoutParams lp = (SpannableGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            if (holder instanceof VodContentHolder) {
                // Each content item spans 4 columns and 5 rows of the grid.
                lp.colSpan = 4;
                lp.rowSpan = 5;
                // The item comes from the presenter by position, not from the list given to the
                // constructor.
                Kv kvItem = filterPresenter.getContentItem(position);
                ((VodContentHolder) holder).bindData(kvItem);
            }
            holder.itemView.setLayoutParams(lp);
        }

        @Override
        public List<Kv> getKvList() {
            // The items as the presenter has them now: a reload or a next page gives it another list.
            return filterPresenter.getContentList();
        }

        @Override
        public int getItemViewType(int position) {
            return 1;
        }

        @Override
        public int getItemCount() {
            // The count follows the presenter, so it grows after loadMoreContent without a new
            // adapter.
            return filterPresenter.getCount();
        }
    }

    //二级筛选数据适配器!
    class FilterAdapter extends VodBaseAdapter {

        public FilterAdapter(List<Kv> list, FocusBorder border, EventProcess process) {
            super(list, border, process);
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder;
            View theView;
            switch (viewType) {
                case 0:
                    theView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_filter_header_ex, parent, false);
                    viewHolder = new FilterHeaderExHolder(theView, getFocusBorder());
                    break;
                default:
                    theView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_placeholder, parent, false);
                    viewHolder = new PlaceholderAdapter(theView);
                    break;
            }
            return viewHolder;
        }


        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            // Each row is a filter group. absPosition gives the group's index among all groups,
            // which can differ from position when groups are hidden, with the row position passed
            // as the fallback.
            Kv kvItem = filterPresenter.getFilterGroup(position);

            if (holder instanceof FilterHeaderExHolder) {
                FilterHeaderExHolder headHolder = (FilterHeaderExHolder) holder;
                int groupIndex = kvItem.getToInt("absPosition", position);

                int selIndex = filterPresenter.getSelectedIndex(groupIndex);
                headHolder.bindData(kvItem, groupIndex, selIndex);
            }
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public int getItemCount() {
            // Only the groups currently shown; the indicator list's count is the remainder,
            // getFilterGroups().size() minus this value.
            return filterPresenter.getFilterCount();
        }
    }


    //筛选指示的数据适配器!
    class FilterIndicatorAdapter extends VodBaseAdapter {

        public FilterIndicatorAdapter(List<Kv> list, FocusBorder border, EventProcess process) {
            super(list, border, process);
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder;
            View theView;
            switch (viewType) {
                case 2:
                    theView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_filter_indicator, parent, false);

                    viewHolder = new FilterIndicatorHolder(theView);
                    break;
                default:
                    theView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_placeholder, parent, false);
                    viewHolder = new PlaceholderAdapter(theView);
                    break;
            }
            return viewHolder;
        }


        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            // Items come through getItem while the count comes from the presenter. setKvList is
            // called before each notifyDataSetChanged, so the two stay in step.
            Kv kvItem = getItem(position);

            if (holder instanceof FilterIndicatorHolder) {
                FilterIndicatorHolder fltHolder = (FilterIndicatorHolder) holder;
                fltHolder.bindData(kvItem);
            }
        }

        @Override
        public int getItemViewType(int position) {
            return 2;
        }

        @Override
        public int getItemCount() {
            // For example, 5 groups with 3 shown gives 2 indicator rows; with none hidden the
            // count is 0.
            return filterPresenter.getFilterGroups().size() - filterPresenter.getFilterCount();
        }
    }

}
