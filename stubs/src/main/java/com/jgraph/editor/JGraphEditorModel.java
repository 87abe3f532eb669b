/*
 * Stand-in for the JGraphEditor framework class of the same name (not served by any registry),
 * written from its callers in 006_medit: the document model, a tree whose root holds the open
 * files and libraries, each file holding its diagrams. Changes fire the standard tree events; a
 * change to a diagram's graph marks its file modified.
 */
package com.jgraph.editor;

import java.io.FileNotFoundException;
import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

public class JGraphEditorModel extends DefaultTreeModel {

	public JGraphEditorModel() {
		super(new DefaultMutableTreeNode());
	}

	/** Adds a file or library under the root. */
	public void addRoot(Object file) {
		addChild(file, getRoot());
	}

	public void addChild(Object child, Object parent) {
		MutableTreeNode p = (MutableTreeNode) parent;
		insertNodeInto((MutableTreeNode) child, p, p.getChildCount());
		if (child instanceof JGraphEditorDiagram) {
			final JGraphEditorDiagram diagram = (JGraphEditorDiagram) child;
			diagram.getGraphLayoutCache().getModel().addGraphModelListener(e -> {
				JGraphEditorFile file = getParentFile(diagram);
				if (file != null && !file.isModified()) {
					setModified(file, true);
				}
			});
		}
	}

	/**
	 * Returns the open file with the given name. This stand-in has no reader for the framework's
	 * own file format, so a file that is not open yet throws FileNotFoundException and the caller
	 * creates the document itself.
	 */
	public Object addFile(String filename) throws Exception {
		JGraphEditorFile file = getFileByFilename(filename);
		if (file == null) {
			throw new FileNotFoundException(filename);
		}
		return file;
	}

	/** Returns the open file with the given name, or null. */
	public JGraphEditorFile getFileByFilename(String filename) {
		Enumeration e = roots();
		while (e.hasMoreElements()) {
			Object node = e.nextElement();
			if (node instanceof JGraphEditorFile && filename != null
					&& filename.equals(((JGraphEditorFile) node).getFilename())) {
				return (JGraphEditorFile) node;
			}
		}
		return null;
	}

	public void setFilename(Object file, String filename) {
		((JGraphEditorFile) file).setFilename(filename);
		nodeChanged((TreeNode) file);
	}

	public void setModified(Object file, boolean modified) {
		((JGraphEditorFile) file).setModified(modified);
		nodeChanged((TreeNode) file);
	}

	/** Returns the file that holds the node, the node itself if it is a file, or null. */
	public static JGraphEditorFile getParentFile(Object node) {
		while (node instanceof TreeNode && !(node instanceof JGraphEditorFile)) {
			node = ((TreeNode) node).getParent();
		}
		return (JGraphEditorFile) node;
	}

	/** Returns the files and libraries under the root. */
	public Enumeration roots() {
		return ((TreeNode) getRoot()).children();
	}
}
