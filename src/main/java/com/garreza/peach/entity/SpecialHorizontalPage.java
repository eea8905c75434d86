/*
 * Bean for a topic page, with its entries nested as SpecialHorizontalData. Each field has a getter
 * and setter, so the page can be filled from parsed data or by hand.
 */
package com.garreza.peach.entity;

import java.util.List;

/**
 * 专题页面：标题、介绍与影片列表
 */
public class SpecialHorizontalPage {
    private String title;
    private String desc;
    /**
     * Null until set; callers must check before iterating.
     */
    private List<SpecialHorizontalData> list;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<SpecialHorizontalData> getList() {
        return list;
    }

    public void setList(List<SpecialHorizontalData> list) {
        this.list = list;
    }

    /**
     * 专题中的一部影片：小海报与名称
     */
    public static class SpecialHorizontalData {
        /**
         * The getter and setter keep the underscore, so bean-style mapping sees this property as
         * small_poster.
         */
        private String small_poster;
        private String title;

        public String getSmall_poster() {
            return small_poster;
        }

        public void setSmall_poster(String small_poster) {
            this.small_poster = small_poster;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
