/*
 * Shows a slideshow of image URLs taken from a StandGrid intent extra. onDataReady inflates and
 * binds the layout, reads the extra, configures the banner in initWebView and then loads the
 * images in loadBanner. Pages change only through user navigation, because autoplay is off.
 */
package com.garreza.peach.view;

import android.os.Bundle;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garreza.peach.R;
import com.garreza.peach.commonControler.ImageLoader;
import com.garreza.peach.entity.StandGrid;
import com.facebook.drawee.drawable.ScalingUtils;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;

import java.util.Arrays;
import java.util.List;

public class BannerActivity extends BaseActivity {

    @Bind(R.id.banner)
    Banner banner;

    private StandGrid standGrid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    void onDataReady() {
        setContentView(R.layout.activity_banner);
        ButterKnife.bind(this);

        standGrid = (StandGrid) getIntent().getSerializableExtra("data");
        initWebView();
        loadBanner();
    }

    @Override
    public void initWebView() {
        super.initWebView();
        banner.setBannerStyle(BannerConfig.NOT_INDICATOR);
        banner.setImageLoader(new ImageLoader(ScalingUtils.ScaleType.FIT_XY));
        // The five-second delay only matters if autoplay is turned on, and here it is off.
        banner.setBannerAnimation(Transformer.DepthPage);
        banner.isAutoPlay(false);
        banner.setDelayTime(5000);
    }

    private void loadBanner() {
        // The data string is split on commas. For example, "a.jpg,b.jpg" gives two pages. Setting
        // the offscreen limit to the list size keeps every page loaded.
        List<String> list = Arrays.asList(standGrid.getData().split(","));
        banner.setOffscreenPageLimit(list.size());
        banner.setImages(list);
        banner.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound banner field once the screen is destroyed.
        ButterKnife.unbind(this);
    }
}
