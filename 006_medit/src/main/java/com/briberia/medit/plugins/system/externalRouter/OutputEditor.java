/*
 * Table cell editor that lets the user pick one output of the router chosen in the same row, in a
 * combo box opened by a double click. Each time editing starts, init rebuilds the combo from that
 * row's equipment in the shared RouterReferenceTableModel, with a null first entry meaning
 * disconnected. OutputRenderer draws outputs as "friendly name [label]", or "---" for null, in
 * both the dropdown and the table cell.
 */
package com.briberia.medit.plugins.system.externalRouter;

import com.l2fprod.common.swing.renderer.DefaultCellRenderer;
import com.briberia.icontrol.system.Equipment;
import com.briberia.icontrol.system.Output;

import java.awt.Color;
import java.awt.Component;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class OutputEditor extends DefaultCellEditor implements TableCellEditor
{
	private static final String DISCONNECTED = "---";
	/**
	 * Field initializers run after the super call, so this is the combo box handed to the
	 * constructor.
	 */
	private JComboBox comboBox = (JComboBox) this.getComponent();
	private RouterReferenceTableModel model;

	public OutputEditor(RouterReferenceTableModel model)
	{
		super(new JComboBox());
		this.model = model;
		this.setClickCountToStart(2);
	}

	private void init(int row)
	{
		comboBox.setBackground(Color.WHITE);
		comboBox.setRenderer(new OutputRenderer());
		
		//
		// Set the output combo box
		//
		Equipment equipment = this.model.getRouter(row);
		// A row with no router gets an empty, disabled combo, so no output can be picked.
		if (equipment == null)
		{
			comboBox.setEnabled(false);
			comboBox.setModel(new DefaultComboBoxModel());
		}
		else
		{
			Vector outputVector = new Vector(Arrays.asList(equipment.getOutputs()));
			// Index 0 is the null "disconnected" entry, which shifts every real output down by one
			// position.
			outputVector.add(0, null);
			comboBox.setModel(new DefaultComboBoxModel(outputVector));
			Output output = this.model.getOutput(row);
			// With no current output, the new model's default selection stays, which is the null
			// entry at index 0.
			if (output != null)
				comboBox.setSelectedItem(output);
			comboBox.setMaximumRowCount(25);
			comboBox.setEnabled(true);
		}		
	}
	
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		// init must run before the superclass call so the returned combo already holds this row's
		// outputs and selection.
		init(row);
		return super.getTableCellEditorComponent(table, value, isSelected, row, column);
	}
	
	
	/////////////////////////////////////////////////////////////////////////////////////
	// 
	// ---- Inner class
	//
	/////////////////////////////////////////////////////////////////////////////////////
	
	public static class OutputRenderer extends DefaultCellRenderer
	{
		private String getOutputName(Object value)
		{
			Output output = (Output) value;
			if (output == null)
				return DISCONNECTED;
			
			else
				return output.getFriendlyName() + " [" + output.getLabel() + "]";
		}		
		
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
        {
        	// The dropdown text gets one leading space, while table cells get wider padding on
        	// both sides.
        	return super.getListCellRendererComponent(list, " " + getOutputName(value), index, isSelected, cellHasFocus);
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
        {
        	return super.getTableCellRendererComponent(table, "    " + getOutputName(value) + "     ", isSelected, hasFocus, row, column);
        }
    }
}
