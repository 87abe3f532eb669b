/*
 * Supplies the side panel for display libraries. The factory method builds an outlook bar, gives
 * it the basic display popup menu, and registers a DisplayLibraryTracker as a tree model listener
 * on the editor's model. The tracker accepts only generic libraries whose type string equals
 * LIBRARY_TYPE, and creates DisplayLibraryPane instances that use the display popup menu. Unlike
 * the composite tracker, it also refreshes the editor kit whenever nodes in the model change.
 */
package com.briberia.medit.plugins.l2f;

import com.jgraph.JGraphEditor;
import com.jgraph.editor.JGraphEditorResources;
import com.jgraph.editor.factory.JGraphEditorFactoryMethod;
import com.jgraph.pad.JGraphpadLibrary;
import com.jgraph.pad.util.JGraphpadMouseAdapter;
import com.l2fprod.common.swing.JOutlookBar;
import com.briberia.medit.MEditGenericLibrary;
import com.briberia.medit.framework.MEditLibraryPane;
import com.briberia.medit.framework.MEditLibraryTracker;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTabbedPane;
import javax.swing.event.TreeModelEvent;

import org.w3c.dom.Node;

public class DisplayLibraryPane extends MEditLibraryPane
{
	public static final String NODENAME_BASICDISPLAYLIBRARYPOPUPMENU = "basicDisplayPopupMenu";
	public static final String NODENAME_DISPLAYLIBRARYPOPUPMENU = "displayPopupMenu";
	public static final String LIBRARY_TYPE = "DisplayLibrary"; // see MEditGenericLibrary

	/**
	 * Loaded once for the class from the resource key, then shared by every display tracker.
	 */
	private static ImageIcon displayIcon =
		JGraphEditorResources.getImage(JGraphEditorResources.getString("displayLibrary.icon"));


	public DisplayLibraryPane(JGraphEditor editor, JGraphpadLibrary library)
	{
		super(editor, library,NODENAME_DISPLAYLIBRARYPOPUPMENU);
	}

	/**
	 * Tracks libraries and creates display library pane instances.
	 */
	public static class DisplayLibraryTracker extends MEditLibraryTracker
	{

		public DisplayLibraryTracker(JTabbedPane tabPane, JGraphEditor editor)
		{
			super(tabPane, editor, displayIcon);
		}

		// Inheriting Javadoc
		@Override
		public boolean isLibraryInstance(Object library)
		{
			// The instanceof test guards the cast, so any other object, or a generic library of
			// another type, is rejected.
			return library instanceof MEditGenericLibrary && ((MEditGenericLibrary) library).getLibraryType().equals(LIBRARY_TYPE);
		}

		// Inheriting Javadoc
		@Override
		public MEditLibraryPane createLibraryPane(JGraphEditor editor,
				JGraphpadLibrary library)
		{
			return new DisplayLibraryPane(editor, library);
		}

		/** Also lets the kit update its actions, so that saving follows the library's modified state. */
		@Override
		public void treeNodesChanged(TreeModelEvent e)
		{
			super.treeNodesChanged(e);
			// Runs after the superclass handler, so the kit is updated only once the tracker has
			// processed the change.
			editor.getKit().update();
		}
	}

	public String getDefaultWidgetName()
	{
		return "Display ";
	}

	/**
	 * Factory for display library panes.
	 */
	public static class FactoryMethod extends JGraphEditorFactoryMethod
	{
		public static String NAME = "createDisplayLibraryPane";

		protected JGraphEditor editor;

		/**
		 * Constructs a factory for the specified editor.
		 */
		public FactoryMethod(JGraphEditor editor)
		{
			super(NAME);
			this.editor = editor;
		}

		// Inherits Javadoc
		public Component createInstance(Node configuration)
		{
			JOutlookBar tabPane = new JOutlookBar();

			tabPane.setAnimated(false);
			tabPane.addMouseListener(new JGraphpadMouseAdapter(editor, NODENAME_BASICDISPLAYLIBRARYPOPUPMENU));
			DisplayLibraryTracker tracker = new DisplayLibraryTracker(tabPane,editor);
			// Without this registration the tracker would receive no model events, and the kit
			// update in treeNodesChanged would never run.
			editor.getModel().addTreeModelListener(tracker);

			return tabPane;
		}
	}
}
