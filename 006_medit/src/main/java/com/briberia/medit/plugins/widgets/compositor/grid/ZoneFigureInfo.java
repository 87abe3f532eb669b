/*
 * Describes a figure placed on a zone grid: its bounds, orientation code and stored zone handles,
 * which GridCompositor reads, regenerates and writes back during region calculation.
 */
package com.briberia.medit.plugins.widgets.compositor.grid;

import java.awt.geom.Rectangle2D;

public interface ZoneFigureInfo {
    public static final int UNSPECIFIED_ORIENTATION = 100;
    /**
     * Compared with == in GridCompositor.
     */
    public static final int VERTICAL_ORIENTATION = 200;
    public static final int HORIZONTAL_ORIENTATION = 300;

    public ZoneHandles getZoneHandles();

    public void setZoneHandles(ZoneHandles handles);

    /**
     * @return the figure bounds of the rectangular composite
     */
    public Rectangle2D getFigureBounds();

    public int getOrientation();
}
