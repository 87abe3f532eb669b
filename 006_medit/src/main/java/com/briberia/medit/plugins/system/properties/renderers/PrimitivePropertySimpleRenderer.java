/*
 * Renders primitive property values by giving each one to a single shared simple editor and
 * returning that editor's component, so every cell is painted by the same component.
 */
package com.briberia.medit.plugins.system.properties.renderers;

import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.swing.renderer.DefaultCellRenderer;
import com.briberia.medit.plugins.l2f.editors.DynamicEditorInterface;
import com.briberia.medit.plugins.system.properties.PrimitivePropertyValue;
import com.briberia.medit.plugins.system.properties.editors.PrimitivePropertySimpleEditor;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.JTable;

public class PrimitivePropertySimpleRenderer extends DefaultCellRenderer implements DynamicEditorInterface
{
	PrimitivePropertySimpleEditor editor = new PrimitivePropertySimpleEditor();
	
	public PrimitivePropertySimpleRenderer()
	{
		super();
	}
	
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
	{
		editor.setValue(value);
		// The component is reused for every cell, so the value has to be set just before it is
		// returned.
		return editor.getCustomEditor();
	}
	
	public Component getTableCellRendererComponent(JTable table,
		Object value, // value to display
		boolean isSelected, // is selected ?
		boolean hasFocus, // has focus ?
		int row, // row index
		int column) // column index
	{
		// Table, selection, focus, row and column are ignored, so a table cell renders like an
		// unselected list entry.
		return getListCellRendererComponent(null, value, 0, false, false);
	}
	
	protected String convertToString(Object v)
	{	
		// A value that is not a PrimitivePropertyValue fails this cast, and a null inner value
		// becomes an empty string.
		PrimitivePropertyValue primitivePropertyValue = (PrimitivePropertyValue) v;		
		
		String value = primitivePropertyValue.getValue();
		if (value == null)
		{
			return ""; //$NON-NLS-1$
		}
		return value;
	}

	public void updateChoices(Property selected) {
		// Keeps the shared editor's choices in step with the selected property.
		editor.updateChoices(selected);			
	}
}
