package com.briberia.monako.data;

import com.briberia.monako.command.dictionary.SetDeviceRegister;

/**
 * A card option, a property that is controlled via a setter pcode.
 * Modeling the on/off state of such 'option' is done via a <code>StateProperty</code>.
 *
 */
public interface Option extends StateProperty, ProbingProperty {

    /**
     * Literal naming the pcode that options are set through.
     */
    public static final String OPTION_PCODE_LITERAL = "SET_DEVICE_REGISTER";

    public static final String NINETY_DEGREEE_DISPLAY_ROTATION_OPTION_ID = "ninetyDegreeDisplayRotation";

    public static final String DUAL_HEAD_DISPLAY_OPTION_ID = "dualOutputOption";

    /**
     * Raw state bytes for active (1) and inactive (0).
     */
    public static final byte RAW_ACTIVE_STATE = 1;

    public static final byte RAW_INACTIVE_STATE = 0;

    /**
     * Returns the code of this option.
     */
    public String getOptionCode();

    /**
     * Returns whether this option is active.
     *  
     * @return <code>true</code> if the option is active, <code>false</code> otherwise. 
     */
    public boolean isActive();

    /**
     * Returns the raw state value that means this option is active.
     * 
     * @return the raw active state
     */
    public byte getRawActiveState();

    /**
     * Returns the device Id as per the DCT.
     * @return the deviceId
     */
    public int getDeviceId();

    /**
     * Returns the register Id as per the DCT.
     * @return the registerId
     */
    public int getRegisterId();

    /**
     * Returns a <code>SetDeviceRegister</code> instance that corresponds to a template for this
     * option.
     */
    public SetDeviceRegister getOptionSetterCommandTemplate();
}
