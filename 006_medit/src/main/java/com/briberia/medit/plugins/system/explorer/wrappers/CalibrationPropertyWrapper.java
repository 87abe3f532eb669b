/*
 * Wraps a block property together with one or more calibration properties. It advertises the
 * calibration type and each non-empty category as transfer types, and adds its calibration
 * properties to any list gathered through addProperties.
 */
package com.briberia.medit.plugins.system.explorer.wrappers;

import com.briberia.medit.plugins.common.PhysicalTypes;
import com.briberia.medit.plugins.system.explorer.SystemNode;
import com.briberia.medit.plugins.system.model.MEditCalibrationProperty;
import com.briberia.monako.sam.hat.BlockProperty;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class CalibrationPropertyWrapper extends PropertyWrapper {

	/**
	 * The list constructor stores the caller's list as given, so later changes to that list show
	 * up here.
	 */
	protected final List<MEditCalibrationProperty> properties;

	public CalibrationPropertyWrapper(SystemNode node, BlockProperty block,
			MEditCalibrationProperty property) {
		super(node, block);
		properties = new ArrayList<MEditCalibrationProperty>();
		properties.add(property);
	}

	public CalibrationPropertyWrapper(SystemNode node, BlockProperty block,
			List<MEditCalibrationProperty> properties) {
		super(node, block);
		this.properties = properties;
	}

	@Override
	public void addTypes(List<String> types) {
		super.addTypes(types);
		// Types are added after the parent's, and no duplicates are filtered. For example, two
		// properties that share one category add that category twice.
		types.add(PhysicalTypes.CALIBRATION_ENUM.getName());
		for (MEditCalibrationProperty property: properties) {
			if (!StringUtils.isEmpty(property.getCategory())) {
				types.add(property.getCategory());
			}
		}
	}

	@Override
	public List<MEditCalibrationProperty> addProperties(
			List<MEditCalibrationProperty> existingProperties) {
		List<MEditCalibrationProperty> result = super.addProperties(existingProperties);
		// A list is only created when the parent returns null; otherwise the list passed in is
		// changed in place and returned.
		if (result == null) {
			result = new ArrayList<MEditCalibrationProperty>(1);
		}
		result.addAll(properties);
		return result;
	}

}
