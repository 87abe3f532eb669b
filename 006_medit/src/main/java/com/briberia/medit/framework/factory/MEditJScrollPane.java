/*
 * Supplies a JScrollPane for editor layouts created from XML; the "createJScrollPane" factory
 * method ignores its node and returns a new scroll pane with no view on every call.
 */
package com.briberia.medit.framework.factory;

import com.jgraph.JGraphEditor;
import com.briberia.medit.framework.MEditComponentFactoryMethod;

import java.awt.Component;

import javax.swing.JScrollPane;

import org.w3c.dom.Node;

/**
 * Xml-generaret JScrollPane.
 *
 */
public class MEditJScrollPane extends JScrollPane
{

	public MEditJScrollPane()
	{
		super();
	}

	// <xml>
	public static class FactoryMethod extends MEditComponentFactoryMethod
	{
		public static String NAME = "createJScrollPane";
		
		public FactoryMethod(JGraphEditor graphEditor)
		{
			super(graphEditor, NAME);
		}

		public Component createInstance(Node value)
		{
			JScrollPane comp = new MEditJScrollPane();

			return comp;
		}
	}
	// </xml>    

}
