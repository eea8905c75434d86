package com.garreza.peach;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewRootImpl;
import android.view.WindowManagerGlobal;
import android.widget.TextView;
import android.widget.Toast;

import com.garreza.peach.presenter.MainDataPresenter;
import com.garreza.peach.stub.MqttBroker;
import com.garreza.peach.stub.StubServer;
import com.garreza.peach.view.MainActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric as a person would: starts the backend stand-in, launches screens, follows the
 * screens they open, presses keys on the top window and reads what it shows. Shared by the tests and AppRunner.
 */
public class AppDriver {
    private static StubServer server;
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /** Intents for no screen of the app, in the order the app started them (an install, a browser). */
    public final List<Intent> asked = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();

    public static synchronized StubServer server() throws Exception {
        if (server == null) {
            server = StubServer.start(0);
        }
        return server;
    }

    /** A fresh app state pointed at the stub server: no cached config. */
    public AppDriver() throws Exception {
        ServiceList.init(server().base());
        StubMedia.install(server());
        // a TV has no touch screen: the D-pad moves focus from the start
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        setStatic(MainDataPresenter.class, "instance", null);
    }

    public static void setStatic(Class<?> cls, String field, Object value) throws Exception {
        Field f = cls.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    public <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    public <T extends Activity> T start(Class<T> cls, Intent intent) {
        if (!screens.isEmpty()) {
            screens.get(screens.size() - 1).pause();
        }
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        screens.add(controller);
        idle(300);
        return controller.get();
    }

    public Activity top() {
        return screens.isEmpty() ? null : screens.get(screens.size() - 1).get();
    }

    /** Runs the main looper for this much real time, so replies from other threads arrive; follows new screens. */
    public void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            // the app's clock moves with real time: delayed posts, animations, the media decoder's events
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            follow();
            StubSurfaces.update(top() == null ? null : top().getWindow().getDecorView());
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Waits up to the timeout for the condition, running the main looper. */
    public boolean await(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            idle(20);
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return condition.getAsBoolean();
    }

    /** The focused view of the top screen. */
    public View focus() {
        return top().getWindow().getDecorView().findFocus();
    }

    /** The texts of the focused view. */
    public List<String> focused() {
        return texts(focus());
    }

    /** Presses the key until the focused view shows the text, 10 times at most. */
    public void moveTo(int keyCode, String text) {
        for (int i = 0; i < 10 && !focused().contains(text); i++) {
            key(keyCode);
        }
        assertEquals(List.of(text), focused());
    }

    /** Moves right to the word and chooses it. */
    public void choose(String word) {
        moveTo(KeyEvent.KEYCODE_DPAD_RIGHT, word);
        key(KeyEvent.KEYCODE_DPAD_CENTER);
    }

    /** The stub's last request whose path starts with the prefix, decoded, or null. */
    public static String lastRequest(String prefix) throws Exception {
        List<String> requests = server().requests;
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).startsWith(prefix)) {
                return java.net.URLDecoder.decode(requests.get(i), "UTF-8");
            }
        }
        return null;
    }

    /** Starts the home screen and waits until it shows alone: Back closes the update dialog once it shows, the welcome ad closes by itself. */
    public MainActivity home() {
        MainActivity main = start(MainActivity.class);
        if (!await(() -> ShadowDialog.getShownDialogs().size() > 1, 15000)) {
            throw new AssertionError("no update dialog over the home screen");
        }
        key(KeyEvent.KEYCODE_BACK);
        if (!await(() -> topWindow() == main.getWindow().getDecorView(), 15000)) {
            throw new AssertionError("the home screen stays covered by " + texts(topWindow()));
        }
        return main;
    }

    /** Publishes a message to the app's MQTT topic once the app has subscribed to it (10 s at most, running the looper). */
    public void mqtt(String message) {
        String topic = MainDataPresenter.getInstance().getAppSetting().getStr("mqttTopic");
        if (!await(() -> MqttBroker.subscribed(topic), 10000)) {
            throw new AssertionError("the app has not subscribed to " + topic + " on " + MqttBroker.url() + "; services: " + services.keySet());
        }
        MqttBroker.publish(topic, message);
    }

    private void follow() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (next != null) {
            if (next.getComponent() == null) {
                // not one of the app's screens: what the app asks Android for (an installer, a browser)
                asked.add(next);
                System.out.println("asks Android: " + next.getAction() + " " + next.getData() + " " + next.getType());
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                continue;
            }
            try {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, next);
                if (!screens.isEmpty()) {
                    screens.get(screens.size() - 1).pause();
                }
                controller.setup();
                screens.add(controller);
            } catch (Exception e) {
                System.out.println("could not open " + next + ": " + e);
            }
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        for (int i = screens.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = screens.get(i);
            if (controller.get().isFinishing()) {
                screens.remove(i);
                controller.pause().stop().destroy();
                if (i == screens.size() && i > 0) {
                    screens.get(i - 1).resume();
                }
            }
        }
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (service != null) {
            runService(service);
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        while (stopped != null) {
            ServiceController<? extends Service> controller = services.remove(stopped.getComponent().getClassName());
            if (controller != null) {
                controller.destroy();
            }
            stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        }
    }

    /** Runs a service the app starts (Robolectric only records the intent): created once, each start a command. */
    private void runService(Intent intent) {
        try {
            ServiceController<? extends Service> controller = services.get(intent.getComponent().getClassName());
            if (controller == null) {
                Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                controller = Robolectric.buildService(cls, intent).create();
                services.put(intent.getComponent().getClassName(), controller);
            }
            controller.withIntent(intent).startCommand(0, 1);
        } catch (Exception e) {
            System.out.println("could not start " + intent + ": " + e);
        }
    }

    /** The root of the window on top: a dialog or popup over the screen, or the screen itself. */
    public static View topWindow() {
        try {
            Field roots = WindowManagerGlobal.class.getDeclaredField("mRoots");
            roots.setAccessible(true);
            List<ViewRootImpl> list = (List<ViewRootImpl>) roots.get(WindowManagerGlobal.getInstance());
            for (int i = list.size() - 1; i >= 0; i--) {
                View view = list.get(i).getView();
                if (view != null && view.isShown()) {
                    return view;
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return null;
    }

    /** Presses a key as the remote does: down and up through the top window, focus moving when nothing takes it. */
    public void key(int keyCode) {
        ViewRootImpl root = topWindow().getViewRootImpl();
        if (!root.getView().hasWindowFocus()) {
            ((ShadowViewRootImpl) Shadow.extract(root)).callWindowFocusChanged(true);
            shadowOf(Looper.getMainLooper()).idle();
        }
        long now = SystemClock.uptimeMillis();
        root.dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0));
        shadowOf(Looper.getMainLooper()).idle();
        root.dispatchInputEvent(new KeyEvent(now, now + 50, KeyEvent.ACTION_UP, keyCode, 0));
        idle(200);
    }

    /** The texts shown on the top window. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        collect(view, texts, true);
    }

    private static void collect(View view, List<String> texts, boolean shownOnly) {
        if (view == null || (shownOnly ? !view.isShown() : view.getVisibility() != View.VISIBLE)) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts, shownOnly);
            }
        }
    }

    public boolean shows(String text) {
        for (String t : texts(topWindow())) {
            if (t.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The latest toast's text, also of a toast that shows its own view. */
    public static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || ShadowToast.getTextOfLatestToast() != null) {
            return ShadowToast.getTextOfLatestToast();
        }
        List<String> texts = new ArrayList<>();
        collect(toast.getView(), texts, false);
        return String.join(" ", texts);
    }

    /** What a person sees now, one block of text. */
    public String describe() {
        StringBuilder s = new StringBuilder();
        Activity top = top();
        s.append("screen: ").append(top == null ? "none" : top.getClass().getSimpleName()).append('\n');
        if (top != null) {
            s.append("texts: ").append(texts(top.getWindow().getDecorView())).append('\n');
            View focus = focus();
            if (focus != null) {
                s.append("focus: ").append(focus.getId() > 0 ? top.getResources().getResourceEntryName(focus.getId()) : focus.getClass().getSimpleName())
                        .append(' ').append(texts(focus)).append('\n');
            }
        }
        View window = topWindow();
        if (window != null && top != null && window != top.getWindow().getDecorView()) {
            s.append("over it: ").append(texts(window)).append('\n');
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            s.append("dialog: ").append(dialog.getClass().getSimpleName()).append('\n');
        }
        s.append("toast: ").append(latestToast()).append('\n');
        if (StubMedia.describe() != null) {
            s.append("media: ").append(StubMedia.describe()).append('\n');
        }
        return s.toString();
    }

    /** Saves a picture of the top window (NATIVE graphics mode draws it as a person sees it). */
    public void screenshot(File file) throws Exception {
        View window = topWindow();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // nothing draws the windows between screenshots: images fade in (Fresco) from their first drawing
        idle(400);
        window.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Closes every screen, newest first, then the services. */
    public void close() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            try {
                screens.get(i).pause().stop().destroy();
            } catch (Exception e) {
                System.out.println("closing " + screens.get(i).get() + ": " + e);
            }
        }
        screens.clear();
        for (ServiceController<? extends Service> controller : services.values()) {
            try {
                controller.destroy();
            } catch (Exception e) {
                System.out.println("closing " + controller.get() + ": " + e);
            }
        }
        services.clear();
    }
}
