/*
 * Stand-in for the JGraphpad framework class of the same name (not served by any registry),
 * written from its callers in 006_medit: the graph of the pad's diagrams and libraries.
 */
package com.jgraph.pad.graph;

import org.jgraph.JGraph;
import org.jgraph.graph.GraphLayoutCache;

public class JGraphpadGraph extends JGraph {

	public JGraphpadGraph(GraphLayoutCache cache) {
		super(cache);
	}
}
