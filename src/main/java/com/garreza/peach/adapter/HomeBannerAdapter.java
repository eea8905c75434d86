/*
 * Home-page carousel tile that shows a StandGrid's images in a Banner and opens them full screen
 * on click. bindData splits the grid's data string on commas into image addresses and gives them
 * to the banner, together with one indicator made in the constructor and an ImageHolderCreator
 * that turns each address into a SimpleDraweeView. The focus view moves the shared focus border
 * onto the tile when it gains focus and hides the border when focus leaves, and a click starts
 * BannerActivity carrying the bound grid.
 */
package com.garreza.peach.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garreza.peach.MainApp;
import com.garreza.peach.R;
import com.garreza.peach.entity.StandGrid;
import com.garreza.peach.manager.DisplayManager;
import com.garreza.peach.utils.CommonUtils;
import com.garreza.peach.view.BannerActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.to.aboomy.banner.Banner;
import com.to.aboomy.banner.HolderCreator;
import com.to.aboomy.banner.IndicatorView;

import java.util.Arrays;
import java.util.List;

//首页广告轮播图
public class HomeBannerAdapter extends BaseHolder<StandGrid> {
    @Bind(R.id.banner)                  Banner         banner;
    @Bind(R.id.lloFocusView)            LinearLayout   lloFocusView;
    private   List<String> imageList;
    private   IndicatorView indicator;
    /**
     * Last bound grid, sent with the click; a click before bindData sends null.
     */
    private StandGrid data;

    public HomeBannerAdapter(View itemView) {
        super(itemView);
        DisplayManager.scaleLayout((ViewGroup) itemView);
        ButterKnife.bind(this,itemView);

        lloFocusView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus){
                    CommonUtils.onMoveFocusBorder(MainApp.getFocusBorder(),itemView,1f, CommonUtils.dip2px(MainApp.getAppContext(),10));
                }else {
                    MainApp.setFocusBorderVisible(false);
                }
            }
        });
        lloFocusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击广告，全屏播放轮播图
                Intent intent = new Intent(MainApp.getTopActivity(),BannerActivity.class);
                intent.putExtra("data",data);
                // The activity is started only when a top activity is known.
                if (MainApp.getTopActivity() != null){
                    MainApp.getTopActivity().startActivity(intent);
                }
            }
        });

        initView();
    }

    private void initView() {
        // Built once per holder and reused by every bindData call.
        indicator = new IndicatorView(itemView.getContext())
                .setIndicatorColor(Color.DKGRAY)
                .setIndicatorSelectorColor(Color.WHITE);
    }

    @Override
    public void bindData(StandGrid grid) {
        this.data = grid;
        // For example "a.jpg,b.jpg" gives two pages; split drops trailing empty entries, and
        // Arrays.asList gives a fixed-size list.
        imageList = Arrays.asList(grid.getData().split(","));
        banner.setIndicator(indicator)
                .setHolderCreator(new ImageHolderCreator())
                .setPages(imageList);
    }

    public class ImageHolderCreator implements HolderCreator {
        @Override
        public View createView(Context context, int position, Object data) {
            //可以使用任何ImageView
            SimpleDraweeView simpleDraweeView = new SimpleDraweeView(context);
            simpleDraweeView.setScaleType(ImageView.ScaleType.FIT_XY);
            simpleDraweeView.setFocusable(true);
            // Positions past the end of the list get the bundled landscape placeholder instead of
            // a network image.
            if (position < imageList.size()){ //联网加载图片
                simpleDraweeView.setImageURI(imageList.get(position));
            }else {
                simpleDraweeView.setImageResource(R.drawable.icon_place_landscape);
            }
            return simpleDraweeView;
        }
    }


}
