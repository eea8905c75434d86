// Stand-in for the Crosswalk library (org.xwalk:xwalk_core_library), not served by any registry.
package org.xwalk.core;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One cookie store for the whole process, kept in memory: every instance sees the same cookies, and
 * {@link XWalkView} sends them with its requests and stores the ones its responses set.
 * Cookies are kept by domain and name; path and expiry are not tracked.
 */
public class XWalkCookieManager {
    private static final Map<String, Map<String, String>> cookies = new LinkedHashMap<>();
    private static boolean acceptCookie = true;

    public void setAcceptCookie(boolean accept) {
        acceptCookie = accept;
    }

    public boolean acceptCookie() {
        return acceptCookie;
    }

    /**
     * The view loads no file: pages, so there are no file cookies to accept or refuse.
     */
    public void setAcceptFileSchemeCookies(boolean accept) {
    }

    /**
     * @param url   a URL, or a bare host name
     * @param value one cookie, "name=value", optionally followed by attributes such as "; domain=.example.com"
     */
    public void setCookie(String url, String value) {
        String host = host(url);
        if (host == null || value == null) {
            return;
        }
        String[] parts = value.split(";");
        String pair = parts[0].trim();
        int eq = pair.indexOf('=');
        if (eq <= 0) {
            return;
        }
        String domain = host;
        for (int i = 1; i < parts.length; i++) {
            String attribute = parts[i].trim();
            if (attribute.toLowerCase(Locale.ROOT).startsWith("domain=")) {
                String d = attribute.substring("domain=".length()).trim().toLowerCase(Locale.ROOT);
                while (d.startsWith(".")) {
                    d = d.substring(1);
                }
                if (!d.isEmpty()) {
                    domain = d;
                }
            }
        }
        synchronized (cookies) {
            Map<String, String> byName = cookies.get(domain);
            if (byName == null) {
                byName = new LinkedHashMap<>();
                cookies.put(domain, byName);
            }
            byName.put(pair.substring(0, eq).trim(), pair);
        }
    }

    /**
     * @return the cookies for the URL's host and its parent domains as "a=1; b=2", or null when there are none
     */
    public String getCookie(String url) {
        String host = host(url);
        if (host == null) {
            return null;
        }
        List<String> pairs = new ArrayList<>();
        synchronized (cookies) {
            for (Map.Entry<String, Map<String, String>> entry : cookies.entrySet()) {
                String domain = entry.getKey();
                if (host.equals(domain) || host.endsWith("." + domain)) {
                    pairs.addAll(entry.getValue().values());
                }
            }
        }
        return pairs.isEmpty() ? null : TextUtils.join("; ", pairs);
    }

    /**
     * The store lives in memory only, so there is nothing to write out.
     */
    public void flushCookieStore() {
    }

    private static String host(String url) {
        if (url == null) {
            return null;
        }
        String s = url.trim();
        int scheme = s.indexOf("://");
        if (scheme >= 0) {
            s = s.substring(scheme + 3);
        }
        int end = s.length();
        for (char c : new char[]{'/', '?', '#'}) {
            int i = s.indexOf(c);
            if (i >= 0 && i < end) {
                end = i;
            }
        }
        s = s.substring(0, end);
        int at = s.lastIndexOf('@');
        if (at >= 0) {
            s = s.substring(at + 1);
        }
        int colon = s.indexOf(':');
        if (colon >= 0) {
            s = s.substring(0, colon);
        }
        return s.isEmpty() ? null : s.toLowerCase(Locale.ROOT);
    }
}
