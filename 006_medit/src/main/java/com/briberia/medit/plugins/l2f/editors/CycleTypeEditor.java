/*
 * Enum editor whose choices come from the CycleType enum class.
 */
package com.briberia.medit.plugins.l2f.editors;

import com.briberia.icontrol.widget.types.CycleType;

public final class CycleTypeEditor extends GenericEnumEditor
{
	
	public CycleTypeEditor()
	{
		super(CycleType.class);
	}
}
