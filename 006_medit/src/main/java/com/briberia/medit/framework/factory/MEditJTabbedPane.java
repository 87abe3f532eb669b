/*
 * Supplies an empty JTabbedPane for editor layouts created from XML; the "createJTabbedPane"
 * factory method ignores its node and returns a new pane with no tabs on every call.
 */
package com.briberia.medit.framework.factory;

import com.jgraph.JGraphEditor;
import com.jgraph.editor.factory.JGraphEditorFactoryMethod;

import java.awt.Component;

import javax.swing.JTabbedPane;

import org.w3c.dom.Node;

public class MEditJTabbedPane extends JTabbedPane
{
	
	public MEditJTabbedPane()
	{
		super();
	}

	public static class FactoryMethod extends JGraphEditorFactoryMethod
	{
		public static String NAME = "createJTabbedPane";
		protected JGraphEditor m_editor = null;

		public FactoryMethod(JGraphEditor editor)
		{
			super(NAME);
			this.m_editor = editor;
		}

		public Component createInstance(Node value)
		{
			JTabbedPane comp = new MEditJTabbedPane();

			return comp;
		}

	}

}
