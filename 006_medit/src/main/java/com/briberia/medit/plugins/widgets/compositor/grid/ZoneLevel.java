/*
 * Holds one level of a zone: a reference corner whose coordinates are each 0 or 1, and an integer
 * weight that isHeavier compares between levels.
 */
package com.briberia.medit.plugins.widgets.compositor.grid;

import java.awt.Point;

import org.apache.log4j.Logger;

/**
 * Possible zone level ( help group widgets):
 * ----------------------------------------------------------------------------
 * |          |          |          |          |      |
 * |  0,0     |    1,0   |    2,0   |    3,0   |      |
 * |          |          |          |          |      |
 * ----------------------------------------------------------------------------
 * |          |          |          |          |      |
 * |  0,1     |    1,1   |    2,1   |    3,1   |      |
 * |          |          |          |          |      |
 * ----------------------------------------------------------------------------
 * |          |          |          |          |      |
 * |  0,2     |    1,2   |    2,2   |    3,2   |      |
 * |          |          |          |          |      |
 * ----------------------------------------------------------------------------
 * |          |          |          |          |      |
 * |  0,3     |    1,3   |    2,3   |     3,3  |      |
 * |          |          |          |          |      |
 * ----------------------------------------------------------------------------
 */
public class ZoneLevel {
    private static final Logger log = Logger.getLogger(ZoneLevel.class);

    /**
     * Null until setReference succeeds.
     */
    private Point mReference;
    private int mWeight;

    public ZoneLevel() {

    }

    /**
     * Copies the corner into a new Point so the copy and the source don't share it. If the source
     * has no corner set, this throws NullPointerException.
     */
    public ZoneLevel(ZoneLevel level) {
        mReference = new Point(level.mReference);
        mWeight = level.mWeight;
    }

    public void setWeight(int pWeight) {
        mWeight = pWeight;
    }

    public void setReference(Point pPoint) throws ZoneGridException {
        // Accepts only 0 or 1 on each axis. (1,0) is stored as a fresh Point, while (2,0) is
        // logged and throws, leaving the previous corner unchanged.
        if(pPoint.x <= 1 && pPoint.x >= 0 && pPoint.y <= 1 && pPoint.y >= 0) {
            mReference = new Point(pPoint.x, pPoint.y);
        }  else {
            log.error("init iRefX= " + pPoint.x + " iRefY= " + pPoint.y);
            throw new ZoneGridException("invalid reference= " + pPoint);
        }
    }

    /**
     * return reference corner, each coordinate being 0 or 1
     */
    public Point getReference() {
        // Returns the stored Point itself, so a caller that changes it changes this level.
        return mReference;
    }

    /**
     * return true if current instance is at least as heavy as bWeight
     */
    public boolean isHeavier(ZoneLevel bWeight) {
        // Equal weights count as heavier: 2 against 2 gives true, and 1 against 2 gives false.
        boolean outweight = true;
        if(mWeight < bWeight.mWeight) {
            outweight = false;
        }
        return outweight;
    }

    public int getWeight() {
        return mWeight;
    }

    public String toString() {
        StringBuffer lText = new StringBuffer();
        lText.append("weight=" + mWeight);
        lText.append(",reference corner=" + mReference);
        return lText.toString();
    }
}
