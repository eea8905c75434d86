/*
 * Reports the device's network state: a local IPv4 address, a type code and its display text, and
 * the Wi-Fi name. getNetworkType checks for an active hotspot first and then the active
 * connection; getNetworkTypeStr maps that code to text. Most lookups fall back to "", 0 or false
 * instead of throwing.
 */
package com.garreza.peach.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.garreza.peach.MainApp;
import com.blankj.utilcode.util.LogUtils;

import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class NetworkUtils {

    /**
     * Codes returned by getNetworkType and turned into text by getNetworkTypeStr.
     */
    private static final int NETWORK_NONE = 0;
    private static final int NETWORK_WIFI = 1;
    private static final int NETWORK_WIRED = 2;
    private static final int NETWORK_AP = 3;

    /**
     * The first IPv4 address of an interface that is up and not loopback; "" when there is none.
     */
    public static String getIpAddress(Context context) {
        try {
            // Interfaces are tried in the order the system lists them, so when more than one is
            // up, that order decides which address is returned.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // Only IPv4 addresses qualify, so the result is either a dotted IPv4 string or
                    // "".
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e("NetworkUtils", e);
        }
        return "";
    }

    /**
     * 0 none, 1 wifi, 2 wired (any other connected link), 3 this device is a Wi-Fi hotspot.
     */
    public static int getNetworkType(Context context) {
        // Checked first, so a hotspot reports 3 whatever the active connection is.
        if (isWifiApEnabled(context)) {
            return NETWORK_AP;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        // Anything connected that is not Wi-Fi, such as Ethernet or mobile data, counts as 2.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_WIRED;
    }

    public static String getWifiSSID(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        if (info == null || info.getSSID() == null) {
            return "";
        }
        // Android wraps a UTF-8 SSID in double quotes. For example, "\"Home\"" becomes "Home".
        return info.getSSID().replace("\"", "");
    }

    public static String getNetworkTypeStr() {
        switch (getNetworkType(MainApp.getAppContext())) {
            case NETWORK_WIFI:
                return "WiFi";
            case NETWORK_WIRED:
                return "有线网络";
            case NETWORK_AP:
                return "热点";
            default:
                return "无网络";
        }
    }

    private static boolean isWifiApEnabled(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // isWifiApEnabled is a hidden WifiManager method reached by reflection. If it is
            // missing or inaccessible, or wm is null, the exception is caught and the method
            // reports no hotspot.
            Method method = WifiManager.class.getMethod("isWifiApEnabled");
            return (Boolean) method.invoke(wm);
        } catch (Exception e) {
            return false;
        }
    }
}
