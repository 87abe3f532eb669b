/*
 * Part of the stand-in for a Jini lookup service (see LookupStandin): the registrar proxy that
 * unicast discovery hands to clients. It marshals what is registered and matches templates in the
 * client, where the classes of the services are known.
 */
package standin.lookup;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.rmi.MarshalledObject;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.jini.core.discovery.LookupLocator;
import net.jini.core.entry.Entry;
import net.jini.core.event.EventRegistration;
import net.jini.core.event.RemoteEventListener;
import net.jini.core.lease.Lease;
import net.jini.core.lease.LeaseMap;
import net.jini.core.lease.UnknownLeaseException;
import net.jini.core.lookup.ServiceID;
import net.jini.core.lookup.ServiceItem;
import net.jini.core.lookup.ServiceMatches;
import net.jini.core.lookup.ServiceRegistrar;
import net.jini.core.lookup.ServiceRegistration;
import net.jini.core.lookup.ServiceTemplate;

public class RegistrarProxy implements ServiceRegistrar, Serializable {

    private static final long serialVersionUID = 1L;

    private final RegistrarBackend backend;
    private final ServiceID id;
    private final String host;
    private final int port;

    RegistrarProxy(RegistrarBackend backend, ServiceID id, String host, int port) {
        this.backend = backend;
        this.id = id;
        this.host = host;
        this.port = port;
    }

    public ServiceRegistration register(ServiceItem item, long leaseDuration) throws RemoteException {
        ServiceID sid = item.serviceID;
        if (sid == null) {
            UUID u = UUID.randomUUID();
            sid = new ServiceID(u.getMostSignificantBits(), u.getLeastSignificantBits());
        }
        return new Registration(sid, item.service, item.attributeSets, leaseDuration);
    }

    public Object lookup(ServiceTemplate tmpl) throws RemoteException {
        ServiceMatches m = lookup(tmpl, 1);
        return m.items.length > 0 ? m.items[0].service : null;
    }

    public ServiceMatches lookup(ServiceTemplate tmpl, int maxMatches) throws RemoteException {
        MarshalledObject[] all = backend.items();
        List found = new ArrayList();
        for (int i = 0; i < all.length; i++) {
            ServiceItem item;
            try {
                item = (ServiceItem) all[i].get();
            } catch (IOException ex) {
                continue; // a service whose classes this client lacks
            } catch (ClassNotFoundException ex) {
                continue;
            }
            if (matches(tmpl, item)) {
                found.add(item);
            }
        }
        int total = found.size();
        while (found.size() > maxMatches) {
            found.remove(found.size() - 1);
        }
        return new ServiceMatches((ServiceItem[]) found.toArray(new ServiceItem[found.size()]), total);
    }

    private static boolean matches(ServiceTemplate tmpl, ServiceItem item) {
        if (tmpl.serviceID != null && !tmpl.serviceID.equals(item.serviceID)) {
            return false;
        }
        for (int i = 0; tmpl.serviceTypes != null && i < tmpl.serviceTypes.length; i++) {
            if (!tmpl.serviceTypes[i].isInstance(item.service)) {
                return false;
            }
        }
        for (int i = 0; tmpl.attributeSetTemplates != null && i < tmpl.attributeSetTemplates.length; i++) {
            boolean any = false;
            for (int j = 0; !any && item.attributeSets != null && j < item.attributeSets.length; j++) {
                any = entryMatches(tmpl.attributeSetTemplates[i], item.attributeSets[j]);
            }
            if (!any) {
                return false;
            }
        }
        return true;
    }

    /** Jini entry matching: same class or a subclass, and every non-null public field equal. */
    private static boolean entryMatches(Entry tmpl, Entry e) {
        if (tmpl == null) {
            return true;
        }
        if (e == null || !tmpl.getClass().isInstance(e)) {
            return false;
        }
        Field[] fields = tmpl.getClass().getFields();
        for (int i = 0; i < fields.length; i++) {
            int mod = fields[i].getModifiers();
            if (Modifier.isStatic(mod) || Modifier.isFinal(mod)) {
                continue;
            }
            try {
                Object v = fields[i].get(tmpl);
                // Fields are compared with equals here, while Jini compares entry fields by their
                // serialized forms.
                if (v != null && !v.equals(fields[i].get(e))) {
                    return false;
                }
            } catch (IllegalAccessException ex) {
                return false;
            }
        }
        return true;
    }

    public EventRegistration notify(ServiceTemplate tmpl, int transitions, RemoteEventListener listener,
            MarshalledObject handback, long leaseDuration) throws RemoteException {
        // Always throws here, unlike a Jini registrar, which registers the listener for service
        // events.
        throw new RemoteException("remote events are not supported by the lookup stand-in");
    }

    /**
     * These three browsing calls throw here, while a Jini registrar returns the matching entry
     * classes, field values and types.
     */
    public Class[] getEntryClasses(ServiceTemplate tmpl) throws RemoteException {
        throw new RemoteException("not supported by the lookup stand-in");
    }

    public Object[] getFieldValues(ServiceTemplate tmpl, int setIndex, String field) throws RemoteException {
        throw new RemoteException("not supported by the lookup stand-in");
    }

    public Class[] getServiceTypes(ServiceTemplate tmpl, String prefix) throws RemoteException {
        throw new RemoteException("not supported by the lookup stand-in");
    }

    public ServiceID getServiceID() {
        return id;
    }

    public LookupLocator getLocator() throws RemoteException {
        return new LookupLocator(host, port);
    }

    public String[] getGroups() {
        return new String[0];
    }

    /** A registration and its lease. */
    private class Registration implements ServiceRegistration, Lease, Serializable {
        private static final long serialVersionUID = 1L;
        private final ServiceID sid;
        private final Object service;
        private Entry[] attributes;
        private long expiration;

        Registration(ServiceID sid, Object service, Entry[] attributes, long duration) throws RemoteException {
            this.sid = sid;
            this.service = service;
            this.attributes = attributes;
            expiration = publish(duration);
        }

        private long publish(long duration) throws RemoteException {
            try {
                return backend.register(sid, new MarshalledObject(new ServiceItem(sid, service, attributes)), duration);
            } catch (IOException ex) {
                throw new RemoteException("register", ex);
            }
        }

        public ServiceID getServiceID() {
            return sid;
        }

        public Lease getLease() {
            return this;
        }

        public void addAttributes(Entry[] added) throws RemoteException {
            Entry[] all = new Entry[attributes.length + added.length];
            System.arraycopy(attributes, 0, all, 0, attributes.length);
            System.arraycopy(added, 0, all, attributes.length, added.length);
            setAttributes(all);
        }

        public void modifyAttributes(Entry[] tmpls, Entry[] changes) throws RemoteException {
            // Always throws here, while a Jini registration changes the matching attributes.
            throw new RemoteException("not supported by the lookup stand-in");
        }

        public void setAttributes(Entry[] attrs) throws RemoteException {
            attributes = attrs;
            expiration = publish(Math.max(0, expiration - System.currentTimeMillis()));
        }

        public long getExpiration() {
            return expiration;
        }

        public void cancel() throws UnknownLeaseException, RemoteException {
            backend.cancel(sid);
        }

        public void renew(long duration) throws UnknownLeaseException, RemoteException {
            expiration = backend.renew(sid, duration);
        }

        /**
         * The argument is ignored and the format stays DURATION, while a Jini lease can switch to
         * ABSOLUTE.
         */
        public void setSerialFormat(int format) {
        }

        public int getSerialFormat() {
            return Lease.DURATION;
        }

        public LeaseMap createLeaseMap(long duration) {
            throw new UnsupportedOperationException("no lease batching in the lookup stand-in");
        }

        public boolean canBatch(Lease lease) {
            return false;
        }
    }
}
