/*
 * Property editor for a Color, shown as a swatch label with a button beside it. The button opens
 * an AdvancedColorChooser over the main window, and a confirmed choice updates the label and the
 * stored color and fires a property change. The color field is the editor's value, kept in step
 * with the label by setValue, selectColor and selectNull.
 */
package com.briberia.medit.plugins.l2f.editors;

import com.jgraph.JGraphpad;
import com.jgraph.editor.JGraphEditorResources;
import com.l2fprod.common.beans.editor.ColorPropertyEditor;
import com.l2fprod.common.swing.PercentLayout;
import com.briberia.medit.MEdit;
import com.briberia.medit.gui.component.AdvancedColorChooser;
import com.briberia.medit.plugins.l2f.renderers.ColorRenderer;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * A property editor that uses an AdvancedColorChooser dialog to select a Color.
 */
public class ColorEditor extends ColorPropertyEditor {

	/**
	 * Label used to show the selected color.
	 */
	private ColorRenderer label;

	/**
	 * Selected color.
	 */
	private Color color;
	
	/**
	 * color chooser button to display dialog to select a new color.
	 */
	private JButton button;

	/**
	 * Passed to the chooser dialog; it is set only through the boolean constructor.
	 */
	private boolean allowDisableColor = false;
	
	/**
	 * Constructor.
	 */
	public ColorEditor() {
		super();

		// editor is the component the superclass exposes; it is replaced here by a panel in which
		// the label takes the remaining width ("*") and the button keeps its preferred size.
		editor = new JPanel(new PercentLayout(PercentLayout.HORIZONTAL, 0));

		label = new ColorRenderer();
		((JPanel) editor).add("*", label);
		label.setOpaque(false);


		((JPanel) editor).add(button = new JButton());
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				selectColor();
			}
		});

		((JPanel) editor).setOpaque(false);
	}

	public ColorEditor(boolean allowDisableColor) {
		this();
		this.allowDisableColor = allowDisableColor;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void setValue(Object value) {
		color = (Color) value;
		label.setValue(color);
	}

	/**
	 * {@inheritDoc}
	 */
	public Object getValue() {
		return color;
	}

	/**
	 * Open the ColorChooser to select the color
	 */
	protected void selectColor() {
		String title = JGraphEditorResources.getString("l2f.ColorEditor.title");
		
		Color color = AdvancedColorChooser.showDialog((Frame)MEdit.editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW),
		                           title, 
		                           this.color,
		                           allowDisableColor);
		
		// A null result from the dialog is treated as cancel, so the value and label stay as they
		// were and no event fires.
		if (color != null) {
			Color oldColor = this.color;
			Color newColor = color;
			label.setValue(newColor);
			this.color = newColor;
			
			firePropertyChange(oldColor, newColor);
		}
	}

	protected void selectNull() {
		Color oldColor = this.color;
		label.setValue(null);
		this.color = null;
		firePropertyChange(oldColor, null);
	}
}
