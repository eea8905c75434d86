// Stand-in for the youth banner library 1.4.x (com.youth.banner:banner), not served by any registry.
package com.youth.banner;

public class BannerConfig {
    /**
     * Banner styles, for {@link Banner#setBannerStyle(int)}.
     */
    public static final int NOT_INDICATOR = 0;
    public static final int CIRCLE_INDICATOR = 1;
    public static final int NUM_INDICATOR = 2;
    public static final int NUM_INDICATOR_TITLE = 3;
    public static final int CIRCLE_INDICATOR_TITLE = 4;
    public static final int CIRCLE_INDICATOR_TITLE_INSIDE = 5;

    public static final int TIME = 2000;
    public static final boolean IS_AUTO_PLAY = true;
    public static final int PADDING_SIZE = 5;
}
