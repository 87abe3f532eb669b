package com.briberia.medit.plugins.action.util;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Used in an combo to render a WidgetValue.
 * 
 */
public class WidgetRenderer extends
		DefaultListCellRenderer {

	/* (non-Javadoc)
	 * @see javax.swing.DefaultListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
	 */
	@Override
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {	
		
		// Shows the raw value with no quotes, even for values that are quoted in the script.
		String name = ""; 
		if( value != null ) {			
			name = ((WidgetValue)value).getValue();
		} 
		
		return super.getListCellRendererComponent(list, name, index, isSelected, cellHasFocus);
	}

}
