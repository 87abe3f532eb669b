/*
 * Stand-in for the JGraphpad framework class of the same name (not served by any registry),
 * written from its callers in 006_medit: a named diagram node of the document model, with its
 * layout cache and saved view properties.
 */
package com.jgraph.pad;

import java.util.HashMap;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;

import org.jgraph.graph.GraphLayoutCache;

import com.jgraph.editor.JGraphEditorDiagram;
import com.jgraph.pad.graph.JGraphpadCellViewFactory;
import com.jgraph.pad.graph.JGraphpadGraphModel;

public class JGraphpadDiagram extends DefaultMutableTreeNode implements JGraphEditorDiagram {

	protected GraphLayoutCache graphLayoutCache;

	protected Map properties = new HashMap();

	public JGraphpadDiagram(String name) {
		this(name, new GraphLayoutCache(new JGraphpadGraphModel(), new JGraphpadCellViewFactory()));
	}

	public JGraphpadDiagram(String name, GraphLayoutCache cache) {
		super(name);
		graphLayoutCache = cache;
	}

	public GraphLayoutCache getGraphLayoutCache() {
		return graphLayoutCache;
	}

	public String getName() {
		return String.valueOf(getUserObject());
	}

	public void setName(String name) {
		setUserObject(name);
	}

	public Map getProperties() {
		return properties;
	}
}
