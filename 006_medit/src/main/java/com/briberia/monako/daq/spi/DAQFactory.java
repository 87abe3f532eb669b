package com.briberia.monako.daq.spi;

/**
 * Gives the data acquisition bridge of this process. The bridge class is named by the system
 * property {@value #BRIDGE_CLASS_PROPERTY} (an application without acquisition, such as an editor,
 * names an offline bridge there); it is created once, with its public no-argument constructor.
 */
public class DAQFactory {

    public static final String BRIDGE_CLASS_PROPERTY = "com.briberia.monako.daq.spi.local.DAQBridge.className";

    private DAQBridge bridge;

    DAQFactory() {
    }

    /**
     * Synchronized, so concurrent first calls create a single bridge.
     */
    public synchronized DAQBridge getDAQBridge() throws DAQFactoryException {
        if (bridge == null) {
            // Read on the first successful call only; changing the property afterwards has no
            // effect.
            String className = System.getProperty(BRIDGE_CLASS_PROPERTY);
            if (className == null || className.trim().length() == 0) {
                throw new DAQFactoryException("No DAQ bridge class set in the system property " + BRIDGE_CLASS_PROPERTY);
            }
            try {
                // A failed creation leaves bridge null, so the next call tries again.
                bridge = (DAQBridge) Class.forName(className.trim()).newInstance();
            } catch (Exception e) {
                throw new DAQFactoryException("Cannot create the DAQ bridge " + className, e);
            }
        }
        return bridge;
    }
}
