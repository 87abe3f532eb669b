/*
 * Property editor that shows the current zone and layout pair as a rendered panel with a button
 * beside it. Pressing the button opens a modal OK/Cancel dialog with a layout combo and a zone
 * combo, both filled from the room of the current zone. On OK, the two selections become a new
 * RoomFullscreenObj, which is stored and announced through firePropertyChange. setValue has to run
 * before the button exists, and initialize reads the stored value's zone. A listener on the layout
 * combo keeps the zone combo's enabled state and selection in step with the chosen layout.
 */
package com.briberia.medit.plugins.rcp;

import com.jgraph.editor.JGraphEditorResources;
import com.l2fprod.common.beans.editor.AbstractPropertyEditor;
import com.briberia.medit.plugins.common.SpringUtilities;
import com.briberia.medit.plugins.common.roomzone.RoomZoneLayout;
import com.briberia.medit.plugins.common.roomzone.RoomZoneObj;
import com.briberia.medit.plugins.common.roomzone.Util;
import com.briberia.medit.plugins.l2f.editors.MEditComboBoxPropertyEditor;
import com.briberia.monako.data.bean.layout.HeadLessLayoutBean;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

public class RoomFullscreenObjEditor extends AbstractPropertyEditor {
	
	/**
	 * Resource key for the text of the "none" entry that heads both combo lists.
	 */
	private final static String NONE_EDITOR_STRING = "rcp.propertyEditors.noneString";
	/**
	 * Uuid given to the synthetic "none" zone and layout. The layout listener compares against it
	 * to disable the zone combo.
	 */
	private final static String NONE_UUID = "-1";
	private JLabel layoutComboBoxLabel;
	private JComboBox layoutComboBox;
	private JLabel zoneComboBoxLabel;
	private JComboBox zoneComboBox;
	private JPanel label;
	private JButton button;

	/**
	 * Holds null until setValue runs, and is replaced each time the dialog is confirmed with OK.
	 */
	private RoomFullscreenObj value = null;
	
	/**
	 * The labels and combos are built once and reused by every opening of the dialog; initialize
	 * only swaps their models.
	 */
	public RoomFullscreenObjEditor() {
		// retrieve i18n strings
		String zoneLabel = JGraphEditorResources.getString("rcp.RoomFullscreenObjEditor.layout.label");
		// Falls back to a fixed English label when the resource lookup returns null. The zone
		// label below does the same.
		if (zoneLabel == null) zoneLabel = "Layout";
		
		layoutComboBoxLabel = new JLabel(zoneLabel);
		
		layoutComboBox = new JComboBox();
		layoutComboBox.setRenderer(new Renderer());
		
		zoneLabel = JGraphEditorResources.getString("rcp.RoomFullscreenObjEditor.zone.label");
		if (zoneLabel == null) zoneLabel = "Zone";
		
		zoneComboBoxLabel = new JLabel(zoneLabel);
		
		zoneComboBox = new JComboBox();
		zoneComboBox.setRenderer(new Renderer());
	}
	
	/**
	 * Selects the RoomFullscreenObj 
	 *
	 */
	protected void selectRoomFullscreenObj() {

		// A new panel is built on every call, but it receives the same label and combo instances
		// each time.
		JPanel panel = new JPanel(new SpringLayout());
		
		// add first row with layout related fields
		panel.add(layoutComboBoxLabel);
		panel.add(layoutComboBox);
		
		// add second row with zone related fields
		panel.add(zoneComboBoxLabel);
		panel.add(zoneComboBox);

		SpringUtilities.makeCompactGrid(panel, 2, 2, //rows, cols
				3, 0, //initX, initY
				3, 3); //xPad, yPad

		// retrieve i18n strings for the editor
		String title = JGraphEditorResources.getString("rcp.RoomFullscreenObjEditor.title");
		// Also falls back when the resource exists but is empty.
		if (title == null || title.equals("")) title = "Fullscreen assigment editor";

		// initialize editor data
		initialize();
		
		// show dialog
		int result = showDialog(panel, title);
		
		// Cancel or closing the window returns another code, which leaves value untouched and
		// fires no event.
		if (result == JOptionPane.OK_OPTION) {			
			
			// Both selections are Value wrappers, and their getValue gives the RoomZoneObj or
			// RoomZoneLayout. This may be the synthetic "none" object.
			MEditComboBoxPropertyEditor.Value value1 = (MEditComboBoxPropertyEditor.Value)zoneComboBox.getSelectedItem();
			MEditComboBoxPropertyEditor.Value value2 = (MEditComboBoxPropertyEditor.Value)layoutComboBox.getSelectedItem();

			// save old value
			Object oldValue = value;
			
			// create the newValue
			Object newValue = new RoomFullscreenObj((RoomZoneObj)value1.getValue(),(RoomZoneLayout)value2.getValue());
			
			this.value = (RoomFullscreenObj)newValue;
			// Listeners receive the previous pair and the newly built one.
			firePropertyChange(oldValue, newValue);
		}
	}
	
	private int showDialog(JPanel panel, String title) {
		// The result stays CLOSED_OPTION when the dialog is closed without a button, because the
		// pane's value is then not an Integer.
		int result = JOptionPane.CLOSED_OPTION;
		
		JOptionPane optionPane = new JOptionPane(panel, JOptionPane.PLAIN_MESSAGE,
				JOptionPane.OK_CANCEL_OPTION, null);
		// The inherited editor component is the parent, so the dialog is placed relative to the
		// property cell.
		final JDialog dialog = optionPane.createDialog(editor, title);
		dialog.pack();
		
		// The dialog from createDialog is modal, so this call blocks until the user answers.
		dialog.setVisible(true);
		
		Object selectedValue = optionPane.getValue();
		
		if(selectedValue instanceof Integer) {
			result = ((Integer)selectedValue).intValue();
		}
		
		dialog.dispose();
		
		return result;
	}
	
	/**
	 * Initialize non localizable content of the panel components
	 */
	private void initialize() {
		// initialize zoneComboBox
		RoomFullscreenObj roomFullObj = value;
		// Requires a non-null value with a non-null zone, because the zone's room uuid decides
		// both lists.
		RoomZoneObj roomZoneObj = roomFullObj.getRoomZoneObj();
		
		List<RoomZoneObj> zoneList = Util.getZonesFromRoom(roomZoneObj.getRoomUuid());
		zoneComboBox.setModel(new DefaultComboBoxModel(getZoneValues(zoneList)));
		
		// Layouts are derived from the zones just found, so both combos describe the same room.
		List<RoomZoneLayout> layoutList = Util.getLayoutFromZones(zoneList);
		layoutComboBox.setModel(new DefaultComboBoxModel(getLayoutValues(layoutList)));
		
		// add a listener to enable/disable the zoneComboBox according to the selected layout
		layoutComboBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent event) {
				// Changing the selection fires DESELECTED for the old item and SELECTED for the
				// new one. Only the new item is handled.
				if (event.getStateChange() == ItemEvent.SELECTED) {
					RoomZoneLayout layoutObj = (RoomZoneLayout)((MEditComboBoxPropertyEditor.Value)event.getItem()).getValue();
					RoomZoneObj zoneObj = layoutObj.getZone();

					// The "none" layout always disables the zone combo. Any other layout enables
					// it only if Util reports a legacy fullscreen layout.
					if (layoutObj.getUuid().equals(NONE_UUID))
						zoneComboBox.setEnabled(false);
					else
						zoneComboBox.setEnabled(Util.isLegacyFullscreenLayout((layoutObj != null)?layoutObj.getLayout():null));

					// Moves the zone combo to the layout's own zone. A zone missing from the list
					// falls back to entry 0.
					initializeComboWithValue(zoneComboBox, zoneObj);
				}
			}
		});
		
		// select the current values in the combo boxes
		RoomZoneLayout layoutObj = roomFullObj.getRoomZoneLayoutObj();
		// Sets the enabled state from the stored layout, because selecting index 0 on a fresh
		// model fires no event for the listener to act on.
		zoneComboBox.setEnabled(Util.isLegacyFullscreenLayout((layoutObj != null)?layoutObj.getLayout():null));
		// If this changes the selection, the listener above fires and selects the layout's zone.
		initializeComboWithValue(layoutComboBox, layoutObj);
		// Runs after the layout selection so the stored zone wins over whatever the listener
		// selected.
		initializeComboWithValue(zoneComboBox, roomZoneObj);
	}
	
	private Vector<MEditComboBoxPropertyEditor.Value> getZoneValues(List<RoomZoneObj> list) {
		Vector<MEditComboBoxPropertyEditor.Value> zoneValues = new Vector<MEditComboBoxPropertyEditor.Value>();
		
		// convert zone list into values, preceded by a "none" entry
		String text = JGraphEditorResources.getString(NONE_EDITOR_STRING);
		// The "none" entry comes first so that index 0, the fallback of initializeComboWithValue,
		// means no zone. For example, zones A and B give none, A, B.
		RoomZoneObj noneZoneObj = new RoomZoneObj(NONE_UUID, text);
		zoneValues.add(new MEditComboBoxPropertyEditor.Value(noneZoneObj, noneZoneObj.getName()));

		for (RoomZoneObj obj : list) {
			zoneValues.add(new MEditComboBoxPropertyEditor.Value(obj, obj.getName()));
		}
		
		return zoneValues;
	}
	
	private Vector<MEditComboBoxPropertyEditor.Value> getLayoutValues(List<RoomZoneLayout> list) {
		Vector<MEditComboBoxPropertyEditor.Value> layoutValues = new Vector<MEditComboBoxPropertyEditor.Value>();
		
		// convert layout list into values, preceded by a "none" entry
		String text = JGraphEditorResources.getString(NONE_EDITOR_STRING);
		// The "none" layout gets null as its first argument and an empty HeadLessLayoutBean. It is
		// shown by the resource text rather than getDisplayName.
		RoomZoneLayout noneLayoutObj = new RoomZoneLayout(null,NONE_UUID, text, new HeadLessLayoutBean());
		layoutValues.add(new MEditComboBoxPropertyEditor.Value(noneLayoutObj, text));
		
		for (RoomZoneLayout obj : list) {
			// Real layouts show their display name, while zones show their plain name.
			layoutValues.add(new MEditComboBoxPropertyEditor.Value(obj, obj.getDisplayName()));
		}
		
		return layoutValues;
	}
	
	/*
	 * @see com.l2fprod.common.beans.editor.AbstractPropertyEditor#setValue(java.lang.Object)
	 */
	public void setValue(Object value) {
		// Any object other than a RoomFullscreenObj or null fails this cast. A fresh editor panel
		// is built on every call.
		this.value = (RoomFullscreenObj)value;
        editor = new JPanel(new BorderLayout(0, 0));
        
        // The renderer reads the value's parts, so the value must be non-null here.
        label = com.briberia.medit.plugins.rcp.RoomFullscreenObjRenderer.getRoomFullscreenObjRendererComponent(this.value);
        
        ((JPanel) editor).add("Center", label);
        label.setOpaque(false);
        ((JPanel) editor).add("East", button = new JButton());
        // The button is the only way into the dialog, and it always edits the value stored at the
        // time of the click.
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	selectRoomFullscreenObj();
            }
        });
        ((JPanel) editor).setOpaque(false);		
	}

	/*
	 * @see com.l2fprod.common.beans.editor.AbstractPropertyEditor#getValue()
	 */
	public Object getValue() {
		return value;
	}
	
	/**
	 * Selects the entry whose wrapped object is obj, either the same instance or equal to it. With
	 * model none, A, B and obj B, index becomes 2.
	 */
	private void initializeComboWithValue(final JComboBox combo, Object obj) {
		// find obj inside the combo model
		int index = 0;
		int size = combo.getModel().getSize();
		for (int i=0; i < size; i++) {
			Object objAtIndex = combo.getModel().getElementAt(i);
			
			if (objAtIndex instanceof MEditComboBoxPropertyEditor.Value) {
				objAtIndex = ((MEditComboBoxPropertyEditor.Value)objAtIndex).getValue();
			}
				
			if (obj == objAtIndex || (objAtIndex != null && objAtIndex.equals(obj))){
				index = i;
				break;
			}
		}
		
		// When nothing matches, index stays 0, which selects the "none" entry in both combos.
		combo.setSelectedIndex(index);
	}
	
	/* Renders combo entries by their visual value */
	public class Renderer extends DefaultListCellRenderer {
        
		/**
		 * Wrapped entries are shown by their visual value instead of their toString.
		 */
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			return super.getListCellRendererComponent(list,value instanceof MEditComboBoxPropertyEditor.Value ? ((MEditComboBoxPropertyEditor.Value) value).getVisualValue() : value,index,isSelected,cellHasFocus);
		}
	}	
}
