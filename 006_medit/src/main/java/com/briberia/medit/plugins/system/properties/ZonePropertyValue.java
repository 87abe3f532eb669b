/*
 * Holds the value the property sheet edits for a BlackFreeze zone: four crop percentages together
 * with the zone property they belong to and its video format. The mediator builds one from the
 * property's current zone, and its listener reads getValue back into the property. getMin and
 * getMax pass through to that property. ZonePercentages is the mutable four-sided value, and the
 * full-screen zone (all sides 0) serves as the reset value.
 */
package com.briberia.medit.plugins.system.properties;

import com.briberia.medit.plugins.system.model.MEditBlackFreezeZone;

/**
 * A class holding the value of a BlackFreeze property with ZONE type data.
 * 
 */
public class ZonePropertyValue
{
    /**
     * Full-screen zone: zero percent cropped on every side. getFullZoneValue returns a copy of
     * this instance, and isFullscreen compares against it.
     */
    private static final ZonePercentages FULLSCREEN_ZONE = new ZonePercentages(0, 0, 0, 0);
    /**
     * The zone property this value belongs to; the min and max limits are read from it each time
     * they are requested.
     */
    private final MEditBlackFreezeZone property;
    private ZonePercentages value;
    private final MEditBlackFreezeZone.VideoFormat format;

    public ZonePropertyValue(MEditBlackFreezeZone property, ZonePercentages value,
            MEditBlackFreezeZone.VideoFormat format)
    {
        this.property = property;
        this.value = value;
        this.format = format;
    }

    public ZonePercentages getValue()
    {
        return this.value;
    }

    /**
     * Returns a new instance on each call, so every caller receives its own object.
     */
    public static ZonePercentages getFullZoneValue()
    {
        return new ZonePercentages(FULLSCREEN_ZONE.getLeft(), FULLSCREEN_ZONE.getRight(), FULLSCREEN_ZONE.getTop(),
                FULLSCREEN_ZONE.getBottom());
    }

    public void setValue(ZonePercentages value)
    {
        this.value = value;
    }

    public MEditBlackFreezeZone getProperty()
    {
        return this.property;
    }

    public MEditBlackFreezeZone.VideoFormat getFormat()
    {
        return this.format;
    }

    /**
     * Passes through to the owning property on each call, so the limits follow any later change
     * there.
     */
    public int getMin()
    {
        return this.property.getMin();
    }

    public int getMax()
    {
        return this.property.getMax();
    }

    public static class ZonePercentages
    {
        private int left;
        private int right;
        private int top;
        private int bottom;

        public ZonePercentages(int left, int right, int top, int bottom)
        {
            this.left = left;
            this.right = right;
            this.top = top;
            this.bottom = bottom;
        }

        public int getLeft()
        {
            return this.left;
        }

        public void setLeft(int left)
        {
            this.left = left;
        }

        public int getRight()
        {
            return this.right;
        }

        public void setRight(int right)
        {
            this.right = right;
        }

        public int getTop()
        {
            return this.top;
        }

        public void setTop(int top)
        {
            this.top = top;
        }

        public int getBottom()
        {
            return this.bottom;
        }

        public void setBottom(int bottom)
        {
            this.bottom = bottom;
        }

        /**
         * Compares with the all-zero zone. For example, (0,0,0,0) matches field by field and
         * returns true, while (0,5,0,0) fails that check and is then compared with the
         * identity-based equals from Object.
         */
        public boolean isFullscreen()
        {
            return equals(FULLSCREEN_ZONE);
        }

        @Override
        public boolean equals(Object obj)
        {
            // Matches when all four sides are equal; otherwise the result comes from Object's
            // identity comparison.
            if (obj instanceof ZonePercentages)
            {
                ZonePercentages other = (ZonePercentages)obj;
                if (getLeft() == other.getLeft() && getRight() == other.getRight() && getTop() == other.getTop()
                        && getBottom() == other.getBottom())
                    return true;
            }

            return super.equals(obj);
        }
    }

    @Override
    public boolean equals(Object obj)
    {
        return false;
    }
}
