/*
 * Fills a calibration property's combo with every logical router known to the system file's IC
 * router manager, one choice per router, in the manager's list order.
 */
package com.briberia.medit.plugins.system.properties.editors;

import com.l2fprod.common.propertysheet.Property;
import com.briberia.medit.plugins.l2f.editors.DynamicEditorInterface;
import com.briberia.medit.plugins.l2f.editors.MEditComboBoxPropertyEditor;
import com.briberia.medit.plugins.system.SystemFile;
import com.briberia.medit.plugins.system.model.ICLogicalRouter;
import com.briberia.medit.plugins.system.properties.CalibrationProperty;
import com.briberia.medit.plugins.system.properties.PrimitivePropertyValue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RouterIDEditor extends MEditComboBoxPropertyEditor implements DynamicEditorInterface
{
    public void updateChoices(Property prop)
    {
		CalibrationProperty defProp = (CalibrationProperty)prop;

		List logicalRouters = SystemFile.getInstance().getICRouterManager().getLogicalRouters();
		List values = new ArrayList();
		
		Iterator i = logicalRouters.iterator();
		while (i.hasNext()) {
			ICLogicalRouter current = (ICLogicalRouter)i.next();
			// The router ID is stored as its decimal string, wrapped in a PrimitivePropertyValue
			// for the edited property, and shown by the router's name; for example, ID 7 becomes
			// the value "7".
			String currentValue = "" + current.getRouterID();
			String currentNodeDescription = current.getName();
			values.add(new Value(new PrimitivePropertyValue(defProp.getMEditProperty(), null, currentValue), currentNodeDescription));
		}
        super.setAvailableValues((Value[])values.toArray(new Value[0]));
	}
}
