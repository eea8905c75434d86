/*
 * Lazily created singleton that takes the version info held by MainDataPresenter and fills in this
 * app's package name and installed APK path. It then hands that info to the callback, or reports
 * an error when no version info exists.
 */
package com.garreza.peach.presenter;

import com.garreza.peach.MainApp;
import com.garreza.peach.entity.UpdateInfo;
import com.garreza.peach.parse.callback.IAppCallback;
import com.garreza.peach.utils.CommonUtils;
import com.blankj.utilcode.util.ObjectUtils;

public class CheckUpdatePresenter {
    private static CheckUpdatePresenter instance;

    public static CheckUpdatePresenter getInstance() {
        if (instance == null) {
            instance = new CheckUpdatePresenter();
        }
        return instance;
    }

    public void checkUpdate(IAppCallback callback) {
        UpdateInfo updateInfo = MainDataPresenter.getInstance().getAppVersion();
        // ObjectUtils.isNotEmpty treats null as empty, so a missing version goes straight to
        // onError.
        if (ObjectUtils.isNotEmpty(updateInfo)) {
            String apk = CommonUtils.getAPKInstalledPath(MainApp.getInstance().getPackageName());
            updateInfo.setPackageName(MainApp.getInstance().getPackageName()).setSourcePath(apk);
            callback.onSuccess(updateInfo);
        } else {
            callback.onError("未发现版本信息!");
        }
    }
}
