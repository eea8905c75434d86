/*
 * Static wrappers over utilcode's default SharedPreferences instance, so callers read and write
 * settings by key without holding a preferences object.
 */
package com.garreza.peach.utils;

public class SPUtils {

    private static com.blankj.utilcode.util.SPUtils sp() {
        return com.blankj.utilcode.util.SPUtils.getInstance();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return sp().getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        sp().put(key, value);
    }

    public static int getInt(String key, int defaultValue) {
        return sp().getInt(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        sp().put(key, value);
    }

    /**
     * No default can be passed here, so a missing key gives whatever the library returns by
     * default.
     */
    public static String getString(String key) {
        return sp().getString(key);
    }

    public static void putString(String key, String value) {
        sp().put(key, value);
    }
}
