/*
 * Property editor for BevelType values; GenericEnumEditor receives the BevelType class.
 */
package com.briberia.medit.plugins.l2f.editors;

import com.briberia.icontrol.widget.types.BevelType;

public class BevelTypeEditor extends GenericEnumEditor {

	public BevelTypeEditor() {
		super( BevelType.class );
	}

}
