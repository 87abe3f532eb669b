package com.briberia.commons.management;

/**
 * Listeners interested in lost notification handling.
 */
public interface LostNotification {

    /**
     * Called when notifications from the jmx server were lost.
     */
    public void lostNotification();

}
