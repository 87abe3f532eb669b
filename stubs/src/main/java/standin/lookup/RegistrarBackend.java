/*
 * Part of the stand-in for a Jini lookup service (see LookupStandin): the remote side the
 * registrar proxy talks to. Items travel marshalled, so the lookup needs none of their classes.
 */
package standin.lookup;

import java.rmi.MarshalledObject;
import java.rmi.Remote;
import java.rmi.RemoteException;

import net.jini.core.lease.UnknownLeaseException;
import net.jini.core.lookup.ServiceID;

public interface RegistrarBackend extends Remote {

    long register(ServiceID id, MarshalledObject item, long duration) throws RemoteException;

    MarshalledObject[] items() throws RemoteException;

    long renew(ServiceID id, long duration) throws RemoteException, UnknownLeaseException;

    void cancel(ServiceID id) throws RemoteException, UnknownLeaseException;
}
