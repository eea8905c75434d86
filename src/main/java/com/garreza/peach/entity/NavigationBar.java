/*
 * Keeps the current list of tabs and a one-shot flag that marks when a later list has replaced an
 * earlier non-empty one. setNavigation raises the flag and refresh reads and clears it.
 * findTabPosition maps a tab name to its index.
 */
package com.garreza.peach.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页导航页签
 */
public class NavigationBar {
    private List<Tab> navigation = new ArrayList<>();
    private boolean changed;

    public List<Tab> getNavigation() {
        return navigation;
    }

    /**
     * 配置读入的页签不算更换: 首页用它们建立; 之后换过的页签才刷新
     */
    public void setNavigation(List<Tab> navigation) {
        // The flag depends only on the list being replaced. The first call finds the initial empty
        // list and leaves it false. A later call over a non-empty list sets it true, even if the
        // new list is identical.
        this.changed = !this.navigation.isEmpty();
        this.navigation = navigation;
    }

    /**
     * 页签换过后第一次调用返回真
     */
    public boolean refresh() {
        // Reading clears the flag, so a second call returns false until the next replacement.
        boolean result = changed;
        changed = false;
        return result;
    }

    public int findTabPosition(String name) {
        for (int i = 0; i < navigation.size(); i++) {
            // Names compare ignoring case; name must not be null, and a tab with a null name never
            // matches.
            if (name.equalsIgnoreCase(navigation.get(i).getName())) {
                return i;
            }
        }
        // -1 when no tab has the name.
        return -1;
    }

    public int size() {
        return navigation.size();
    }

    public static class Tab {
        private String name;
        private String title;
        private String type;
        /**
         * Starts as an empty Kv, so getLayout is non-null unless setLayout is given null.
         */
        private Kv layout = Kv.create();

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * home、HorizontalBlock、movie、flow_layout
         */
        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public Kv getLayout() {
            return layout;
        }

        public void setLayout(Kv layout) {
            this.layout = layout;
        }
    }
}
