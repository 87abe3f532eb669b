/*
 * Translates a Short sync polarity code into a label of the horizontal and vertical polarities,
 * always drawn in black.
 */
package com.briberia.medit.plugins.l2f.renderers;

import com.jgraph.editor.JGraphEditorResources;
import com.l2fprod.common.swing.renderer.DefaultCellRenderer;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

/**
 * Render Short sync polarity values as horizontal and vertical sync polarities
 * 
 */
public class SyncPolarityRenderer extends DefaultCellRenderer {

	/* the error handler resources */
	private static String REF_ERROR_MSG = JGraphEditorResources.getString("ReferenceMissingErrorMsg");

	/**
	 * Codes 0 to 3 act as two bits: bit 0 makes HSPol positive and bit 1 makes VSPol positive, so
	 * 3 gives both positive.
	 */
	private static Map<Short,String> polarityMap = new HashMap<Short,String>();
	
	static {
		polarityMap.put(new Short("0"), "HSPol -  VSPol -");
		polarityMap.put(new Short("1"), "HSPol +  VSPol -");
		polarityMap.put(new Short("2"), "HSPol -  VSPol +");		
		polarityMap.put(new Short("3"), "HSPol +  VSPol +");		
	}
	
	/* (non-Javadoc)
	 * @see com.l2fprod.common.swing.renderer.DefaultCellRenderer#convertToString(java.lang.Object)
	 */
	public String convertToString(Object value) {
		String valueStr = null;
		
		setForeground(Color.BLACK);
		if (value != null && value instanceof Short) {
			Short polarity = (Short) value;
			valueStr = polarityMap.get(polarity);
		}
		
		// Null, a non-Short value or a code missing from the map, such as 4, shows the
		// missing-reference message.
		if (valueStr == null) {
			valueStr = REF_ERROR_MSG;
		}

		return valueStr;
	}

}
