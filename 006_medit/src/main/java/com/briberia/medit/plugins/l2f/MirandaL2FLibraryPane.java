/*
 * Builds the library pane as an Outlook-style tabbed bar that opens the desktop popup menu on
 * mouse clicks. A library tracker registered as a tree model listener keeps the bar in step with
 * the editor's model.
 */
package com.briberia.medit.plugins.l2f;

import com.jgraph.JGraphEditor;
import com.jgraph.pad.factory.JGraphpadLibraryPane;
import com.jgraph.pad.factory.JGraphpadPane;
import com.jgraph.pad.util.JGraphpadMouseAdapter;
import com.l2fprod.common.swing.JOutlookBar;

import java.awt.Component;

import javax.swing.JTabbedPane;

import org.w3c.dom.Node;

public class MirandaL2FLibraryPane extends JGraphpadLibraryPane.FactoryMethod
{

	public MirandaL2FLibraryPane(JGraphEditor editor)
	{
		super(editor);
	}

	public Component createInstance(Node node)
	{
		JTabbedPane bar = new JOutlookBar();
		bar.addMouseListener(new JGraphpadMouseAdapter(editor,
				JGraphpadPane.NODENAME_DESKTOPPOPUPMENU));
		JGraphpadLibraryPane.LibraryTracker libraryTracker = new JGraphpadLibraryPane.LibraryTracker(bar,
				editor);
		// Each call registers a new tracker on the model.
		editor.getModel().addTreeModelListener(libraryTracker);
		return bar;
	}
}
