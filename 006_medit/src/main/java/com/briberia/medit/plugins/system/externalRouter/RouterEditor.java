/*
 * Table cell editor for choosing a row's router equipment in a combo box opened by a double click.
 * Each time editing starts, init refills the combo with a null "Unconnected" entry followed by the
 * level equipments of every physical router in the system file, then selects the row's current
 * equipment from the shared RouterReferenceTableModel. RouterRenderer shows each piece of
 * equipment by its friendly name, with padding that differs between the dropdown and the table
 * cell.
 */
package com.briberia.medit.plugins.system.externalRouter;

import com.l2fprod.common.swing.renderer.DefaultCellRenderer;
import com.briberia.icontrol.system.Equipment;
import com.briberia.medit.plugins.system.SystemFile;
import com.briberia.medit.plugins.system.model.ICPhysicalRouter;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class RouterEditor extends DefaultCellEditor implements TableCellEditor
{
	/**
	 * Field initializers run after the super call, so this is the combo box handed to the
	 * constructor.
	 */
	JComboBox comboBox = (JComboBox) this.getComponent();
	RouterReferenceTableModel model;

	public RouterEditor(RouterReferenceTableModel model)
	{
		super(new JComboBox());
		this.model = model;
		// Editing starts only on a double click, the same as in the output editor.
		this.setClickCountToStart(2);
	}

	private void init(int row)
	{
		comboBox.setEditable(false);
		comboBox.setBackground(Color.WHITE);
		comboBox.setRenderer(new RouterRenderer());
		
		//
		// Set the routerCombo
		// - The first one is 'null', the router will not be connected
		// - Then the level equipments of each physical router, from SystemFile
		//
		List equipments = new ArrayList();
		// The null entry at index 0 is what the user picks to leave the row unconnected.
		equipments.add(null);
		for (ICPhysicalRouter router: SystemFile.getInstance().getPhysicalRouters())
			equipments.addAll(router.getLevelEquipments());
		
		// Clearing first makes the list reflect the routers in the system file at the moment
		// editing begins, not those of an earlier edit.
		comboBox.removeAllItems();
		for (Object object: equipments)
			comboBox.addItem(object);
			
		//
		// Set the current selected item
		//			
		Equipment equipment = this.model.getRouter(row);
		// On a non-editable combo, setSelectedItem has no effect for equipment that is not among
		// the listed items.
		if (equipment != null)
			comboBox.setSelectedItem(equipment);
		else
			comboBox.setSelectedIndex(0);
	}
	
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		init(row);
		return super.getTableCellEditorComponent(table, value, isSelected, row, column);
	}
	
	
	/////////////////////////////////////////////////////////////////////////////////////
	// 
	// ---- Inner class
	//
	/////////////////////////////////////////////////////////////////////////////////////
	
	public static class RouterRenderer extends DefaultCellRenderer
	{
		private String getRouterName(Object value)
		{
			Equipment equipment = (Equipment) value;
			// The null check runs before the friendly name is read, so null shows as "Unconnected"
			// instead of throwing.
			if (value == null)
				return "Unconnected";
			else
				return equipment.getFriendlyName();
		}		
		
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
        {
        	return super.getListCellRendererComponent(list, " " + getRouterName(value), index, isSelected, cellHasFocus);
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
        {
        	// Table cells get four leading and five trailing spaces, while dropdown items get one
        	// leading space.
        	return super.getTableCellRendererComponent(table, "    " + getRouterName(value) + "     ", isSelected, hasFocus, row, column);
        }
    }
}
