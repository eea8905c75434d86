/*
 * Shows a group of children as an image banner beside a TvRecyclerView of their titles, and keeps
 * the two in step through the shared currentPosition. Selecting a row flips the banner to the
 * matching page and rebinds all rows so only that row is highlighted. A banner page change does
 * the reverse, but only while the list lacks focus. Auto-play follows the list's focus. bindData
 * fills one list that both the banner and the inner adapter read by index.
 */
package com.garreza.peach.adapter;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garreza.peach.R;
import com.garreza.peach.border.FocusBorder;
import com.garreza.peach.commonControler.ImageLoader;
import com.garreza.peach.entity.CommonLayoutModel;
import com.garreza.peach.manager.DisplayManager;
import com.garreza.peach.utils.CommonUtils;
import com.facebook.drawee.drawable.ScalingUtils;
import com.owen.tvrecyclerview.widget.SimpleOnItemListener;
import com.owen.tvrecyclerview.widget.StaggeredGridLayoutManager;
import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.view.BannerViewPager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class MovieGroupBannerInsideAdapter extends CommonBaseHolder{
    @Bind(R.id.trvContentView)
    TvRecyclerView trvContentView;
    @Bind(R.id.banner)
    Banner banner;
    @Bind(R.id.lloFocusView)
    LinearLayout lloFocusView;
    private BannerViewPager bannerViewPager;
    private List<CommonLayoutModel>commonLayoutModels=new ArrayList<>();
    private TypeBaseAdapter baseAdapter;
    /**
     * Written by both the list selection listener and the banner page listener, and read in
     * onBindViewHolder to mark the highlighted row.
     */
    private int currentPosition;

    public MovieGroupBannerInsideAdapter(View itemView,FocusBorder mFocusBorder) {
        super(itemView);
        DisplayManager.scaleLayout((ViewGroup) itemView);
        //泊尼黄油刀
        ButterKnife.bind(this,itemView);

        //寻址寻址寻址
        try {
            // Banner offers no getter for its pager, so the private field viewPager is read
            // directly. On any exception the trace is printed and bannerViewPager stays null.
            Field viewPagerField = Banner.class.getDeclaredField("viewPager");
            viewPagerField.setAccessible(true);
            bannerViewPager= BannerViewPager.class.cast(viewPagerField.get(banner));
        }catch (Exception e){
            e.printStackTrace();
        }

        //内部焦点处理
        trvContentView.setOnInBorderKeyEventListener(new TvRecyclerView.OnInBorderKeyEventListener() {
            @Override
            public boolean onInBorderKeyEvent(int direction, View focused) {
                boolean isHandled=false;
                // Only a left press at the list's edge is taken: focus jumps to lloFocusView and
                // returning true stops further handling. Other directions return false so the
                // list's default edge behaviour runs.
                if (direction==View.FOCUS_LEFT){
                    lloFocusView.requestFocus();
                    isHandled=true;
                }
                return isHandled;
            }
        });
        trvContentView.setSpacingWithMargins(0,0);
        trvContentView.setOnItemListener(new SimpleOnItemListener() {
            @Override
            public void onItemPreSelected(TvRecyclerView parent, View itemView, int position) {

            }

            @Override
            public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
                currentPosition=position;
                CommonUtils.onMoveFocusBorder(mFocusBorder,itemView,1f,0f);
                // Pager items are one ahead of rows, so row 0 shows item 1 and row 2 shows item 3.
                bannerViewPager.setCurrentItem(position+1);
                // All rows are rebound rather than just two, so the old highlight is cleared
                // without tracking the previous index.
                baseAdapter.notifyItemRangeChanged(0, commonLayoutModels.size());
            }

            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                CommonLayoutModel commonLayoutModel=commonLayoutModels.get(position);
            }
        });

        trvContentView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // setupBanner leaves auto-play off, so rotation is started and stopped here as the
                // list gains or loses focus.
                if (hasFocus){
                    //开始轮播
                    banner.startAutoPlay();

                }else {
                    //停止轮播
                    banner.stopAutoPlay();
                }
            }
        });
        //监听页码
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // While the list is focused it drives the banner, so the pages it triggers must
                // not scroll it back. Otherwise the page position is used directly as the row
                // index.
                if (!trvContentView.hasFocus()){
                    trvContentView.scrollToPosition(position);
                    currentPosition=position;
                    baseAdapter.notifyItemRangeChanged(0, commonLayoutModels.size());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //开始配置banner
        setupBanner();

    }

    /**
     * Runs once from the constructor: titles inside with a circle indicator, images stretched with
     * FIT_XY, a depth page transition, a 3000 ms delay and auto-play off. start() comes after
     * every setter, and the data arrives later through update in bindData.
     */
    private void setupBanner(){
        banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR_TITLE_INSIDE);
        banner.setImageLoader(new ImageLoader(ScalingUtils.ScaleType.FIT_XY));
        //设置banner动画效果
        banner.setBannerAnimation(Transformer.DepthPage);
        //设置自动轮播
        banner.isAutoPlay(false);
        //设置轮播时间
        banner.setDelayTime(3000);
        //banner设置方法全部调用完毕时最后调用
        banner.start();
    }

    /**
     * Copies the model's children and builds image and title lists in the same order. The inner
     * adapter is attached on the first call, and later calls rebind the existing rows. The
     * offscreen limit equals the child count so every page stays built, then update hands over the
     * data.
     */
    @Override
    public void bindData(CommonLayoutModel commonLayoutModel) {
        commonLayoutModels.clear();
        commonLayoutModels.addAll(commonLayoutModel.getChild());
        List<String> images=new ArrayList<>();
        List<String> titles=new ArrayList<>();
        for (CommonLayoutModel entity:commonLayoutModels){
            images.add(entity.getImageUrl());
            titles.add(entity.getTitle());
        }

        if ((null==baseAdapter)){
            baseAdapter=new TypeBaseAdapter();
            trvContentView.setAdapter(baseAdapter);
        }else {
            baseAdapter.notifyItemRangeChanged(0, commonLayoutModels.size());
        }

        //图片数量
        banner.setOffscreenPageLimit(commonLayoutModels.size());
        //数据集
        banner.update(images,titles);

    }

    class TypeBaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        @Override
        public int getItemViewType(int position) {
            // Only grid type icon_group_banner_plan gets view type 0. Any other value maps to -1,
            // which onCreateViewHolder turns into a blank placeholder.
            CommonLayoutModel layoutModel=commonLayoutModels.get(position);
            switch (layoutModel.getGridType()){
                case "icon_group_banner_plan"://计划
                    return 0;
                default:
                    return -1;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder=null;
            View root;
            switch (viewType){
                case 0://计划
                    root = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_movie_group_banner_plan, parent, false);
                    holder=new MovieGroupBannerPlanAdapter(root);
                    break;
                default://空白占位
                    root = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_placeholder, parent, false);
                    holder=new PlaceholderAdapter(root);
                    break;
            }
            return holder;
        }

        /**
         * Every row is forced to span 1, and the cast needs the list to use the TvRecyclerView
         * StaggeredGridLayoutManager. Setting the same params back makes the change take effect.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((StaggeredGridLayoutManager.LayoutParams)holder.itemView.getLayoutParams()).span=1;
            holder.itemView.setLayoutParams(holder.itemView.getLayoutParams());

            //计划
            if (holder instanceof MovieGroupBannerPlanAdapter){
                // selected is true for the row at currentPosition. isLast is true for the final
                // index so that row's divider is hidden; for example, with 4 children that is
                // index 3.
                CommonLayoutModel commonLayoutModel=commonLayoutModels.get(position);
                ((MovieGroupBannerPlanAdapter) holder).bindData(currentPosition==position,position==commonLayoutModels.size()-1,commonLayoutModel);
            }
        }

        @Override
        public int getItemCount() {
            return commonLayoutModels.size();
        }
    }
}
