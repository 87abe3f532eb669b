/*
 * Builds a JPanel with a BorderLayout for editor layouts created from XML; the "createJPanel"
 * factory method ignores its node and returns a new panel on every call.
 */
package com.briberia.medit.framework.factory;

import com.jgraph.JGraphEditor;
import com.jgraph.editor.factory.JGraphEditorFactoryMethod;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

import org.w3c.dom.Node;

/**
 * Xml-generaret JPanel idet BorderLayout bliver oprettet.
 *
 */
public class MEditJPanel extends JPanel
{

	public MEditJPanel()
	{
		super();
		// A BorderLayout lets children be added with region constraints such as CENTER.
		this.setLayout(new BorderLayout());
	}

	// <xml>
	public static class FactoryMethod extends JGraphEditorFactoryMethod
	{
		public static String NAME = "createJPanel";
		
		protected JGraphEditor m_editor = null;

		public FactoryMethod(JGraphEditor graphEditor)
		{
			super(NAME);
			this.m_editor = graphEditor;
		}

		public Component createInstance(Node value)
		{
			JPanel comp = new MEditJPanel();
		
			return comp;
		}
	}
	// </xml>    

}
