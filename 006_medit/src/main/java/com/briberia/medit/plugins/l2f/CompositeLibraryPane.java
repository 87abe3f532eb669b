/*
 * Supplies the side panel for composite libraries. The factory method builds an outlook bar, gives
 * it the basic composite popup menu, and registers a CompositeLibraryTracker on the editor's model
 * as a tree model listener. The tracker accepts only generic libraries whose type string equals
 * LIBRARY_TYPE, and creates a CompositeLibraryPane for such a library when asked. Each pane uses
 * the composite popup menu, while mouse events on the bar itself use the basic one.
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

import org.w3c.dom.Node;

public class CompositeLibraryPane extends MEditLibraryPane
{
	public static final String NODENAME_BASICCOMPOSITELIBRARYPOPUPMENU = "basicCompositePopupMenu";
	public static final String NODENAME_COMPOSITELIBRARYPOPUPMENU = "compositePopupMenu";
	public static final String LIBRARY_TYPE = "CompositeLibrary"; // see MEditGenericLibrary

	/**
	 * Loaded once for the class from the resource key, then shared by every tracker this class
	 * creates.
	 */
	private static ImageIcon compositeIcon =
	JGraphEditorResources.getImage(JGraphEditorResources.getString("compositeLibrary.icon"));

	public CompositeLibraryPane(JGraphEditor editor, JGraphpadLibrary library)
	{
		super(editor, library, NODENAME_COMPOSITELIBRARYPOPUPMENU);
		// Only composite panes set an entry height of 80; the display pane leaves the base class
		// setting alone.
		setEntryheight(80);
	}

	public String getDefaultWidgetName()
	{
		return "Composite ";
	}

	/**
	 * Tracks libraries and creates composite library pane instances.
	 */
	public static class CompositeLibraryTracker extends MEditLibraryTracker
	{

		public CompositeLibraryTracker(JTabbedPane tabPane, JGraphEditor editor)
		{
			super(tabPane, editor, compositeIcon);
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
			return new CompositeLibraryPane(editor, library);
		}
	}

	/**
	 * Factory for composite library panes.
	 */
	public static class FactoryMethod extends JGraphEditorFactoryMethod
	{
		public static String NAME = "createCompisiteLibraryPane";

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
			tabPane.addMouseListener(new JGraphpadMouseAdapter(editor, NODENAME_BASICCOMPOSITELIBRARYPOPUPMENU));
			CompositeLibraryTracker tracker = new CompositeLibraryTracker(tabPane,editor);
			// Without this registration the tracker would receive no model events for the bar it
			// fills.
			editor.getModel().addTreeModelListener(tracker);

			return tabPane;
		}

	}
}
