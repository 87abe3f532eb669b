/*
 * Serves schedule requests with the commands "entries", "update" and "delete". When remotely
 * connected and a local GSM service is found, the request is forwarded and the service's answer is
 * returned. Otherwise entries live in a map keyed by entry id, which is written out as XML through
 * a persister after each change. "entries" reloads that map from the stored XML, keeping only
 * managed entries, and returns them as a set. XMLEncoder is given custom delegates so that alarm
 * descriptors and principals are written with a single constructor argument each.
 */
package com.briberia.medit.plugins.system.gsm.scheduling;

import com.briberia.adapter.gsmservice.util.KxDiscoveryUtil;
import com.briberia.icontrol.gsm.common.AlarmDescriptorImpl;
import com.briberia.icontrol.gsm.common.GSMServer;
import com.briberia.icontrol.gsm.common.PrincipalImpl;
import com.briberia.icontrol.gsm.server.core.GSMSchedulerDelegate;
import com.briberia.icontrol.scheduling.ScheduleEntry;
import com.briberia.icontrol.scheduling.ScheduleRequest;
import com.briberia.icontrol.scheduling.ScheduleRequestHandler;
import com.briberia.icontrol.scheduling.core.ScheduleTimeFactory;
import com.briberia.icontrol.scheduling.management.ScheduleTimeManager;
import com.briberia.medit.persistence.dao.DAOGateway;

import java.beans.PersistenceDelegate;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import net.jini.core.lookup.ServiceItem;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.xmldb.api.base.XMLDBException;

/**
 * Implementation of the <code>ScheduleRequestHandler</code> interface for
 * XEdit.
 * 
 */
public class XEditScheduleRequestHandler implements ScheduleRequestHandler {

	static Logger logger = Logger.getLogger(XEditScheduleRequestHandler.class);

	/** See {@link #generateEntryId(ScheduleEntry)} */
	private static long previousGeneratedId = 0L;
	/**
	 * Class-to-delegate map registered on every encoder in getEntriesAsXml; the constructor fills
	 * it.
	 */
	protected final HashMap persistenceMap = new HashMap();
	private final ScheduleTimeFactory timeFactory;

	/**
	 * Stores the entries, maps entry ids to the respective entries.
	 */
	private final HashMap scheduleMap = new HashMap();
	private GSMSchedulerDelegate.XMLPersister persister;

	public XEditScheduleRequestHandler() {
		this.persister = new GSMSchedulerDelegate.XMLPersister("data.xml");
		this.timeFactory = new ScheduleTimeManager.DefaultTimeFactory();
		// Alarm descriptors are encoded with the URI string as their only constructor argument.
		persistenceMap.put(AlarmDescriptorImpl.class, new GSMSchedulerDelegate.PersistenceDelegateImpl() {
			protected Object[] getNewParameters(Object oldInstance) {
				AlarmDescriptorImpl des = (AlarmDescriptorImpl) oldInstance;
				Object[] result = {des.getURI().toString() };
				return result;
			};
		});

		// Principals are encoded with their name as their only constructor argument.
		persistenceMap.put(PrincipalImpl.class, new GSMSchedulerDelegate.PersistenceDelegateImpl() {
			protected Object[] getNewParameters(Object oldInstance) {
				PrincipalImpl p = (PrincipalImpl) oldInstance;
				return new Object[] { p.getName() };
			}
		});

	}

	/**
	 * Handles schedule entry requests. When remotely connected, the request is
	 * forwarded to the local GSM service; otherwise the entries are kept in a
	 * <code>HashMap</code> and persisted as XML.
	 */
	public Object handleRequest(ScheduleRequest request) {

		ServiceItem si = null;
		GSMServer gsm = null;
		Object result = null;
		// When remote, the GSM result is returned directly instead of the request, and remote
		// errors are rethrown unchecked. If no service item or service is found, handling falls
		// through to the local map.
		if(DAOGateway.isRemotelyConnected()) {
			si = KxDiscoveryUtil.getInstance().getLocalGsmServiceItem();
			if (si != null) {
				gsm = (GSMServer) si.service;
				if (gsm != null) {
					try {
						result = gsm.getPluginConfiguration(null, request);
						return result;
					} catch (RemoteException e) {
						throw new RuntimeException(e);
					}
				}
			}
		}

		// Unknown commands change nothing and return the request as is.
		if ("entries".equals(request.command)) {
			ArrayList l;

			// reload from the persister

			try {
				// The map is cleared only after loading succeeds, so a failed load leaves it
				// intact. A null XML yields an empty map.
				l = loadEntries((String) persister.load());
				scheduleMap.clear();
				if (l != null && !l.isEmpty()) {
					for (Iterator it = l.iterator(); it.hasNext();) {
						ScheduleEntry tmp = (ScheduleEntry) it.next();
						// Unmanaged entries are left out of the map, so the next save does not
						// write them back.
						if (tmp.isManaged()) {
							scheduleMap.put(tmp.getId(), tmp);
						}
					}
				}

			} catch (Exception e) {

				logger.error("Could not load schedule from database.", e);
				throw new RuntimeException(e);

			}
			// A copy is returned, so later changes to the map do not alter the result.
			request.result = new HashSet(scheduleMap.values());

		} else if ("update".equals(request.command)) {

			// A blank action type is only logged; the entry is still stored.
			if (StringUtils.trimToNull(request.entry.getAction().getType()) == null) {

				logger.warn("doUpdate - action type undefined: "
						+ request.entry);
			}
			if (request.entry.getId() == null) {
				generateEntryId(request.entry);
			}
			// An entry with an existing id replaces the stored one.
			scheduleMap.put(request.entry.getId(), request.entry);
			request.result = request.entry;
			saveSchedules();

		} else if ("delete".equals(request.command)) {

			// request.entry becomes the removed entry, or null if the id was unknown; the save
			// still runs.
			request.entry = (ScheduleEntry) scheduleMap.remove(request.entry
					.getId());
			request.result = request.entry;
			saveSchedules();
		}
		return request;
	}

	/**
	 * Store failures are only logged, so the map can differ from the stored XML.
	 */
	protected void saveSchedules() {
		final String s = getEntriesAsXml();
		try {
			persister.store(s);
		} catch (XMLDBException e) {
			logger.error("saveSchedules - ", e);
		}
	}

	protected String getEntriesAsXml() {
		final ByteArrayOutputStream bos = new ByteArrayOutputStream();
		final XMLEncoder encoder = new XMLEncoder(bos);
		Class clazzInstance;
		PersistenceDelegate delegateInstance;
		// Delegates must be set before any writeObject call for them to apply.
		for (Iterator it1 = persistenceMap.keySet().iterator(); it1.hasNext();) {
			clazzInstance = (Class) it1.next();
			delegateInstance = (PersistenceDelegate) persistenceMap
					.get(clazzInstance);
			encoder.setPersistenceDelegate(clazzInstance, delegateInstance);
		}

		final HashSet entries = new HashSet(scheduleMap.values());
		for (Iterator it = entries.iterator(); it.hasNext();) {
			ScheduleEntry entry = (ScheduleEntry) it.next();
			encoder.writeObject(entry);
		}
		// close completes the XML document; the string uses the platform charset, which matches
		// getBytes in loadEntries.
		encoder.close();
		String s = bos.toString();
		return s;
	}

	/**
	 * Deserializes entries from XML.
	 * 
	 * @param xml
	 *            the serialized entries
	 * @return the decoded schedule entries, or <code>null</code> if
	 *         <code>xml</code> is <code>null</code>
	 */
	protected ArrayList loadEntries(String xml) {
		if (xml == null) {
			return null;
		}
		ArrayList result = new ArrayList();

		Object obj = null;
		final ByteArrayInputStream bis = new ByteArrayInputStream(xml
				.getBytes());
		final XMLDecoder de = new XMLDecoder(bis);
		// Reads until readObject returns null or throws ArrayIndexOutOfBoundsException, which
		// XMLDecoder does once the stream has no objects left. Objects that are not ScheduleEntry
		// are skipped.
		do {

			try {
				obj = de.readObject();
			} catch (ArrayIndexOutOfBoundsException e2) {
				obj = null;
			}

			if (obj instanceof ScheduleEntry) {
				result.add(obj);
			}
		} while (obj != null);
		de.close();
		return result;
	}

	/**
	 * Generates a unique ID for a newly added schedule entry.
	 * 
	 * @param aEntry
	 *            an schedule entry
	 */
	protected void generateEntryId(ScheduleEntry aEntry) {
		if (aEntry == null)
			return;
		// create a unique ID based on the current time
		long id = timeFactory.getCurrentTime();

		// make sure we are unique
		if (id == previousGeneratedId) {
			// Two requests at the same clock value, for example 1000 and 1000, get ids 1000 and
			// 1001.
			id++;
		}
		// Static, so it is shared by all handler instances.
		previousGeneratedId = id;

		aEntry.setId(String.valueOf(id));
	}
}
