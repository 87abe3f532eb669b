/*
 * Base for descriptors that record, for one business data class, a URI, a parent link, an id and a
 * friendly name, and derive from the parent chain a path, a fully qualified name and a fully
 * qualified id. The constructor builds the path array once from the parent's array, and the
 * qualified strings are computed lazily and cached. Ordering, equality and hashing rest on the
 * URI, the fully qualified id and the opposite type's class name. Descriptions come from a
 * resource bundle keyed by fully qualified id, with the meta model text as fallback.
 */
package com.briberia.monako.data.descriptor;

import com.briberia.commons.util.URINode;
import com.briberia.monako.data.DataClassEnum;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>
 * Describes the business object at a meta level. This describes the object type
 * at a meta level and can be used by objects, the presentation layer for
 * reflection.
 * </p>
 * <p>
 * <i>Any instantiation of this class MUST keep this attribute:{@link #uri}
 * unique to the object.</i>
 * </p>
 */
public abstract class AbstractDataDescriptor implements DataDescriptor {
	/**
	 * Logger keyed on the interface class, used only when getLocalizedDescription cannot load its
	 * bundle.
	 */
	private static Log log = LogFactory.getLog(DataDescriptor.class);

	protected final URINode uri;
	protected boolean probingData = true;

	/**
	 * This allows for uniquely identifying a descriptor. The identifier of the
	 * Descriptor will consist then of: idOfParentDescriptor.idOfThisDescriptor
	 * 
	 * Examples: Server.Property Address.Ip
	 */
	protected final transient DataDescriptor parent;
	/**
	 * Friendly names of all ancestors, root first, after a leading EMPTY_PATH entry; ids are not
	 * used here, so the path and the fully qualified id can differ.
	 */
	private final String[] pathArray;
	private final String id;
	/**
	 * Lazily filled caches; parent, id and pathArray are final, so a computed value stays correct.
	 */
	private String fullyQualifiedId, fullyQualifiedName;
	protected final String friendlyName, metaModelDescription, group;
	protected final Class oppositeObjectType;
	protected final DataClassEnum dataClass;
	/**
	 * Cached hash where 0 means not yet computed, so a hash that really comes out as 0 is rebuilt
	 * on every call.
	 */
	private transient int hashcode = 0;
	/**
	 * Shared by getDescription and getLocalizedDescription; the latter replaces it, so later
	 * getDescription calls read the bundle of the last locale loaded.
	 */
	private transient ResourceBundle descriptionBundle = null;

	private transient Object samContext = null;

	protected AbstractDataDescriptor(final URINode uri,
			final DataDescriptor parent, final String id,
			final String friendlyName, final String metaModelDescription,
			final String group, final Class oppositeObjectType) {
		// Checked only when assertions are enabled; without them a type unknown to DataClassEnum
		// leaves dataClass null.
		assert uri != null : "DataDescriptor.<cinit> - The URI argument can not be 'null'";
		assert friendlyName != null : "DataDescriptor.<cinit> - The friendly name argument can not be 'null'";
		assert friendlyName.length() > 0 : "DataDescriptor.<cinit> - The friendly name argument can not be empty";
		assert oppositeObjectType != null : "DataDescriptor.<cinit> - The opposite type class argument can not be 'null'";
		assert DataClassEnum
				.getEnum(oppositeObjectType) != null : "DataDescriptor.<cinit> - Invalid opposite type data class parameter: "
				+ oppositeObjectType.getClass().getName();

		this.uri = uri;
		this.parent = parent;

		// A root gets the single entry {EMPTY_PATH}; a child copies its parent's array and appends
		// the parent's friendly name, e.g. a root parent "Server" gives {EMPTY_PATH, "Server"}.
		if (this.parent == null) {
			this.pathArray = new String[] { EMPTY_PATH };
		} else {
			final String[] parentPathArray = parent.getPathArray();

			this.pathArray = new String[parentPathArray.length + 1];
			System.arraycopy(parentPathArray, 0, this.pathArray, 0,
					parentPathArray.length);

			this.pathArray[this.pathArray.length - 1] = parent
					.getFriendlyName();
		}
		if (id != null) {
			this.id = id;
		} else {
			this.id = "";
		}
		this.friendlyName = friendlyName;

		this.metaModelDescription = metaModelDescription;

		this.group = group;
		this.oppositeObjectType = oppositeObjectType;
		dataClass = DataClassEnum.getEnum(oppositeObjectType);
	}

	public String getParentName() {
		if (parent != null) {
			return parent.getFriendlyName();
		} else {
			return null;
		}
	}

	public URINode getParentURI() {
		if (parent == null) {
			return null;
		} else {
			return parent.getURI();
		}
	}

	public abstract boolean isEntity();

	public abstract boolean isEntityProperty();

	public abstract boolean isStatusProperty();

	public URINode getURI() {
		return uri;
	}

	/**
	 * Joins the entries with PATH_NAME_SEPARATOR and no trailing separator, so {EMPTY_PATH,
	 * "Server"} becomes EMPTY_PATH + "." + "Server"; it needs at least one entry, which the
	 * constructor provides.
	 */
	private final String toPath(String[] path) {
		final StringBuffer buffer = new StringBuffer(EMPTY_PATH);

		for (int i = 0; i < path.length - 1; i++) {
			buffer.append(path[i]).append(PATH_NAME_SEPARATOR);
		}

		buffer.append(path[path.length - 1]);

		return buffer.toString();
	}

	public String getPath() {
		return toPath(pathArray);
	}

	/**
	 * Returns the stored array itself; child constructors copy it before extending it.
	 */
	public String[] getPathArray() {
		return pathArray;
	}

	public List getPathList() {
		return Arrays.asList(pathArray);
	}

	public DataDescriptor getParent() {
		return parent;
	}

	public String getFriendlyName() {
		return friendlyName;
	}

	public Class getOppositeObjectType() {
		return oppositeObjectType;
	}

	public DataClassEnum getDataClass() {
		return dataClass;
	}

	/**
	 * Path, separator and this friendly name: a child "Ip" under "Server" gives its path followed
	 * by ".Ip".
	 */
	public String getFullyQualifiedName() {
		if (fullyQualifiedName == null) {
			fullyQualifiedName = toPath(pathArray) + PATH_NAME_SEPARATOR
					+ friendlyName;
		}
		return fullyQualifiedName;
	}

	/**
	 * Recurses up the parent chain joining ids: a root with id "Server" and its child with id
	 * "Property" give "Server.Property".
	 */
	public String getFullyQualifiedId() {
		if (fullyQualifiedId == null) {
			if (parent != null) {
				fullyQualifiedId = parent.getFullyQualifiedId()
						+ PATH_NAME_SEPARATOR + id;
			} else {
				fullyQualifiedId = id;
			}
		}
		return fullyQualifiedId;
	}

	/**
	 * Loads the default bundle once; if it is missing the field stays null and the next call tries
	 * again.
	 */
	public String getDescription() {
		if (descriptionBundle == null) {
			try {
				descriptionBundle = ResourceBundle
						.getBundle(DESCRIPTION_BUNDLE_NAME);
			} catch (MissingResourceException e) {
				/**
				 * descriptionBundle will remain null.
				 */
			}
		}
		if (descriptionBundle == null) {
			// default to meta model
			return this.metaModelDescription;
		} else {
			// getString throws MissingResourceException when the bundle lacks this id; the meta
			// model text is returned then.
			try {
				return descriptionBundle.getString(getFullyQualifiedId());
			} catch (MissingResourceException e) {
				return this.metaModelDescription;
			}
		}
	}

	/**
	 * Reloads the bundle for the given locale, or DEFAULT_LOCALE when null, every call. Unlike
	 * getDescription, a key missing from the bundle is not caught, so getString's
	 * MissingResourceException reaches the caller.
	 */
	public String getLocalizedDescription(Locale locale) {
		Locale local = DEFAULT_LOCALE;
		if (locale != null) {
			local = locale;
		}
		try {
			descriptionBundle = ResourceBundle
					.getBundle(DESCRIPTION_BUNDLE_NAME, local);
		} catch (final MissingResourceException e) {
			log.warn("getDescription - Unable to load bundle '"
					+ DESCRIPTION_BUNDLE_NAME + "' with locale=" + local, e);
		}
		// A failed load keeps any bundle stored earlier, so this branch is reached only when none
		// was ever loaded.
		if (descriptionBundle == null) {
			return this.metaModelDescription;
		}
		return descriptionBundle.getString(getFullyQualifiedId());
	}

	/**
	 * Orders by URI, then fully qualified id, then opposite type class name. The argument is cast
	 * to DataDescriptor, so another type raises ClassCastException.
	 */
	public int compareTo(final Object obj) {
		if (obj == this) {
			return 0;
		} else {
			final DataDescriptor dataDescriptor = (DataDescriptor) obj;
			int comparisonResult = uri.compareTo(dataDescriptor.getURI());

			if (comparisonResult != 0) {
				return comparisonResult;
			} else {
				comparisonResult = getFullyQualifiedId().compareTo(
						dataDescriptor.getFullyQualifiedId());

				if (comparisonResult != 0) {
					return comparisonResult;
				} else {
					comparisonResult = oppositeObjectType.getName().compareTo(
							dataDescriptor.getOppositeObjectType().getName());

					if (comparisonResult != 0) {
						return comparisonResult;
					} else {
						return 0;
					}
				}
			}
		}
	}

	/**
	 * Requires the same runtime class, so an EntityDescriptor and a PropertyDescriptor are never
	 * equal even where compareTo returns 0.
	 */
	public boolean equals(final Object obj) {
		if ((obj == null) || (!obj.getClass().equals(this.getClass()))) {
			return false;
		} else {
			return compareTo(obj) == 0;
		}
	}

	/**
	 * Built from the same three values compareTo uses, so equal descriptors hash alike.
	 */
	public int hashCode() {
		if (hashcode == 0) {
			hashcode = new HashCodeBuilder(11, 31).append(uri)
					.append(getFullyQualifiedId()).append(oppositeObjectType)
					.toHashCode();
		}
		return hashcode;
	}

	public String toString() {
		return toString("    "); //$NON-NLS-1$
	}

	public String toString(String indent) {
		final StringBuffer buffer = new StringBuffer();

		buffer.append(this.getClass().getName());
		buffer.append(" Object {"); //$NON-NLS-1$
		buffer.append("uri='").append(uri).append("', "); //$NON-NLS-1$ //$NON-NLS-2$
		buffer.append("fullyQualifiedId='").append(getFullyQualifiedId())
				.append("', "); //$NON-NLS-1$ //$NON-NLS-2$
		buffer.append("path='").append(getPath()).append("', "); //$NON-NLS-1$ //$NON-NLS-2$
		buffer.append("friendlyName='").append(friendlyName).append("', "); //$NON-NLS-1$ //$NON-NLS-2$
		if (getDescription() != null) {
			buffer.append("description='").append(getDescription()).append("', ");
		} else {
			buffer.append("description='").append("null").append("', ");
		}
		buffer.append("dataType='").append(oppositeObjectType.getName())
				.append("', "); //$NON-NLS-1$ //$NON-NLS-2$
		buffer.append("isProbing='").append(probingData).append("'");
		buffer.append("}");

		return buffer.toString();
	}

	public boolean isProbingData() {
		return this.probingData;
	}

	public void setProbingData(final boolean probingFlag) {
		this.probingData = probingFlag;
	}

	public String getGroup() {
		return group;
	}

	public Object getSamContext() {
		return samContext;
	}

	public void setSamContext(Object samContext) {
		this.samContext = samContext;
	}
}
