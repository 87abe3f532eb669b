/*
 * Edits HeadRotation values by passing the enum class to the generic enum editor.
 */
package com.briberia.medit.plugins.l2f.editors;

import com.briberia.medit.plugins.roomset.HeadRotation;

public class HeadRotationEditor extends GenericEnumEditor 
{
	public HeadRotationEditor() 
	{
		super(HeadRotation.class);
	}

	
}
