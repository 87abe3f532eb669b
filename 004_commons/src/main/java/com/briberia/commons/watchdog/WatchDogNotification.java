package com.briberia.commons.watchdog;

/**
 * Implementation of this interface used by <code>WatchDogServer</code> and by <code>WatchDogClient</code> for notification of remote
 * status.
 */

public interface WatchDogNotification {

    /**
     * The client passes null as remoteAddress; the server passes the host address of the peer.
     */
    public void remoteStatus(Object eventSrc, WatchDogStatus status, String remoteAddress);

}
