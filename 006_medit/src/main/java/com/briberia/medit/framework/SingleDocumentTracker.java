package com.briberia.medit.framework;

import com.jgraph.JGraphEditor;
import com.jgraph.pad.JGraphpadFile;

import javax.swing.tree.TreePath;

public abstract class SingleDocumentTracker extends BigBangTracker {
	private JGraphpadFile currentDocument;

	public SingleDocumentTracker(JGraphEditor editor)
	{
		super(editor);
	}

    /**
     * Returns the application's current document.
     */
    public JGraphpadFile getCurrentDocument() {
        return currentDocument;
    }

	/**
	 * Returns true if the object is a document tracked by this instance.
	 */
	public abstract boolean isInstance(Object object);

	/**
	 * Invoked after the current document is closed.
	 */
	public abstract void close(JGraphpadFile document);

	/**
	 * Invoked after the current document is set to the newly inserted one.
	 */
	public abstract void open(JGraphpadFile document);

	/**
	 * Invoked when a node is inserted into the model.
	 */
	protected void treeNodeInserted(Object model, Object treeNode, TreePath treePath)
	{
	    // Checks if this is a document
		if (!isInstance(treeNode))
		{
			return;
		}

		// Set before open() runs, so open() sees the new document as current; a second inserted
		// document replaces the first.
		currentDocument = (JGraphpadFile) treeNode;
		open((JGraphpadFile) treeNode);
	}

	/**
	 * Invoked when a node is removed from the model.
	 */
	protected void treeNodeRemoved(Object model, Object treeNode, TreePath treePath)
	{
		// Checks if this is a document before casting it.
		if (!isInstance(treeNode))
		{
			return;
		}

		// Cleared before close() runs, so getCurrentDocument() returns null inside close().
		currentDocument = null;
		close((JGraphpadFile) treeNode);
	}

	/**
	 * Invoked when a node in the model has changed.
	 */
	protected void treeNodeChanged(Object model, Object treeNode, TreePath treePath) {}
}
