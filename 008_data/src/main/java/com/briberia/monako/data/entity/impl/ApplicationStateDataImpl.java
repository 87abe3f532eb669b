/*
 * Models an application-state entity of the APPLICATION_STATE data class that has no normalized
 * properties and is not treated as probing data.
 */
package com.briberia.monako.data.entity.impl;

import com.briberia.commons.util.URINode;
import com.briberia.monako.data.DataClassEnum;
import com.briberia.monako.data.entity.AbstractEntityData;
import com.briberia.monako.data.entity.ApplicationStateData;
import com.briberia.monako.data.spi.DataRegistry;

import java.util.List;

public class ApplicationStateDataImpl extends AbstractEntityData implements ApplicationStateData {

	public ApplicationStateDataImpl(URINode uri, String name, String description, DataRegistry registry) {
		super(uri, DataClassEnum.APPLICATION_STATE, name, description, null, null);
	}

	/* (non-Javadoc)
	 * @see com.briberia.monako.data.entity.EntityData#getNormalizedProperties()
	 */
	protected List getNormalizedProperties() {
		// Returns null rather than an empty list, so callers must check for null before iterating.
		return null;
	}

	/* (non-Javadoc)
	 * @see com.briberia.monako.data.entity.EntityData#isNormalizedProperty(java.lang.String)
	 */
	@Override
	public boolean isNormalizedProperty(String id) {
		// Every id is reported as non-normalized, which matches the missing property list above.
		return false;
	}

	/* (non-Javadoc)
	 * @see com.briberia.monako.data.entity.DataImpl#isProbingData()
	 */
	@Override
	public boolean isProbingData() {
		// Marks this entity as not being probed data.
		return false;
	}

}
