/*
 * Shows one tab's movie library inside the home screen as a staggered grid. The first items are
 * filter rows for the tab's format and the rest are result cards from a DoubanPresenter. The
 * format comes from the media_type argument and the filter rows from MainDataPresenter. The chosen
 * words live in filters, seeded from SelectMediaActivity's defaults and optionally from the
 * classify argument. Picking a word reloads page 1 and reaching the end loads the next page. Both
 * notify only the card range, so the filter rows keep their positions. SelectMediaActivity's
 * static helpers build the request parameters and open the detail screen.
 */
package com.garreza.peach.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garreza.peach.Constants;
import com.garreza.peach.MainApp;
import com.garreza.peach.R;
import com.garreza.peach.adapter.FilterVodHeaderAdapter;
import com.garreza.peach.adapter.PlaceholderAdapter;
import com.garreza.peach.adapter.VodContentHolder;
import com.garreza.peach.entity.FilterParameters;
import com.garreza.peach.entity.Kv;
import com.garreza.peach.manager.DisplayManager;
import com.garreza.peach.presenter.DoubanPresenter;
import com.garreza.peach.presenter.IPresenterCallback;
import com.garreza.peach.presenter.MainDataPresenter;
import com.garreza.peach.utils.CommonUtils;
import com.garreza.peach.utils.ToastUtil;
import com.garreza.peach.view.SelectMediaActivity;
import com.owen.tvrecyclerview.widget.SimpleOnItemListener;
import com.owen.tvrecyclerview.widget.StaggeredGridLayoutManager;
import com.owen.tvrecyclerview.widget.TvRecyclerView;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 首页"movie"类标签页：筛选行加影片库结果，即 SelectMediaActivity 的标签页形式
 */
public class MovieContentFragment extends Fragment implements FilterVodHeaderAdapter.OnFilterWordSelectedListener {
    @Bind(R.id.txtTitle)
    TextView txtTitle;
    @Bind(R.id.trvContentView)
    TvRecyclerView trvContentView;

    /**
     * Display name for the tab's format; null when media_type is not in the map, and then
     * loadFilterData stops.
     */
    private String format;
    /**
     * Reset to 1 on every full load, raised by one per load-more, and put back if that request
     * fails.
     */
    private int pageNumber = 1;
    private MovieAdapter adapter;
    private DoubanPresenter presenter;
    private FilterParameters filterParameters;
    /**
     * Label to chosen word for each filter row. It is a copy, so edits here leave the shared
     * defaults untouched.
     */
    private Map<String, String> filters = new HashMap<>(SelectMediaActivity.DEFAULT_FILTERS);

    public MovieContentFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_video_screening, container, false);
        // Scales the inflated layout for the display before any view is bound or filled.
        DisplayManager.scaleLayout((ViewGroup) rootView);
        ButterKnife.bind(this, rootView);
        // media_type is the tab name, e.g. "movie" gives the format "电影"
        format = Constants.vodTypeMapChinese.get(getArguments().getString("media_type"));
        if (getArguments().getBoolean("isShowDefault", false)) {
            // parseFilters writes into this fragment's copy, so the classify words replace
            // defaults before the first request is built.
            SelectMediaActivity.parseFilters(filters, getArguments().getString("classify"));
        }
        initRecyclerView();
        loadFilterData();
        return rootView;
    }

    private void initRecyclerView() {
        trvContentView.setSpacingWithMargins(20, 20);
        trvContentView.setOnItemListener(new SimpleOnItemListener() {
            @Override
            public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
                // Every selected item, filter row or card, shows the shared focus border and moves
                // it onto that item.
                MainApp.setFocusBorderVisible(true);
                CommonUtils.onMoveFocusBorder(MainApp.getFocusBorder(), itemView, 1.0f, 0f);
            }

            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                // Adapter positions count the filter rows first. With 3 rows, position 5 opens
                // item 2, and positions 0 to 2 are filter rows that this handler ignores.
                int filterCount = filterParameters.getFilterDataList().size();
                if (position >= filterCount) {
                    SelectMediaActivity.openDetail(getActivity(), presenter.items.get(position - filterCount));
                }
            }
        });
        trvContentView.setOnLoadMoreListener(new TvRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Raised before the request so the parameters ask for the next page.
                pageNumber++;
                presenter.loadMore(SelectMediaActivity.buildRequestParams(format, filters, pageNumber), new IPresenterCallback<Map<String, Integer>>() {
                    @Override
                    public void onSuccess(Map<String, Integer> result) {
                        // onDestroyView may have unbound the views while the request ran;
                        // ButterKnife then leaves the field null and the result is dropped.
                        if (trvContentView == null) return;
                        // start is the index in the presenter's items where the new page begins,
                        // so the adapter position adds the filter row count. Example: 3 rows,
                        // start 20 and count 20 insert positions 23 to 42.
                        adapter.notifyItemRangeInserted(filterParameters.getFilterDataList().size() + result.get("start"), result.get("count"));
                        // More pages are offered until the presenter reports that all are loaded.
                        trvContentView.setHasMoreData(!presenter.isAllLoaded());
                        trvContentView.finishLoadMore();
                    }

                    @Override
                    public void onFailure(String message) {
                        ToastUtil.showToast("加载更多失败：" + message);
                        // Undoes the increment so the next load-more asks for the same page again.
                        pageNumber--;
                        if (trvContentView != null) trvContentView.finishLoadMore();
                    }
                });
            }
        });
    }

    private void loadFilterData() {
        // Without a known format there are no filter rows to fetch, so filterParameters stays
        // null.
        filterParameters = format == null ? null : MainDataPresenter.getInstance().getFilterParameters(format);
        if (filterParameters == null) {
            ToastUtil.showToastLong("没有找到更多数据");
            // Returning here leaves presenter and adapter unset, so the grid shows nothing.
            return;
        }
        // A new presenter for the format on each full load from this method.
        presenter = new DoubanPresenter(format);
        pageNumber = 1;
        presenter.load(SelectMediaActivity.buildRequestParams(format, filters, pageNumber), new IPresenterCallback() {
            @Override
            public void onSuccess(Object result) {
                if (trvContentView == null) return;
                txtTitle.setText(format);
                // The adapter is created only after the first page arrives, because its count
                // reads both filterParameters and the presenter's items.
                adapter = new MovieAdapter();
                trvContentView.setAdapter(adapter);
                trvContentView.setHasMoreData(!presenter.isAllLoaded());
            }

            @Override
            public void onFailure(String message) {
                ToastUtil.showToast("加载失败:" + message);
            }
        });
    }

    private void reloadContent() {
        pageNumber = 1;
        // Number of cards on screen, taken before load replaces them, so the right number of
        // positions can be removed afterwards.
        final int oldCount = presenter.items.size();
        presenter.load(SelectMediaActivity.buildRequestParams(format, filters, pageNumber), new IPresenterCallback() {
            @Override
            public void onSuccess(Object result) {
                if (trvContentView == null) return;
                // only the cards change: the filter rows keep their views, and focus stays on the chosen word
                int filterCount = filterParameters.getFilterDataList().size();
                // Assumes load has replaced the items with page 1. Example: 3 rows, 40 old cards
                // and 20 new ones remove positions 3 to 42, then insert 3 to 22.
                adapter.notifyItemRangeRemoved(filterCount, oldCount);
                adapter.notifyItemRangeInserted(filterCount, presenter.items.size());
                trvContentView.setHasMoreData(!presenter.isAllLoaded());
                // Ends any load-more state the grid still holds, since the list now starts over at
                // page 1.
                trvContentView.finishLoadMore();
            }

            @Override
            public void onFailure(String message) {
                ToastUtil.showToast("加载失败:" + message);
            }
        });
    }

    @Override
    public void onFilterWordSelected(String label, String word) {
        // Keyed by the row's label, the same key onBindViewHolder uses to show the current choice.
        filters.put(label, word);
        reloadContent();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound views; callbacks that finish later check trvContentView for
        // exactly this.
        ButterKnife.unbind(this);
    }

    /**
     * Filter rows (type 0) first, then the result cards (type 1), as in SelectMediaActivity.
     */
    class MovieAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemViewType(int position) {
            // Filter rows keep the order of getFilterDataList, so for them position indexes that
            // list directly.
            return position < filterParameters.getFilterDataList().size() ? 0 : 1;
        }

        @Override
        public int getItemCount() {
            // Example: 3 filter rows and 20 cards give 23 items.
            return filterParameters.getFilterDataList().size() + presenter.items.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view;
            switch (viewType) {
                case 1:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_movie_content, parent, false);
                    return new VodContentHolder(view);
                case 0:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_video_screening_tab, parent, false);
                    return new FilterVodHeaderAdapter(view, MovieContentFragment.this, MainApp.getFocusBorder());
                // getItemViewType returns only 0 or 1, so this placeholder branch is a fallback
                // for any other type.
                default:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_placeholder, parent, false);
                    return new PlaceholderAdapter(view);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The cast requires the grid to use the TvRecyclerView library's
            // StaggeredGridLayoutManager.
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            int filterCount = filterParameters.getFilterDataList().size();
            if (holder instanceof FilterVodHeaderAdapter) {
                // A filter row spans 6 columns and wraps its content; cards take one column at a
                // fixed 220 dp.
                lp.span = 6;
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                // The column count defaults to 6. The highlighted word is the user's choice for
                // this label, or the row's own selected value when there is none.
                Kv row = filterParameters.getFilterDataList().get(position);
                ((FilterVodHeaderAdapter) holder).bindData(row.getStr("label"), row.getAs("words"), row.getToInt("column", 6),
                        StringUtils.defaultString(filters.get(row.getStr("label")), row.getStr("selected")));
            } else if (holder instanceof VodContentHolder) {
                lp.span = 1;
                lp.height = CommonUtils.dip2px(MainApp.getAppContext(), 220);
                ((VodContentHolder) holder).bindData(presenter.items.get(position - filterCount));
            } else {
                lp.span = 1;
                // Any other holder is laid out with zero height.
                lp.height = 0;
            }
            // The edited params are set back so the layout manager applies the new span and
            // height.
            holder.itemView.setLayoutParams(lp);
        }
    }
}
