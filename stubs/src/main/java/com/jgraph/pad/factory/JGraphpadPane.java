/*
 * Stand-in for the JGraphpad framework class of the same name (not served by any registry),
 * written from its callers in 006_medit: names of the pad's main pane parts, and the factory
 * method of the tabbed pane at its bottom, to which plug-ins add tabs.
 */
package com.jgraph.pad.factory;

import java.awt.Component;

import javax.swing.JTabbedPane;

import org.w3c.dom.Node;

import com.jgraph.editor.factory.JGraphEditorFactoryMethod;

public class JGraphpadPane {

	/** Name of the UI configuration node of the desktop's popup menu. */
	public static String NODENAME_DESKTOPPOPUPMENU = "desktoppopupmenu";

	/** Creates the (empty) tabbed pane at the bottom of the main pane. */
	public static class BottomTabFactoryMethod extends JGraphEditorFactoryMethod {

		public static String NAME = "createBottomTab";

		public BottomTabFactoryMethod() {
			super(NAME);
		}

		public Component createInstance(Node configuration) {
			return new JTabbedPane(JTabbedPane.BOTTOM);
		}
	}
}
