/*
 * Table cell renderer that draws a zone and layout pair as two bracketed labels side by side. Its
 * static builder also supplies the panel shown inside RoomFullscreenObjEditor's cell. Any name
 * that contains the missing-reference message is drawn in red.
 */
package com.briberia.medit.plugins.rcp;

import com.jgraph.editor.JGraphEditorResources;
import com.briberia.medit.plugins.common.SpringUtilities;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SpringLayout;
import javax.swing.table.TableCellRenderer;

public class RoomFullscreenObjRenderer implements TableCellRenderer {
	
	/**
	 * The message is read once, when the class loads, and is then shared by all cells.
	 */
	private static String REF_ERROR_MSG = JGraphEditorResources.getString("ReferenceMissingErrorMsg");
	
	/* (non-Javadoc)
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

		// The cast requires every cell in this column to hold a RoomFullscreenObj.
		Component result = getRoomFullscreenObjRendererComponent((RoomFullscreenObj)value);
		// Copies the table background so the cell blends with unselected rows.
		result.setBackground(table.getBackground());
		return result;
	}
	
	public static JPanel getRoomFullscreenObjRendererComponent(RoomFullscreenObj value) {
		JLabel label1 = null;
		JLabel label2 = null;

		// Create a panel to hold all the elements
		JPanel panel = new JPanel(new SpringLayout());
		
		// Build label 1
		label1 = new JLabel();
		// A missing zone leaves its label empty, and a zone with a null name shows "[ ]". A zone
		// named Lobby shows "[Lobby]".
		if (value.getRoomZoneObj() != null) {
			String text = (value.getRoomZoneObj().getName() != null ? "["+value.getRoomZoneObj().getName()+"]" : "[ ]");
			// Red marks text that contains the missing-reference message, for example a name
			// carrying that message.
			if (text.indexOf(REF_ERROR_MSG) != -1)
				label1.setForeground(Color.RED);
			label1.setText(text);
		}
		
		// Build label 2
		label2 = new JLabel();
		if (value.getRoomZoneLayoutObj() != null) {
			String text = (value.getRoomZoneLayoutObj().getName() != null ? "["+value.getRoomZoneLayoutObj().getName()+"]" : "[ ]");
			if (text.indexOf(REF_ERROR_MSG) != -1) 
				label2.setForeground(Color.RED);
			label2.setText(text);
		}
		
		// Add labels to panel
		panel.add(label1);
		panel.add(label2);
		
		// compact panel
		SpringUtilities.makeCompactGrid(panel, 1,2, 3, 0, 5, 0);
			
		return panel;
	}
	
}
