/*
 * Tests the settings and about screens opened from the home screen. setUp marks where this test's
 * entries begin in the stub's shared request log, starts the home screen, waits for the update
 * prompt and presses BACK to close it, so keys reach the home screen. Preferences are read back
 * through SPUtils to check what each choice stored. The home-data test also checks that changing
 * the data source makes the home page load from the other address.
 */
package com.garreza.peach.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garreza.peach.AppDriver;
import com.garreza.peach.AppTest;
import com.garreza.peach.R;
import com.garreza.peach.utils.SPUtils;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class SettingScreensTest extends AppTest {
    private MainActivity main;
    private List<String> requests;
    private int firstRequest;

    @Before
    public void setUp() throws Exception {
        requests = AppDriver.server().requests;
        firstRequest = requests.size();
        main = app.start(MainActivity.class);
        // The result of the wait is not asserted; BACK is pressed in either case.
        app.await(() -> app.shows("去升级"), 5000);
        app.key(KeyEvent.KEYCODE_BACK);
    }

    /** Opens a screen from the home screen, as its tiles do. */
    private Activity open(Class<? extends Activity> cls) {
        // Started from the home screen's own context, as a tile would start it. The short idle
        // lets the new screen come to the top.
        main.startActivity(new Intent(main, cls));
        app.idle(500);
        return app.top();
    }

    /** Whether the app asked the stub for this path (with its query) during this test. */
    private boolean asked(String path) {
        // Matches a whole logged entry, path and query together, not a prefix.
        return requests.subList(firstRequest, requests.size()).contains(path);
    }

    private static boolean checked(Activity screen, int id) {
        return ((RadioButton) screen.findViewById(id)).isChecked();
    }

    @Test
    public void homeDataChoiceIsKeptAndReloadsTheHomePage() {
        // the home page of the flow tab reads its source's home address
        for (int i = 0; i < 4 && !app.describe().contains("focus: lloBackground [片库]"); i++) {
            app.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        app.await(() -> asked("/sites/static/"), 5000);
        Activity setting = app.start(AppSettingActivity.class);
        assertTrue(checked(setting, R.id.radioHomeDataMain));
        // Six DOWN presses reach the home-data row; RIGHT then picks its second option, the backup
        // source.
        for (int i = 0; i < 6; i++) {
            app.key(KeyEvent.KEYCODE_DPAD_DOWN);
        }
        app.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        app.key(KeyEvent.KEYCODE_ENTER);
        assertEquals("app", SPUtils.getString("KEY_HOME_DATA"));
        // The new choice reloads the home page from the app source's address.
        assertTrue(app.await(() -> asked("/sites/app/api/home"), 5000));
        app.key(KeyEvent.KEYCODE_BACK);
        // Reopening settings shows the stored choice, not the default.
        assertTrue(checked(open(AppSettingActivity.class), R.id.radioHomeDataBackup));
    }

    @Test
    public void menuRestoresTheDefaultsOnConfirmOnly() {
        Activity setting = open(AppSettingActivity.class);
        // Turns the switch off and sets the timeout to 30000, so there is something to restore.
        app.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        app.key(KeyEvent.KEYCODE_ENTER);
        app.key(KeyEvent.KEYCODE_DPAD_DOWN);
        app.key(KeyEvent.KEYCODE_DPAD_LEFT);
        app.key(KeyEvent.KEYCODE_ENTER);
        assertFalse(SPUtils.getBoolean("KEY_SETTING_SWITCH", true));
        assertEquals(30000, SPUtils.getInt("KEY_SETTING_TIMEOUT", 60000));

        app.key(KeyEvent.KEYCODE_MENU);
        assertTrue(app.shows("是否将所有参数恢复为缺省值?"));
        // RIGHT moves to the dialog's second button, which cancels: the radio buttons keep their
        // changed values.
        app.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        app.key(KeyEvent.KEYCODE_ENTER);
        assertFalse(app.shows("是否将所有参数恢复为缺省值?"));
        assertTrue(checked(setting, R.id.radioSwitch2));
        assertTrue(checked(setting, R.id.radioTimeOut1));

        app.key(KeyEvent.KEYCODE_MENU);
        // ENTER on the dialog's first, focused button confirms: the switch is on again, the
        // timeout is 60000 and home data is "static".
        app.key(KeyEvent.KEYCODE_ENTER);
        assertFalse(app.shows("是否将所有参数恢复为缺省值?"));
        assertTrue(checked(setting, R.id.radioSwitch1));
        assertTrue(checked(setting, R.id.radioTimeOut2));
        assertTrue(SPUtils.getBoolean("KEY_SETTING_SWITCH", false));
        assertEquals(60000, SPUtils.getInt("KEY_SETTING_TIMEOUT", 0));
        assertEquals("static", SPUtils.getString("KEY_HOME_DATA"));
    }

    @Test
    public void aboutShowsTheDeviceRowsAndTheQQImage() {
        Activity about = open(SettingActivity.class);
        assertTrue(app.shows("1.0.0"));
        assertTrue(app.shows("有线网络"));
        assertTrue(app.shows("序列号:5eac4a1b2c3d4e5f"));
        assertTrue(app.shows("系统版本:"));
        assertTrue(app.shows("设备型号:"));
        // The address row holds a dotted IPv4 address.
        assertTrue(((TextView) about.findViewById(R.id.txtIpAddress)).getText().toString().matches("\\d+\\.\\d+\\.\\d+\\.\\d+"));
        // Four DOWN presses reach the row that shows the image. The view scrolls, so the serial
        // row leaves the screen and comes back after UP.
        for (int i = 0; i < 4; i++) {
            app.key(KeyEvent.KEYCODE_DPAD_DOWN);
        }
        assertEquals(View.VISIBLE, about.findViewById(R.id.layoutImv).getVisibility());
        assertTrue(app.await(() -> asked("/img/qq-group.png"), 5000));
        assertFalse(app.shows("序列号:"));
        app.key(KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(app.shows("序列号:"));
    }

    @Test
    public void checkUpdateShowsTheUpdateDialogOnTheHomeScreen() {
        assertFalse(app.shows("新版本发布啦!"));
        open(SettingActivity.class);
        // The third row down is the update check; after BACK its dialog shows on the home screen.
        for (int i = 0; i < 3; i++) {
            app.key(KeyEvent.KEYCODE_DPAD_DOWN);
        }
        app.key(KeyEvent.KEYCODE_ENTER);
        app.key(KeyEvent.KEYCODE_BACK);
        assertTrue(app.top() instanceof MainActivity);
        assertTrue(app.shows("新版本发布啦!"));
    }
}
