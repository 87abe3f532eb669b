package com.briberia.medit.plugins.action.util;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Used in an combo to render a channel.
 * 
 */
public class ChannelRenderer extends
DefaultListCellRenderer {

	/* (non-Javadoc)
	 * @see javax.swing.DefaultListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
	 */
	@Override
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {	

		// Null shows as a blank cell, such as a combo with no selection; any non-ChannelValue
		// throws ClassCastException.
		String name = ""; 
		if( value != null ) {			
			name = ((ChannelValue)value).getName();
		}

		return super.getListCellRendererComponent(list, name, index, isSelected, cellHasFocus);
	}

}
