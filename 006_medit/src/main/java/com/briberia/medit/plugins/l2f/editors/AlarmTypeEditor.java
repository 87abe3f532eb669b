/*
 * Property editor for AlarmType values; GenericEnumEditor receives the AlarmType class.
 */
package com.briberia.medit.plugins.l2f.editors;

import com.briberia.icontrol.widget.alarm.AlarmType;

public class AlarmTypeEditor extends GenericEnumEditor {
	
	public AlarmTypeEditor( ) {
		super( AlarmType.class );
	}
	
}
