package com.briberia.monako.sam;

/**
 * The model of a calibration property: a setting of a card, kept by the editor; it may come with a
 * threshold status.
 */
public class CalibrationProperty extends Property {

    private ThresholdStatusProperty threshold;

    public CalibrationProperty(String id, String name) {
        super(id, name);
    }

    public boolean hasThreshold() {
        return threshold != null;
    }

    public ThresholdStatusProperty getThreshold() {
        return threshold;
    }

    public void setThreshold(ThresholdStatusProperty threshold) {
        this.threshold = threshold;
    }
}
