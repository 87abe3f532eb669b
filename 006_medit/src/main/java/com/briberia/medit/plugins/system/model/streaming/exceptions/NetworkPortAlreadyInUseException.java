package com.briberia.medit.plugins.system.model.streaming.exceptions;

import com.jgraph.editor.JGraphEditorResources;
import com.briberia.monako.data.bean.streaming.configbean.NetworkStreamPortInterface;
import com.briberia.monako.sam.Slot;
import com.briberia.monako.sam.util.FrameInfo;

/**
 * This exception is thrown when a network port is already in use
 * on the network adapter.
 *
 */
public class NetworkPortAlreadyInUseException extends TransportStreamConfigurationException {
    private static final long serialVersionUID = 7115771346087914542L;
    private static final String START_MESSAGE_KEY = "com.briberia.medit.plugins.system.model.streaming.exceptions.NetworkPortAlreadyInUseException.startMessage"; //$NON-NLS-1$
    /**
     * Resolved once when the class loads, so the end text does not follow a later change of
     * resource language.
     */
    private static final String END_MESSAGE = JGraphEditorResources.getString("com.briberia.medit.plugins.system.model.streaming.exceptions.NetworkPortAlreadyInUseException.endMessage"); //$NON-NLS-1$

    private final NetworkStreamPortInterface networkStreamPortInterface;

    /**
     * Constructor of this exception is used to return the error when adapter
     * port is already taken.
     * 
     * @param networkStreamPortInterface port already taken
     */
    public NetworkPortAlreadyInUseException(NetworkStreamPortInterface networkStreamPortInterface) {
        this.networkStreamPortInterface = networkStreamPortInterface;
    }

    @Override
    public String getMessage() {
        // The parameter order must match the placeholders of the start message: port, adapter
        // name, source name.
        String[] params = {Integer.toString(networkStreamPortInterface.getPort()), getAdapterName(),
                networkStreamPortInterface.getSourceFriendlyName()};
        String startMessage = JGraphEditorResources.getString(START_MESSAGE_KEY, params);

        return startMessage + END_MESSAGE;
    }

    private String getAdapterName() {
        // Looks up the adapter by its slot number through the default frame; a missing slot gives
        // a null Slot and getName then throws.
        Slot slot = FrameInfo.getDefaultInstance().getMasterslot(networkStreamPortInterface.getNetworkAdapterSlotNumber());
        return slot.getName();
    }
}
