// Stand-in for the Crosswalk library (org.xwalk:xwalk_core_library), not served by any registry.
package org.xwalk.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide switches shared by every {@link XWalkView}.
 */
public class XWalkPreferences {
    public static final String REMOTE_DEBUGGING = "remote-debugging";
    public static final String ENABLE_JAVASCRIPT = "enable-javascript";

    private static final Map<String, Boolean> values = new HashMap<>();

    static {
        values.put(REMOTE_DEBUGGING, false);
        values.put(ENABLE_JAVASCRIPT, true);
    }

    public static synchronized void setValue(String key, boolean enabled) {
        values.put(key, enabled);
    }

    public static synchronized boolean getValue(String key) {
        Boolean value = values.get(key);
        return value != null && value;
    }
}
