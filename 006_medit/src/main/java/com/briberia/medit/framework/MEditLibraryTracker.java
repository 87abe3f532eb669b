package com.briberia.medit.framework;

import com.jgraph.JGraphEditor;
import com.jgraph.pad.JGraphpadLibrary;
import com.jgraph.pad.util.JGraphpadTreeModelAdapter;
import com.briberia.medit.MEditGenericLibrary;

import java.awt.Component;
import java.awt.Dimension;
import java.io.File;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.event.TreeModelEvent;

import org.jgraph.graph.CellView;
import org.jgraph.graph.DefaultGraphCell;

/**
 * Manager for library instances.
 */
public abstract class MEditLibraryTracker extends JGraphpadTreeModelAdapter {

	/** Reference to the JGraphEditor instance. */
	protected JGraphEditor editor;

	/** Tab pane in which the palettes are shown. */
	protected JTabbedPane tabPane;

	/** Mapping from libraries to tab components. */
	protected Map tabs = new Hashtable();

	/** Default palette icon. */
	protected ImageIcon icon;

	public MEditLibraryTracker(JTabbedPane tabPane, JGraphEditor editor,
			ImageIcon icon) {
		this.tabPane = tabPane;
		this.editor = editor;
		this.icon = icon;
	}

	/**
	 * Implements the insertion event handling for this model. Adds a tab for
	 * each inserted library.
	 */
	public void treeNodesInserted(TreeModelEvent e) {
		Object[] c = e.getChildren();

		for (int i = 0; i < c.length; i++) {
			if (isLibraryInstance(c[i])) {

				JGraphpadLibrary library = (JGraphpadLibrary) c[i];

				// Creates a new palette pane with drag and drop handling for
				// the given model
				MEditLibraryPane libraryPane = createLibraryPane(editor, library);
				JScrollPane pane = editor.getFactory().createScrollPane(
						libraryPane);
				tabPane.addTab(getTitle(library), icon, pane);
				tabPane.setSelectedComponent(pane);

				// Maps from library to tab component
				tabs.put(c[i], pane);

				// Minimum size for dividing the pane
				tabPane.setMinimumSize(new Dimension(50, 50));
			}
		}
	}

	/**
	 * Implements the removal event handling for this model. Removes the tab
	 * of each removed library and disposes of the library.
	 */
	public void treeNodesRemoved(TreeModelEvent e) {
		Object[] c = e.getChildren();

		for (int i = 0; i < c.length; i++) {
			if (isLibraryInstance(c[i])) {
				// The tab is removed from the map before the library is disposed. A library with
				// no tab is still disposed.
				Object tab = tabs.remove(c[i]);

				if (tab instanceof Component) {
					tabPane.remove((Component) tab);
				}

				// disposeOfLibrary casts to MEditGenericLibrary, so every object accepted by
				// isLibraryInstance must be of that type.
				disposeOfLibrary(c[i]);
			}
		}
	}

	/**
	 * Implements the change event handling for this model. Updates the tab
	 * title of each changed library.
	 */
	public void treeNodesChanged(TreeModelEvent e) {
		Object[] c = e.getChildren();

		for (int i = 0; i < c.length; i++) {
			if (isLibraryInstance(c[i])) {
				updateTabTitle((JGraphpadLibrary) c[i]);
			}
		}
	}

	/**
	 * Updates the title for the tab component for the given node.
	 */
	protected void updateTabTitle(JGraphpadLibrary library) {
		Object tab = tabs.get(library);

		if (tab instanceof Component) {
			String title = getTitle(library);
			// The index is looked up on every update because tab positions shift as other tabs are
			// removed.
			int idx = tabPane.indexOfComponent((Component) tab);
			tabPane.setTitleAt(idx, title);
		}
	}

	/**
	 * Returns the title for the tab component for the given node.
	 */
	protected String getTitle(JGraphpadLibrary library) {
		String suffix = (library.isModified() ? " *" : "");

		// The title is the file-name part of the library's string form, cut at the first dot, so
		// "a.b.lib" becomes "a". An asterisk is appended while the library is modified.
		String title = new File(library.toString()).getName();

		// Removes the extension
		if (title != null && title.indexOf(".") != -1) {
			title = title.substring(0, title.indexOf("."));
		}

		return title + suffix;
	}

	/**
	 * Returns true iff o is a library instance.
	 */
	public abstract boolean isLibraryInstance(Object o);

	/**
	 * Hook that is called to dispose of palette wrappers.
	 */
	public void disposeOfLibrary(Object wrapper) {

		// Disposes of any remaining business objects
		CellView[] views = ((MEditGenericLibrary) wrapper)
				.getGraphLayoutCache().getCellViews();

		for (int i = 0; i < views.length; i++) {
			// Business objects are disposed only for cells that are DefaultGraphCell instances.
			if (views[i].getCell() instanceof DefaultGraphCell) {
				MirandaEditorFactory.disposeOfBusinessObject(((DefaultGraphCell) views[i]
						.getCell()).getUserObject());
			}
		}
	}

	/**
	 * Creates a new palette pane for the given model.
	 */
	public abstract MEditLibraryPane createLibraryPane(JGraphEditor editor,
			JGraphpadLibrary library);

}
