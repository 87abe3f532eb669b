/*
 * Stand-in for the JGraphpad framework class of the same name (not served by any registry),
 * written from its callers in 006_medit: the vertex view of the pad, drawn by the pad's vertex
 * renderer and edited through the shared redirecting editor.
 */
package com.jgraph.pad.graph;

import org.jgraph.graph.GraphCellEditor;
import org.jgraph.graph.VertexView;

public class JGraphpadVertexView extends VertexView {

	/** The editor of all vertices of this kind. */
	public static transient GraphCellEditor redirector = new JGraphpadRedirectingEditor();

	static {
		renderer = new JGraphpadVertexRenderer();
	}

	public JGraphpadVertexView() {
	}

	public JGraphpadVertexView(Object cell) {
		super(cell);
	}

	public GraphCellEditor getEditor() {
		return redirector;
	}
}
