/*
 * JLabel that also carries an arbitrary object, set at construction and read back through
 * getUserObject.
 */
package com.briberia.medit.gui.component;

import javax.swing.Icon;
import javax.swing.JLabel;

public class MEditLabel extends JLabel {
	Object object = null;

	MEditLabel(Object object, String text, Icon icon, int horizontalAlignment) {
		super(text, icon, horizontalAlignment);
		this.object = object;
	}

	Object getUserObject() {
		return object;
	}
}
