// Stand-in for the Crosswalk library (org.xwalk:xwalk_core_library), not served by any registry.
package org.xwalk.core;

/**
 * Handed to {@link XWalkUIClient#onShowCustomView}; no page here asks for a custom (full-screen) view.
 */
public interface CustomViewCallback {
}
