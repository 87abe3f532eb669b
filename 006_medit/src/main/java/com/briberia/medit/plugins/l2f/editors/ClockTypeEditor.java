/*
 * Property editor for ClockType values; GenericEnumEditor receives the ClockType class.
 */
package com.briberia.medit.plugins.l2f.editors;

import com.briberia.icontrol.widget.clock.ClockType;

public class ClockTypeEditor extends GenericEnumEditor {

	public ClockTypeEditor() {
		super( ClockType.class );
	}

}
