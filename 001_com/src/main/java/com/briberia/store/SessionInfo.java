package com.briberia.store;

/**
 * The address and port the store's database session is seen from, so that a client can tell its
 * own changes from the database events of others ("unknown" and -1 when not known).
 */
public class SessionInfo
{
    private final String clientIp;
    private final int clientPort;

    public SessionInfo(String clientIp, int clientPort)
    {
        this.clientIp = clientIp;
        this.clientPort = clientPort;
    }

    /**
     * Matched against the client port a database event carries, so a client can tell the changes
     * of this session.
     */
    public int getClientPort()
    {
        return clientPort;
    }
}
