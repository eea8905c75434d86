/*
 * Shows a filterable grid of titles in one TvRecyclerView, with filter rows first and item cards
 * after them. onDataReady reads the intent extras "key" (the format) and "data" (comma-separated
 * name=value pairs) into filters. It then fetches the filter rows for the format from
 * MainDataPresenter and loads page 1 through DoubanPresenter, and the adapter is created on
 * success. A chosen filter word or a CrossFilterEvent rewrites filters and reloads page 1, while
 * scrolling to the end loads the next page. In the adapter, the first filter-row-count positions
 * are filter rows and the rest index presenter.items shifted by that count.
 */
package com.garreza.peach.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garreza.peach.MainApp;
import com.garreza.peach.R;
import com.garreza.peach.adapter.FilterVodHeaderAdapter;
import com.garreza.peach.adapter.PlaceholderAdapter;
import com.garreza.peach.adapter.VodContentHolder;
import com.garreza.peach.entity.FilterParameters;
import com.garreza.peach.entity.Kv;
import com.garreza.peach.presenter.DoubanPresenter;
import com.garreza.peach.presenter.IPresenterCallback;
import com.garreza.peach.presenter.MainDataPresenter;
import com.garreza.peach.rxjava.CrossFilterEvent;
import com.garreza.peach.utils.CommonUtils;
import com.garreza.peach.utils.ToastUtil;
import com.blankj.utilcode.util.ObjectUtils;
import com.owen.tvrecyclerview.widget.SimpleOnItemListener;
import com.owen.tvrecyclerview.widget.StaggeredGridLayoutManager;
import com.owen.tvrecyclerview.widget.TvRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectMediaActivity extends BaseActivity implements FilterVodHeaderAdapter.OnFilterWordSelectedListener {
    /**
     * Replaced by the intent's "key" extra when it is non-empty; used as the title, the
     * presenter's key and a request tag.
     */
    private String format = "全部形式";
    /**
     * 1-based page; load-more increments it before the request and decrements it on failure, so a
     * failed page is asked for again next time.
     */
    private int pageNumber = 1;
    /**
     * Null until the first page loads successfully; onCrossFilterEvent checks this before
     * reloading.
     */
    private FilterAndMediaAdapter adapter;
    private int selectedIndex = 0; //当前选中位置
    /**
     * Created once with format; its items list feeds both the adapter and item clicks.
     */
    private DoubanPresenter presenter;
    /**
     * Null when MainDataPresenter has no filter rows for format; then nothing is loaded and no
     * adapter is set.
     */
    private FilterParameters filterParameters;
    /**
     * Each filter name with its "all"/default value; buildRequestParams sends no constraint for
     * the "all" values.
     */
    public static final Map<String, String> DEFAULT_FILTERS = new HashMap<String, String>() {
        {
            put("类型", "全部类型");
            put("地区", "全部地区");
            put("年代", "全部年代");
            put("特色", "全部特色");
            put("排序", "近期热门");
        }
    };
    /**
     * Per-screen copy of the defaults; parseFilters and onCrossFilterEvent only overwrite names
     * already present here.
     */
    private Map<String, String> filters = new HashMap<>(DEFAULT_FILTERS);

    /**
     * Maps a year label to an inclusive "from,to" string sent as year_range, e.g. "90年代" gives
     * "1990,1999".
     */
    private static Map<String, String> yearRanges = new HashMap<String, String>(){
        {
            put("2020", "2020,2020");
            put("2019", "2019,2019");
            put("2010年代", "2010,2019");
            put("2000年代", "2000,2009");
            put("90年代", "1990,1999");
            put("80年代", "1980,1989");
            put("70年代", "1970,1979");
            put("60年代", "1960,1969");
            put("更早", "1,1959");
        }
    };

    @Bind(R.id.txtTitle) TextView txtTitle;
    @Bind(R.id.trvContentView) TvRecyclerView trvContentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Each comma-separated piece must split at "=" into exactly two parts and name an existing
     * key. For "地区=美国,foo=bar,年代", only 地区 changes: foo is no key and 年代 has one part. Null or
     * empty data leaves the map as it was.
     */
    public static void parseFilters(Map<String, String> filters, String data){
        if (StringUtils.isEmpty(data))
            return;
        String[] array = data.split(",");
        for (String item : array){
            String[] filterParts = item.split("=");
            if (filterParts.length == 2 && filters.containsKey(filterParts[0])){
                filters.put(filterParts[0], filterParts[1]);
            }
        }
    }

    @Override
    void onDataReady() {
        // ButterKnife.bind must follow setContentView so the bound views exist before initWebView
        // uses them.
        setContentView(R.layout.activity_video_screening);
        ButterKnife.bind(this);

        initFocusBorder(2, 18);

        // format and filters are settled before loadData, because the presenter and
        // buildRequestParams read them.
        String key = getIntent().getStringExtra("key");
        if (!StringUtils.isEmpty(key))
            format = key;

        String data = getIntent().getStringExtra("data");
        parseFilters(filters, data);
        initWebView();
        loadData();
    }

    @Override
    public void initWebView() {
        super.initWebView();
        // Whenever the grid's layout changes, such as after rows are inserted, focus is requested
        // again so the D-pad stays on the grid.
        trvContentView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                trvContentView.requestFocus();
            }
        });

        trvContentView.setSpacingWithMargins(20, 20);
        trvContentView.setOnItemListener(new SimpleOnItemListener() {
            @Override
            public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
                CommonUtils.onMoveFocusBorder(getScreenFocusBorder(), itemView, 1.0f, 0f);
                // selectedIndex is the adapter position, so it counts filter rows too.
                selectedIndex = position;
            }
            @Override
            public void onItemPreSelected(TvRecyclerView parent, View itemView, int position) {

            }
            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                // Clicks on filter rows, which sit below the filter count, are ignored. Item
                // clicks map to presenter.items shifted by that count: with 4 filter rows,
                // position 6 opens items.get(2).
                if (ObjectUtils.isNotEmpty(filterParameters)){
                    if (ObjectUtils.isNotEmpty(filterParameters.getFilterDataList())){
                        if (position >= filterParameters.getFilterDataList().size())
                            openDetail(SelectMediaActivity.this, presenter.items.get(position - filterParameters.getFilterDataList().size()));
                    }
                }
            }
        });

        trvContentView.setOnLoadMoreListener(new TvRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Incremented before building the request so start moves to the next page, e.g.
                // page 2 gives start 20.
                pageNumber++;
                presenter.loadMore(buildRequestParams(format, filters, pageNumber), new IPresenterCallback<Map<String, Integer>>() {
                    @Override
                    public void onSuccess(Map<String, Integer> result) {
                        // Item rows begin after the filter rows, so the new items are inserted at
                        // the filter count plus their start in the item list.
                        adapter.notifyItemRangeInserted(filterParameters.getFilterDataList().size() + result.get("start"), result.get("count"));
                        // Once the presenter reports everything loaded, hasMoreData turns false
                        // and load-more stops firing.
                        trvContentView.setHasMoreData(!presenter.isAllLoaded());
                        if (presenter.isAllLoaded()){
                            ToastUtil.showToast("数据全部加载完成");
                        }
                        // finishLoadMore is called on both outcomes so the grid leaves its loading
                        // state.
                        trvContentView.finishLoadMore();
                    }

                    @Override
                    public void onFailure(String message) {
                        ToastUtil.showToast("加载更多失败：" + message);
                        pageNumber--;
                        trvContentView.finishLoadMore();
                    }
                });
            }
        });
    }

    private void loadData(){
        loadFilterData();
    }

    private void loadFilterData(){
        filterParameters = MainDataPresenter.getInstance().getFilterParameters(format);
        if (filterParameters == null){
            ToastUtil.showToastLong("没有找到更多数据");
        }else{
            if (presenter == null)
                presenter = new DoubanPresenter(format);
            // A first load always starts from page 1.
            pageNumber = 1;
            presenter.load(buildRequestParams(format, filters, pageNumber), new IPresenterCallback() {
                @Override
                public void onSuccess(Object result) {
                    // The adapter is built only after page 1 arrives, since getItemCount reads
                    // presenter.items.
                    setupAdapter();
                }

                @Override
                public void onFailure(String message) {
                    ToastUtil.showToast("加载失败:" + message);
                }
            });
        }
    }

    /**
     * Reloads from page 1 into the same presenter and refreshes the whole grid.
     * setHasMoreData(true) turns paging back on after an earlier "all loaded".
     */
    public void reloadContent(){
        if (presenter == null)
            presenter = new DoubanPresenter(format);
        pageNumber = 1;
        presenter.load(buildRequestParams(format, filters, pageNumber), new IPresenterCallback() {
            @Override
            public void onSuccess(Object result) {
                adapter.notifyDataSetChanged();
                trvContentView.setHasMoreData(true);
                trvContentView.finishLoadMore();
            }

            @Override
            public void onFailure(String message) {
                ToastUtil.showToast("加载失败:" + message);
            }
        });
    }

    private void setupAdapter(){
        // The title shows the current format.
        txtTitle.setText(format);
        adapter = new FilterAndMediaAdapter();
        trvContentView.setAdapter(adapter);
    }

    @Override
    public void onFilterWordSelected(String label, String word) {
        putFilter(label, word);
        reloadContent();
    }

    /**
     * The phone's filters arrive as lists of values, one list per filter name.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCrossFilterEvent(CrossFilterEvent event) {
        // Reduces each list value to its first element and stores only names already in filters
        // with non-null values. If the adapter does not exist yet, the values are only stored and
        // used by the next request.
        for (Object name : event.getData().keySet()) {
            Object value = event.getData().get(name);
            if (value instanceof List && !((List) value).isEmpty())
                value = ((List) value).get(0);
            if (filters.containsKey(name) && value != null)
                putFilter((String) name, value.toString());
        }
        if (adapter != null)
            reloadContent();
    }

    class FilterAndMediaAdapter extends RecyclerView.Adapter{

        @Override
        public int getItemViewType(int position) {
            // Type 0 is a filter row and type 1 an item card, split at the filter row count.
            int type = 0; //filter view
            if (position < filterParameters.getFilterDataList().size())
                type = 0;
            else
                type = 1;

            return type;
        }

        @Override
        public int getItemCount() {
            // Filter rows plus loaded items, e.g. 4 rows and 20 items give 24 positions.
            return filterParameters.getFilterDataList().size() + presenter.items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            switch (viewType){
                case 1: {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_movie_content, parent, false);
                    return new VodContentHolder(view);
                }
                case 0: {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_video_screening_tab, parent, false);
                    // The filter row reports picks back to this activity and moves the shared
                    // focus border.
                    return new FilterVodHeaderAdapter(view, SelectMediaActivity.this, getScreenFocusBorder());
                }
                default: {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_placeholder, parent, false);
                    return new PlaceholderAdapter(view);
                }
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast relies on the grid using the StaggeredGridLayoutManager from the same
            // library; the span and height are set per position below.
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();

            if (position < filterParameters.getFilterDataList().size()){
                // A filter row spans 6 columns as high as its words. An item card takes one
                // column at 220dp.
                lp.span = 6;
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                FilterVodHeaderAdapter filterVodHeaderAdapter = (FilterVodHeaderAdapter)holder;
                Kv row = filterParameters.getFilterDataList().get(position);
                // Passes the label, words and column count (6 when absent), plus the current
                // filter value for the label or, if none is set, the row's own "selected" value.
                filterVodHeaderAdapter.bindData(row.getStr("label"), row.getAs("words"), row.getToInt("column", 6),
                        StringUtils.defaultString(filters.get(row.getStr("label")), row.getStr("selected")));
            }
            else if (holder instanceof VodContentHolder) {
                lp.span = 1;
                lp.height = CommonUtils.dip2px(MainApp.getAppContext(), 220);
                VodContentHolder contentHolder = (VodContentHolder)holder;
                contentHolder.bindData(presenter.items.get(position - filterParameters.getFilterDataList().size()));
            }
            else {
                // Any other holder is a zero-height placeholder one column wide.
                lp.span = 1;
                lp.height = 0;
            }
            holder.itemView.setLayoutParams(lp);
        }
    }


    public void putFilter(String key, String value){
        this.filters.put(key, value);
    }

    /**
     * Pages hold 20 items, and start is (page - 1) * 20, so page 3 gives 40. Tags join the format
     * (unless all forms) and 特色 (unless all) with a comma, or are "" when neither applies. genres,
     * countries and year_range are added only for non-"all" values.
     */
    public static Map<String, String> buildRequestParams(String format, Map<String, String> filters, int pageNumber) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("range", "0,20");
        parameters.put("start", String.format("%d", (pageNumber - 1) * 20));

        // The sort label becomes an index and the index becomes a one-letter code; a label outside
        // the four leaves sortType at -1 and sends no sort.
        int sortType = -1;
        String sort = filters.get("排序");
        switch (sort) {
            case "近期热门": {
                sortType = 0;
                break;
            }
            case "标记最多": {
                sortType = 1;
                break;
            }
            case "评分最高": {
                sortType = 2;
                break;
            }
            case "最新上映": {
                sortType = 3;
                break;
            }
        }
        switch (sortType) {
            case 0: {
                parameters.put("sort", "U");
                break;
            }
            case 1: {
                parameters.put("sort", "T");
                break;
            }
            case 2: {
                parameters.put("sort", "S");
                break;
            }
            case 3: {
                parameters.put("sort", "R");
                break;
            }
        }


        List<String> tags = new ArrayList<>();
        // The format is a tag only when it is not the all-forms value.
        if (!format.equalsIgnoreCase("全部形式"))
            tags.add(format);

        if (!"全部特色".equalsIgnoreCase(filters.get("特色")))
            tags.add(filters.get("特色"));

        if (tags.size() > 0) {
            parameters.put("tags", StringUtils.join(tags, ","));
        }
        else {
            parameters.put("tags", "");
        }

        if (!"全部类型".equalsIgnoreCase(filters.get("类型"))) {
            String genres = filters.get("类型");
            parameters.put("genres", genres);
        }

        if (!"全部地区".equalsIgnoreCase(filters.get("地区"))) {
            String country = filters.get("地区");
            parameters.put("countries", country);
        }

        if (!"全部年代".equalsIgnoreCase(filters.get("年代"))) {
            String year = filters.get("年代");
            // The year label is sent as the range looked up in yearRanges, not as itself.
            parameters.put("year_range", yearRanges.get(year));
        }

        return parameters;
    }

    /**
     * The detail screen takes a movie-database item as {dataFormat:"douban", data:{id, type, ...}}.
     */
    public static void openDetail(Context context, Kv item) {
        Intent intent = new Intent(context, VodDetailActivity.class);
        // The item is wrapped under "data", tagged with dataFormat "douban" and passed as one JSON
        // string in "arguments".
        intent.putExtra("arguments", Kv.by("dataFormat", "douban").set("data", item).toJson());
        context.startActivity(intent);
    }

}
