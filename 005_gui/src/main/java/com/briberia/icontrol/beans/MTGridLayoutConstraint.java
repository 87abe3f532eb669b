package com.briberia.icontrol.beans;

/**
 * The cells of an {@link MTGridLayout} a component covers: first column and row, and how many.
 */
public class MTGridLayoutConstraint {

    /**
     * Zero-based first column and row; width and height count cells, not pixels.
     */
    final int x;
    final int y;
    final int width;
    final int height;

    public MTGridLayoutConstraint(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
