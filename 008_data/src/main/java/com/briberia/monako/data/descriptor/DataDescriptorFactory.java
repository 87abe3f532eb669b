/*
 * Keeps one shared registry of descriptors, indexed both by URI and by fully qualified id.
 * newDescriptor is the only method that adds entries: it returns the existing descriptor for a
 * known URI, otherwise picks the concrete descriptor class from the opposite type and fills both
 * maps. removeDescriptor takes entries out of both; the remaining methods only read.
 */
package com.briberia.monako.data.descriptor;

import com.briberia.commons.util.URINode;
import com.briberia.monako.data.DataClassEnum;
import com.briberia.monako.data.entity.EntityData;
import com.briberia.monako.data.entity.EntityPropertyData;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public final class DataDescriptorFactory {
	private Map<URINode, DataDescriptor> registry;
	private Map<String, DataDescriptor> qualifiedLookup;

	private static DataDescriptorFactory instance;

	private DataDescriptorFactory() {
		registry = new Hashtable<URINode, DataDescriptor>();
		qualifiedLookup = new Hashtable<String, DataDescriptor>();
	}

	public static DataDescriptorFactory getInstance() {
		if (instance == null) {
			instance = new DataDescriptorFactory();
		}
		return instance;
	}

	public DataDescriptor[] getAllDescriptors() {
		return (DataDescriptor[]) registry.values().toArray(
				new DataDescriptor[registry.values().size()]);
	}

	public URINode[] getAllDescriptorURIs() {
		return (URINode[]) registry.keySet().toArray(new URINode[0]);

	}

	public DataDescriptor getDescriptor(URINode URI) {
		if (URI == null) {
			return null;
		}
		return (DataDescriptor) registry.get(URI);
	}

	public DataDescriptor[] getDescriptors() {
		return (DataDescriptor[]) registry.values().toArray(
				new DataDescriptor[registry.values().size()]);
	}

	/**
	 * Matches the exact class with equals, so descriptors of subclasses are not returned; null
	 * input yields null and no match an empty array.
	 */
	public DataDescriptor[] getDescriptors(Class oppositeObjectType) {
		if (oppositeObjectType == null) {
			return null;
		}
		LinkedList returnedDataDescriptors = new LinkedList();
		Collection dataDescriptors = registry.values();
		Iterator iterator = dataDescriptors.iterator();
		while (iterator.hasNext()) {
			DataDescriptor dataDescriptor = (DataDescriptor) iterator.next();
			if (dataDescriptor.getOppositeObjectType().equals(
					oppositeObjectType)) {
				returnedDataDescriptors.add(dataDescriptor);
			}
		}
		return (DataDescriptor[]) returnedDataDescriptors
				.toArray(new DataDescriptor[returnedDataDescriptors.size()]);
	}

	/**
	 * Blank or null ids return null without touching the map.
	 */
	public DataDescriptor getDescriptor(String fullyQualifiedId) {
		if (StringUtils.isNotBlank(fullyQualifiedId)) {
			return (DataDescriptor) qualifiedLookup.get(fullyQualifiedId);
		}
		return null;
	}

	public DataDescriptor newDescriptor(URINode uri, DataDescriptor parent,
			String id, String friendlyName, String metaModelDescription,
			String group, Class oppositeObjectType) {
		assert uri != null : "newDescriptor - The URI parameter can not be 'null'";
		assert friendlyName != null : "newDescriptor - The friendly name parameter can not be 'null'";
		assert (oppositeObjectType != null) : "newDescriptor - The opposite type (actual data class) can not be 'null'";
		assert (DataClassEnum.getEnum((Class) oppositeObjectType) != null) : "newDescriptor - The opposite type is not a valid a data class: "
				+ oppositeObjectType.getClass().getName();

		DataDescriptor descriptor = null;

		// Hashtable.get throws NullPointerException for a null key; it is printed and descriptor
		// stays null.
		try {
			descriptor = (DataDescriptor) registry.get(uri);
		} catch (NullPointerException localNullPointerException) {
			localNullPointerException.printStackTrace();
		}

		if (descriptor == null) {
			String metaModelDesc = metaModelDescription;

			// A blank description falls back to the friendly name.
			if (StringUtils.isBlank(metaModelDesc)) {
				metaModelDesc = friendlyName;
			}
			// EntityPropertyData is tested before EntityData, so a type assignable to both gets a
			// PropertyDescriptor.
			if (EntityPropertyData.class
					.isAssignableFrom((Class) oppositeObjectType)) {
				descriptor = new PropertyDescriptor(uri, parent, id,
						friendlyName, metaModelDesc, group, oppositeObjectType);
			} else if (EntityData.class
					.isAssignableFrom((Class) oppositeObjectType)) {
				descriptor = new EntityDescriptor(uri, parent, id,
						friendlyName, metaModelDesc, group, oppositeObjectType);
			} else {
				throw new IllegalArgumentException(
						"newDescriptor - Unknown opposite data type argument: "
								+ oppositeObjectType.getClass().getName());
			}
			registry.put(uri, descriptor);

			// A descriptor with the same qualified id but another URI replaces the earlier one in
			// this map, while both stay in the registry.
			String fullyQualifiedId = descriptor.getFullyQualifiedId();
			qualifiedLookup.put(fullyQualifiedId, descriptor);
		} else if (!descriptor.getOppositeObjectType().equals(
				oppositeObjectType)) {
			// A known URI with a different type is rejected; with the same type the earlier
			// descriptor is returned and the new arguments, such as parent and names, are ignored.
			throw new IllegalArgumentException(
					"newDescriptor - trying to create a descriptor data type ("
							+ oppositeObjectType.getName()
							+ ") with an existing URI (" + uri.toString()
							+ ") that is already used with type:"
							+ descriptor.getOppositeObjectType().getName());
		}
		return descriptor;
	}

	/**
	 * Clears the URI registry entry and, when it still points to the same descriptor, the
	 * qualified id lookup entry.
	 */
	public void removeDescriptor(URINode uri) {
		DataDescriptor descriptor = (DataDescriptor) registry.remove(uri);
		if (descriptor != null) {
			String fullyQualifiedId = descriptor.getFullyQualifiedId();
			// The identity check keeps an entry that now points to another descriptor sharing the
			// id, as left by the overwrite in newDescriptor.
			if (qualifiedLookup.get(fullyQualifiedId) == descriptor) {
				qualifiedLookup.remove(fullyQualifiedId);
			}
		}
	}

}
