/*
 * Runs a banner carousel over a section's "data" list, one full-size image per page. A focusable
 * overlay moves the shared focus border to the whole item. When the overlay is clicked, it hands
 * the page on screen to KvRecyclerViewItemListener. The indicator's page callback keeps
 * currentPage in step with the banner. bindData swaps in the new list and resets the page to 0, so
 * clicks and pages refer to the same list.
 */
package com.garreza.peach.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garreza.peach.MainApp;
import com.garreza.peach.R;
import com.garreza.peach.border.FocusBorder;
import com.garreza.peach.entity.Kv;
import com.garreza.peach.listener.KvRecyclerViewItemListener;
import com.garreza.peach.manager.DisplayManager;
import com.garreza.peach.utils.CommonUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.to.aboomy.banner.Banner;
import com.to.aboomy.banner.HolderCreator;
import com.to.aboomy.banner.IndicatorView;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面轮播图区块：section的data逐项显示其image，点击按当前项的onClick处理
 */
public class VodSwipHolder extends VodBaseHolder {
    @Bind(R.id.banner)
    Banner banner;
    @Bind(R.id.lloFocusView)
    LinearLayout lloFocusView;

    private List<Kv> pageList = new ArrayList<>();
    private IndicatorView indicator;
    /**
     * Index of the page on screen; the indicator callback writes it, and it is checked against
     * pageList before a click uses it.
     */
    private int currentPage = 0;

    public VodSwipHolder(View itemView, final FocusBorder focusBorder) {
        super(itemView);
        DisplayManager.scaleLayout((ViewGroup) itemView);
        ButterKnife.bind(this, itemView);

        lloFocusView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    // The border is drawn around the whole item rather than the overlay, using a
                    // 10 dp value converted to pixels for this display.
                    CommonUtils.onMoveFocusBorder(focusBorder, itemView, 1f, CommonUtils.dip2px(MainApp.getAppContext(), 10));
                }
            }
        });
        lloFocusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is a child of the page list, so the shared Kv listener runs the page's onClick.
                if (currentPage < pageList.size()) {
                    // The size check covers a click that arrives after a bind with a shorter or
                    // empty list. The cast requires this item to sit directly in a TvRecyclerView.
                    new KvRecyclerViewItemListener(pageList, focusBorder)
                            .onItemClick((TvRecyclerView) itemView.getParent(), itemView, currentPage);
                }
            }
        });

        // One indicator is made per holder and reused on every bind; its override records each
        // selected page so that clicks open the page on screen.
        indicator = new IndicatorView(itemView.getContext()) {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                currentPage = position;
            }
        }.setIndicatorColor(Color.DKGRAY)
                .setIndicatorSelectorColor(Color.WHITE);
    }

    @Override
    public void bindData(Kv kv) {
        pageList = kv.getAsKvList("data");
        if (pageList == null) {
            pageList = new ArrayList<>();
        }
        // Reset together with the new list, since an index from the old list may not exist in it
        // or may point at another page.
        currentPage = 0;
        banner.setIndicator(indicator)
                .setHolderCreator(new ImageHolderCreator())
                .setPages(pageList);
    }

    public class ImageHolderCreator implements HolderCreator {
        @Override
        public View createView(Context context, int position, Object data) {
            SimpleDraweeView simpleDraweeView = new SimpleDraweeView(context);
            simpleDraweeView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Each page is a Fresco view stretched with FIT_XY to fill the banner. The data is
            // cast to Kv, so every page must be a Kv item.
            simpleDraweeView.setImageURI(((Kv) data).getStr("image"));
            return simpleDraweeView;
        }
    }
}
