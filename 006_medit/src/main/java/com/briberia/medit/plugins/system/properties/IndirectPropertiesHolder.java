/*
 * Single process-wide instance that groups MEditCalibrationProperty objects by URINode, ignoring
 * repeats within one URI. It lazily builds a flattened list of all stored properties. add and
 * clearProperties reset that cached list, so getAllCalibrationProperties rebuilds it on its next
 * call.
 */
package com.briberia.medit.plugins.system.properties;

import com.briberia.commons.util.URINode;
import com.briberia.medit.plugins.system.model.MEditCalibrationProperty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Singleton
 */

public class IndirectPropertiesHolder {
	private static final IndirectPropertiesHolder instance = new IndirectPropertiesHolder();

	private Map<URINode, List<MEditCalibrationProperty>> map = new HashMap<URINode, List<MEditCalibrationProperty>>();

	private List<MEditCalibrationProperty> completeList = null;

	private IndirectPropertiesHolder() {} // prevent instantiation

	/**
	 * @return the singleton instance
	 */
	public static IndirectPropertiesHolder getInstance() {
		return instance;
	}


	public void clearProperties() {
		map.clear();
		completeList = null;
	}

	public void add(URINode uri, MEditCalibrationProperty calibrationProperty) {
		List<MEditCalibrationProperty> list = map.get(uri);
		if (list == null) {
			list = new ArrayList<MEditCalibrationProperty>();
			map.put(uri, list);
		}
		// Duplicates are detected with contains, and only within this URI's list. The same
		// property added under two URIs appears twice in the flattened list.
		if (!list.contains(calibrationProperty)) {
			list.add(calibrationProperty);
			completeList = null;
		}
	}

	public List<MEditCalibrationProperty> getProperties(URINode uri) {
		List<MEditCalibrationProperty> list = map.get(uri);
		if (list == null) {
			// An unknown URI yields a fresh empty list that is not stored in the map, so adding to
			// it leaves the holder unchanged. A known URI returns the live stored list.
			return new ArrayList<MEditCalibrationProperty>();
		}
		return list;
	}


	public List<MEditCalibrationProperty> getAllCalibrationProperties(){
		if (completeList == null){
			completeList = new ArrayList<MEditCalibrationProperty>();
			Collection<List<MEditCalibrationProperty>> values = map.values();
			for (List<MEditCalibrationProperty> list : values) {
				completeList.addAll(list);
			}
		}
		return completeList;
	}
}
