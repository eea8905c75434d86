/*
 * Shows a short or long toast through utilcode's ToastUtils, with one static call for each
 * duration.
 */
package com.garreza.peach.utils;

import com.blankj.utilcode.util.ToastUtils;

public class ToastUtil {

    public static void showToast(String message) {
        ToastUtils.showShort(message);
    }

    public static void showToastLong(String message) {
        ToastUtils.showLong(message);
    }
}
