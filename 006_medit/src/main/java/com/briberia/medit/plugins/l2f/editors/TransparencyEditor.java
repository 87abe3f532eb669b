/*
 * Maps slider positions to Transparency values and back through the Transparency int constructor
 * and getTransparency, for use by AbstractSliderEditor.
 */
package com.briberia.medit.plugins.l2f.editors;

import com.briberia.icontrol.widget.types.Transparency;

/**
 * a slider for Transparency values
 * 
 */
public class TransparencyEditor extends AbstractSliderEditor {

	@Override
	protected Object newData(int value) {
		return new Transparency( value );
	}
	
	@Override
	protected int getValue(Object data) {
		return ((Transparency)data).getTransparency();
	}
	
	public TransparencyEditor() {
		super( 0, 100, 50, 1, false, "%" );
	}

}
