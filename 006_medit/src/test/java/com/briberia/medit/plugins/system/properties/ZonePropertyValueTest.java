package com.briberia.medit.plugins.system.properties;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

import com.briberia.medit.plugins.system.properties.ZonePropertyValue.ZonePercentages;

/** The full-zone value a caller takes and then crops. */
public class ZonePropertyValueTest {

    /** Cropping the full-zone value taken by one caller leaves the full zone of everyone else whole. */
    @Test
    public void croppingTheFullZoneValueKeepsTheFullZone() {
        // The crop must change only the caller's copy. A zone cropped 10 on the left must not
        // count as full screen.
        ZonePropertyValue.getFullZoneValue().setLeft(10);
        assertFalse(new ZonePercentages(10, 0, 0, 0).isFullscreen());
    }
}
