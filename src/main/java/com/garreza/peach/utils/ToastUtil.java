package com.garreza.peach.utils;

import com.blankj.utilcode.util.ToastUtils;

public class ToastUtil {

    public static void showToast(String message) {
        ToastUtils.showShort((CharSequence) message);
    }

    public static void showToastLong(String message) {
        ToastUtils.showLong((CharSequence) message);
    }
}
