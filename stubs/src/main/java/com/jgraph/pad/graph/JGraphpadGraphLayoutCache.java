/*
 * Stand-in for the JGraphpad framework class of the same name (not served by any registry),
 * written from its callers in 006_medit: a layout cache that makes the pad's cell views when it
 * is given no view factory.
 */
package com.jgraph.pad.graph;

import org.jgraph.graph.CellViewFactory;
import org.jgraph.graph.GraphLayoutCache;
import org.jgraph.graph.GraphModel;

public class JGraphpadGraphLayoutCache extends GraphLayoutCache {

	public JGraphpadGraphLayoutCache(GraphModel model, CellViewFactory factory, boolean partial) {
		super(model, (factory != null) ? factory : new JGraphpadCellViewFactory(), partial);
	}
}
