// Stand-in for the aboomy banner library (com.to.aboomy:banner), not served by any registry.
package com.to.aboomy.banner;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * A page indicator shown over a {@link Banner}; it gets the banner's page changes with real page indexes.
 */
public interface Indicator extends ViewPager.OnPageChangeListener {

    /**
     * Called when the banner has its pages.
     */
    void initIndicatorCount(int pagerCount);

    View getView();

    /**
     * Where the indicator sits in the banner.
     */
    RelativeLayout.LayoutParams getParams();
}
