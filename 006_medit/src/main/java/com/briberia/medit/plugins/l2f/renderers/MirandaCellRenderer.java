/*
 * Stores the l2fprod Property passed to the property-aware getTableCellRendererComponent before
 * delegating to standard rendering, so subclass conversions can read it through getProperty.
 */
package com.briberia.medit.plugins.l2f.renderers;

import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.swing.renderer.DefaultCellRenderer;

import java.awt.Component;

import javax.swing.JTable;

public class MirandaCellRenderer 
extends DefaultCellRenderer {
    
	/**
	 * Holds the property from the most recent call, and stays null until that overload has run.
	 */
	Property property;
	
	public Component getTableCellRendererComponent(
			JTable table, 
			Property property, 
			Object value, 
			boolean isSelected,
			boolean hasFocus, 
			int row, 
			int column) {
		this.property = property;
		return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	}

	public Property getProperty() {
		return property;
	}
}
