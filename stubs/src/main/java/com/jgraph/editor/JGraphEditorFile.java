/*
 * Stand-in for the JGraphEditor framework class of the same name (not served by any registry),
 * written from its callers in 006_medit: a file node of the document model; its children are
 * its diagrams and its user object is its file name.
 */
package com.jgraph.editor;

import javax.swing.tree.DefaultMutableTreeNode;

public class JGraphEditorFile extends DefaultMutableTreeNode {

	protected String filename;

	protected boolean isModified = false;

	/** A file is new, so saving it asks for a name, until it was saved or read from storage. */
	protected boolean isNew = true;

	public JGraphEditorFile(String filename) {
		super(filename);
		this.filename = filename;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
		setUserObject(filename);
	}

	public boolean isModified() {
		return isModified;
	}

	public void setModified(boolean modified) {
		isModified = modified;
	}

	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}
}
