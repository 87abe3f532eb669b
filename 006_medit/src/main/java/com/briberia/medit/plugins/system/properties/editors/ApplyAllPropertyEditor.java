/*
 * Shows one button in a horizontal panel that applies the current calibration property's setting
 * to the rest of its apply-all group. A click first ends any cell edit in the shared property
 * sheet table so a pending value is committed. On a later event-queue turn it asks the system task
 * panel's physical explorer to do the apply, with a wait cursor shown meanwhile. updateChoices
 * records the property and shows the button only when its model property names an apply-all group.
 * Subclasses add their own widgets to the same panel.
 */
package com.briberia.medit.plugins.system.properties.editors;

import com.jgraph.JGraphpad;
import com.jgraph.editor.JGraphEditorResources;
import com.l2fprod.common.beans.editor.AbstractPropertyEditor;
import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.propertysheet.PropertySheetTable;
import com.briberia.medit.MEdit;
import com.briberia.medit.MEditPane;
import com.briberia.medit.plugins.l2f.MirandaL2FPropertySheet;
import com.briberia.medit.plugins.l2f.editors.DynamicEditorInterface;
import com.briberia.medit.plugins.system.SystemTaskPanel;
import com.briberia.medit.plugins.system.model.MEditCalibrationProperty;
import com.briberia.medit.plugins.system.properties.CalibrationProperty;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;

/**
 * A button editor that allows a button to be added to a property that when
 * clicked applies the same calibration to the other properties of its
 * apply-all group.
 * 
 */
public class ApplyAllPropertyEditor extends AbstractPropertyEditor implements
		DynamicEditorInterface {
	/**
	 * Resource key looked up through JGraphEditorResources for the button's label text.
	 */
	public static final String APPLYALL_STR = "com.briberia.medit.plugins.system.applyAllString";

	/**
	 * Set by updateChoices and read by the click handler, so a click always applies the property
	 * most recently passed in.
	 */
	private CalibrationProperty currentProperty;

	private JButton applyAllButton;

	public ApplyAllPropertyEditor() {
		final JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

		// The inherited editor field is the component the property sheet displays; subclasses cast
		// it back to JPanel to add their own widgets beside the button.
		editor = panel;

		String applyAllStr = JGraphEditorResources.getString(APPLYALL_STR);
		applyAllButton = new JButton(applyAllStr);
		applyAllButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				// The sheet is fetched from the editor settings on every click; when none is
				// registered the click does nothing.
				MirandaL2FPropertySheet sheet = (MirandaL2FPropertySheet) MEdit.editor
						.getSettings().getObject(MEditPane.KEY_PROPERTYSHEET);
				if (sheet == null) {
					return;
				}

				// End editing, which will trigger a property change when a
				// field is left with a changed value
				final PropertySheetTable pt = sheet.getTable();
				if(pt != null) {
				// Row and column are read before editingStopped clears them, so editCellAt can put
				// the same cell back into editing; with no active edit both are -1 and JTable
				// declines to edit.
				int row = pt.getEditingRow();
				int column = pt.getEditingColumn();
				pt.editingStopped(new ChangeEvent(pt));
				pt.editCellAt(row, column);

				// Deferred so the apply runs after the events queued by committing the edit have
				// been handled and the property holds its new value.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						SystemTaskPanel taskPanel = (SystemTaskPanel) MEdit.editor
								.getSettings().getObject(
										"uiSystemTaskPanel");
						Component component = (Component) MEdit.editor
								.getSettings().getObject(
										JGraphpad.KEY_MAINWINDOW);
						// The window's cursor is saved so the finally block restores it even if
						// the apply throws; the table cursor goes back to null so it inherits from
						// its parent again.
						Cursor cursor = component.getCursor();

						try {
							Cursor waitCursor = Cursor
									.getPredefinedCursor(Cursor.WAIT_CURSOR);
							component.setCursor(waitCursor);
							pt.setCursor(waitCursor);

							taskPanel
									.getPhysicalExplorerPanel()
									.applySameCalibrationToAll(currentProperty);
						} finally {
							component.setCursor(cursor);
							pt.setCursor(null);
						}
					}
				});
				} // if pt != null
			}
		});
		panel.add(applyAllButton);

	}

	public void updateChoices(Property property) {
		currentProperty = (CalibrationProperty) property;

		if (currentProperty instanceof CalibrationProperty) {
			MEditCalibrationProperty mProp = currentProperty.getMEditProperty();
			
			boolean found = false;
			if(mProp != null) {
				found = (mProp.getApplyAllGroup() != null);
			}

			// only display the button if the property has a group attribute
			applyAllButton.setVisible(found);
		}
	}

}
