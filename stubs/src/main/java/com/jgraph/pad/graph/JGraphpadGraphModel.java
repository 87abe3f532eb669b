/*
 * Stand-in for the JGraphpad framework class of the same name (not served by any registry),
 * written from its callers in 006_medit: the graph model of the pad's diagrams.
 */
package com.jgraph.pad.graph;

import org.jgraph.graph.DefaultGraphModel;

public class JGraphpadGraphModel extends DefaultGraphModel {
}
