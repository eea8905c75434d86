// Stand-in for the Crosswalk library (org.xwalk:xwalk_core_library), not served by any registry.
package org.xwalk.core;

/**
 * Handed to the JavaScript dialog callbacks of {@link XWalkUIClient}; no script runs here, so none is made.
 */
public interface XWalkJavascriptResult {
}
