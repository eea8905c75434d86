/*
 * Serializable bean for one cell. Text fields hold the type, title, click target, data, image and
 * background colour, and two integer sizes complete it. It holds only strings and ints, so a whole
 * cell serializes with Java serialization.
 */
package com.garreza.peach.entity;

import java.io.Serializable;

/**
 * 首页横向页面的一格
 */
public class StandGrid implements Serializable {
    private String gridType;
    private String title;
    /**
     * onClick and bgColor are kept as raw strings; nothing in this class parses them.
     */
    private String onClick;
    private String data;
    private String imageUrl;
    private String bgColor;
    /**
     * Both sizes default to 0 when the data omits them.
     */
    private int rowWidth;
    private int colWidth;

    public String getGridType() {
        return gridType;
    }

    public void setGridType(String gridType) {
        this.gridType = gridType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOnClick() {
        return onClick;
    }

    public void setOnClick(String onClick) {
        this.onClick = onClick;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public int getRowWidth() {
        return rowWidth;
    }

    public void setRowWidth(int rowWidth) {
        this.rowWidth = rowWidth;
    }

    public int getColWidth() {
        return colWidth;
    }

    public void setColWidth(int colWidth) {
        this.colWidth = colWidth;
    }
}
