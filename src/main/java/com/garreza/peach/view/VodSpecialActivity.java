/*
 * Sets up the layout and an empty tile list, then asks the hot-sites presenter for the page named
 * by the intent's "parameter" extra while a loading dialog shows. The reply fills the title,
 * description and tiles. Until the reply arrives, the adapter reports zero items because page is
 * still null. Detail screens open from an OpenDetailEvent handled on the main thread, which
 * forwards the event's Kv as JSON.
 */
package com.garreza.peach.view;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.garreza.peach.R;
import com.garreza.peach.adapter.MovieSpecialHorizontalAdapter;
import com.garreza.peach.entity.Kv;
import com.garreza.peach.entity.SpecialHorizontalPage;
import com.garreza.peach.listener.KvRecyclerViewItemListener;
import com.garreza.peach.manager.DisplayManager;
import com.garreza.peach.parse.callback.IAppCallback;
import com.garreza.peach.presenter.MainDataPresenter;
import com.garreza.peach.rxjava.OpenDetailEvent;
import com.garreza.peach.utils.ToastUtil;
import com.blankj.utilcode.util.StringUtils;
import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.pedaily.yc.ycdialoglib.loading.ViewLoading;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 专题：extra parameter 为站点页面请求，结果为标题、介绍与影片列表（small_poster、title、onClick），
 * 点击影片打开详情
 */
public class VodSpecialActivity extends BaseActivity {

    @Bind(R.id.lloMain)
    LinearLayout lloMain;
    @Bind(R.id.txtTitle)
    TextView txtTitle;
    @Bind(R.id.txtDesc)
    TextView txtDesc;
    @Bind(R.id.trvSpecial)
    TvRecyclerView trvSpecial;

    /**
     * Null until the first successful reply; the adapter reads its list for both count and
     * binding.
     */
    private SpecialHorizontalPage page;
    private SpecialAdapter specialAdapter;

    @Override
    void onDataReady() {
        setContentView(R.layout.activity_vod_special);
        ButterKnife.bind(this);
        DisplayManager.scaleLayout(lloMain);
        initFocusBorder(2, 10);
        specialAdapter = new SpecialAdapter();
        trvSpecial.setAdapter(specialAdapter);
        trvSpecial.setSpacingWithMargins(0, 20);
        // Loading comes last because the reply handlers touch the bound views and the adapter
        // created above.
        loadData();
    }

    private void loadData() {
        ViewLoading.show(this, "加载中,请稍候....");
        Kv parameter = Kv.fromJson(getIntent().getStringExtra("parameter"));
        // Both callbacks dismiss the loading dialog first, so it closes on failure as well as on
        // success.
        MainDataPresenter.getInstance().getHotSitesPresenter().requestData(parameter, "", new IAppCallback<Kv>() {
            @Override
            public void onSuccess(Kv data) {
                ViewLoading.dismiss(VodSpecialActivity.this);
                showPage(data);
            }

            @Override
            public void onError(String message) {
                ViewLoading.dismiss(VodSpecialActivity.this);
                ToastUtil.showToast(message);
            }
        });
    }

    /**
     * The tiles show the page bean; clicks read the same list as Kv items for their onClick.
     */
    private void showPage(Kv data) {
        page = JSON.parseObject(data.toJson(), SpecialHorizontalPage.class);
        // An empty title leaves whatever the layout already shows, while the description is set
        // even when empty.
        if (!StringUtils.isEmpty(page.getTitle())) {
            txtTitle.setText(page.getTitle());
        }
        txtDesc.setText(page.getDesc());
        // Tiles are bound from page.getList() while clicks index this list, so a position points
        // at the same entry only while both hold the same items in the same order; without a
        // "list" key, clicks see an empty list.
        List<Kv> items = data.containsKey("list") ? data.getAsKvList("list") : new ArrayList<Kv>();
        trvSpecial.setOnItemListener(new KvRecyclerViewItemListener(items, getScreenFocusBorder()));
        // Needed because page was replaced after the adapter was attached; getItemCount reads it
        // afresh.
        specialAdapter.notifyDataSetChanged();
        trvSpecial.requestFocus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenDetailEvent(OpenDetailEvent event) {
        Intent intent = new Intent(this, VodDetailActivity.class);
        // An already running detail screen is brought to the front instead of a second one being
        // stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("arguments", event.getKv().toJson());
        startActivity(intent);
    }

    class SpecialAdapter extends RecyclerView.Adapter<MovieSpecialHorizontalAdapter> {

        @NonNull
        @Override
        public MovieSpecialHorizontalAdapter onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_movie_special_horizontal, parent, false);
            return new MovieSpecialHorizontalAdapter(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MovieSpecialHorizontalAdapter holder, int position) {
            holder.bindData(page.getList().get(position));
        }

        @Override
        public int getItemCount() {
            // Zero when no reply has arrived or the reply had no list, so onBindViewHolder only
            // runs once page and its list exist.
            return page != null && page.getList() != null ? page.getList().size() : 0;
        }
    }
}
