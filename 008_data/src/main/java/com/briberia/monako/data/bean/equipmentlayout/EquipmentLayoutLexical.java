package com.briberia.monako.data.bean.equipmentlayout;

/**
 * Implements all the lexical constants necessary to parse the given input data. This interface
 * specifies a unique lexical model to be used throughout the system to avoid later change in
 * the lexical tag values that could break thw implementation.
 * 
 *
 */
public interface EquipmentLayoutLexical {
    
    /** Composite tag name separator.  */
    public static final String COMPOSITE_NAME_SEPARATOR = "-";
    
    /** Layout suffix for tag composition. */
    public static final String LAYOUT_TAG = "layout";

    /** Model suffix for tag composition. */
    public static final String MODEL_TAG = "model";

    /** Layout suffix for tag composition. */
    public static final String LAYOUT_SUFFIX = COMPOSITE_NAME_SEPARATOR + LAYOUT_TAG;

    /** The xml root element. */
    public static final String EQUIPMENT_LAYOUT_TAG = "equipment" 
            + LAYOUT_SUFFIX;

    /** The xml cluster name. */
    public static final String CLUSTER_LAYOUT_TAG = "cluster" 
            + LAYOUT_SUFFIX;

    /** The xml frame name. */
    public static final String FRAME_LAYOUT_TAG = "frame" 
            + LAYOUT_SUFFIX;

    /** The xml slot element tag. */
    public static final String SLOT_LAYOUT_TAG = "slot" 
            + LAYOUT_SUFFIX;

    /** The xml card model element tag. */
    public static final String CARD_MODEL_TAG = "card" 
            + COMPOSITE_NAME_SEPARATOR + MODEL_TAG;

    /** The xml device element tag. */
    public static final String DEVICE_TAG = "device";

    /** The xml device model element tag. */
    public static final String DEVICE_MODEL_TAG = DEVICE_TAG 
            + COMPOSITE_NAME_SEPARATOR + MODEL_TAG;
}
