/*
 * Shows a grid page whose layout comes from remote data. onDataReady inflates the layout, binds
 * views, reads the "page_name" extra, wires the recycler view's listeners, and then loads and
 * applies the page model. The page model is parsed from the remote string stored under the page
 * name plus "Page". Its children fill layoutModels, which the item listener and the adapter share,
 * and its spacing, orientation and size set up a spannable grid. Each cell is sized by its own row
 * and column span, and grid actions with the "detail" event open the detail screen.
 */
package com.garreza.peach.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.garreza.peach.MainApp;
import com.garreza.peach.Process.EventProcess;
import com.garreza.peach.R;
import com.garreza.peach.adapter.CommonBaseAdapter;
import com.garreza.peach.adapter.CommonBaseHolder;
import com.garreza.peach.entity.CommonLayoutBlock;
import com.garreza.peach.entity.CommonLayoutModel;
import com.garreza.peach.listener.CommonRecyclerViewItemListener;
import com.garreza.peach.presenter.MainDataPresenter;
import com.garreza.peach.rxjava.KvActionEvent;
import com.facebook.drawee.view.SimpleDraweeView;
import com.owen.tvrecyclerview.TwoWayLayoutManager;
import com.owen.tvrecyclerview.widget.SpannableGridLayoutManager;
import com.owen.tvrecyclerview.widget.TvRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 通用布局的影片列表页面
 */
public class VideoListCommonActivity extends BaseActivity {
    private EventProcess eventProcess;
    private CommonLayoutModel layoutModel;
    private String pageName;
    private LayoutModelAdapter adapter;

    @Bind(R.id.trvContentView)
    TvRecyclerView trvContentView;
    @Bind(R.id.rloTitle)
    RelativeLayout rloTitle;
    @Bind(R.id.imvBackground)
    SimpleDraweeView imvBackground;
    @Bind(R.id.imvTitle1)
    SimpleDraweeView imvTitle1;
    @Bind(R.id.imvTitle2)
    SimpleDraweeView imvTitle2;
    @Bind(R.id.imvTitle3)
    SimpleDraweeView imvTitle3;
    @Bind(R.id.txtTitle1)
    TextView txtTitle1;
    @Bind(R.id.txtTitle2)
    TextView txtTitle2;
    @Bind(R.id.txtTitle3)
    TextView txtTitle3;

    private List<SimpleDraweeView> imageViews = new ArrayList<>();
    private List<TextView> textViews = new ArrayList<>();
    /**
     * Children of the page model. This same list object is given to the item listener while it is
     * still empty and later to the adapter, so it must be filled in place rather than replaced.
     */
    private List<CommonLayoutModel> layoutModels = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    void onDataReady() {
        setContentView(R.layout.activity_video_list_common);
        // Binding has to follow setContentView, because the bound fields are looked up in the
        // inflated layout.
        ButterKnife.bind(this);
        initFocusBorder(2, 18);
        // loadPageData builds its lookup key from this value, so it must be set first; a missing
        // extra gives the key "nullPage".
        pageName = getIntent().getStringExtra("page_name");
        // Must run before loadPageData, since the adapter built in setupRecyclerView reads
        // eventProcess in its constructor.
        initWebView();
        loadPageData();
    }

    @Override
    public void initWebView() {
        super.initWebView();
        imageViews.add(imvTitle1);
        imageViews.add(imvTitle2);
        imageViews.add(imvTitle3);
        textViews.add(txtTitle1);
        textViews.add(txtTitle2);
        textViews.add(txtTitle3);
        trvContentView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Only the first layout pass selects the first item; later passes keep the selection.
                trvContentView.removeOnLayoutChangeListener(this);
                trvContentView.setSelection(0);
            }
        });

        // This must run before the item listener and the adapter are built, because both keep
        // eventProcess.
        eventProcess = new EventProcess(trvContentView);
        // layoutModels is still empty at this point and is filled later by loadPageData.
        trvContentView.setOnItemListener(new CommonRecyclerViewItemListener(layoutModels, MainApp.getFocusBorder(), eventProcess));
    }

    /**
     * 格子的 click_op 等动作：detail 打开影片详情
     */
    @Override
    public void dispatchKvAction(KvActionEvent kvActionEvent) {
        // Only "detail" is acted on here and every other event is ignored; the item's data travels
        // as JSON in the "arguments" extra.
        if ("detail".equals(kvActionEvent.getEvent())) {
            Intent intent = new Intent(this, VodDetailActivity.class);
            intent.putExtra("arguments", kvActionEvent.getData().toJson());
            startActivity(intent);
        }
    }

    private void loadPageData() {
        // For example, pageName "movie" reads the remote value stored under "moviePage".
        layoutModel = JSON.parseObject(MainDataPresenter.getInstance().getRemoteData().getStr(pageName + "Page"), CommonLayoutModel.class);
        layoutModels.addAll(layoutModel.getChild());
        // Called after addAll so that it receives the filled list.
        CommonLayoutBlock.initHashMap(layoutModels);
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        trvContentView.setSpacingWithMargins(layoutModel.getVerticalSpacing(), layoutModel.getHorizontalSpacing());
        // An orientation of 0 gives a vertical grid and any other value gives a horizontal one;
        // getSize sets both the column and the row count.
        SpannableGridLayoutManager gridLayoutManager = new SpannableGridLayoutManager(layoutModel.getOrientation() == 0 ? TwoWayLayoutManager.Orientation.VERTICAL : TwoWayLayoutManager.Orientation.HORIZONTAL, layoutModel.getSize(), layoutModel.getSize());
        trvContentView.setLayoutManager(gridLayoutManager);
        adapter = new LayoutModelAdapter();
        trvContentView.setAdapter(adapter);
    }

    class LayoutModelAdapter extends CommonBaseAdapter {
        public LayoutModelAdapter() {
            // Receives the shared layoutModels and eventProcess, so it must be built after
            // initWebView has run.
            super(layoutModels, getScreenFocusBorder(), eventProcess);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            // This local shadows the activity's page model and holds only the child at this
            // position.
            CommonLayoutModel layoutModel = layoutModels.get(position);
            //设置每个Item横跨行列数
            SpannableGridLayoutManager.LayoutParams layoutParams = (SpannableGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            // For example, a child with row 2 and col 1 spans two rows and one column of the grid.
            layoutParams.rowSpan = layoutModel.getRow();
            layoutParams.colSpan = layoutModel.getCol();
            holder.itemView.setLayoutParams(layoutParams);
            // Other holder types were bound by super.
            if (holder instanceof CommonBaseHolder) {
                ((CommonBaseHolder) holder).bindData(layoutModel);
            }
        }
    }
}
