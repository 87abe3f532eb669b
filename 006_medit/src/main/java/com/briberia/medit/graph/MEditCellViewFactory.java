/*
 * Builds the views for MEdit graph cells: ports and edges get the inherited views, and every other
 * cell becomes an MEditVertexView.
 */
package com.briberia.medit.graph;

import com.jgraph.pad.graph.JGraphpadCellViewFactory;

import org.jgraph.graph.CellView;
import org.jgraph.graph.GraphModel;
import org.jgraph.graph.VertexView;

public class MEditCellViewFactory extends JGraphpadCellViewFactory {
	
	protected VertexView createVertexView(Object v) {
		return new MEditVertexView(v);
	}

	public CellView createView(GraphModel model, Object cell) {
		CellView view = null;
		if (model.isPort(cell))
			view = createPortView(cell);
		else if (model.isEdge(cell))
			view = createEdgeView(cell);
		else
			view = createVertexView(cell);
		return view;
	}
}
