// Stand-in for the aboomy banner library (com.to.aboomy:banner), not served by any registry.
package com.to.aboomy.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * An endless carousel of views made by a {@link HolderCreator}, turning by itself every 2.5 s while it has more
 * than one page. The pager holds one extra page at each end (a copy of the last page first and of the first page
 * last), so page i is pager item i + 1; the indicator gets real page indexes.
 */
public class Banner extends RelativeLayout implements ViewPager.OnPageChangeListener {
    private static final long AUTO_TURNING_TIME = 2500;

    private final ViewPager viewPager;
    private final List<View> views = new ArrayList<>();
    private final PagerAdapter adapter = new BannerAdapter();
    private HolderCreator holderCreator;
    private Indicator indicator;
    private boolean isAutoPlay = true;
    private int realCount;
    private int currentPage;

    private final Runnable task = new Runnable() {
        @Override
        public void run() {
            if (isAutoPlay) {
                currentPage++;
                if (currentPage == realCount + 2) {
                    viewPager.setCurrentItem(1, false);
                    post(task);
                } else {
                    viewPager.setCurrentItem(currentPage);
                    postDelayed(task, AUTO_TURNING_TIME);
                }
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(this);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Banner setIndicator(Indicator indicator) {
        if (this.indicator != null) {
            removeView(this.indicator.getView());
        }
        if (indicator != null) {
            this.indicator = indicator;
            View view = indicator.getView();
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view, indicator.getParams());
        }
        return this;
    }

    public Banner setHolderCreator(HolderCreator holderCreator) {
        this.holderCreator = holderCreator;
        return this;
    }

    /**
     * Makes a page for each item with the holder creator and shows the first.
     */
    public void setPages(List<?> items) {
        stopTurning();
        views.clear();
        if (items == null || items.isEmpty() || holderCreator == null) {
            realCount = 0;
        } else {
            realCount = items.size();
            for (int i = 0; i < realCount + 2; i++) {
                int position = toRealPosition(i);
                views.add(holderCreator.createView(getContext(), position, items.get(position)));
            }
        }
        viewPager.setAdapter(adapter);
        currentPage = 1;
        viewPager.setCurrentItem(currentPage, false);
        if (indicator != null) {
            indicator.initIndicatorCount(realCount);
        }
        isAutoPlay = realCount > 1;
        if (isAutoPlay) {
            startTurning();
        }
    }

    private void startTurning() {
        stopTurning();
        postDelayed(task, AUTO_TURNING_TIME);
    }

    private void stopTurning() {
        removeCallbacks(task);
    }

    private int toRealPosition(int position) {
        if (realCount == 0) {
            return 0;
        }
        int realPosition = (position - 1) % realCount;
        return realPosition < 0 ? realPosition + realCount : realPosition;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isAutoPlay) {
            startTurning();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopTurning();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (indicator != null) {
            indicator.onPageScrolled(toRealPosition(position), positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        if (indicator != null) {
            indicator.onPageSelected(toRealPosition(position));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE || state == ViewPager.SCROLL_STATE_DRAGGING) {
            if (currentPage == 0) {
                viewPager.setCurrentItem(realCount, false);
            } else if (currentPage == realCount + 1) {
                viewPager.setCurrentItem(1, false);
            }
        }
        if (indicator != null) {
            indicator.onPageScrollStateChanged(state);
        }
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = views.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
