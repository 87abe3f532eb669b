/*
 * Menu item that carries an arbitrary object. Without explicit text it shows the object's
 * toString, so that object must not be null.
 */
package com.briberia.medit.gui.component;

import javax.swing.JMenuItem;

public class MEditMenuItem extends JMenuItem {
	private Object userObject;

	public MEditMenuItem(String itemText, Object object) {
		super(itemText);
		userObject = object;
	}

	public MEditMenuItem(Object object) {
		super(object.toString());
		userObject = object;
	}

	public Object getUserObject() {
		return userObject;
	}
}
