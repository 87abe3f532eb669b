/*
 * Renders list cells in the list's font, bolding any value passed to addBoldObject; membership
 * follows the values' equals and hashCode.
 */
package com.briberia.icontrol.common.gui;

import java.awt.Component;
import java.awt.Font;
import java.util.HashSet;
import java.util.Set;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class BoldListCellRenderer extends DefaultListCellRenderer {

	private static final long serialVersionUID = 300L;

	private Set boldList = new HashSet();

	public Component getListCellRendererComponent(JList list, Object value, int index,
			boolean isSelected, boolean cellHasFocus) {

		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

		// Zero is Font.PLAIN, which resets cells after a bold one because this single component is
		// reused.
		int style = 0;
		if (boldList.contains(value)) {
			style = Font.BOLD;
		}

		Font font = list.getFont();
		font = font.deriveFont(style);
		setFont(font);

		return this;
	}

	public void addBoldObject(Object o) {
		boldList.add(o);
	}
}
