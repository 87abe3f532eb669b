/*
 * Supplies the caption panel used as the header of the property sheet, created from XML by the
 * "createPropertySheetHeader" factory method, which ignores its node and returns a new header on
 * each call.
 */
package com.briberia.medit.framework.factory;

import com.jgraph.JGraphEditor;
import com.jgraph.editor.factory.JGraphEditorFactoryMethod;
import com.briberia.medit.gui.component.CaptionPanel;

import java.awt.Component;
import java.awt.Dimension;

import org.w3c.dom.Node;

/**
 * Header-delen af PropertySheeten ...
 *
 */
public class MEditPropertySheetHeader extends CaptionPanel
{
	public MEditPropertySheetHeader()
	{
		// The minimum size of 10x50 keeps layouts that honour minimum sizes, such as split panes,
		// from shrinking the header below 50 pixels in height.
		this.setMinimumSize(new Dimension(10,50));
	}

	// <xml>
	public static class FactoryMethod extends JGraphEditorFactoryMethod
	{
		public static String NAME = "createPropertySheetHeader";
		
		protected JGraphEditor editor = null;

		public FactoryMethod(JGraphEditor graphEditor)
		{
			super(NAME);
			this.editor = graphEditor;
		}

		public Component createInstance(Node value)
		{
			MEditPropertySheetHeader comp = new MEditPropertySheetHeader();

			return comp;
		}
	}
	// </xml>    

}
