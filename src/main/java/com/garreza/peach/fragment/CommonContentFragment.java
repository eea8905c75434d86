/*
 * Shows one content page as a vertical TV list. onCreateView reads the arguments and picks the
 * page data, either from a JSON config or from the main presenter's tab data, then asks the
 * hot-sites presenter for it. showContent turns each reply into a PageDataPresenter and
 * PageSectionAdapter, and later pages are appended through the list's load-more listener. From the
 * first onResume until onDestroyView the fragment listens on EventBus: ScrollToTopEvent scrolls to
 * the top, and SwitchContentEvent either starts the filter activity or replaces currentData and
 * reloads. The static pagesOnScreen counter, shared by every instance, lets the switch handler
 * tell whether any page is resumed.
 */
package com.garreza.peach.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garreza.peach.Constants;
import com.garreza.peach.MainApp;
import com.garreza.peach.R;
import com.garreza.peach.adapter.PageSectionAdapter;
import com.garreza.peach.entity.Kv;
import com.garreza.peach.manager.DisplayManager;
import com.garreza.peach.parse.callback.IAppCallback;
import com.garreza.peach.presenter.HotSitesDataPresenter;
import com.garreza.peach.presenter.MainDataPresenter;
import com.garreza.peach.presenter.PageDataPresenter;
import com.garreza.peach.rxjava.ErrorEvent;
import com.garreza.peach.rxjava.ScrollToTopEvent;
import com.garreza.peach.rxjava.SwitchContentEvent;
import com.garreza.peach.view.VodFilterPageExActivity;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.owen.tvrecyclerview.TwoWayLayoutManager;
import com.owen.tvrecyclerview.widget.ListLayoutManager;
import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.pedaily.yc.ycdialoglib.loading.ViewLoading;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("ValidFragment")
public class CommonContentFragment extends Fragment {

    /**
     * Inflated once. onCreateView returns it while it is non-null, and onDestroyView detaches it
     * and sets it back to null.
     */
    private View rootView;
    @Bind(R.id.tvContentView)
    TvRecyclerView tvContentView;
    /**
     * Found with findViewById rather than bound, so ButterKnife.unbind does not clear it. The
     * request callbacks post their UI work through it.
     */
    LinearLayout rootLayout;

    private HotSitesDataPresenter hotSitesPresenter;
    private String pageName;
    private String navigation;
    private String pageConfig;
    /**
     * The request sent to the hot-sites presenter. Its "data" value also decides which channel is
     * marked selected in showContent.
     */
    private Kv currentData;
    private PageDataPresenter pageDataPresenter;

    private PageSectionAdapter pageSectionAdapter;
    /**
     * Set only by reloadData just before showContent. showContent clears it and focuses the list
     * 100 ms later.
     */
    private boolean pendingFocus = false;
    /**
     * Static, so it counts resumed instances across every tab and screen. onResume adds one and
     * onPause takes one away.
     */
    private static int pagesOnScreen = 0;

    public CommonContentFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater
            , @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A non-null view is returned as is, skipping inflation, binding, argument reading and
        // loading.
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_common_content, container, false);
        rootLayout = (LinearLayout) rootView.findViewById(R.id.lloMain);
        DisplayManager.scaleLayout(rootLayout);
        ButterKnife.bind(this, rootView);
        // The fragment needs an arguments bundle holding "pageName" and "navigation" (or
        // "pageConfig") before it is shown. If getArguments() returns null, this line throws.
        pageName = getArguments().getString("pageName");
        navigation = getArguments().getString("navigation");
        pageConfig = getArguments().getString("pageConfig");
        initRecyclerView();
        initData();
        ViewLoading.dismiss(getContext());
        return rootView;
    }

    private void initRecyclerView() {
        tvContentView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Hiding the border on focus loss keeps it from lingering over another view. The
                // pending-focus path in showContent shows it again.
                if (!hasFocus) {
                    MainApp.setFocusBorderVisible(false);
                }
            }
        });
        ListLayoutManager gridLayoutManager = new ListLayoutManager(getActivity(), TwoWayLayoutManager.Orientation.VERTICAL);
        tvContentView.setLayoutManager(gridLayoutManager);
        tvContentView.setSpacingWithMargins(20, 20);
    }

    private void initData() {
        // A page opened on its own (VodPageActivity) brings its config instead of a tab name.
        currentData = pageConfig != null ? Kv.fromJson(pageConfig) : MainDataPresenter.getInstance().getTabData(pageName);
        loadData();
    }

    /**
     * Fetches the presenter lazily, because handleSwitchContent ignores events until it is set.
     * Only the loader dismissal is posted to rootLayout; showContent runs on whichever thread
     * calls onSuccess.
     */
    public void loadData() {
        if (hotSitesPresenter == null) {
            hotSitesPresenter = MainDataPresenter.getInstance().getHotSitesPresenter();
        }
        ViewLoading.show(getContext(), "加载中,请稍候....");
        hotSitesPresenter.requestData(currentData, pageName, new IAppCallback() {
            @Override
            public void onSuccess(Object result) {
                handleSuccess((Kv) result);
            }

            public void handleSuccess(final Kv kv) {
                // UI线程
                rootLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        ViewLoading.dismiss(getContext());
                    }
                });
                // tvContentView is cleared by ButterKnife.unbind, so a reply that comes after
                // onDestroyView is dropped.
                if (tvContentView != null) {
                    showContent(kv);
                }
            }

            @Override
            public void onError(String msg) {
                // The user-facing text and the presenter's message both travel in an ErrorEvent
                // for whoever shows errors.
                EventBus.getDefault().post(new ErrorEvent("拉取数据超时/失败,请稍后重试或者切换页面", msg));
            }
        });
    }

    /**
     * Each call builds a new presenter and adapter, so a reload replaces the whole list instead of
     * merging into it.
     */
    private void showContent(Kv kv) {
        pageDataPresenter = new PageDataPresenter(kv);
        if (kv.notNull("channels")) {
            Kv channels = kv.getAsKv("channels");
            for (Kv data : channels.getAsKvList("data")) {
                // Marks the channel whose "name" equals currentData's "data". For example, with
                // data "movie" and channels "movie" and "tv", they get selected 1 and 0.
                data.set("selected", StringUtils.equals(data.getStr("name"), currentData.getStr("data")) ? 1 : 0);
            }
            // The channel bar becomes section 1 of the page.
            pageDataPresenter.insertSection(1, channels);
        }
        pageSectionAdapter = new PageSectionAdapter(pageDataPresenter);
        tvContentView.setAdapter(pageSectionAdapter, true);
        tvContentView.setHasMoreData(pageDataPresenter.hasMore());
        tvContentView.scrollToPosition(0);

        tvContentView.setOnLoadMoreListener(new TvRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                ViewLoading.show(getContext(), "加载中,请稍候....");
                if (tvContentView != null) {
                    // The page index is read before nextPage() advances it. For example, with
                    // pageSize 20 and lastPage 0, the new rows are announced starting at position 20;
                    // a last page that is not full announces only the rows it has.
                    int lastPage = pageDataPresenter.getPageIndex();
                    tvContentView.setHasMoreData(pageDataPresenter.nextPage());
                    int start = (lastPage + 1) * pageDataPresenter.getPageSize();
                    // The inserted count is the total minus the start. For example, a count of 35
                    // after page 1 with pageSize 20 announces 15 rows at 20.
                    pageSectionAdapter.notifyItemRangeInserted(start, pageDataPresenter.getCount() - start);
                    tvContentView.finishLoadMore();
                }
                ViewLoading.dismiss(getContext());
            }
        });

        tvContentView.invalidate();

        if (pendingFocus) {
            pendingFocus = false;
            tvContentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tvContentView.requestFocus();
                    MainApp.setFocusBorderVisible(true);
                    // Position 1 is where the channel section was inserted, when there is one.
                    tvContentView.setSelection(1);
                }
            }, 100);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        LogUtils.d("onResume");
        super.onResume();
        // onResume runs after every pause, while registration lasts until onDestroyView, so
        // registering again is skipped.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        pagesOnScreen++;
    }

    @Override
    public void onPause() {
        super.onPause();
        pagesOnScreen--;
    }

    @Override
    public void onDestroyView() {
        LogUtils.d("onDestroyView");
        super.onDestroyView();
        if (rootView != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
            rootView = null;
        }
        EventBus.getDefault().unregister(this);
        // After unbind, tvContentView is null, which the load callbacks test before touching the
        // list.
        ButterKnife.unbind(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScrollToTopEvent(ScrollToTopEvent event) {
        tvContentView.scrollToPositionWithOffset(0, 0, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchContentEvent(SwitchContentEvent event) {
        // Only the page on screen switches; other live copies (other tabs, a screen below) keep theirs. With no page
        // on screen (the settings screen choosing the home data), the shown tab's page below switches.
        if (!getUserVisibleHint() || pagesOnScreen > 0 && !isResumed()) {
            return;
        }
        handleSwitchContent(event.getData());
    }

    private void handleSwitchContent(Kv kv) {
        // hotSitesPresenter is set only in loadData, so a switch that arrives before the first
        // load does nothing.
        if (ObjectUtils.isNotEmpty(hotSitesPresenter)) {
            Kv openKv = kv.getAsKv("data");
            if (openKv.containsKey("openActivity")) {
                String name = openKv.getStr("openActivity");
                // "filter" also passes useOffset false, "filterEx" leaves that extra unset, and
                // any other name is ignored.
                switch (name) {
                    case "filter": {
                        Intent i = new Intent(getActivity(), VodFilterPageExActivity.class);
                        i.putExtra("pageConfig", openKv.toJson());
                        i.putExtra("useOffset", false);
                        startActivity(i);
                        break;
                    }
                    case "filterEx": {
                        Intent i = new Intent(getActivity(), VodFilterPageExActivity.class);
                        i.putExtra("pageConfig", openKv.toJson());
                        startActivity(i);
                        break;
                    }
                    default:
                        break;
                }
            } else if (openKv.containsKey(Constants.KEY_OPEN_FRAGMENT)) {
                // fragment switching is not handled here
            } else if (openKv.containsKey(Constants.KEY_OPEN_SITE)) {
                // The site and default branches both take the event's "data" as the new request
                // and reload it.
                currentData = kv.getAsKv("data");
                reloadData();
            } else {
                currentData = kv.getAsKv("data");
                reloadData();
            }
        }
    }

    /**
     * Unlike loadData, both the dismissal and showContent run inside the posted runnable,
     * pendingFocus is set so the new list takes focus, and errors also dismiss the loader.
     */
    private void reloadData() {
        ViewLoading.show(getContext(), "数据更新中,请稍候....");
        hotSitesPresenter.requestData(currentData, pageName, new IAppCallback() {
            @Override
            public void onSuccess(Object result) {
                handleSuccess((Kv) result);
            }

            public void handleSuccess(final Kv kv) {
                // UI线程
                rootLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        ViewLoading.dismiss(getContext());
                        if (tvContentView != null) {
                            pendingFocus = true;
                            showContent(kv);
                        }
                    }
                });
            }

            @Override
            public void onError(String msg) {
                ViewLoading.dismiss(getContext());
                EventBus.getDefault().post(new ErrorEvent("拉取数据失败", msg));
            }
        });
    }
}
