package com.briberia.medit.plugins.zone;

import com.briberia.medit.plugins.widgets.compositor.grid.ZoneHandles;

import java.awt.geom.Rectangle2D;

/**
 * Defines the structure of a ZoneShape - which connects it to any Selektion or ShapeFactories.
 */
public interface ZoneFigureInfo
{
   /** The zone shape orientation is unknown. */
   public static final int UNSPECIFIED_ORIENTATION = 100;

   /** The zone shape orientation is vertical. */
   public static final int VERTICAL_ORIENTATION = 200;

   /** The zone shape orientation is horizontal. */
   public static final int HORIZONTAL_ORIENTATION = 300;

   /**
    * Handles of the zone figure.
    */
   public ZoneHandles getZoneHandles();

   public void setZoneHandles(ZoneHandles realFigureBounds);

   public Rectangle2D getFigureBounds();

   /**
    * Returns one of the orientation constants: 100, 200 or 300.
    */
   public int getOrientation();
}
