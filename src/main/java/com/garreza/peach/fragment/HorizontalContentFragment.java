package com.garreza.peach.fragment;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.garreza.peach.Constants;
import com.garreza.peach.MainApp;
import com.garreza.peach.R;
import com.garreza.peach.adapter.BaseHolder;
import com.garreza.peach.adapter.HomeBannerAdapter;
import com.garreza.peach.adapter.HomeVideoAdapter;
import com.garreza.peach.adapter.HomeZhiboAdapter;
import com.garreza.peach.adapter.IconAndTextAdapter;
import com.garreza.peach.adapter.IconAndTextGradientAdapter;
import com.garreza.peach.adapter.ImageAdapter;
import com.garreza.peach.adapter.ImageAndDynamicSuperScriptHolder;
import com.garreza.peach.adapter.ImageAndSuperScriptAdapter;
import com.garreza.peach.adapter.ImageAndTextAdapter;
import com.garreza.peach.adapter.ImageAndTextShowAdapter;
import com.garreza.peach.adapter.PlaceholderAdapter;
import com.garreza.peach.adapter.QRCodeAdapter;
import com.garreza.peach.adapter.lastVideoAdapter;
import com.garreza.peach.entity.GridPage;
import com.garreza.peach.entity.Kv;
import com.garreza.peach.entity.StandGrid;
import com.garreza.peach.manager.DisplayManager;
import com.garreza.peach.parse.callback.IAppCallback;
import com.garreza.peach.presenter.MainDataPresenter;
import com.garreza.peach.rxjava.HomeGridChangeEvent;
import com.garreza.peach.rxjava.OpenRemoteEvent;
import com.garreza.peach.utils.CommonUtils;
import com.garreza.peach.utils.ToastUtil;
import com.garreza.peach.view.AppSettingActivity;
import com.garreza.peach.view.CastActivity;
import com.garreza.peach.view.HistoryActivity;
import com.garreza.peach.view.LiveVideoActivity;
import com.garreza.peach.view.SearchActivity;
import com.garreza.peach.view.SelectMediaActivity;
import com.garreza.peach.view.SettingActivity;
import com.garreza.peach.view.SynchronizationActivity;
import com.garreza.peach.view.UpdateActivity;
import com.garreza.peach.view.VodDetailActivity;
import com.garreza.peach.view.VodFilterPageExActivity;
import com.garreza.peach.view.VodPageActivity;
import com.garreza.peach.view.VodRankActivity;
import com.garreza.peach.view.VodSearchActivity;
import com.garreza.peach.view.VodSpecialActivity;
import com.garreza.peach.view.WebTestActivity;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.owen.tvrecyclerview.TwoWayLayoutManager;
import com.owen.tvrecyclerview.widget.SimpleOnItemListener;
import com.owen.tvrecyclerview.widget.SpannableGridLayoutManager;
import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.pedaily.yc.ycdialoglib.loading.ViewLoading;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment keeps its inflated root view for its whole life, so the grid, adapter and listeners
 * are built once per instance. gridPage and adapter are shared by the listeners, the event handler
 * and the lifecycle hooks.
 */
@SuppressLint("ValidFragment")
public class HorizontalContentFragment extends Fragment {

    /**
     * Bound by ButterKnife in onCreateView and null before that, so initRecyclerView and
     * setupAdapter may run only after the bind call.
     */
    @Bind(R.id.hRView)
    TvRecyclerView hRView;

    /**
     * Set by loadGrids. Its grid list is the one source for item count, view types, spans and
     * click routing, all indexed by adapter position, so its order must match what the grid
     * displays.
     */
    private GridPage gridPage;
    /**
     * Taken from the "name" argument. loadGrids reads the remote key made of this name plus
     * "Page", so a name X reads key XPage.
     */
    private String pageName;

    /**
     * Stays null until setupAdapter runs, which is why the event handler, setUserVisibleHint and
     * onResume check it before use.
     */
    MyAdapter adapter;
    /**
     * Set true when the view is first built and cleared by the first item selection.
     */
    private boolean focusPending;

    public HorizontalContentFragment() {
    }

    /**
     * Cached root view. onCreateView returns it when it is non-null, so a recreated view reuses
     * the same tree and does not parse the grids again.
     */
    private View rootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returning the cached view skips bind, listener setup and loadGrids. This works because
        // onDestroyView has detached it from its old parent, so it can be attached again.
        if (rootView != null) {
            return rootView;
        }
        // Requires the fragment to be created with an arguments Bundle. With none, getArguments()
        // returns null and this line throws.
        pageName = getArguments().getString("name");
        rootView = inflater.inflate(R.layout.fragment_horizontal_content, container, false);
        // The cast needs lloMain to be a LinearLayout in fragment_horizontal_content.
        DisplayManager.scaleLayout((LinearLayout) rootView.findViewById(R.id.lloMain));
        // Must come before initRecyclerView, which dereferences hRView.
        ButterKnife.bind(HorizontalContentFragment.this, rootView);
        focusPending = true;
        // Listeners are attached before loadGrids sets the layout manager and adapter, so the
        // first selection already reaches them.
        initRecyclerView();
        loadGrids();
        return rootView;
    }

    private void openPage(Kv option) {
        // The dialog is shown before the asynchronous preload and is closed only inside the
        // callbacks below.
        ViewLoading.show(getActivity(), "加载数据中,请稍候....");
        // Shows a loading dialog and preloads the page first. The page opens only on success; the
        // dialog is dismissed either way.
        MainDataPresenter.getInstance().getHotSitesPresenter().preloadPage(option, null, new IAppCallback() {
            @Override
            public void onSuccess(Object data) {
                // Casts the callback data to Kv. The extra written below comes from the captured
                // outer option, not from this value.
                openPage((Kv) data);
            }

            // Declared inside the anonymous callback, this method shadows the fragment's openPage
            // here, so onSuccess calls it rather than recursing into the fragment method.
            public void openPage(Kv data) {
                ViewLoading.dismiss(getActivity());
                Intent intent = new Intent(getActivity(), VodPageActivity.class);
                intent.putExtra("pageConfig", option.toJson());
                startActivity(intent);
            }

            @Override
            public void onError(String tag) {
                // On failure only a toast is shown and no activity is started.
                ViewLoading.dismiss(getActivity());
                ToastUtil.showToast("预加载数据失败...");
            }
        });

    }

    private void openFilterPage(Kv option) {
        Intent intent = new Intent(getActivity(), VodFilterPageExActivity.class);
        intent.putExtra("pageConfig", option.toJson());
        intent.putExtra("useOffset", false);
        startActivity(intent);
    }

    private void initRecyclerView() {
        // 设置每一项之间的间隔
        hRView.setSpacingWithMargins(20, 20);

        // Selection callbacks drive the shared focus border and the selected state of some
        // holders; clicks route by the tile's onClick string.
        hRView.setOnItemListener(new SimpleOnItemListener() {
            @Override
            public void onItemPreSelected(TvRecyclerView parent, View itemView, int position) {
                // Before focus moves, ImageAndText, HomeVideo and ImageAndDynamicSuperScript holders
                // are told they are no longer selected.
                RecyclerView.ViewHolder viewHolder = parent.getChildViewHolder(itemView);
                if (viewHolder instanceof ImageAndTextAdapter) {
                    ((ImageAndTextAdapter) viewHolder).onSelectChange(false);
                } else if (viewHolder instanceof HomeVideoAdapter) {
                    ((HomeVideoAdapter) viewHolder).onSelectChange(false);
                } else if (viewHolder instanceof ImageAndDynamicSuperScriptHolder) {
                    ((ImageAndDynamicSuperScriptHolder) viewHolder).onSelectChange(false);
                }
            }

            @Override
            public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
                // Moves the app-wide focus border onto the newly selected tile at scale 1, with
                // 10dp converted to pixels as its inset argument.
                CommonUtils.onMoveFocusBorder(MainApp.getFocusBorder(), itemView, 1f,
                        CommonUtils.dip2px(getContext(), 10f));
                RecyclerView.ViewHolder viewHolder = parent.getChildViewHolder(itemView);
                if (viewHolder instanceof ImageAndTextAdapter) {
                    ((ImageAndTextAdapter) viewHolder).onSelectChange(true);
                } else if (viewHolder instanceof HomeVideoAdapter) {
                    ((HomeVideoAdapter) viewHolder).onSelectChange(true);
                } else if (viewHolder instanceof ImageAndDynamicSuperScriptHolder) {
                    ((ImageAndDynamicSuperScriptHolder) viewHolder).onSelectChange(true);
                }
                // Only the first selection after view creation clears the flag.
                if (focusPending) {
                    focusPending = false;
                }
            }

            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                // position indexes gridPage's list directly, the same list the adapter bound, so
                // the clicked tile and its entry match.
                StandGrid stand = gridPage.getGrids().get(position);
                Intent intent;
                // A switch on a String throws NullPointerException when getOnClick() returns null.
                // Unknown values fall to default.
                switch (stand.getOnClick()) {
                    case "view://history":
                        intent = new Intent(getActivity(), HistoryActivity.class);
                        intent.putExtra("menu", "history");
                        startActivity(intent);
                        break;
                    case "view://remote":
                        // The remote control is opened by whichever EventBus subscriber handles
                        // OpenRemoteEvent, not by an activity started here.
                        EventBus.getDefault().post(new OpenRemoteEvent());
                        break;
                    case "view://favorite":
                        intent = new Intent(getActivity(), HistoryActivity.class);
                        intent.putExtra("menu", "favorite");
                        startActivity(intent);
                        break;
                    case "view://follow":
                        intent = new Intent(getActivity(), HistoryActivity.class);
                        intent.putExtra("menu", "follow");
                        startActivity(intent);
                        break;
                    case "view://setting":
                        startActivity(new Intent(getActivity(), AppSettingActivity.class));
                        break;
                    case "view://cast":
                        startActivity(new Intent(getActivity(), CastActivity.class));
                        break;
                    case "view://about":
                        startActivity(new Intent(getActivity(), SettingActivity.class));
                        break;
                    case "view://search":
                        intent = new Intent(getActivity(), SearchActivity.class);
                        intent.putExtra("pageConfig", stand.getData());
                        startActivity(intent);
                        break;
                    case "view://siteSearch":
                        intent = new Intent(getActivity(), VodSearchActivity.class);
                        intent.putExtra("pageConfig", stand.getData());
                        startActivity(intent);
                        break;
                    case "view://detail":
                        intent = new Intent(getActivity(), VodDetailActivity.class);
                        // Data must be "id,type". For example "12,tv" gives id "12" and type "tv".
                        // A value without a comma leaves one element, and params[1] throws
                        // ArrayIndexOutOfBoundsException.
                        String params[] = stand.getData().split(",");
                        // Builds a nested Kv with a fixed dataFormat value and a data object
                        // holding id and type, then serializes it as the "arguments" extra.
                        intent.putExtra("arguments", Kv.by("dataFormat", "douban")
                                .set("data", Kv.by("id", params[0]).set("type", params[1])).toJson());
                        startActivity(intent);
                        break;
                    case "view://page": {
                        // Tile data is parsed as a JSON object, and its title is set from the tile
                        // so the opened page shows the tile's label.
                        Kv option = Kv.fromJson(stand.getData());
                        option.set("title", stand.getTitle());
                        openPage(option);
                    }
                    break;
                    case "view://filter": {
                        Kv option = Kv.fromJson(stand.getData());
                        option.set("title", stand.getTitle());
                        openFilterPage(option);
                    }
                    break;
                    case "view://filterEx": {
                        Kv option = Kv.fromJson(stand.getData());
                        option.set("title", stand.getTitle());

                        intent = new Intent(getActivity(), VodFilterPageExActivity.class);
                        intent.putExtra("pageConfig", option.toJson());
                        startActivity(intent);

                    }
                    break;
                    case "view://interact": {
                        // The raw tile data is passed on as the qrcode field of a JSON extra.
                        String qrCode = stand.getData();
                        intent = new Intent(getActivity(), SynchronizationActivity.class);
                        intent.putExtra("data", Kv.by("qrcode", qrCode).toJson());
                        startActivity(intent);
                    }
                    break;
                    case "view://update":
                        intent = new Intent(getActivity(), UpdateActivity.class);
                        startActivity(intent);
                        break;
                    case "view://special":
                        intent = new Intent(getActivity(), VodSpecialActivity.class);
                        intent.putExtra("parameter", stand.getData());
                        startActivity(intent);
                        break;
                    case "view://rank":
                        intent = new Intent(getActivity(), VodRankActivity.class);
                        intent.putExtra("parameter", stand.getData());
                        startActivity(intent);
                        break;
                    case "view://web":
                        intent = new Intent(getActivity(), WebTestActivity.class);
                        intent.putExtra("url", stand.getData());
                        startActivity(intent);
                        break;

                    case "view://classify":
                        intent = new Intent(getActivity(), SelectMediaActivity.class);

                        // Data has the form "a&b": "a" goes into key and "b" into data. Empty
                        // data, or data without '&', opens nothing.
                        if (StringUtils.isNotEmpty(stand.getData())) {
                            String action[] = stand.getData().split("&");
                            if (action.length >= 2) {
                                intent.putExtra("key", action[0]);
                                intent.putExtra("data", action[1]);
                                startActivity(intent);
                            }
                        }
                        break;

                    case "view://clear":
                        try {
                            // heapSize is the per-app memory class in megabytes from
                            // ActivityManager, shown in the toast. The Fresco memory and disk
                            // caches are then cleared. Any exception is swallowed, so a failure
                            // just ends the click.
                            ActivityManager activityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
                            int heapSize = activityManager.getMemoryClass();

                            ToastUtil.showToast("一键优化完成,可用内存" + heapSize + "M");
                            ImagePipeline imagePipeline = Fresco.getImagePipeline();
                            imagePipeline.clearMemoryCaches();
                            imagePipeline.clearDiskCaches();
                            imagePipeline.clearCaches();
                        } catch (Exception e) {
                        }
                        break;
                    case "view://livetv":
                        intent = new Intent(getActivity(), LiveVideoActivity.class);
                        startActivity(intent);
                        break;
                    // Unknown onClick values show a toast and return without opening anything.
                    default:
                        ToastUtil.showToast("升级后支持该功能");
                        return;
                }

            }
        });

        // Hides the shared focus border when the grid loses focus. Gaining focus leaves the border
        // to onItemSelected, which moves it onto a tile.
        hRView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                if (!focus) {
                    MainApp.getFocusBorder().setVisible(focus);
                }
            }
        });

    }

    /**
     * Delivered on the main thread, where adapter notifications must run. Only events with a null
     * target refresh an item here, at the event's position.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeGridChangeEvent(HomeGridChangeEvent event) {
        if (event.getTarget() == null) {
            if (adapter != null) {
                adapter.notifyItemChanged(event.getPosition());
            }
        }
    }

    private void loadGrids() {

        // The remote value is cast to String and parsed as JSON into a GridPage under the key
        // pageName + "Page".
        gridPage = JSON.parseObject((String) MainDataPresenter.getInstance().getRemoteData().getAs(pageName + "Page"), new TypeReference<GridPage>() {
        });

        // In auditing mode any tile whose title contains the given text is renamed and sent to
        // history. The click listener reads this same list, so routing changes too.
        if (MainDataPresenter.getInstance().isAuditing()) {
            for (StandGrid standGrid : gridPage.getGrids()) {
                // A tile with a null title would throw here.
                if (standGrid.getTitle().contains("手机投屏")) {
                    standGrid.setTitle("历史记录");
                    standGrid.setOnClick("view://history");
                }
            }
        }
        // Runs after the audit rewrite, so the adapter binds the changed tiles.
        setupAdapter();
    }

    private void setupAdapter() {
        // The page's columns and rows set the span grid that each tile's rowSpan and colSpan are
        // laid out in; HORIZONTAL makes it scroll sideways.
        SpannableGridLayoutManager gridLayoutManager = new SpannableGridLayoutManager(
                TwoWayLayoutManager.Orientation.HORIZONTAL, gridPage.getColumns(), gridPage.getRows());
        hRView.setLayoutManager(gridLayoutManager);

        // The adapter reads gridPage on every call rather than holding a copy, so changes to the
        // list show up after a notify.
        adapter = new MyAdapter();

        hRView.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cached root is removed from its parent so the next onCreateView can hand it back to
        // a new container. Fresco's memory caches are also cleared when the view goes away.
        if (rootView != null) {
            final ViewGroup parentViewGroup = (ViewGroup) rootView.getParent();
            parentViewGroup.removeView(rootView);
            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            imagePipeline.clearMemoryCaches();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onResume. Registration lasts while the fragment is paused or
        // stopped, so grid change events still update tiles while another screen is in front.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible rebinds every tile through notifyDataSetChanged.
        if (isVisibleToUser) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs many times, and EventBus throws if the same subscriber is registered
        // twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Back from another screen the last-video tile shows the newest play record. Its layout position
        // is read: a tab shown again has just had notifyDataSetChanged, which unsets adapter positions.
        if (adapter != null) {
            // Walks only the children attached right now, so off-screen last-video tiles are
            // rebound when they are bound again later.
            for (int i = 0; i < hRView.getChildCount(); i++) {
                RecyclerView.ViewHolder holder = hRView.getChildViewHolder(hRView.getChildAt(i));
                if (holder instanceof lastVideoAdapter) {
                    ((lastVideoAdapter) holder).bindData(gridPage.getGrids().get(holder.getLayoutPosition()));
                }
            }
        }
    }

    /**
     * Maps grid entries to holders. Every call reads gridPage, so it must be set before the
     * adapter is attached.
     */
    class MyAdapter extends RecyclerView.Adapter {

        public MyAdapter() {

        }

        @Override
        public int getItemViewType(int position) {
            int type = -1;
            // Each gridType string maps to a view type number that createHolder switches on. An
            // unknown string keeps -1 and gets the placeholder layout.
            switch (gridPage.getGrids().get(position).getGridType()) {
                case "image_icon_0":
                    type = Constants.ADAPTER_IMAGE_ICON_0;
                    break;
                case "image_icon_1":
                    type = Constants.ADAPTER_IMAGE_ICON_1;
                    break;
                case "image_icon_2":
                    type = Constants.ADAPTER_IMAGE_ICON_2;
                    break;
                case "color_icon_1":
                    type = Constants.ADAPTER_COLOR_ICON_1;
                    break;
                case "color_icon_2":
                    type = Constants.ADAPTER_COLOR_ICON_2;
                    break;
                case "scroll_image":
                    type = Constants.ADAPTER_SCROLL_IMAGE;
                    break;
                case "video_fill":
                    type = Constants.ADAPTER_VIDEO_FILL;
                    break;
                case "promote_qrcode":
                    // promote_qrcode uses the literal 6, matched by case 6 in createHolder, so the
                    // two must stay equal. If any Constants value used there were also 6, that
                    // switch would not compile.
                    type = 6;
                    break;
                case "image_icon_3":
                    type = Constants.ADAPTER_IMAGE_ICON_ZHIBO;
                    break;
                case "image_icon_4":
                    type = Constants.ADAPTER_IMAGE_ICON_4;
                    break;
                case "image_superscript":
                    type = Constants.ADAPTER_IMAGE_SUPERSCRIPT;
                    break;
                case "color_icon_gradient":
                    type = Constants.ADAPTER_COLOR_ICON_GRADIENT;
                    break;
                case "dynamic_image_superscript":
                    type = Constants.ADAPTER_DYNAMIC_IMAGE_SUPERSCRIPT;
                    break;
            }
            return type;
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            return createHolder(parent, viewType);
        }

        @NonNull
        public BaseHolder<StandGrid> createHolder(@NonNull ViewGroup parent, int viewType) {
            View view;
            switch (viewType) {
                case Constants.ADAPTER_IMAGE_ICON_0:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_image, parent, false);
                    return new ImageAdapter(view);
                case Constants.ADAPTER_IMAGE_ICON_1:
                    // image_icon_1 tiles use lastVideoAdapter, the holder onResume rebinds with
                    // the latest data.
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_last_video, parent, false);
                    return new lastVideoAdapter(view);
                case Constants.ADAPTER_IMAGE_ICON_2:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_image_and_text, parent, false);
                    return new ImageAndTextAdapter(view);
                case Constants.ADAPTER_COLOR_ICON_1:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_icon_text, parent, false);
                    return new IconAndTextAdapter(view);
                case Constants.ADAPTER_COLOR_ICON_2:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_icon_text_center, parent, false);
                    // color_icon_1 and color_icon_2 share IconAndTextAdapter and differ only in
                    // layout.
                    return new IconAndTextAdapter(view);
                case Constants.ADAPTER_COLOR_ICON_GRADIENT:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_icon_text_center_gradient, parent, false);
                    return new IconAndTextGradientAdapter(view);
                case Constants.ADAPTER_SCROLL_IMAGE:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_banner, parent, false);
                    return new HomeBannerAdapter(view);
                case Constants.ADAPTER_VIDEO_FILL:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_video_play, parent, false);
                    // HomeVideoAdapter is the only holder here given the host activity.
                    return new HomeVideoAdapter(HorizontalContentFragment.this.getActivity(), view);
                case 6:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_qrcode, parent, false);
                    return new QRCodeAdapter(view);
                case Constants.ADAPTER_IMAGE_ICON_ZHIBO:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_zhibo, parent, false);
                    return new HomeZhiboAdapter(view);
                case Constants.ADAPTER_IMAGE_ICON_4:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_image_and_text_show, parent, false);
                    return new ImageAndTextShowAdapter(view);
                case Constants.ADAPTER_IMAGE_SUPERSCRIPT:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_image_superscript, parent, false);
                    return new ImageAndSuperScriptAdapter(view);
                case Constants.ADAPTER_DYNAMIC_IMAGE_SUPERSCRIPT:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_image_superscript_dynamic, parent, false);
                    return new ImageAndDynamicSuperScriptHolder(view);
                default:
                    // View type -1, from an unknown gridType, ends here and shows the placeholder
                    // layout.
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_placeholder, parent, false);
                    return new PlaceholderAdapter(view);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The unchecked cast holds because createHolder returns BaseHolder<StandGrid> in every
            // branch.
            this.bindGrid((BaseHolder<StandGrid>) holder, position);
        }

        public void bindGrid(BaseHolder<StandGrid> holder, int position) {
            StandGrid stand = gridPage.getGrids().get(position);
            SpannableGridLayoutManager.LayoutParams lp = (SpannableGridLayoutManager.LayoutParams) holder.itemView
                    .getLayoutParams();
            // Spans come from the entry. For example, rowWidth 2 and colWidth 3 make the tile
            // cover 2 rows and 3 columns of the page's rows-by-columns grid.
            lp.rowSpan = stand.getRowWidth();
            lp.colSpan = stand.getColWidth();
            // Set again on each bind because holders are recycled across tiles with different
            // spans.
            holder.itemView.setLayoutParams(lp);
            holder.bindData(stand);
        }

        @Override
        public int getItemCount() {
            // The count is the grid list size, the same list that getItemViewType, bindGrid and
            // the click handler index by position.
            return gridPage.getGrids().size();
        }

    }

}
