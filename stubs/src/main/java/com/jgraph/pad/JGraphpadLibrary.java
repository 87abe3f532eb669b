/*
 * Stand-in for the JGraphpad framework class of the same name (not served by any registry),
 * written from its callers in 006_medit: a library file (a file of the pad, as documents are) whose
 * entries are the cells of its layout cache; it may be read-only.
 */
package com.jgraph.pad;

import org.jgraph.graph.GraphLayoutCache;
import org.jgraph.graph.GraphModel;

public class JGraphpadLibrary extends JGraphpadFile {

	protected GraphLayoutCache graphLayoutCache;

	protected boolean isReadOnly = false;

	public JGraphpadLibrary(String filename, GraphLayoutCache cache) {
		super(filename);
		graphLayoutCache = cache;
	}

	public GraphLayoutCache getGraphLayoutCache() {
		return graphLayoutCache;
	}

	/** Returns the graph model of the library's entries. */
	public GraphModel getModel() {
		return graphLayoutCache.getModel();
	}

	public boolean isReadOnly() {
		return isReadOnly;
	}

	public void setReadOnly(boolean readOnly) {
		isReadOnly = readOnly;
	}
}
