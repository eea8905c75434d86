/*
 * Shows a ranking list. The parameter extra is sent as a request through the hot-sites presenter.
 * The answer's title replaces the heading, and its list fills one adapter, each item marked with
 * the rank grid type. An OpenDetailEvent opens the detail screen with the event's data as its
 * arguments.
 */
package com.garreza.peach.view;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garreza.peach.Constants;
import com.garreza.peach.R;
import com.garreza.peach.adapter.VodRankAdapter;
import com.garreza.peach.entity.Kv;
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
 * 排行榜：extra parameter 为站点页面请求，结果的 list 逐条列出，点击打开详情
 */
public class VodRankActivity extends BaseActivity {

    @Bind(R.id.lloMain)
    LinearLayout lloMain;
    @Bind(R.id.txtTitle)
    TextView txtTitle;
    @Bind(R.id.trvRank)
    TvRecyclerView trvRank;

    private VodRankAdapter rankAdapter;

    @Override
    void onDataReady() {
        setContentView(R.layout.activity_vod_rank);
        ButterKnife.bind(this);
        DisplayManager.scaleLayout(lloMain);
        initFocusBorder(2, 10);
        // The adapter starts empty and shares the screen focus border; showRank swaps its list in.
        rankAdapter = new VodRankAdapter(new ArrayList<Kv>(), getScreenFocusBorder(), null);
        trvRank.setAdapter(rankAdapter);
        trvRank.setSpacingWithMargins(10, 0);
        trvRank.setOnItemListener(new KvRecyclerViewItemListener(rankAdapter));
        loadData();
    }

    private void loadData() {
        // The loading dialog is dismissed on both outcomes; a failure only shows a toast and
        // leaves the list empty.
        ViewLoading.show(this, "加载中,请稍候....");
        Kv parameter = Kv.fromJson(getIntent().getStringExtra("parameter"));
        MainDataPresenter.getInstance().getHotSitesPresenter().requestData(parameter, "", new IAppCallback<Kv>() {
            @Override
            public void onSuccess(Kv data) {
                ViewLoading.dismiss(VodRankActivity.this);
                showRank(data);
            }

            @Override
            public void onError(String message) {
                ViewLoading.dismiss(VodRankActivity.this);
                ToastUtil.showToast(message);
            }
        });
    }

    private void showRank(Kv data) {
        // An empty title keeps the heading from the layout.
        if (!StringUtils.isEmpty(data.getStr("title"))) {
            txtTitle.setText(data.getStr("title"));
        }
        // An answer without a list clears the ranking.
        List<Kv> list = data.containsKey("list") ? data.getAsKvList("list") : new ArrayList<Kv>();
        for (Kv kv : list) {
            // Every item is marked with the rank grid type, overwriting any grid type it came
            // with.
            kv.set("gridType", Constants.VOD_GRID_TYPE_RANK);
        }
        rankAdapter.setKvList(list);
        rankAdapter.notifyDataSetChanged();
        // Focus moves into the list once it is filled.
        trvRank.requestFocus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenDetailEvent(OpenDetailEvent event) {
        Intent intent = new Intent(this, VodDetailActivity.class);
        // REORDER_TO_FRONT reuses an open detail screen, whose onNewIntent reloads it with these
        // arguments.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("arguments", event.getKv().toJson());
        startActivity(intent);
    }
}
