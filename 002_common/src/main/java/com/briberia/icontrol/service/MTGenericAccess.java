package com.briberia.icontrol.service;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote access to a generic service: read its published parameters, send it commands.
 */
public interface MTGenericAccess extends Remote {

    Object getServiceDataObject() throws RemoteException;

    /**
     * key names the command; the test sends "add", "standby", "online" and "remove".
     */
    void setParameter(Object key, String type, Object val) throws RemoteException;

    void addUpdateListener(MTUpdateInterface listener) throws RemoteException;
}
