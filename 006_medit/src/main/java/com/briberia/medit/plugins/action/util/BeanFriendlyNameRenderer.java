package com.briberia.medit.plugins.action.util;

import com.briberia.monako.data.bean.Bean;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Used to render a bean on a combo item using its friendly name. 
 * 
 */
public class BeanFriendlyNameRenderer extends
		DefaultListCellRenderer {

	/* (non-Javadoc)
	 * @see javax.swing.DefaultListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
	 */
	@Override
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {	
		
		// Renders the friendly name instead of the bean's toString.
		String name; 
		if( value == null ) {
			// A null value appears when nothing is selected, such as a combo at index -1, and is
			// shown blank.
			name = "";
		} else {
			name = ((Bean)value).getFriendlyName();
		}
		
		return super.getListCellRendererComponent(list, name, index, isSelected, cellHasFocus);
	}

}
