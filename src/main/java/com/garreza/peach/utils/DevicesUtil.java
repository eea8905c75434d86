/*
 * Reads the version name of the running app's own package through utilcode's AppUtils.
 */
package com.garreza.peach.utils;

import android.content.Context;

import com.blankj.utilcode.util.AppUtils;

public class DevicesUtil {

    public static String getSoftVersionName(Context context) {
        return AppUtils.getAppVersionName(context.getPackageName());
    }
}
