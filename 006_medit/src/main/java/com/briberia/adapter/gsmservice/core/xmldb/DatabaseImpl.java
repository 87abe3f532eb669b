package com.briberia.adapter.gsmservice.core.xmldb;

import com.briberia.monako.dao.BeanDAO;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.StringHolder;
import com.briberia.monako.data.bean.icontrol.IcontrolXmlResourceBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;
import org.xmldb.api.base.Collection;
import org.xmldb.api.base.Database;
import org.xmldb.api.base.ErrorCodes;
import org.xmldb.api.base.Resource;
import org.xmldb.api.base.Service;
import org.xmldb.api.base.XMLDBException;

/**
 * The XML:DB database "iControl" (URIs "xmldb:iControl:///&lt;collection&gt;") that the GSM scheduler
 * keeps its resources in, here held by the DAO of the workspace: one
 * {@link IcontrolXmlResourceBean} per resource, its path the collection name, its friendly name the
 * resource id. Collections are one level deep and exist as soon as they are named. MEdit selects
 * this database with the system property "icontrol.gsm.server.xmldb.driver".
 */
public class DatabaseImpl implements Database {

	public static final String NAME = "iControl";

	private final Properties properties = new Properties();

	public String getName() {
		return NAME;
	}

	public Collection getCollection(String uri, String user, String password) throws XMLDBException {
		if (!acceptsURI(uri)) {
			throw new XMLDBException(ErrorCodes.INVALID_URI, uri);
		}
		return new CollectionImpl(StringUtils.strip(StringUtils.substringAfter(uri, NAME + ":"), "/"));
	}

	/** Accepts "iControl:..." with or without the "xmldb:" prefix. */
	public boolean acceptsURI(String uri) {
		// Null is refused, and the name is matched case-sensitively.
		return uri != null && StringUtils.removeStart(uri, "xmldb:").startsWith(NAME + ":");
	}

	public String getConformanceLevel() {
		// Core level 0 of the XML:DB API: no services are offered.
		return "0";
	}

	public String getProperty(String name) {
		return properties.getProperty(name);
	}

	public void setProperty(String name, String value) {
		properties.setProperty(name, value);
	}

	private static BeanDAO<IcontrolXmlResourceBean> getDAO() throws XMLDBException {
		try {
			// The DAO is looked up at each call, and a failure becomes a VENDOR_ERROR.
			return DAOManager.getFactory().getBeanDAO(BeanClassEnum.ICONTROL_XML_RESOURCE_BEAN);
		}
		catch (Exception e) {
			throw new XMLDBException(ErrorCodes.VENDOR_ERROR, "no DAO for the XML resources", e);
		}
	}

	/**
	 * A collection of resources, read from and written to the DAO at each call.
	 */
	private static class CollectionImpl implements Collection {

		private final String name;
		private final Properties properties = new Properties();

		CollectionImpl(String name) {
			this.name = name;
		}

		/**
		 * Scans every resource bean at each call, so the cost grows with all stored resources.
		 * Paths are compared with their slashes stripped, so "/x" and "x/" both belong to "x".
		 */
		private List<IcontrolXmlResourceBean> getBeans() throws XMLDBException {
			List<IcontrolXmlResourceBean> result = new ArrayList<IcontrolXmlResourceBean>();
			try {
				for (IcontrolXmlResourceBean bean : getDAO().getAllBeans()) {
					if (name.equals(StringUtils.strip(bean.getPath(), "/"))) {
						result.add(bean);
					}
				}
			}
			catch (XMLDBException e) {
				// Rethrown as it is, so the error of getDAO is not wrapped twice.
				throw e;
			}
			catch (Exception e) {
				throw new XMLDBException(ErrorCodes.VENDOR_ERROR, "cannot read collection " + name, e);
			}
			return result;
		}

		private IcontrolXmlResourceBean getBean(String id) throws XMLDBException {
			for (IcontrolXmlResourceBean bean : getBeans()) {
				// The id must not be null. When several beans share an id, the first one found is
				// used.
				if (id.equals(bean.getFriendlyName())) {
					return bean;
				}
			}
			return null;
		}

		public String getName() {
			return name;
		}

		/**
		 * There are no services, no parent and no children, since collections are one level deep.
		 */
		public Service[] getServices() {
			return new Service[0];
		}

		public Service getService(String serviceName, String version) {
			return null;
		}

		public Collection getParentCollection() {
			return null;
		}

		public int getChildCollectionCount() {
			return 0;
		}

		public String[] listChildCollections() {
			return new String[0];
		}

		public Collection getChildCollection(String childName) {
			return null;
		}

		public int getResourceCount() throws XMLDBException {
			return getBeans().size();
		}

		public String[] listResources() throws XMLDBException {
			List<String> ids = new ArrayList<String>();
			for (IcontrolXmlResourceBean bean : getBeans()) {
				ids.add(bean.getFriendlyName());
			}
			return ids.toArray(new String[ids.size()]);
		}

		/** A new resource, stored only by {@link #storeResource}. */
		public Resource createResource(String id, String type) {
			// A null id gets a random UUID. Nothing reaches the DAO until storeResource.
			return new ResourceImpl(this, id == null ? createId() : id, null);
		}

		public void removeResource(Resource resource) throws XMLDBException {
			IcontrolXmlResourceBean bean = getBean(resource.getId());
			if (bean == null) {
				throw new XMLDBException(ErrorCodes.NO_SUCH_RESOURCE, resource.getId());
			}
			try {
				// Deleted by the bean's UUID, not by the resource id.
				getDAO().delete(bean.getUUID());
			}
			catch (Exception e) {
				throw new XMLDBException(ErrorCodes.VENDOR_ERROR, "cannot remove " + resource.getId(), e);
			}
		}

		/** Writes the resource's content, replacing that of a resource with the same id. */
		public void storeResource(Resource resource) throws XMLDBException {
			// The content must be a String; any other type fails the cast, which is reported as a
			// VENDOR_ERROR.
			IcontrolXmlResourceBean bean = getBean(resource.getId());
			try {
				BeanDAO<IcontrolXmlResourceBean> dao = getDAO();
				if (bean == null) {
					bean = new IcontrolXmlResourceBean();
					bean.setUUID(dao.generateUUID());
					bean.setFriendlyName(resource.getId());
					// Stored with a leading slash, which getBeans strips again when matching.
					bean.setPath("/" + name);
					bean.setXmlResourceContent(new StringHolder((String) resource.getContent()));
					dao.create(bean);
				}
				else {
					// An existing bean keeps its UUID, name and path; only the content is
					// replaced.
					bean.setXmlResourceContent(new StringHolder((String) resource.getContent()));
					dao.update(bean);
				}
			}
			catch (Exception e) {
				throw new XMLDBException(ErrorCodes.VENDOR_ERROR, "cannot store " + resource.getId(), e);
			}
		}

		/** The stored resource, or null if there is none with that id. */
		public Resource getResource(String id) throws XMLDBException {
			IcontrolXmlResourceBean bean = getBean(id);
			// A bean without content gives a resource whose content is null.
			return bean == null ? null : new ResourceImpl(this, id, bean.getXmlResourceContent() == null ? null
					: bean.getXmlResourceContent().getString());
		}

		public String createId() {
			return UUID.randomUUID().toString();
		}

		/**
		 * Always open and close does nothing, since each call reads or writes the DAO directly.
		 */
		public boolean isOpen() {
			return true;
		}

		public void close() {
		}

		public String getProperty(String key) {
			return properties.getProperty(key);
		}

		public void setProperty(String key, String value) {
			properties.setProperty(key, value);
		}
	}

	/**
	 * An XML resource whose content is its text.
	 */
	private static class ResourceImpl implements Resource {

		private final Collection parent;
		private final String id;
		private String content;

		ResourceImpl(Collection parent, String id, String content) {
			this.parent = parent;
			this.id = id;
			this.content = content;
		}

		public Collection getParentCollection() {
			return parent;
		}

		public String getId() {
			return id;
		}

		public String getResourceType() {
			return "XMLResource";
		}

		public Object getContent() {
			return content;
		}

		public void setContent(Object value) {
			// Content is kept as text: any other object is stored as its toString.
			content = value == null ? null : value.toString();
		}
	}
}
