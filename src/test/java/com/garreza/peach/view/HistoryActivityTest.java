package com.garreza.peach.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.garreza.peach.AppDriver;
import com.garreza.peach.AppTest;
import com.garreza.peach.Constants;
import com.garreza.peach.R;
import com.garreza.peach.StubMedia;
import com.garreza.peach.adapter.lastVideoAdapter;
import com.garreza.peach.entity.GridPage;
import com.garreza.peach.entity.StandGrid;
import com.garreza.peach.presenter.FollowDataPresenter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Play records and follows made as a person makes them: titles of the home's rank tile opened, played and
 * followed on their detail screen, then the history and follow screens.
 */
public class HistoryActivityTest extends AppTest {
    /** The rank screen as the home's tile opens it, with the tile's parameter. */
    static Intent rankTile() throws Exception {
        // The grids are read from the same homePage.json the stub serves, so the parameter matches
        // the home's rank tile.
        for (StandGrid grid : JSON.parseObject(AppDriver.server().file("/pages/homePage.json"), GridPage.class).getGrids()) {
            if ("view://rank".equals(grid.getOnClick())) {
                return new Intent(RuntimeEnvironment.getApplication(), VodRankActivity.class).putExtra("parameter", grid.getData());
            }
        }
        throw new AssertionError("no rank tile");
    }

    /** Enter on the selected rank line opens its detail screen, once its sources are shown. */
    private void openDetail() {
        app.key(KeyEvent.KEYCODE_ENTER);
        // The detail screen alone is not enough. 共2集 shows that its sources have loaded, which
        // playAndBack's Enter needs.
        assertTrue(app.await(() -> app.top() instanceof VodDetailActivity && app.shows("共2集"), 10000));
    }

    private void playAndBack() {
        app.key(KeyEvent.KEYCODE_ENTER); // the sources row has the focus once the sources are shown
        assertTrue(app.await(() -> app.top() instanceof VodPlayerActivity, 5000));
        // The player runs for 2.5 s. The first Back closes the player and the second closes the
        // detail screen, which returns to the rank list.
        app.idle(2500);
        app.key(KeyEvent.KEYCODE_BACK);
        app.key(KeyEvent.KEYCODE_BACK);
    }

    private HistoryActivity open(String menu) {
        // The menu extra chooses which list the screen shows.
        return app.start(HistoryActivity.class, new Intent(RuntimeEnvironment.getApplication(), HistoryActivity.class).putExtra("menu", menu));
    }

    /**
     * The search is depth-first and returns the first match, or null when there is none. Inside a
     * RecyclerView it checks only direct children, through their view holders.
     */
    private static String lastVideoTile(View view) {
        if (view instanceof RecyclerView) {
            for (int i = 0; i < ((RecyclerView) view).getChildCount(); i++) {
                View child = ((RecyclerView) view).getChildAt(i);
                if (((RecyclerView) view).getChildViewHolder(child) instanceof lastVideoAdapter) {
                    return ((TextView) child.findViewById(R.id.txtTitle)).getText().toString();
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String title = lastVideoTile(((ViewGroup) view).getChildAt(i));
                if (title != null) {
                    return title;
                }
            }
        }
        return null;
    }

    @Test
    public void twoPlaysAreListedNewestFirstPlayAgainAndClear() throws Exception {
        app.start(MainActivity.class);
        // With no plays yet, the tile reads 最近观看.
        assertTrue(app.await(() -> "最近观看".equals(lastVideoTile(app.top().getWindow().getDecorView())), 10000));
        app.start(VodRankActivity.class, rankTile());
        assertTrue(app.await(() -> app.shows("机械之心"), 10000));
        openDetail();
        playAndBack();
        // Down moves to the next rank line, so the second play is a different title.
        app.key(KeyEvent.KEYCODE_DPAD_DOWN);
        openDetail();
        playAndBack();
        // This Back closes the rank screen, leaving the home screen on top.
        app.key(KeyEvent.KEYCODE_BACK);
        assertTrue(app.top() instanceof MainActivity);
        // The tile now names the title played last.
        assertEquals("长河落日", lastVideoTile(app.top().getWindow().getDecorView()));

        HistoryActivity history = open("history");
        List<String> texts = AppDriver.texts(history.trvRecords);
        assertEquals("长河落日", texts.get(0));
        // The first title is listed after the newest. indexOf returns -1 when the title is
        // missing, and that also fails.
        assertTrue(texts.indexOf("机械之心") > 0);
        // Enter plays the record again from the source and episode it was left at
        app.key(KeyEvent.KEYCODE_ENTER);
        // The regex requires a started player on the media path for source 1, episode 1, followed
        // by more description.
        assertTrue(app.await(() -> app.top() instanceof VodPlayerActivity
                && String.valueOf(StubMedia.describe()).matches("STARTED .*/media/1-1\\.mp4 .*"), 10000));
        app.key(KeyEvent.KEYCODE_BACK);
        assertTrue(app.top() instanceof HistoryActivity);

        // Menu clears every record and then shows the 已清空 toast.
        app.key(KeyEvent.KEYCODE_MENU);
        assertTrue(app.await(() -> "已清空".equals(AppDriver.latestToast()), 3000));
        assertTrue(app.shows("暂无记录"));
        app.key(KeyEvent.KEYCODE_BACK);
        // Back on the home screen, the tile reads 最近观看 again once the records are gone.
        assertEquals("最近观看", lastVideoTile(app.top().getWindow().getDecorView()));
        open("history");
        assertTrue(app.shows("暂无记录"));
        // The screen opened again has no rows, not just the empty text.
        assertEquals(0, ((HistoryActivity) app.top()).trvRecords.getAdapter().getItemCount());
        // and so it is read from its file by the app started again
        FollowDataPresenter saved = new FollowDataPresenter(Constants.vodHistoryDataFileName);
        saved.load();
        assertEquals(0, saved.getCount());
    }

    @Test
    public void followListsATitleFollowedOnTheDetailScreen() throws Exception {
        app.start(VodRankActivity.class, rankTile());
        assertTrue(app.await(() -> app.shows("机械之心"), 10000));
        openDetail();
        app.key(KeyEvent.KEYCODE_DPAD_UP); // from the sources row to the follow button
        app.key(KeyEvent.KEYCODE_ENTER);
        // The button's text changes as soon as Enter is handled, so no wait is needed.
        assertTrue(app.shows("已追剧"));
        app.key(KeyEvent.KEYCODE_BACK);

        HistoryActivity follow = open("follow");
        assertTrue(app.shows("我的追剧"));
        // The followed title is the first record in the follow list.
        assertEquals("机械之心", AppDriver.texts(follow.trvRecords).get(0));
        app.key(KeyEvent.KEYCODE_ENTER);
        // Enter on a follow record opens its detail screen, which already shows it as followed.
        assertTrue(app.await(() -> app.top() instanceof VodDetailActivity && app.shows("已追剧"), 10000));
        assertTrue(app.shows("机械之心"));
    }
}
