/*
 * Mutable entity that owns property data, sub-entities and constraint types, and reports which
 * properties changed. Properties can be looked up by name or by URINode and listed as a raw
 * Collection or an array. The entity is switched with enable, disable or setDisabled.
 */
package com.briberia.monako.data.entity;

import com.briberia.commons.util.URINode;
import com.briberia.monako.data.Entity;
import com.briberia.monako.data.MutableData;
import com.briberia.monako.data.exception.DataException;
import com.briberia.monako.data.types.ConstraintType;

import java.util.Collection;

/**
 * The Interface EntityData.
 * 
 */
public interface EntityData extends Entity, MutableData {

	public void setSignalNumber(int signalNumber);

	public void addEntityPropertyData(EntityPropertyData propertyData) throws DataException;

	/**
	 * addConstraintType takes one constraint, while setConstraints takes a whole array.
	 */
	public void addConstraintType(ConstraintType constraintType);

	public void setConstraints(ConstraintType[] constraints);

	public ConstraintType[] getConstraints();

	public EntityPropertyData getEntityPropertyData(String name);

	public EntityPropertyData getEntityPropertyData(URINode uri);

	/**
	 * @return a Collection of EntityPropertyData
	 */
	public Collection getPropertyDataCollection();

	/**
	 * @return an array of EntityPropertyData
	 */
	public EntityPropertyData[] getPropertyDataArray();

	/**
	 * Add a subEntityData.
	 * 
	 * @param subEntityData
	 */
	public void addSubEntityData(EntityData subEntityData);

	public EntityData[] getSubEntityDataArray();

	/**
	 * Changed properties come back as an array; isPropertyChanged asks the same question for a
	 * single URINode.
	 */
	public EntityPropertyData[] getChangedProperties();

	public boolean isPropertyChanged(URINode uri);

	public void enable();

	public void disable();

	public void setDisabled(boolean disabled);

}
