/*
 * Tests the classify filter screen opened from a home tile. Its title grid reloads from the stub's
 * movie-database tag filter whenever a filter row choice or a CrossFilterEvent from the phone
 * changes the filters. Each step checks two things: the grid's item count and the query of the
 * last /moviedb/j/ request. The last step reuses a shown card to check that binding a normal
 * poster after a QR card resets the poster's scale type, its layout params and the superscript
 * badge.
 */
package com.garreza.peach.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garreza.peach.AppDriver;
import com.garreza.peach.AppTest;
import com.garreza.peach.R;
import com.garreza.peach.adapter.VodContentHolder;
import com.garreza.peach.entity.Kv;
import com.garreza.peach.rxjava.CrossFilterEvent;
import com.owen.tvrecyclerview.widget.TvRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import java.util.List;

/** The filter screen of view://classify and the phone's crossFilter, over the movie database's tag filter. */
public class SelectMediaActivityTest extends AppTest {
    @Test
    public void classifyTileOpensTheFiltersAndWordsOrThePhoneReloadTheTitles() throws Exception {
        // From home, RIGHT moves to the tab that shows the 逐级筛选 tile. DOWN enters its tiles and
        // three more RIGHT presses reach the 电影分类 tile.
        app.home();
        app.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(app.await(() -> app.shows("逐级筛选"), 5000));
        app.key(KeyEvent.KEYCODE_DPAD_DOWN);
        for (int i = 0; i < 3; i++) {
            app.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        assertEquals(List.of("电影分类"), app.focused());
        app.key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(app.top() instanceof SelectMediaActivity);
        TvRecyclerView grid = app.top().findViewById(R.id.trvContentView);
        // The grid holds five leading entries ahead of the titles, so 5 + 20 means twenty titles.
        // Later counts such as 5 + 2 follow the same pattern.
        assertTrue(app.await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 5 + 20, 10000));
        assertTrue(app.shows("电影") && app.shows("全部类型"));

        // focus starts on the first filter row
        app.choose("科幻");
        assertTrue(app.await(() -> grid.getAdapter().getItemCount() == 5 + 2, 10000));
        // The assertion message is the request itself, so a failure shows the query that was sent.
        assertTrue(AppDriver.lastRequest("/moviedb/j/"), AppDriver.lastRequest("/moviedb/j/").contains("genres=科幻"));

        // the phone's filters: one list of values per filter name
        EventBus.getDefault().post(new CrossFilterEvent(Kv.by("地区", List.of("美国")).set("年代", List.of("80年代"))));
        assertTrue(app.await(() -> grid.getAdapter().getItemCount() == 5 + 1, 10000));
        // The 80年代 decade becomes the inclusive range year_range=1980,1989.
        assertTrue(AppDriver.lastRequest("/moviedb/j/"), AppDriver.lastRequest("/moviedb/j/").contains("countries=美国") && AppDriver.lastRequest("/moviedb/j/").contains("year_range=1980,1989"));

        // a shown card bound again from a QR card with the speed badge to a poster with another badge
        VodContentHolder card = (VodContentHolder) grid.getChildViewHolder(grid.getChildAt(5));
        ImageView poster = card.itemView.findViewById(R.id.imvTitle);
        ImageView.ScaleType scale = poster.getScaleType();
        ViewGroup.LayoutParams size = poster.getLayoutParams();
        // The QR binding changes the poster's presentation. The binding that follows must undo it,
        // which the asserts below check against the values saved before.
        card.bindData(Kv.by("imageFormat", "qrcode").set("image", "iVBORw0KGgo=").set("superScript", "高速"));
        card.bindData(Kv.by("image", AppDriver.server().url("img/video-poster.png")).set("superScript", "独播"));
        assertEquals(scale, poster.getScaleType());
        assertEquals(size, poster.getLayoutParams());
        // The second badge text does not leave the badge shown; the assertion expects it hidden.
        assertFalse(card.itemView.findViewById(R.id.imvSuperscript).isShown());
    }
}
