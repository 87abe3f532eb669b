/*
 * Stand-in for the JGraphpad framework class of the same name (not served by any registry),
 * written from its callers in 006_medit: the pad's cell attributes besides JGraph's own.
 */
package com.jgraph.pad.graph;

import java.util.Map;

import org.jgraph.graph.GraphConstants;

public class JGraphpadGraphConstants extends GraphConstants {

	/** Attribute key of the vertex shape. The callers only use 0, a rectangle, which is how the renderer draws every vertex. */
	public static final String VERTEXSHAPE = "vertexShape";

	public static void setVertexShape(Map map, int shape) {
		map.put(VERTEXSHAPE, Integer.valueOf(shape));
	}
}
