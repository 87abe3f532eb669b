/*
 * Descriptor kind for entity data: the flags are fixed to report an entity and neither a property
 * nor a status property, with all other behavior inherited from AbstractDataDescriptor.
 */
package com.briberia.monako.data.descriptor;

import com.briberia.commons.util.URINode;

public class EntityDescriptor extends AbstractDataDescriptor {

	public EntityDescriptor(final URINode uri, final DataDescriptor parent, final String id,
			final String friendlyName, final String metaModelDescription,
			final String group, final Class oppositeObjectType) {
		super(uri, parent, id, friendlyName, metaModelDescription, group, oppositeObjectType);
	}

	@Override
	public boolean isEntity() {
		return true;
	}

	@Override
	public boolean isEntityProperty() {
		return false;
	}

	@Override
	public boolean isStatusProperty() {
		return false;
	}
}
