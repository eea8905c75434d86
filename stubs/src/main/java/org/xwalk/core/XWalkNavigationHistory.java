// Stand-in for the Crosswalk library (org.xwalk:xwalk_core_library), not served by any registry.
package org.xwalk.core;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages an {@link XWalkView} has shown, oldest first. A page joins when it has loaded; loading a new page
 * after going back drops the pages ahead.
 */
public class XWalkNavigationHistory {

    public enum Direction {
        BACKWARD, FORWARD
    }

    private final XWalkView view;
    private final List<String> urls = new ArrayList<>();
    private int currentIndex = -1;

    XWalkNavigationHistory(XWalkView view) {
        this.view = view;
    }

    public int size() {
        return urls.size();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public boolean canGoBack() {
        return currentIndex > 0;
    }

    public boolean canGoForward() {
        return currentIndex < urls.size() - 1;
    }

    /**
     * Loads the page that many steps back or forward; does nothing when there is none.
     */
    public void navigate(Direction direction, int steps) {
        int index = direction == Direction.BACKWARD ? currentIndex - steps : currentIndex + steps;
        if (index < 0 || index >= urls.size()) {
            return;
        }
        view.loadFromHistory(urls.get(index), index);
    }

    /**
     * @param index the entry the load came from, or -1 for a new page
     */
    void commit(String url, int index) {
        if (index >= 0 && index < urls.size()) {
            urls.set(index, url);
            currentIndex = index;
            return;
        }
        while (urls.size() > currentIndex + 1) {
            urls.remove(urls.size() - 1);
        }
        urls.add(url);
        currentIndex = urls.size() - 1;
    }
}
