package com.briberia.monako.dao.impl.remote;

/**
 * The DAO access a proxy found on the network offers.
 */
public interface RemoteDAOInterface {
}
