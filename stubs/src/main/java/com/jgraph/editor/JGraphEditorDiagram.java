/*
 * Stand-in for the JGraphEditor framework interface of the same name (not served by any
 * registry), written from its callers in 006_medit: a named diagram in the document model, with
 * its layout cache and a map of saved view properties.
 */
package com.jgraph.editor;

import java.util.Map;

import javax.swing.tree.TreeNode;

import org.jgraph.graph.GraphLayoutCache;

public interface JGraphEditorDiagram {

	GraphLayoutCache getGraphLayoutCache();

	String getName();

	void setName(String name);

	Map getProperties();

	TreeNode getParent();
}
