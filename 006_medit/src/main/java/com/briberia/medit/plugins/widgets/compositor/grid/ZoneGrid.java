/*
 * Splits a rectangle into a 4 by 4 grid of ZoneNode cells and maps between cell indexes, cell
 * objects and points. The constructor computes each cell's bounds from the grid's width and
 * height, stores each cell under a string key for its index pair and in a reverse map from cell to
 * "x:y", then gives every cell three reference corners with weights. setSize and setBounds
 * recompute the same cell bounds after a resize and keep the existing cell objects. To find the
 * cell under a point, callers convert it with convertToZoneGridCoordinates, clamp it with
 * validateZoneGridCoordinate and look it up with getZone.
 */
package com.briberia.medit.plugins.widgets.compositor.grid;

import java.awt.Dimension;
import java.awt.Point;
import java.util.Collection;
import java.util.HashMap;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Zone ZoneGrid is composed of zones indexed by x and y. Designed to be used in tandem with graphical composition.
 * x and y range from 0..3 encompassing 4 zones in each direction making 16 zones in total.
 * Zones are laid out as:
 *
 * ---------------------------------------------
 * |          |          |          |          |
 * |  z00     |    z10   |    z20   |    z30   |
 * |          |          |          |          |
 * ---------------------------------------------
 * |          |          |          |          |
 * |  z01     |    z11   |    z21   |    z31   |
 * |          |          |          |          |
 * ---------------------------------------------
 * |          |          |          |          |
 * |  z02     |    z12   |    z22   |    z32   |
 * |          |          |          |          |
 * ---------------------------------------------
 * |          |          |          |          |
 * |  z03     |    z13   |    z23   |    z33   |
 * |          |          |          |          |
 * ---------------------------------------------
 *
 * Class was created to supply methods to converts widget point to zone and conversely
 * zone to mutually exclusive area on widget plan.
 */
public class ZoneGrid extends ZoneNode {
    /**
     * Separate logger under a "test." prefix, used only for the per-cell geometry dump in the
     * constructor.
     */
    private final static Logger testLog = Logger.getLogger("test." + ZoneGrid.class.getName());
    private final static Logger log = Logger.getLogger(ZoneGrid.class);
    /**
     * Cells keyed by "k" plus the x index plus the y index, e.g. index (2,1) is "k21";
     * single-digit indexes keep every key unique.
     */
    private HashMap mZones = new HashMap(16);
    /**
     * Reverse lookup from cell object to its "x:y" index string, read only by getIndexFromZone.
     */
    private HashMap mAlternateZonesMap = new HashMap(16);

    private static final int MAX_X_ZONE_NUMBER = 4;
    private static final int MAX_Y_ZONE_NUMBER = 4;

    /**
     * Index of the last column and row (3); that column and row absorb the remainder of the
     * division.
     */
    private static final int MAX_X_INDEX = MAX_X_ZONE_NUMBER - 1;
    private static final int MAX_Y_INDEX = MAX_Y_ZONE_NUMBER - 1;

    /**
     * These values match the first argument 0, 1 and 2 passed to setReference and setWeight in the
     * constructor.
     */
    public static final int DEFAULT_ZONE_LEVEL = 0;
    public static final int FIXED_SIZED_COMPONENT_ZONE_LEVEL = 1;
    public static final int AUDIOMETER_ZONE_LEVEL = 2;

    public ZoneGrid(int x, int y, int width, int height) throws ZoneGridException {
        // Cell positions are computed from 0,0 rather than from x and y, so they are relative to
        // the grid's own origin.
        super(x, y, width, height, 0, 0);
        //-----------------------------------------
        // CREATE SET OF ZONES AND SET IT TO DEFAULTS
        //-----------------------------------------
        for( int xIndex = 0; xIndex < MAX_X_ZONE_NUMBER; xIndex++) {
            // Column geometry is computed once per column and reused for its four rows.
            int lZoneWidth = calculateZoneWidth(xIndex);
            int lZoneXCoordinate = calculateZoneXcoordinate(xIndex);
            for (int yIndex = 0; yIndex < MAX_Y_ZONE_NUMBER; yIndex++) {
                int lZoneHeight = calculateZoneHeight(yIndex);
                int lZoneYCoordinate = calculateZoneYcoordinate(yIndex);
                ZoneNode lZone = new ZoneNode(lZoneXCoordinate, lZoneYCoordinate,
                                              lZoneWidth, lZoneHeight, xIndex, yIndex);
                // Both maps are filled before the try block because getZoneFromIndex reads mZones;
                // a lookup made earlier would return null.
                mZones.put("k" + xIndex + yIndex, lZone);
                mAlternateZonesMap.put(lZone, "" + xIndex + ":" + yIndex);
                testLog.debug("ZoneGrid kxy= k"+ xIndex + yIndex + " x= "+ lZoneXCoordinate + " y= " + lZoneYCoordinate + " w= " + lZoneWidth + " h= " + lZoneHeight + " lZone= " + lZone);
            }
        }

        // Gives each cell three levels (0 to 2), each with a reference corner of 0 or 1 per axis
        // and a weight. The weight is 3 for the four grid corners, 2 for the other border cells
        // and 1 for the inner four, the same at every level. At level 0 the corner is the grid
        // quadrant holding the cell, e.g. z21 gets (1,0). Level 1 keeps that for border cells but
        // gives the inner four the opposite corner, e.g. z11 gets (1,1). Level 2 keeps it for
        // corner and inner cells but flips it along the border for edge cells, e.g. z10 gets
        // (1,0).
        try {
            //----------------------------------------
            // CREATE REFERENCE POINTS TO COORDINATE
            // EACH ZONE
            //----------------------------------------
            ZoneNode lZone00 = getZoneFromIndex(0, 0);
            lZone00.setReference(0, new Point(0, 0));
            lZone00.setWeight(0, 3);
            lZone00.setReference(1, new Point(0, 0));
            lZone00.setWeight(1, 3);
            lZone00.setReference(2, new Point(0, 0));
            lZone00.setWeight(2, 3);

            ZoneNode lZone10 = getZoneFromIndex(1, 0);
            lZone10.setReference(0, new Point(0, 0));
            lZone10.setWeight(0, 2);
            lZone10.setReference(1, new Point(0, 0));
            lZone10.setWeight(1, 2);
            lZone10.setReference(2, new Point(1, 0));
            lZone10.setWeight(2, 2);

            ZoneNode lZone20 = getZoneFromIndex(2, 0);
            lZone20.setReference(0, new Point(1, 0));
            lZone20.setWeight(0, 2);
            lZone20.setReference(1, new Point(1, 0));
            lZone20.setWeight(1, 2);
            lZone20.setReference(2, new Point(0, 0));
            lZone20.setWeight(2, 2);

            ZoneNode lZone30 = getZoneFromIndex(3, 0);
            lZone30.setReference(0, new Point(1, 0));
            lZone30.setWeight(0, 3);
            lZone30.setReference(1, new Point(1, 0));
            lZone30.setWeight(1, 3);
            lZone30.setReference(2, new Point(1, 0));
            lZone30.setWeight(2, 3);

            ZoneNode lZone01 = getZoneFromIndex(0, 1);
            lZone01.setReference(0, new Point(0, 0));
            lZone01.setWeight(0, 2);
            lZone01.setReference(1, new Point(0, 0));
            lZone01.setWeight(1, 2);
            lZone01.setReference(2, new Point(0, 1));
            lZone01.setWeight(2, 2);

            ZoneNode lZone11 = getZoneFromIndex(1, 1);
            lZone11.setReference(0, new Point(0, 0));
            lZone11.setWeight(0, 1);
            lZone11.setReference(1, new Point(1, 1));
            lZone11.setWeight(1, 1);
            lZone11.setReference(2, new Point(0, 0));
            lZone11.setWeight(2, 1);

            ZoneNode lZone21 = getZoneFromIndex(2, 1);
            lZone21.setReference(0, new Point(1, 0));
            lZone21.setWeight(0, 1);
            lZone21.setReference(1, new Point(0, 1));
            lZone21.setWeight(1, 1);
            lZone21.setReference(2, new Point(1, 0));
            lZone21.setWeight(2, 1);

            ZoneNode lZone31 = getZoneFromIndex(3, 1);
            lZone31.setReference(0, new Point(1, 0));
            lZone31.setWeight(0, 2);
            lZone31.setReference(1, new Point(1, 0));
            lZone31.setWeight(1, 2);
            lZone31.setReference(2, new Point(1, 1));
            lZone31.setWeight(2, 2);

            ZoneNode lZone02 = getZoneFromIndex(0, 2);
            lZone02.setReference(0, new Point(0, 1));
            lZone02.setWeight(0, 2);
            lZone02.setReference(1, new Point(0, 1));
            lZone02.setWeight(1, 2);
            lZone02.setReference(2, new Point(0, 0));
            lZone02.setWeight(2, 2);

            ZoneNode lZone12 = getZoneFromIndex(1, 2);
            lZone12.setReference(0, new Point(0, 1));
            lZone12.setWeight(0, 1);
            lZone12.setReference(1, new Point(1, 0));
            lZone12.setWeight(1, 1);
            lZone12.setReference(2, new Point(0, 1));
            lZone12.setWeight(2, 1);

            ZoneNode lZone22 = getZoneFromIndex(2, 2);
            lZone22.setReference(0, new Point(1, 1));
            lZone22.setWeight(0, 1);
            lZone22.setReference(1, new Point(0, 0));
            lZone22.setWeight(1, 1);
            lZone22.setReference(2, new Point(1, 1));
            lZone22.setWeight(2, 1);

            ZoneNode lZone32 = getZoneFromIndex(3, 2);
            lZone32.setReference(0, new Point(1, 1));
            lZone32.setWeight(0, 2);
            lZone32.setReference(1, new Point(1, 1));
            lZone32.setWeight(1, 2);
            lZone32.setReference(2, new Point(1, 0));
            lZone32.setWeight(2, 2);

            ZoneNode lZone03 = getZoneFromIndex(0, 3);
            lZone03.setReference(0, new Point(0, 1));
            lZone03.setWeight(0, 3);
            lZone03.setReference(1, new Point(0, 1));
            lZone03.setWeight(1, 3);
            lZone03.setReference(2, new Point(0, 1));
            lZone03.setWeight(2, 3);

            ZoneNode lZone13 = getZoneFromIndex(1, 3);
            lZone13.setReference(0, new Point(0, 1));
            lZone13.setWeight(0, 2);
            lZone13.setReference(1, new Point(0, 1));
            lZone13.setWeight(1, 2);
            lZone13.setReference(2, new Point(1, 1));
            lZone13.setWeight(2, 2);

            ZoneNode lZone23 = getZoneFromIndex(2, 3);
            lZone23.setReference(0, new Point(1, 1));
            lZone23.setWeight(0, 2);
            lZone23.setReference(1, new Point(1, 1));
            lZone23.setWeight(1, 2);
            lZone23.setReference(2, new Point(0, 1));
            lZone23.setWeight(2, 2);

            ZoneNode lZone33 = getZoneFromIndex(3, 3);
            lZone33.setReference(0, new Point(1, 1));
            lZone33.setWeight(0, 3);
            lZone33.setReference(1, new Point(1, 1));
            lZone33.setWeight(1, 3);
            lZone33.setReference(2, new Point(1, 1));
            lZone33.setWeight(2, 3);
        } catch( ZoneGridException e) {
            // One try covers all sixteen cells, so a thrown exception skips every later assignment
            // and is only logged, while the grid is still constructed.
            log.error("invalid zone reference point");
        }

    }

    /**
     * get x coordinate for zone index
     * @throws ZoneGridException
     */
    private int calculateZoneXcoordinate(int xIndex) throws ZoneGridException {
        // Only an index of 4 or more throws. The x position is the index times the integer column
        // width, e.g. width 10 gives columns starting at 0, 2, 4 and 6.
        int lZoneXCoordinate = 0;
        if( xIndex < MAX_X_ZONE_NUMBER ) {
            int lZoneWidth = width/ MAX_X_ZONE_NUMBER;
            lZoneXCoordinate  = xIndex * lZoneWidth;
        } else {
            throw new ZoneGridException("invalid zone x index= " + xIndex);
        }
        return lZoneXCoordinate;
    }

    /**
     * get y coordinate for zone index
     * @throws ZoneGridException
     */
    private int calculateZoneYcoordinate(int yIndex) throws ZoneGridException {
        int lZoneYCoordinate = 0;
        if( yIndex < MAX_Y_ZONE_NUMBER) {
            // Divides by 4, the same as the row count, e.g. height 7 gives rows starting at 0, 1,
            // 2 and 3.
            int lZoneHeight = height/ MAX_X_ZONE_NUMBER;
            lZoneYCoordinate = yIndex * lZoneHeight;
        } else {
            throw new ZoneGridException("invalid zone y index= " + yIndex);
        }
        return lZoneYCoordinate;
    }

    /**
     * calculate width of a zone index
     * @throws ZoneGridException
     */
    private int calculateZoneWidth(int xIndex) throws ZoneGridException {
        int lZoneWidth = 0;
        // Every column but the last gets width/4 and the last gets the remainder, so the columns
        // sum to the width exactly: width 10 gives 2, 2, 2 and 4. An index above 3 throws.
        int lMaxXZoneWidth = width/ MAX_X_ZONE_NUMBER;
        int lFinalWidth = width - (MAX_X_INDEX* lMaxXZoneWidth);
        if( xIndex == MAX_X_INDEX ) {
            lZoneWidth = lFinalWidth;
        } else if( xIndex < MAX_X_INDEX ) {
            lZoneWidth = lMaxXZoneWidth;
        } else {
            throw new ZoneGridException("invalid X index= " + xIndex);
        }
        return lZoneWidth;
    }

    /**
     * calculate height of a zone index
     * @throws ZoneGridException
     */
    private int calculateZoneHeight(int yIndex) throws ZoneGridException {
        int lZoneHeight = 0;
        // Rows are split the same way: height 7 gives 1, 1, 1 and 4.
        int lMaxZoneHeight = height/ MAX_Y_ZONE_NUMBER;
        int lFinalHeight = height - (MAX_Y_INDEX* lMaxZoneHeight);
        if( yIndex == MAX_Y_INDEX ) {
            lZoneHeight = lFinalHeight;
        } else if (yIndex < MAX_Y_INDEX)  {
            lZoneHeight = lMaxZoneHeight;
        } else {
            throw new ZoneGridException("invalid Y index= " + yIndex);
        }
        return lZoneHeight;
    }

    /**
     * Try to set bound based on coordinates and size
     * recalculate ZoneNode geometry
     */
    public void setBounds(int x, int y, int width, int height) {
        // setSize here is this class's override, so moving the grid also recomputes every cell's
        // bounds.
        super.setLocation(x, y);
        setSize(width, height);
    }

    /**
     * set size and distribute it among zone proportionally, last Zones take the remainder to match exact size
     */
    public void setSize(int width, int height) {
        // The calculate methods read the width and height fields, so the superclass resize comes
        // first.
        super.setSize(width, height);
        for( int xIndex = 0; xIndex < MAX_X_ZONE_NUMBER; xIndex++) {
            // A failure is caught per column, so the other columns are still resized.
            try {
                int lZoneWidth = calculateZoneWidth(xIndex);
                int lZoneXCoordinate = calculateZoneXcoordinate(xIndex);
                for( int yIndex = 0; yIndex < MAX_Y_ZONE_NUMBER; yIndex++) {
                    int lZoneHeight = calculateZoneHeight(yIndex);
                    int lZoneYCoordinate = calculateZoneYcoordinate(yIndex);
                    // Existing cell objects are updated in place, so their reference corners and
                    // weights are kept.
                    ZoneNode lZone = getZoneFromIndex(xIndex, yIndex);
                    lZone.setBounds(lZoneXCoordinate, lZoneYCoordinate, lZoneWidth, lZoneHeight);
                }
            } catch (ZoneGridException e) {
                log.error("setSize() - unable to set size for x= " + xIndex + " y= " + y);
            }
        }
    }

    /**
     * get refrence to a specific Zone from the grid
     */
    public ZoneNode getZoneFromIndex(int xIndex, int yIndex) {
        // (1,0) looks up "k10"; any pair outside 0..3 matches no key and returns null.
        return (ZoneNode) mZones.get("k" + xIndex + yIndex);
    }

    /**
     * get column and row indexes for zone reference
     */
    public Point getIndexFromZone( ZoneNode zone ) {
        // The stored string is "x:y", e.g. "2:1" parses to Point(2,1). A cell not in the map
        // yields null here, and Integer.parseInt then throws NumberFormatException.
        String lIndexString = (String) mAlternateZonesMap.get(zone);
        int xIndex = Integer.parseInt(StringUtils.substringBefore(lIndexString, ":"));
        int yIndex = Integer.parseInt(StringUtils.substringAfter(lIndexString, ":"));
        return new Point(xIndex, yIndex);
    }

    /**
     * get collection of zone entries
     */
    public Collection getZones() {
        // Returns the HashMap's live values view, in no fixed order.
        return mZones.values();
    }

    public Point convertToZoneGridCoordinates(Point pPoint) {
        // Moves a point from the parent's frame into the grid's frame by subtracting the grid
        // origin: with the grid at (100,50), point (130,70) gives (30,20).
        Point lPoint = new Point(pPoint.x - x, pPoint.y - y);
        return lPoint;
    }

    public Point validateZoneGridCoordinate(int pX, int pY) {
        int lX = pX;
        int lY = pY;
        // Clamps each coordinate to 0..size inclusive: with width 10, -3 becomes 0 and 15 becomes
        // 10.
        if( lX < 0) lX = 0;
        if( lY < 0) lY = 0;
        Dimension lSize = getSize();
        if( lX > lSize.width) lX = lSize.width;
        if( lY > lSize.height) lY = lSize.height;
        return new Point(lX, lY);
    }

    /**
     * get zone for a point on the widget plan
     * Note: assumptiuon is relative coordinates start at the zone plan top left 0,0 which may not correspond to the figure coordinate
     * 0,0
     */
    public ZoneNode getZone(final int pX, final int pY) {
        ZoneNode lZone = null;
        boolean isZoneFound = false;
        // Scans column by column. The break leaves the row loop and the !isZoneFound test stops
        // the column loop, so the first cell that contains the point wins.
        for( int xIndex = 0; xIndex < MAX_X_ZONE_NUMBER && !isZoneFound; xIndex++) {
            for( int yIndex = 0; yIndex < MAX_Y_ZONE_NUMBER && !isZoneFound; yIndex++) {
                lZone = (ZoneNode) mZones.get("k" + xIndex + yIndex);
                if( lZone.containsPoint(pX, pY)) {
                    isZoneFound = true;
                    break;
                }
            }
        }
        // Without this reset, a miss would return the last cell scanned, z33.
        if( !isZoneFound) lZone = null;
        return lZone;
    }

    public String toString() {
        StringBuffer lText = new StringBuffer("");
        // Shows only the grid's own bounds, not its cells.
        lText.append("x="+x+",y="+y+",w="+width+",h="+height);
        return lText.toString();
    }
}
