// Stand-in for the Crosswalk library (org.xwalk:xwalk_core_library), not served by any registry.
package org.xwalk.core;

import java.io.InputStream;

/**
 * An answer given by the resource client in place of the network, made with
 * {@link XWalkResourceClient#createXWalkWebResourceResponse}.
 */
public class XWalkWebResourceResponse {
    private final String mimeType;
    private final String encoding;
    private final InputStream data;

    XWalkWebResourceResponse(String mimeType, String encoding, InputStream data) {
        this.mimeType = mimeType;
        this.encoding = encoding;
        this.data = data;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getEncoding() {
        return encoding;
    }

    public InputStream getData() {
        return data;
    }
}
