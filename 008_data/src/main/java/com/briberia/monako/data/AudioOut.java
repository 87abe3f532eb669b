package com.briberia.monako.data;

import com.briberia.monako.data.entity.AudioSelectionControl;
import com.briberia.monako.data.exception.DataException;

/**
 * Gives the routing of one audio output: which input of which device feeds it.
 */
public interface AudioOut extends Probing {

    public static final String ROUTE_CONTROL_ID = "AudioSelectionControl";
    
    public static final String ROUTE_CONTROL_NAME = "Audio Output Route Control";

    public static final String ROUTE_CONTROL_DESCRIPTION = "Audio Output Route Control";

    /**
     * Property tag for the output id; the spelling of the value is what callers must use.
     */
    public static final String OUPTUT_ID_TAG = "outputId";

    public static final String INPUT_DEVICE_ID_TAG = "inputDeviceId";

    public static final String INPUT_ID_TAG = "inputId";
    
    /**
     * Control used to change the route of this output.
     */
    public AudioSelectionControl getAudioOutRouteControl() throws DataException;

    /**
     * Device that owns the input currently routed to this output.
     */
    public int getInputDeviceId() throws DataException;

    public int getInputId() throws DataException;

    public int getOutputId() throws DataException;

}
