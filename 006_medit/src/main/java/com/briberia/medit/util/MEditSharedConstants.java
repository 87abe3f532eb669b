/*
 * Constants for the editor: a marker string for null property values, a dashed selection stroke,
 * several gray colors, an inch-per-millimetre factor and string codes for frame models.
 */
package com.briberia.medit.util;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;

public class MEditSharedConstants
{
    public static final String NULL_PROPERTY_VALUE = "-MEditNull-";

    /**
     * Dash pattern for SELECTION_STROKE: 5 units drawn, then 5 skipped, repeating.
     */
    protected static float[] dash =
        new float[] { 5.0f, 5.0f };

    public static Stroke SELECTION_STROKE =
        new BasicStroke( 4.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, dash, 0.0f );

    public static final Color VERY_DARK_GRAY = new Color( 0x26, 0x26, 0x26 );

    public static final Color DARK_GRAY = new Color( 0x14, 0x14, 0x14 );

    public static final Color MEDIUM_GRAY = new Color( 0x90, 0x90, 0x90 );
    // fully transparent
    public static final Color NON_OPAQUE_GRAY = new Color( 0x26, 0x26, 0x26, 0 );

    /**
     * Inches per millimetre: 25.4 mm times this factor gives about 1.0 inch.
     */
    public static final double INCH_MM_RATIO = 0.0393700787;

    //  FRAME MODELS
    public static final String FR4_FRAME_MODEL = "0";

    public static final String FR7_FRAME_MODEL = "2";

    public static final String FR7EXP_FRAME_MODEL = "3";
    
    public static final String ECHO_FRAME_MODEL = "5";
}
