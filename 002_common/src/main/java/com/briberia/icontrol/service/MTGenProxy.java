package com.briberia.icontrol.service;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.HashMap;

/**
 * The proxy of a generic service that clients find in the lookup service: it travels with the
 * remote reference of the service and forwards each call to it.
 */
public class MTGenProxy implements MTGenericAccess, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * When the proxy is serialized, the exported service in this field travels as its RMI stub.
     */
    private final MTGenericAccess server;

    /** fixed properties of the service, handed out with the proxy */
    private final HashMap properties;

    public MTGenProxy(MTGenericService server, HashMap properties) {
        this.server = server;
        this.properties = properties;
    }

    public Object getServiceDataObject() throws RemoteException {
        return server.getServiceDataObject();
    }

    public void setParameter(Object key, String type, Object val) throws RemoteException {
        server.setParameter(key, type, val);
    }

    public void addUpdateListener(MTUpdateInterface listener) throws RemoteException {
        server.addUpdateListener(listener);
    }

    public String toString() {
        // properties are used only here; no call forwards them.
        return "MTGenProxy" + properties;
    }
}
