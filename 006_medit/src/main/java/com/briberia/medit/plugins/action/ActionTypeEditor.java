/*
 * Edits a script-typed property inside a property sheet. The editor panel shows the current script
 * text in a renderer label, with a button beside it that opens a script dialog. setValue stores
 * the incoming ScriptType and refreshes the label. editActionScript fills the dialog's ActionPanel
 * with that script or a per-event template, and titles the dialog after the selected
 * property-sheet row. When the dialog is confirmed, it replaces the held value with an edited copy
 * and fires a property change. getValue returns whatever ScriptType is currently held, so callers
 * see the edited copy only after a confirmed edit.
 */
package com.briberia.medit.plugins.action;

import com.jgraph.editor.JGraphEditorResources;
import com.l2fprod.common.beans.editor.AbstractPropertyEditor;
import com.l2fprod.common.propertysheet.PropertySheetPanel;
import com.l2fprod.common.propertysheet.PropertySheetTable;
import com.l2fprod.common.propertysheet.PropertySheetTableModel;
import com.briberia.icontrol.widget.types.OnClickScript;
import com.briberia.icontrol.widget.types.OnMouseOutScript;
import com.briberia.icontrol.widget.types.OnMouseOverScript;
import com.briberia.icontrol.widget.types.OnStatusChangeScript;
import com.briberia.icontrol.widget.types.ScriptType;
import com.briberia.medit.MEdit;
import com.briberia.medit.MEditPane;
import com.briberia.medit.gui.utilities.MEditUtilities;
import com.briberia.medit.plugins.roomset.script.OnInitScript;
import com.briberia.medit.plugins.roomset.script.OnLoadScript;
import com.briberia.medit.plugins.roomset.script.OnUnloadScript;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.commons.lang.SerializationUtils;

public class ActionTypeEditor extends AbstractPropertyEditor {

	private ActionCellRenderer label;

	private JButton button;

	/**
	 * The value being edited; setValue sets it, and a confirmed edit replaces it with a new object
	 * rather than changing it in place.
	 */
	private ScriptType script = null;

	public ActionTypeEditor() {
		// editor is the component field inherited from AbstractPropertyEditor; the sheet displays
		// this panel, with the label in the centre and the button on the right.
		editor = new JPanel(new BorderLayout());
		label = new ActionCellRenderer();
		// Both the label and the panel are non-opaque, so the sheet row's own background shows
		// through.
		label.setOpaque(false);
		((JPanel) editor).add(label, BorderLayout.CENTER);

		button = new JButton();
		button.addActionListener(new ActionListener() {

			/**
			 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
			 */
			@Override
			public void actionPerformed(ActionEvent event) {
				editActionScript();
			}
		});
		((JPanel) editor).add(button, BorderLayout.EAST);

		((JPanel) editor).setOpaque(false);

	}

	/**
	 * @see com.l2fprod.common.beans.editor.AbstractPropertyEditor#getValue()
	 */
	@Override
	public Object getValue() {
		return script;
	}

	protected void editActionScript() {
		// Perform the dialog
		JDialog dialog = (JDialog) MEdit.editor.getFactory().executeMethod(ActionPanel.WidgetActionPanelFactoryMethod.NAME);
		// The dialog comes from a factory method looked up by name, so the ActionPanel is found by
		// searching the dialog's content tree for a child of that class.
		ActionPanel panel = (ActionPanel) MEditUtilities.findChildOfClass(dialog.getContentPane(), ActionPanel.class);

		// Set the data
		String scr = this.script.getScript();
		// Null or empty script text gets a starter template chosen by the script's runtime
		// subtype; for example, an OnLoadScript with null text loads onLoadScript.js. A subtype
		// not listed here leaves the panel's value as the factory created it.
		if (scr == null || scr.equals("")) {
			ActionJavaScriptConverter converter = new ActionJavaScriptConverter();
			if (this.script instanceof OnClickScript) {
				scr = converter.getScriptTemplate("/com/briberia/medit/plugins/action/onClickScript.js");
				panel.setValue(scr);
			} else if (this.script instanceof OnMouseOutScript) {
				scr = converter.getScriptTemplate("/com/briberia/medit/plugins/action/onMouseOutScript.js");
				panel.setValue(scr);
			} else if (this.script instanceof OnMouseOverScript) {
				scr = converter.getScriptTemplate("/com/briberia/medit/plugins/action/onMouseOverScript.js");
				panel.setValue(scr);
			} else if (this.script instanceof OnInitScript) {
				scr = converter.getScriptTemplate("/com/briberia/medit/plugins/action/onInitScript.js");
				panel.setValue(scr);
			} else if (this.script instanceof OnLoadScript) {
				scr = converter.getScriptTemplate("/com/briberia/medit/plugins/action/onLoadScript.js");
				panel.setValue(scr);
			} else if (this.script instanceof OnUnloadScript) {
				scr = converter.getScriptTemplate("/com/briberia/medit/plugins/action/onUnloadScript.js");
				panel.setValue(scr);
			} else if (this.script instanceof OnStatusChangeScript) {
				scr = converter.getScriptTemplate("/com/briberia/medit/plugins/action/onStatusChangeScript.js");
				panel.setValue(scr);
			}
		} else {
			panel.setValue(scr);
		}

		// The title suffix is the name of the row selected in the main property sheet, found
		// through the editor settings. If the sheet, table or item is missing, the suffix stays
		// empty and the title ends in " - ".
		String titolo = "";
		PropertySheetPanel pSheetPanel = (PropertySheetPanel) MEdit.editor.getSettings().getObject(MEditPane.KEY_PROPERTYSHEET);
		if (pSheetPanel != null) {
			PropertySheetTable pSheet = pSheetPanel.getTable();
			if (pSheet != null) {
				PropertySheetTableModel pSheetModel = (PropertySheetTableModel) pSheet.getModel();
				Object item = pSheetModel.getValueAt(pSheet.getSelectedRow(), 0);
				if (item != null && item instanceof PropertySheetTableModel.Item) {
					PropertySheetTableModel.Item pSheetItem = (PropertySheetTableModel.Item) item;
					titolo = pSheetItem.getName();
				}
			}
		}
		dialog.setTitle(JGraphEditorResources.getString("customEditorTitle") + " - " + titolo);

		// Display the editor dialog
		Window parent = SwingUtilities.windowForComponent(label);
		// instanceof is also false for null, so the dialog is placed relative to the owner window
		// only when the label is currently shown inside one.
		if (parent instanceof Component) {
			dialog.setLocationRelativeTo(parent);
		}

		dialog.setVisible(true);

		// The panel is read only after setVisible returns; a cancelled dialog leaves the held
		// script and the label unchanged.
		if (!panel.isCancelled()) {
			scr = panel.getValue();
			ScriptType oldscript = this.script;
			// Editing a serialized copy keeps the old object intact, so the property change
			// carries two distinct old and new values.
			ScriptType newscript = (ScriptType) SerializationUtils.clone(this.script);
			String oldText = oldscript.getScript();
			// Clearing an untouched default click script marks it as deleted
			if (oldText != null && ((oldText.compareTo("templateName=\"/com/briberia/medit/plugins/action/onClickScript.js\";\nif( event.detail == 1  && event.button == 1) {\n//START_BLOCK\nblockName=\"Single Click\";\n//START\nname=\"com.briberia.medit.plugins.action.audio.MonitorAudioActionModel\";\nnavigator.connectAudioOut(src);\n//END\n//END_BLOCK\n}\nif( event.detail == 2  && event.button == 1) {\n//START_BLOCK\nblockName=\"Double Click\";\n//END_BLOCK\n}") == 0)
					|| (oldText.compareTo("templateName=\"/com/briberia/medit/plugins/action/onClickScript.js\";\nif( event.detail == 1  && event.button == 1) {\n//START_BLOCK\nblockName=\"Single Click\";\n//START\nname=\"com.briberia.medit.plugins.action.audio.MonitorAudioActionModel\";\nnavigator.connectAudioOut(audioSrc);\n//END\n//END_BLOCK\n}\nif( event.detail == 2  && event.button == 1) {\n//START_BLOCK\nblockName=\"Double Click\";\n//END_BLOCK\n}") == 0))) {
				if (scr.equals("") && newscript instanceof OnClickScript) {
					((OnClickScript) newscript).setDeleted(true);
				}
			}
			newscript.setScript(scr);
			this.script = newscript;
			label.setValue(newscript.getScript());
			// This is fired after this.script is reassigned, so a listener that calls getValue
			// already receives the new copy.
			firePropertyChange(oldscript, newscript);
		}

	}

	/**
	 * @see com.l2fprod.common.beans.editor.AbstractPropertyEditor#setValue(java.lang.Object)
	 */
	@Override
	public void setValue(Object value) {
		// The cast means a value of any other type throws ClassCastException here.
		this.script = (ScriptType) value;
		label.setValue(this.script.getScript());
	}

}
