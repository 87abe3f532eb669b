package com.briberia.monako.sam;

import java.awt.Point;

/**
 * The model of the black and freeze detection zones of a video input for one video format: a
 * control property whose sub-properties are the black threshold and the freeze threshold.
 */
public class BlackFreezeZoneProperty extends ControlProperty {

    /**
     * The same code DetectionZone.getZone looks up.
     */
    private final byte videoFormat;
    private Property blackProperty;
    private Property freezeProperty;

    public BlackFreezeZoneProperty(String id, String name, byte videoFormat) {
        super(id, name);
        this.videoFormat = videoFormat;
    }

    public byte getVideoFormat() {
        return videoFormat;
    }

    public Property getBlackProperty() {
        return blackProperty;
    }

    /**
     * Null until set.
     */
    public void setBlackProperty(Property blackProperty) {
        this.blackProperty = blackProperty;
    }

    public Property getFreezeProperty() {
        return freezeProperty;
    }

    public void setFreezeProperty(Property freezeProperty) {
        this.freezeProperty = freezeProperty;
    }

    /**
     * The area of the picture where zones can be placed, per video format: first and last pixel
     * (x) and line (y). Formats 0 and 1 are the standard definition ones (525 and 625 lines), 2 and 3
     * the high definition ones (1080 and 720 lines).
     */
    public enum DetectionZone {
        SD_525((byte) 0, 719, 485),
        SD_625((byte) 1, 719, 575),
        HD_1080((byte) 2, 1919, 1079),
        HD_720((byte) 3, 1279, 719);

        private final byte videoFormat;
        private final Point start;
        private final Point stop;

        private DetectionZone(byte videoFormat, int lastPixel, int lastLine) {
            this.videoFormat = videoFormat;
            this.start = new Point(0, 0);
            this.stop = new Point(lastPixel, lastLine);
        }

        /** The zone of a video format; unknown formats get null. */
        public static DetectionZone getZone(byte videoFormat) {
            // A linear scan over four constants; values() makes a new array on each call.
            for (DetectionZone zone : values()) {
                if (zone.videoFormat == videoFormat) {
                    return zone;
                }
            }
            // Callers must check for null before reading start or stop.
            return null;
        }

        public Point getStart() {
            // A copy, so callers cannot move the point the constant holds.
            return new Point(start);
        }

        public Point getStop() {
            return new Point(stop);
        }
    }
}
