package com.briberia.monako.dao.impl.remote;

/**
 * Holds the remote DAO of the proxy in use.
 */
public final class RemoteDAOManager {

    private static RemoteDAOInterface remoteDao;

    private RemoteDAOManager() {
    }

    /**
     * Each call replaces the previous dao, and null is accepted.
     */
    public static synchronized void setRemoteDao(RemoteDAOInterface dao) {
        remoteDao = dao;
    }
}
