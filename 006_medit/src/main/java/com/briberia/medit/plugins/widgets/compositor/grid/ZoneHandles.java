package com.briberia.medit.plugins.widgets.compositor.grid;

import java.awt.Point;
import java.awt.Rectangle;

import org.apache.log4j.Logger;

/**
 * class to hold copy of Zones
 */
public class ZoneHandles {
    private static final Logger testLog = Logger.getLogger("test." + ZoneHandles.class.getName());

    private Point mFixedCorner = null;
    /**
     * Indexed [x][y] with each index 0 or 1, matching the corner encoding used by the fixed
     * corner.
     */
    private ZoneNode[][] mZonesCopy = {{null, null}, {null, null}};
    /**
     * Live zones, paired with the snapshots in mZonesCopy so a change can be measured from the
     * snapshot.
     */
    private ZoneNode[][] mZones = {{null, null}, {null, null}};
    private Rectangle mZoneGridCopy = null;
    private Rectangle mFigureCopy = null;

    public ZoneHandles() {
        mFixedCorner = null;
    }

    /**
     * record copy of zone handle, copy refers to state of ZoneGrid as
     * well as internal structure of ZoneNodes
     */
    public void setZoneCopy(int pX, int pY, ZoneNode pZone) {
        // Stores a snapshot and the live zone together, so both getters return entries for the
        // same corner.
        mZonesCopy[pX][pY] = new ZoneNode(pZone);
        mZones[pX][pY] = pZone;
    }

    /**
     * record copy of active parent ZoneGrid
     * x, y coordinates are relative to parent widget
     */
    public void setZoneGridCopy(int x, int y, int pWidth, int pHeight) {
        mZoneGridCopy = new Rectangle(x, y, pWidth, pHeight);
    }

    /**
     * retrieve copy of ZoneGrid
     */
    public Rectangle getZoneGridCopy() {
        return mZoneGridCopy;
    }
    public void setFigureCopy(int x, int y, int pWidth, int pHeight) {
        mFigureCopy = new Rectangle(x, y, pWidth, pHeight);
    }

    /**
     * return reference to copy of a zone at (pX,pY)
     */
    public ZoneNode getZoneCopy(int pX, int pY) {
        ZoneNode lZone = null;
        // The arrays are never null here; an index outside 0..1 still throws
        // ArrayIndexOutOfBoundsException.
        if( mZonesCopy != null ) {
            lZone = mZonesCopy[pX][pY];
        }
        return lZone;
    }
    public ZoneNode getZoneReference(int pX, int pY) {
        ZoneNode lZone = null;
        if( mZones != null) {
            lZone = mZones[pX][pY];
        }
        return lZone;
    }

    /**
     * return copy of zone referenced by pPoint(x,y)
     */
    public ZoneNode getZoneCopy(Point pPoint) {
        return getZoneCopy(pPoint.x, pPoint.y);
    }
    /**
     * Flips each axis of the fixed corner, e.g. (1,0) gives (0,1); returns null until
     * setFixedCorner is called.
     */
    public Point getFixedCornerOpposite() {
        Point lCornerOpposite = null;
        if( mFixedCorner != null) {
            int lX = ( mFixedCorner.x == 1)? 0 : 1;
            int lY = ( mFixedCorner.y == 1)? 0 : 1;
            lCornerOpposite = new Point(lX, lY);
        }
        return lCornerOpposite;
    }

    /**
     * return copy of the zone at the corner of the ZoneGrid that is considered as fixed reference corner
     */
    public ZoneNode getZoneCopyOfFixCorner() {
        ZoneNode lFixCornerZone = null;
        if( mFixedCorner != null) {
            lFixCornerZone = getZoneCopy(mFixedCorner.x, mFixedCorner.y);
        }
        return lFixCornerZone;
    }
    public ZoneNode getZoneCopyOfFixCornerOpposite() {
        ZoneNode lOppositeFixCornerZone = null;
        Point lOppositeCorner = getFixedCornerOpposite();
        if( lOppositeCorner != null) {
            lOppositeFixCornerZone = getZoneCopy(lOppositeCorner);
        }
        return lOppositeFixCornerZone;
    }
    public ZoneNode getZoneReferenceOfFixCorner() {
        ZoneNode lFixCornerZone = null;
        if( mFixedCorner != null) {
            lFixCornerZone = getZoneReference(mFixedCorner.x, mFixedCorner.y);
        }
        return lFixCornerZone;
    }
    public ZoneNode getZoneReferenceOfFixCornerOpposite() {
        ZoneNode lOppositeFixCornerZone = null;
        Point lOppositeCorner = getFixedCornerOpposite();
        if( lOppositeCorner != null) {
            lOppositeFixCornerZone = getZoneReference(lOppositeCorner.x, lOppositeCorner.y);
        }
        return lOppositeFixCornerZone;
    }
    /**
     * calculate distance from new corner of figure relative to origin of figure
     * Note: this calculation is independent of plane areas
     */
    public Point getDistanceFromFigureOriginToFixedCorner( int pFigureWidth, int pFigureHeight ) {
        Point lFixedCorner = getFixedCorner();
        // Corner indexes are 0 or 1, so the result is (0,0), (w,0), (0,h) or (w,h) from the figure
        // origin.
        Point lDistance = new Point(lFixedCorner.x*pFigureWidth, lFixedCorner.y*pFigureHeight);
        return lDistance;
    }

    /**
     * calculate distance from zone fix corner reference to a graphical corner in zone plane
     */
    public Point getDistanceFromZoneReferenceToFixedCorner(int pWeightKey) {
        // Throws NullPointerException if the fixed corner or setFigureCopy has not been set
        // beforehand.
        ZoneNode lFixCornerZone = getZoneCopy(mFixedCorner);
        Point lCornerReference = lFixCornerZone.getReferencePosition(pWeightKey);
        Point lNewFixedCornerRelativeToZone = lFixCornerZone.convertToZoneCoordinates(getFigureCornerFromZoneGridOrigin(mFixedCorner));
        // The offset of the figure's fixed corner from the zone's reference corner for the given
        // level, both in that zone's coordinates.
        return new Point(lNewFixedCornerRelativeToZone.x-lCornerReference.x, lNewFixedCornerRelativeToZone.y-lCornerReference.y);
    }
    public Point getDistanceFromZoneReferenceToOppositeFixedCorner(int pWeightKey) {
        Point lFixCornerOpposite = getFixedCornerOpposite();
        ZoneNode lFixCornerZone = getZoneCopy(lFixCornerOpposite);
        Point lCornerReference = lFixCornerZone.getReferencePosition(pWeightKey);
        Point lNewFixedCornerRelativeToZone = lFixCornerZone.convertToZoneCoordinates(getFigureCornerFromZoneGridOrigin(lFixCornerOpposite));
        return new Point(lNewFixedCornerRelativeToZone.x-lCornerReference.x, lNewFixedCornerRelativeToZone.y-lCornerReference.y);
    }

    /**
     * get figure corner relative to zone grid origin
     */
    private Point getFigureCornerFromZoneGridOrigin(Point lCornerIndex) {
        // Example: corner (1,0) on a figure at (10,20) sized 30x40 gives (40,20).
        Point lCornerRelativeToZoneGrid = new Point(lCornerIndex.x*mFigureCopy.width + mFigureCopy.x, lCornerIndex.y*mFigureCopy.height + mFigureCopy.y);
        return lCornerRelativeToZoneGrid;
    }

    public void setFixedCorner(Point pHoverZone) {
        // Expects a point whose coordinates are each 0 or 1; other values break the
        // opposite-corner and array lookups.
        mFixedCorner = pHoverZone;
    }

    public Point getFixedCorner() {
        return mFixedCorner;
    }

}
