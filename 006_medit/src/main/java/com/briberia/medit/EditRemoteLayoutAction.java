/*
 * Contract for opening a remote layout editor on a JGraph, with or without a business object.
 */
package com.briberia.medit;

import com.jgraph.pad.tool.JGraphpadVertexTool;
import com.briberia.medit.graph.HeadPreviewBusinessObjectInterface;

import org.jgraph.JGraph;
import org.w3c.dom.Node;

public interface EditRemoteLayoutAction {
	void doEditRemoteLayout(JGraph graph, HeadPreviewBusinessObjectInterface businessObject) ;
	void doEditRemoteLayout(JGraph graph) ;
	/**
	 * Builds a vertex tool configured from the given DOM node.
	 */
	JGraphpadVertexTool getTool(Node pConfiguration);
}
