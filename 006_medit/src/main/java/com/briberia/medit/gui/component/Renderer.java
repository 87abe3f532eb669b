package com.briberia.medit.gui.component;

/**
 * Turns a model value into what is shown for it, such as a menu item's text.
 */
public interface Renderer {

	public Object getComponent(Object obj);
}
