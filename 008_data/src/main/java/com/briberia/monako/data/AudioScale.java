package com.briberia.monako.data;

import com.briberia.commons.util.URINode;

import java.awt.Color;

public interface AudioScale {
    
    /**
     * Difference between the dBu and dBFS scales: the dBu limits 24 and -39 are the dBFS limits 0
     * and -63 shifted by 24.
     */
    public static final int NORMALIZED_CONVERSION = 24;

    /**
     * 0 dBFS corresponds to the normalized value 63, the top of the normalized scale.
     */
    public static final int DENORMALIZED_MAX_DBFS_VALUE = 0;

    /**
     * Together with the maximum, this gives a span of 63 dB, which is also the largest normalized
     * level.
     */
    public static final int DENORMALIZED_MIN_DBFS_VALUE = -63;
    
    public static final int DENORMALIZED_MAX_DBU_VALUE = 24;

    /**
     * -39 dBu corresponds to -63 dBFS, the bottom of the scale.
     */
    public static final int DENORMALIZED_MIN_DBU_VALUE = -39;
    
    public abstract String getFriendlyName();

    public abstract String[] getPath();

    public abstract URINode getURI();

    public abstract Color getTopZoneColor();

    public abstract Color getMiddleZoneColor();

    public abstract Color getBottomZoneColor();

    /**
     * Returns an array of float values that range between 0.0 to 1.0,
     * indicating the positions of the ticks.
     * <p>
     * An example of such array is
     * <pre>
     * { 0.0, 0.25, 0.5, 0.75, 1.0 }
     * for
     * { "-20 dB", "-15 dB", "-10 dB", "-5 dB", "0 dB" }
     * </pre>
     *
     */
    public abstract float[] getTicksPosition();

    /**
     * Returns an array of float values that range between 0.0 to 1.0
     * indicating the positions of the labels.
     * <p>
     * An example of such array is
     * <pre>
     * { 0.0, 0.25, 0.5, 0.75, 1.0 }
     * for
     * { "-20 dB", "-15 dB", "-10 dB", "-5 dB", "0 dB" }
     * </pre>
     *
     */
    public abstract float[] getLabelsPosition();

    /**
     * Returns the labels to be displayed.
     *
     */
    public abstract String[] getLabels();

    /**
     * Whether the scale is analog or digital.
     */
    public abstract AudioType getAudioType();

    /**
     * Unit in which the tick labels are expressed.
     */
    public abstract AudioUnit getUnit();

    /**
     * Returns the audio ballistic
     *
     */
    public abstract AudioBallistic getBallistic();

    /**
     * Return the audio zone bound cut-off percentage.
     * This is the middle position cut-off point in
     * the displayed LED scale
     */
    public abstract float getLowerZoneLimit();

    /**
     * Returns the upper zone bound cut-off percentage.
     * This is the top position cut-off point
     * in the displayed LED scale.
     *
     */
    public abstract float getUpperZoneLimit();

    /**
     * Returns a percentage level that can be used then to
     * display the proper corresponding amount of
     * leds in the scale
     *
     * @param audioLevel normalized audio level value
     */
    public abstract float getPercentLevel( int audioLevel );
}
