// Stand-in for the Crosswalk library (org.xwalk:xwalk_core_library), not served by any registry.
package org.xwalk.core;

import android.net.Uri;

import java.util.Map;

/**
 * A request the view is about to make, as shown to {@link XWalkResourceClient#shouldInterceptLoadRequest}.
 */
public interface XWalkWebResourceRequest {

    Uri getUrl();

    boolean isForMainFrame();

    String getMethod();

    Map<String, String> getRequestHeaders();
}
