/*
 * Sets up the app-wide libraries and shared objects when the process starts, then acts as a static
 * hub for the instance, its context, common request parameters, tracked activities and the home
 * screen's shared focus border. onCreate stores the instance before anything else, and every
 * static helper that reads the instance needs onCreate to have run. Activity order lives in the
 * tracker: moveActivityToTop re-adds an activity so that it becomes the last entry, and
 * getTopActivity reads that entry. Service URLs are built once from the saved base server URL.
 */
package com.garreza.peach;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.garreza.peach.border.FocusBorder;
import com.garreza.peach.entity.Kv;
import com.garreza.peach.presenter.MainDataPresenter;
import com.garreza.peach.server.DeviceServer;
import com.garreza.peach.utils.NetworkUtils;
import com.garreza.peach.utils.SPUtils;
import com.pedaily.yc.ycdialoglib.toast.ToastUtils;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.zzhoujay.richtext.RichText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainApp extends Application {

    private static MainApp instance;
    private static FocusBorder focusBorder;

    private final AppActivityLifecycleTracker activityTracker = new AppActivityLifecycleTracker();
    public MyOkHttp httpClient;
    public UserInfo userInfo;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that the static helpers below, such as getAppContext and getCommonParams,
        // can reach this object.
        instance = this;
        Utils.init(this);
        // The tracker receives lifecycle callbacks, and the static add, remove and move helpers
        // below also change its list directly.
        registerActivityLifecycleCallbacks(activityTracker);
        initFresco();
        ToastUtils.init(this);
        RichText.initCacheDir(this);
        httpClient = new MyOkHttp();
        // The user name is the device's Settings.Secure ANDROID_ID, so the userName that
        // getCommonParams sends identifies the device, not an account.
        userInfo = new UserInfo(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        // Builds every API URL from the stored base server URL, so later network calls depend on
        // this step.
        ServiceList.init(SPUtils.getString(Constants.KEY_BASE_SERVER_URL));
    }

    /**
     * Kept separate and protected so that a subclass can replace the default Fresco setup.
     */
    protected void initFresco() {
        Fresco.initialize(this);
    }

    public static MainApp getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    /**
     * 界面代码，"200"时使用第二版首页
     */
    public static String getAppCode() {
        // Returns null until the presenter holds an app setting.
        Kv setting = MainDataPresenter.getInstance().getAppSetting();
        return setting == null ? null : setting.getStr("appCode");
    }

    public int getVersionCode() {
        try {
            // Reads versionCode from the PackageInfo of this app's own package, asking for no
            // extra flags.
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(e);
            // A failed lookup is logged and reported as 0.
            return 0;
        }
    }

    /**
     * Builds a new map on each call, so a caller can add entries without touching other requests;
     * for example, version 12 gives versionCode "12" next to the device's ANDROID_ID.
     */
    public static Map<String, String> getCommonParams() {
        Map<String, String> params = new HashMap<>();
        params.put("versionCode", String.valueOf(instance.getVersionCode()));
        params.put("userName", instance.userInfo.getUserName());
        return params;
    }

    /**
     * 手机端扫码后要执行的动作，附带本机服务地址
     */
    public static Kv buildActionKv(String action) {
        return Kv.by("action", action).set("service", NetworkUtils.getIpAddress(getAppContext()) + ":" + DeviceServer.port);
    }

    public static Kv buildSuccessResponse() {
        return Kv.by("success", true);
    }

    public static void addActivity(Activity activity) {
        instance.activityTracker.addActivity(activity);
    }

    public static void removeActivity(Activity activity) {
        instance.activityTracker.removeActivity(activity);
    }

    /**
     * Removing and then adding leaves the activity as the latest entry, which getTopActivity
     * treats as the top.
     */
    public static void moveActivityToTop(Activity activity) {
        instance.activityTracker.removeActivity(activity);
        instance.activityTracker.addActivity(activity);
    }

    public static Activity getTopActivity() {
        List<Activity> activities = instance.activityTracker.getActivities();
        // The top is the last element of the tracker's list; a null list gives null.
        return activities == null ? null : activities.get(activities.size() - 1);
    }

    public static void finishActivitiesOfClass(Class<?> cls) {
        List<Activity> activities = instance.activityTracker.getActivities();
        if (activities == null) {
            return;
        }
        // Loops over a copy, so the tracker's list can change during the loop (for example through
        // removeActivity) without disturbing it.
        for (Activity activity : new ArrayList<>(activities)) {
            // The class must match exactly, so instances of subclasses of cls are not finished.
            if (activity.getClass() == cls) {
                activity.finish();
            }
        }
    }

    /**
     * 首页的焦点框，首页各页卡共用
     */
    public static void setFocusBorder(FocusBorder border) {
        // One static border is shared by all home tabs; each call replaces the one before.
        focusBorder = border;
    }

    public static FocusBorder getFocusBorder() {
        return focusBorder;
    }

    public static void setFocusBorderVisible(boolean visible) {
        // Does nothing until a border has been set.
        if (focusBorder != null) {
            focusBorder.setVisible(visible);
        }
    }

    /**
     * Holds the device-based user name, fixed at construction, and a bind flag that only has a
     * setter; the package-private constructor means only code in this package creates one.
     */
    public static class UserInfo {
        private final String userName;
        private boolean bindDevice;

        UserInfo(String userName) {
            this.userName = userName;
        }

        public String getUserName() {
            return userName;
        }

        public void setBindDevice(boolean bindDevice) {
            this.bindDevice = bindDevice;
        }
    }
}
