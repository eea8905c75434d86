/*
 * Checks the home tab's HorizontalContentFragment against the server's page data, then drives its
 * tiles with keys. The first test compares every grid in /pages/homePage.json with the holder
 * bound at the same position: its holder type, title, image request and, for a QR tile, the
 * decoded code. The other tests follow a tile's action to BannerActivity and on to
 * AppSettingActivity, track the focus border as it moves, and watch a video tile's players through
 * Robolectric's create listener, both while focused and full screen and when the screen is covered
 * or the source fails. Two more check the follow tile's badge animation and BACK from the last
 * tab.
 */
package com.garreza.peach.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.garreza.peach.AppDriver;
import com.garreza.peach.AppTest;
import com.garreza.peach.MainApp;
import com.garreza.peach.R;
import com.garreza.peach.adapter.HomeVideoAdapter;
import com.garreza.peach.adapter.PlaceholderAdapter;
import com.garreza.peach.entity.GridPage;
import com.garreza.peach.entity.StandGrid;
import com.garreza.peach.view.AppSettingActivity;
import com.garreza.peach.view.BannerActivity;
import com.garreza.peach.view.MainActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HorizontalContentFragmentTest extends AppTest {
    @Before
    public void setUp() throws Exception {
        app.home();
    }

    /**
     * Finds the page among MainActivity's fragments by the "name" string in its arguments; it
     * throws AssertionError when no HorizontalContentFragment has that name.
     */
    private HorizontalContentFragment page(String name) {
        for (Fragment fragment : ((MainActivity) app.top()).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HorizontalContentFragment && name.equals(fragment.getArguments().getString("name"))) {
                return (HorizontalContentFragment) fragment;
            }
        }
        throw new AssertionError("no page " + name);
    }

    @Test
    public void homeTabShowsTheStubsTilesOfEveryType() throws Exception {
        // The expected grids come from the server's own homePage.json, so the adapter count and
        // each tile's title and image follow whatever that file holds.
        List<StandGrid> grids = JSON.parseObject(AppDriver.server().file("/pages/homePage.json"), GridPage.class).getGrids();
        RecyclerView list = page("home").hRView;
        assertEquals(grids.size(), list.getAdapter().getItemCount());
        for (int i = 0; i < grids.size(); i++) {
            StandGrid grid = grids.get(i);
            // RecyclerView gives a holder only for positions that are laid out; scrolling and
            // idling first ensure that findViewHolderForAdapterPosition(i) returns one.
            list.scrollToPosition(i);
            app.idle(100);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            // only the type the app does not know falls to the placeholder
            assertEquals(grid.getGridType(), "text_notice".equals(grid.getGridType()), holder instanceof PlaceholderAdapter);
            List<String> texts = AppDriver.texts(holder.itemView);
            // The title is checked only where the holder shows txtTitle, or has a txtSuperscript
            // at all (&& binds tighter than ||); tiles without either carry no title to compare.
            if (holder.itemView.findViewById(R.id.txtTitle) != null && holder.itemView.findViewById(R.id.txtTitle).isShown()
                    || holder.itemView.findViewById(R.id.txtSuperscript) != null) {
                assertTrue(grid.getTitle() + " shows " + texts, texts.contains(grid.getTitle()));
            }
            if (grid.getImageUrl() != null) {
                // The server logs request paths, so the image URL's base is swapped for "/" before
                // the lookup.
                assertTrue(AppDriver.server().requests.contains(grid.getImageUrl().replace(AppDriver.server().base(), "/")));
            }
            if ("promote_qrcode".equals(grid.getGridType())) {
                Bitmap qr = ((BitmapDrawable) ((ImageView) holder.itemView.findViewById(R.id.imvQRCode)).getDrawable()).getBitmap();
                // The QR bitmap's ARGB pixels feed RGBLuminanceSource; PURE_BARCODE tells ZXing
                // that the image holds only the code with no surroundings.
                int[] pixels = new int[qr.getWidth() * qr.getHeight()];
                qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
                // a rendered code, not a photo: ZXing's finder search misses about 2 in 100 of these (the port in the URL varies)
                assertEquals(grid.getData(), new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                        new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels))),
                        Map.of(DecodeHintType.PURE_BARCODE, true)).getText());
            }
        }
    }

    @Test
    public void aTilesActionOpensItsScreen() throws Exception {
        app.key(KeyEvent.KEYCODE_DPAD_DOWN);
        app.key(KeyEvent.KEYCODE_ENTER);
        assertTrue(app.top() instanceof BannerActivity);
        app.idle(1000);
        // the banner's first image fills the screen: the stub's picture of /img/banner-1.png
        Bitmap screen = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
        app.top().getWindow().getDecorView().draw(new Canvas(screen));
        // (960, 540) is the centre of the 1920x1080 screen. The expected colour is opaque, and
        // each colour byte has bit 0x40 set, since the 0xBF mask clears that bit and 0x404040 sets
        // it again; for example, a hash ending in 0x000000 gives 0xFF404040.
        assertEquals(0xFF000000 | 0x404040 | ("/img/banner-1.png".hashCode() & 0xBFBFBF), screen.getPixel(960, 540));
        app.key(KeyEvent.KEYCODE_BACK);
        assertTrue(app.top() instanceof MainActivity);

        View border = (View) MainApp.getFocusBorder();
        String at = border.getX() + "," + border.getY();
        // assertNotEquals reads the old value of at before the assignment runs, so each key press
        // compares the border's previous position with its new one and stores the new position for
        // the next press.
        for (int key : new int[]{KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_LEFT}) {
            app.key(key);
            assertTrue(border.isShown());
            assertNotEquals(at, at = border.getX() + "," + border.getY());
        }
        // After RIGHT, DOWN and LEFT, focus is expected on the tile whose texts include 设置, which
        // opens AppSettingActivity.
        assertTrue(AppDriver.texts(app.focus()).contains("设置"));
        app.key(KeyEvent.KEYCODE_ENTER);
        assertTrue(app.top() instanceof AppSettingActivity);
    }

    @Test
    public void videoTilePlaysAfterFocusAndGoesFullScreen() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        MainActivity main = (MainActivity) app.top();
        app.key(KeyEvent.KEYCODE_DPAD_DOWN);
        app.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        View tile = app.focus();
        // A full second of focus must pass without any player being created, so playback waits
        // after focus lands; the player must then reach STARTED within 5 s.
        app.idle(1000);
        assertTrue(players.isEmpty());
        assertTrue(app.await(() -> !players.isEmpty() && players.get(0).getState() == ShadowMediaPlayer.State.STARTED, 5000));
        assertFalse(tile.findViewById(R.id.imvTitle).isShown());

        app.key(KeyEvent.KEYCODE_ENTER);
        // Full screen moves the tile's rloVideoView into lloFullVideo; 1920 px is the configured
        // 960 dp width at xhdpi (2x).
        assertTrue(main.isFullScreen);
        View video = main.findViewById(R.id.lloFullVideo);
        assertEquals(1920, video.getWidth());
        assertTrue(((HomeVideoAdapter) page("home").hRView.getChildViewHolder(tile)).rloVideoView.getParent() == video);
        app.key(KeyEvent.KEYCODE_BACK);
        assertFalse(main.isFullScreen);
        assertFalse(video.isShown());
        assertTrue(tile.findViewById(R.id.surfaceView).isShown());
        // After BACK, the last created player must still be playing, whether the tile kept the
        // player or made a new one.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState());
    }

    @Test
    public void videoTileLetsGoOfAPlayerCoveredWhileLoadingOrWhoseSourceFails() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        app.key(KeyEvent.KEYCODE_DPAD_DOWN);
        app.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        View tile = app.focus();
        assertTrue(app.await(() -> !players.isEmpty(), 5000));
        // The player is still PREPARING when AppSettingActivity covers the screen; within 500 ms
        // it must be released (END). Coming back creates a second player that reaches STARTED.
        assertEquals(ShadowMediaPlayer.State.PREPARING, players.get(0).getState());
        app.start(AppSettingActivity.class);
        app.idle(500);
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        app.key(KeyEvent.KEYCODE_BACK);
        assertTrue(app.await(() -> players.size() == 2 && players.get(1).getState() == ShadowMediaPlayer.State.STARTED, 5000));

        // the trailer's source can no longer be set: the poster comes back, and the next focus tries a new player
        ShadowMediaPlayer.addException(DataSource.toDataSource(AppDriver.server().url("media/trailer.mp4")), new IOException("unreachable"));
        // LEFT then RIGHT moves focus off the tile and back onto it, which should make a third
        // player; that player fails on its source and ends, with the poster shown and the loading
        // view hidden.
        app.key(KeyEvent.KEYCODE_DPAD_LEFT);
        app.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(tile, app.focus());
        assertTrue(app.await(() -> players.size() == 3, 5000));
        app.idle(100);
        assertTrue(tile.findViewById(R.id.imvTitle).isShown());
        assertFalse(tile.findViewById(R.id.avLoading).isShown());
        assertEquals(ShadowMediaPlayer.State.END, players.get(2).getState());
    }

    @Test
    public void theFollowTilesBadgeBeatsOnlyWhileFocused() {
        RecyclerView list = page("home").hRView;
        // banner, trailer, rank, cast, favourites, follow
        for (int key : new int[]{KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT,
                KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN}) {
            app.key(key);
        }
        // The six presses should land focus on adapter position 11, the follow tile.
        assertEquals(11, list.getChildAdapterPosition(list.getFocusedChild()));
        View badge = list.getFocusedChild().findViewById(R.id.txtSuperscript);
        // The badge animates only while its tile has focus; moving UP must clear the animation.
        assertNotNull(badge.getAnimation());
        app.key(KeyEvent.KEYCODE_DPAD_UP);
        assertNull(badge.getAnimation());
    }

    @Test
    public void backFromTheLastTabShowsTheHomeTilesAgain() {
        app.moveTo(KeyEvent.KEYCODE_DPAD_RIGHT, "片库");
        // BACK from 片库 is expected to return focus to the 首页 tab and show its tiles, with 最近观看
        // among them.
        app.key(KeyEvent.KEYCODE_BACK);
        assertEquals(List.of("首页"), app.focused());
        assertTrue(app.shows("最近观看"));
    }
}
