package com.briberia.icontrol.service;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Told by a generic service when its published parameters change.
 */
public interface MTUpdateInterface extends Remote {

    /**
     * MTGenericService passes a copied Map of its latest parameter values.
     */
    void update(Object serviceData) throws RemoteException;
}
