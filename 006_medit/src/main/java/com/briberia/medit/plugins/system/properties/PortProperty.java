/*
 * A property-sheet property that also supplies the equipment ports it offers as choices.
 */
package com.briberia.medit.plugins.system.properties;

import com.l2fprod.common.propertysheet.Property;
import com.briberia.medit.plugins.system.model.KXSPort;

public interface PortProperty extends Property {

	public KXSPort[] getPorts();
	
}
