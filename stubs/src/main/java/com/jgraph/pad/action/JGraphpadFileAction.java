/*
 * Stand-in for the JGraphpad framework class of the same name (not served by any registry),
 * written from its callers in 006_medit: the base of file actions, with the editor, the shared
 * dialogs and a lookup of the focused library pane.
 */
package com.jgraph.pad.action;

import java.awt.Component;

import javax.swing.SwingUtilities;

import com.jgraph.JGraphEditor;
import com.jgraph.editor.JGraphEditorAction;
import com.jgraph.editor.JGraphEditorFile;
import com.jgraph.pad.JGraphpadLibrary;
import com.jgraph.pad.dialog.JGraphpadDialogs;
import com.jgraph.pad.factory.JGraphpadLibraryPane;

public abstract class JGraphpadFileAction extends JGraphEditorAction {

	/** Number of entries in the lists of recent files. */
	public static final int MAX_RECENTFILES = 6;

	protected JGraphEditor editor;

	protected JGraphpadDialogs dlgs = JGraphpadDialogs.getSharedInstance();

	public JGraphpadFileAction(String name, JGraphEditor editor) {
		super(name);
		this.editor = editor;
	}

	protected boolean isLibrary(JGraphEditorFile file) {
		return file instanceof JGraphpadLibrary;
	}

	/** Returns the library pane that has, or contains, the permanent focus owner, or null. */
	public static JGraphpadLibraryPane getPermanentFocusOwnerLibraryPane() {
		Component c = getPermanentFocusOwner();
		if (c instanceof JGraphpadLibraryPane) {
			return (JGraphpadLibraryPane) c;
		}
		return (c != null) ? (JGraphpadLibraryPane) SwingUtilities.getAncestorOfClass(JGraphpadLibraryPane.class, c) : null;
	}
}
