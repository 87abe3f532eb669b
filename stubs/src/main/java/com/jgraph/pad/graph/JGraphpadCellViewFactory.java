/*
 * Stand-in for the JGraphpad framework class of the same name (not served by any registry),
 * written from its callers in 006_medit: makes the pad's vertex views.
 */
package com.jgraph.pad.graph;

import org.jgraph.graph.DefaultCellViewFactory;
import org.jgraph.graph.VertexView;

public class JGraphpadCellViewFactory extends DefaultCellViewFactory {

	protected VertexView createVertexView(Object cell) {
		return new JGraphpadVertexView(cell);
	}
}
