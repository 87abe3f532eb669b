/*
 * Specializes GenericEnumEditor for HorizontalTextPosition by passing that enum's class to the
 * superclass constructor.
 */
package com.briberia.medit.plugins.l2f.editors;

import com.briberia.icontrol.widget.text.HorizontalTextPosition;

public class HorizontalTextPositionEditor extends GenericEnumEditor
{
	public HorizontalTextPositionEditor()
	{
		super(HorizontalTextPosition.class);
	}

}
