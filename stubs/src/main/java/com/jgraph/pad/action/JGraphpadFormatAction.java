/*
 * Stand-in for the JGraphpad framework class of the same name (not served by any registry),
 * written from its callers in 006_medit: format actions on the selection of the focused graph;
 * "font" asks for a font and gives it to the selected cells.
 */
package com.jgraph.pad.action;

import java.awt.Component;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import org.jgraph.JGraph;
import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.GraphConstants;

import com.jgraph.editor.JGraphEditorAction;

public class JGraphpadFormatAction extends JGraphEditorAction {

	public static final String NAME_FONT = "font";

	public JGraphpadFormatAction(String name) {
		super(name);
	}

	public void actionPerformed(ActionEvent e) {
		JGraph graph = getPermanentFocusOwnerGraph();
		if (getName().equals(NAME_FONT) && graph != null && !graph.isSelectionEmpty()) {
			Object[] cells = graph.getSelectionCells();
			Font font = GraphConstants.getFont(graph.getAttributes(cells[0]));
			String title = getString("font.label");
			font = fontDialog(graph, (title != null) ? title : NAME_FONT, font);
			if (font != null) {
				Map attrs = new AttributeMap();
				GraphConstants.setFont(attrs, font);
				graph.getGraphLayoutCache().edit(cells, attrs);
			}
		}
	}

	/** Asks for a font family and size; returns null if cancelled. */
	public Font fontDialog(Component parent, String title, Font curFont) {
		JComboBox<String> family = new JComboBox<String>(
				GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
		family.setSelectedItem(curFont.getFamily());
		JSpinner size = new JSpinner(new SpinnerNumberModel(curFont.getSize(), 1, 400, 1));
		JPanel panel = new JPanel();
		panel.add(family);
		panel.add(size);
		if (JOptionPane.showConfirmDialog(parent, panel, title, JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
			return null;
		}
		return new Font((String) family.getSelectedItem(), curFont.getStyle(), (Integer) size.getValue());
	}
}
