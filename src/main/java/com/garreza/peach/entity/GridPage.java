/*
 * Plain bean for one grid page: column and row counts, which are 0 when the data leaves them out,
 * and the list of StandGrid cells on the page.
 */
package com.garreza.peach.entity;

import java.util.List;

/**
 * 首页横向页面：行列数与各格
 */
public class GridPage {
    private int columns;
    private int rows;
    private List<StandGrid> grids;

    public int getColumns() {
        return columns;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public int getRows() {
        return rows;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public List<StandGrid> getGrids() {
        return grids;
    }

    public void setGrids(List<StandGrid> grids) {
        this.grids = grids;
    }
}
