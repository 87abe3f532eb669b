package com.briberia.monako.data.descriptor;

import com.briberia.commons.util.URINode;
import com.briberia.monako.data.DataClassEnum;

import java.util.List;
import java.util.Locale;

/**
 * <p>
 * Describes the business object at a meta level. This describes the object type
 * at a meta level and can be used by objects, the presentation layer for
 * reflection.
 * </p>
 */
public interface DataDescriptor extends Comparable {
	/**
	 * Root paths begin with this empty element, so getPath of a root returns an empty string.
	 */
	public static final String EMPTY_PATH = ""; //$NON-NLS-1$

	public static final String PATH_NAME_SEPARATOR = "."; //$NON-NLS-1$

	/**
	 * Declared for property friendly names; no code here uses it.
	 */
	public static final String PROPERTY_FRIENDLY_NAME_SEPARATOR = "#"; //$NON-NLS-1$

	/**
	 * Base name looked up through ResourceBundle for descriptions keyed by fully qualified id.
	 */
	public static final String DESCRIPTION_BUNDLE_NAME = "monako-data-desc-bundle";

	/**
	 * Used by getLocalizedDescription when the caller passes a null locale.
	 */
	public static final Locale DEFAULT_LOCALE = Locale.US;

	/**
	 * @return true if the data represents a monako entity. false otherwise.
	 */
	boolean isEntity();

	/**
	 * @return true if the data represents an update for an entity property.
	 */
	boolean isEntityProperty();

	/**
	 * @return true if the data represents a change in the status of an object.
	 */
	boolean isStatusProperty();


	/**
	 * Defaults to true in AbstractDataDescriptor.
	 */
	boolean isProbingData();

	void setProbingData(final boolean probingFlag);

	/**
	 * @return an uri that uniquely identifies the object within the system
	 */
	URINode getURI();

	/**
	 * @return the URI of the parent descriptor, or null if there is no parent
	 */
	URINode getParentURI();

	/**
	 * @return the group this descriptor belongs to
	 */
	String getGroup();

	/**
	 * @return the path leading up to this object (e.g. "myFolder1.myFolder2").
	 *         The last element in the path is the friendly name of the parent
	 *         descriptor.
	 */
	String getPath();

	/**
	 * @return the friendly name of the parent descriptor, or null if there is
	 *         no parent
	 */
	String getParentName();

	/**
	 * For a root descriptor this holds a single empty string.
	 */
	String[] getPathArray();

	List getPathList();

	/**
	 * @return the DataDescriptor that represents the logical parent of this
	 *         descriptor.
	 */
	DataDescriptor getParent();

	/**
	 * @return the friendly id of the entity, entity property, Group of
	 *         entities, type
	 */
	String getFriendlyName();

	/**
	 * @return the class object that represents the definition of the business
	 *         object that this describes.
	 */
	Class getOppositeObjectType();

	/**
	 * @return the enum that represents the data class of the object
	 *         ({@link #getOppositeObjectType()}). This can be used to avoid n
	 *         levels on instanceof inspections. Additionally, this can be used
	 *         for direct comparison with known enum values.
	 */
	DataClassEnum getDataClass();

	/**
	 * @return the path of this descriptor followed by its friendly name,
	 *         separated by {@link #PATH_NAME_SEPARATOR}
	 */
	String getFullyQualifiedName();

	/**
	 * @return the fully qualified id of the parent followed by the id of this
	 *         descriptor, separated by {@link #PATH_NAME_SEPARATOR}
	 */
	String getFullyQualifiedId();

	/**
	 * @return the human-friendly description of the data element, taken from
	 *         the description bundle if available, otherwise the meta model
	 *         description.
	 */
	String getDescription();

	/**
	 * @return the human-friendly description of the data element from the
	 *         description bundle of the given locale.
	 */
	String getLocalizedDescription(Locale locale);

	/**
	 * Holds an arbitrary object attached by callers; descriptors neither read nor copy it.
	 */
	Object getSamContext();

	void setSamContext(Object samContext);

}
