/*
 * Tests the update flow: the dialog the home screen shows for a newer version, the download screen
 * started from it or from the phone's InstallAPKEvent, and the download's failure path. The
 * download test runs the Robolectric main looper one task at a time. After each task it reads the
 * progress bar, and it stops once an activity start has been recorded. This proves the bar moves
 * through many steps up to 100 before the install intent, and that the file written under the
 * app's external "apk" directory has the full 4 MiB length. The error test points the screen at a
 * missing file and checks that later pushes still ask again.
 */
package com.garreza.peach.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.garreza.peach.AppDriver;
import com.garreza.peach.AppTest;
import com.garreza.peach.R;
import com.garreza.peach.rxjava.InstallAPKEvent;
import com.daimajia.numberprogressbar.NumberProgressBar;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

public class UpdateActivityTest extends AppTest {
    @Test
    public void newerVersionShowsTheNotesAndCancelClosesTheDialog() throws Exception {
        app.start(MainActivity.class);
        assertTrue(app.await(() -> app.shows("新版本发布啦!"), 5000));
        assertTrue(app.shows("修复了播放问题\n新增片库页"));
        // The dialog opens with focus on the decline button, so the ENTER below closes it without
        // updating.
        assertEquals("不升级,继续使用", ((TextView) AppDriver.topWindow().findFocus()).getText().toString());
        app.key(KeyEvent.KEYCODE_ENTER);
        assertFalse(app.shows("新版本发布啦!"));
        assertTrue(app.top() instanceof MainActivity);
    }

    @Test
    public void downloadShowsProgressAndEndsInInstallIntent() throws Exception {
        app.start(MainActivity.class);
        assertTrue(app.await(() -> app.shows("去升级"), 5000));
        // RIGHT moves focus from decline to 去升级.
        app.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        app.key(KeyEvent.KEYCODE_ENTER);
        assertTrue(app.await(() -> app.top() instanceof UpdateActivity && app.shows("新版本1.0.1已发布:"), 5000));
        assertTrue(app.shows("修复了播放问题\n新增片库页"));
        // what the phone's pushUpdate posts
        EventBus.getDefault().post(new InstallAPKEvent(AppDriver.server().url("files/peach-1.0.1.apk")));
        assertTrue(app.await(() -> app.shows("是否升级到版本1.0.1?"), 2000));

        // press the focused 确定 and run the replies one at a time, to see the bar between them
        AppDriver.topWindow().findFocus().performClick();
        NumberProgressBar bar = app.top().findViewById(R.id.progressBar);
        int shownMax = -1;
        int shownSteps = 0;
        long end = System.currentTimeMillis() + 10000;
        // The loop ends when an activity start is recorded or after 10 seconds. While the looper
        // is idle it sleeps briefly, so the download's other threads can post progress.
        while (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            ShadowLooper looper = shadowOf(Looper.getMainLooper());
            if (looper.isIdle()) {
                Thread.sleep(5);
                continue;
            }
            looper.runOneTask();
            // Counts each new highest progress value seen while the bar is visible.
            if (bar.getVisibility() == View.VISIBLE && bar.getProgress() > shownMax) {
                shownMax = bar.getProgress();
                shownSteps++;
            }
        }
        assertEquals(100, shownMax);
        // More than ten distinct values shows the progress arrives in steps, not in one jump.
        assertTrue(shownSteps > 10);
        // The bar is hidden again once the download ends.
        assertEquals(View.INVISIBLE, bar.getVisibility());

        Intent install = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString().endsWith("/peach-1.0.1.apk"));
        File apk = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("apk"), "peach-1.0.1.apk");
        // 4 * 1024 * 1024 = 4194304 bytes, the full file.
        assertEquals(4 * 1024 * 1024, apk.length());
    }

    @Test
    public void failingDownloadShowsItsError() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateActivity.class);
        intent.putExtra("directInstall", 1);
        // A path the stub does not serve, so the download fails with status 404.
        intent.putExtra("url", AppDriver.server().url("gone/peach-1.0.1.apk"));
        app.start(UpdateActivity.class, intent);
        assertTrue(app.await(() -> app.shows("是否升级到版本1.0.1?"), 5000));
        app.key(KeyEvent.KEYCODE_ENTER);
        assertTrue(app.await(() -> app.shows("出错啦!"), 5000));
        assertTrue(app.shows("status=404"));
        assertTrue(app.asked.isEmpty());
        // after the failure and after a cancel, the phone's next push asks again
        app.key(KeyEvent.KEYCODE_ENTER);
        EventBus.getDefault().post(new InstallAPKEvent(AppDriver.server().url("files/peach-1.0.1.apk")));
        assertTrue(app.await(() -> app.shows("是否升级到版本1.0.1?"), 2000));
        app.key(KeyEvent.KEYCODE_BACK);
        assertFalse(app.shows("是否升级到版本1.0.1?"));
        EventBus.getDefault().post(new InstallAPKEvent(AppDriver.server().url("files/peach-1.0.1.apk")));
        assertTrue(app.await(() -> app.shows("是否升级到版本1.0.1?"), 2000));
    }
}
