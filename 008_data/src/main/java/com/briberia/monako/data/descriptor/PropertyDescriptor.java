/*
 * Descriptor kind that DataDescriptorFactory builds for EntityPropertyData types. It reports a
 * property and never an entity, and a status property only when the opposite type is Status or a
 * subtype of it.
 */
package com.briberia.monako.data.descriptor;

import com.briberia.commons.util.URINode;
import com.briberia.monako.data.Status;

public class PropertyDescriptor extends AbstractDataDescriptor {

	public PropertyDescriptor(final URINode uri, final DataDescriptor parent, final String id,
			final String friendlyName, final String metaModelDescription,
			final String group, final Class oppositeObjectType) {
		super(uri, parent, id, friendlyName, metaModelDescription, group, oppositeObjectType);
	}

	@Override
	public boolean isEntity() {
		return false;
	}

	@Override
	public boolean isEntityProperty() {
		return true;
	}

	@Override
	public boolean isStatusProperty() {
		if (Status.class.isAssignableFrom(this.oppositeObjectType)) {
			return true;
		}
		return false;
	}

}
