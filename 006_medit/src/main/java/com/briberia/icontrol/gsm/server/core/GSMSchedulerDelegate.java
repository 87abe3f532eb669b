package com.briberia.icontrol.gsm.server.core;

import java.beans.Encoder;
import java.beans.Expression;
import java.beans.PersistenceDelegate;
import java.util.HashSet;
import java.util.Set;

import org.xmldb.api.DatabaseManager;
import org.xmldb.api.base.Collection;
import org.xmldb.api.base.Database;
import org.xmldb.api.base.ErrorCodes;
import org.xmldb.api.base.Resource;
import org.xmldb.api.base.XMLDBException;

/**
 * Helpers of the GSM scheduler: where it keeps its data and how its entries are written as XML.
 */
public class GSMSchedulerDelegate {

	/** the class of the XML:DB database to use */
	public static final String DRIVER_PROPERTY = "icontrol.gsm.server.xmldb.driver";

	/** the start of the XML:DB URIs of that database, e.g. "xmldb:iControl://" */
	public static final String BASE_PROPERTY = "icontrol.gsm.server.xmldb.base";

	/** the collection of the scheduler's resources */
	public static final String COLLECTION = "scheduler";

	/**
	 * Drivers registered in this JVM, shared by all persisters; the set's lock keeps each driver
	 * registered once.
	 */
	private static final Set<String> registered = new HashSet<String>();

	/**
	 * Keeps one text resource of the scheduler's collection in the XML:DB database the system
	 * properties name; the database is registered with the first use.
	 */
	public static class XMLPersister {

		private final String resourceName;

		public XMLPersister(String resourceName) {
			this.resourceName = resourceName;
		}

		/** The stored text, or null if nothing was stored yet. */
		public Object load() throws XMLDBException {
			Resource resource = getCollection().getResource(resourceName);
			// The content comes back as the database gives it for this resource type.
			return resource == null ? null : resource.getContent();
		}

		public void store(String content) throws XMLDBException {
			Collection collection = getCollection();
			Resource resource = collection.getResource(resourceName);
			if (resource == null) {
				// The first store creates the resource under this name.
				resource = collection.createResource(resourceName, "XMLResource");
			}
			resource.setContent(content);
			// setContent alone is not kept; the resource is written only by storeResource.
			collection.storeResource(resource);
		}

		private Collection getCollection() throws XMLDBException {
			String driver = System.getProperty(DRIVER_PROPERTY);
			synchronized (registered) {
				// Without the driver property nothing is registered, and the database must already
				// be known to DatabaseManager.
				if (driver != null && !registered.contains(driver)) {
					try {
						// The driver class needs a public no-argument constructor; it is marked
						// registered only after this succeeds, so a failed load is tried again
						// next call.
						DatabaseManager.registerDatabase((Database) Class.forName(driver).newInstance());
					}
					catch (XMLDBException e) {
						// Rethrown as it is so its own error code is kept.
						throw e;
					}
					catch (Exception e) {
						throw new XMLDBException(ErrorCodes.INVALID_DATABASE, "cannot load " + driver, e);
					}
					registered.add(driver);
				}
			}
			String uri = System.getProperty(BASE_PROPERTY, "xmldb:iControl://") + "/" + COLLECTION;
			Collection collection = DatabaseManager.getCollection(uri);
			// DatabaseManager returns null for a collection that does not exist.
			if (collection == null) {
				throw new XMLDBException(ErrorCodes.NO_SUCH_COLLECTION, uri);
			}
			return collection;
		}
	}

	/**
	 * Writes an object as a call of its constructor with the arguments
	 * {@link #getNewParameters} gives.
	 */
	public abstract static class PersistenceDelegateImpl extends PersistenceDelegate {

		protected abstract Object[] getNewParameters(Object oldInstance);

		protected Expression instantiate(Object oldInstance, Encoder out) {
			// An Expression on the class with "new" is written as a constructor call, so the
			// parameters must match a constructor of that class in order and type.
			return new Expression(oldInstance, oldInstance.getClass(), "new", getNewParameters(oldInstance));
		}
	}
}
