/*
 * Fills a calibration property's combo with the levels of the logical router chosen in the same
 * device's routerID property. updateChoices finds that sibling property, and getLevels turns the
 * router's levels into choices. When no router is selected, the combo is left with no choices.
 */
package com.briberia.medit.plugins.system.properties.editors;

import com.l2fprod.common.propertysheet.Property;
import com.briberia.icontrol.routers.configurator.LogicalLevelData;
import com.briberia.medit.plugins.l2f.editors.DynamicEditorInterface;
import com.briberia.medit.plugins.l2f.editors.MEditComboBoxPropertyEditor;
import com.briberia.medit.plugins.system.SystemFile;
import com.briberia.medit.plugins.system.model.ICLogicalRouter;
import com.briberia.medit.plugins.system.model.MEditDeviceProperty;
import com.briberia.medit.plugins.system.properties.CalibrationProperty;
import com.briberia.medit.plugins.system.properties.PrimitivePropertyValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class RouterLevelIDEditor extends MEditComboBoxPropertyEditor implements DynamicEditorInterface
{
    public void updateChoices(Property prop)
    {
		CalibrationProperty defProp = (CalibrationProperty)prop;
		
		MEditDeviceProperty mEditProp = (MEditDeviceProperty)defProp.getMEditProperty();
		MEditDeviceProperty routerIdMEditProperty = null;
		// The search stops at the first calibration property whose ID is routerID.
		Iterator properties = Arrays.asList(mEditProp.getDevice().getDeviceCalibrationProperties()).iterator();
		while (properties.hasNext()) {
			MEditDeviceProperty prop2 = (MEditDeviceProperty) properties.next();
			if (prop2.getID().equals("routerID")) {
				routerIdMEditProperty = prop2;
				break;
			}
		}
		// An absent or empty router ID gives no choices, and a non-numeric one makes parseInt
		// throw NumberFormatException. Example: a routerID value of "3" lists the levels of
		// logical router 3.
		if (routerIdMEditProperty != null && !StringUtils.isEmpty(routerIdMEditProperty.getValue())) {
			super.setAvailableValues(getLevels(defProp, Integer.parseInt(routerIdMEditProperty.getValue())));
		} else {
			super.setAvailableValues(new Value[0]);
		}
	}
	
	public static Value[] getLevels(CalibrationProperty prop, int routerId) {
		ICLogicalRouter router = SystemFile.getInstance().getICRouterManager().getLogicalRouter(routerId);
		// An ID the router manager does not know yields an empty array rather than null.
		if (router == null) {
			return new Value[0];
		}
		
		List values = new ArrayList();
		List logicalLevels = new ArrayList(router.getLevels());
		
		Iterator i = logicalLevels.iterator();
		while (i.hasNext()) {
			LogicalLevelData current = (LogicalLevelData)i.next();
			// Each level becomes a choice whose value is its level ID as a string and whose label
			// is its level name, in the order router.getLevels returns them.
			String currentValue = "" + current.getLevelId();
			String currentLevelName = current.getLevelName();
			values.add(new Value(new PrimitivePropertyValue(prop.getMEditProperty(), null, currentValue), currentLevelName));
		}
		return (Value[])values.toArray(new Value[values.size()]);
	}
}
