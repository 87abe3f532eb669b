/*
 * Maps a descriptor interface class to the factory serving it; getInstance fills the static map on
 * first use, binding DataDescriptor.class to the DataDescriptorFactory singleton.
 */
package com.briberia.monako.data.descriptor;

import java.util.HashMap;
import java.util.Map;

public final class DescriptorFactorySelector {
	private static DescriptorFactorySelector instance = null;
	private static Map descriptorFactories = new HashMap();

	private DescriptorFactorySelector() {
		descriptorFactories.put(DataDescriptor.class, DataDescriptorFactory
				.getInstance());
	}

	public static DescriptorFactorySelector getInstance() {
		if (instance == null) {
			instance = new DescriptorFactorySelector();
		}
		return instance;
	}

	/**
	 * Exact key lookup, so only DataDescriptor.class finds a factory; other classes, its
	 * implementations included, get null.
	 */
	public DataDescriptorFactory getFactory(Class dataDescriptorClass) {
		if (dataDescriptorClass == null) {
			return null;
		}
		return ((DataDescriptorFactory) descriptorFactories
				.get(dataDescriptorClass));
	}

	public static DataDescriptorFactory getDescriptorFactory(
			Class dataDescriptorClass) {
		return getInstance().getFactory(dataDescriptorClass);
	}

}
