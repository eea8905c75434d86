/*
 * Data bean for one node of a layout tree, read from JSON with fastjson; child holds the nested
 * nodes. After parsing, CommonLayoutBlock.initHashMap builds each model's event table from ops and
 * stores it in commonLayoutBlock. JSON never reads or writes that block.
 */
package com.garreza.peach.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 通用布局的一块：页面本身（方向、大小、间距、子块）或页面中的一格（类型、跨行列、内容、事件）
 */
public class CommonLayoutModel {
    private String gridType;
    private String title;
    private String imageUrl;
    private String tips;
    private String data;
    /**
     * Spans default to 1, so a cell whose JSON omits row or col covers one row and one column
     * rather than none.
     */
    private int row = 1;
    private int col = 1;
    /**
     * The page settings stay 0 when the JSON leaves them out.
     */
    private int orientation;
    private int size;
    private int verticalSpacing;
    private int horizontalSpacing;
    /**
     * Nested models, or null when absent; initHashMap does not walk into them.
     */
    private List<CommonLayoutModel> child;
    /**
     * 事件名（focus_op、unfocus_op、click_op）到动作{event, data}
     */
    private Kv ops;
    /**
     * Runtime state that stays null until initHashMap runs on a list holding this model.
     */
    private CommonLayoutBlock commonLayoutBlock;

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

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getCol() {
        return col;
    }

    public void setCol(int col) {
        this.col = col;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getVerticalSpacing() {
        return verticalSpacing;
    }

    public void setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
    }

    public int getHorizontalSpacing() {
        return horizontalSpacing;
    }

    public void setHorizontalSpacing(int horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
    }

    public List<CommonLayoutModel> getChild() {
        return child;
    }

    public void setChild(List<CommonLayoutModel> child) {
        this.child = child;
    }

    /**
     * Returns the stored Kv itself, so getAsKv calls through it convert values in place.
     */
    public Kv getOps() {
        return ops;
    }

    public void setOps(Kv ops) {
        this.ops = ops;
    }

    /**
     * The annotation on both accessors keeps fastjson from writing the block out and from filling
     * it from input.
     */
    @JSONField(serialize = false, deserialize = false)
    public CommonLayoutBlock getCommonLayoutBlock() {
        return commonLayoutBlock;
    }

    @JSONField(serialize = false, deserialize = false)
    public void setCommonLayoutBlock(CommonLayoutBlock commonLayoutBlock) {
        this.commonLayoutBlock = commonLayoutBlock;
    }
}
