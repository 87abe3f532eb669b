/*
 * Represents an MEditSystemLink as a JGraph edge drawn with no arrowhead, with its label not laid
 * along the edge and with editing turned off; clean drops the link, so getLink then returns null.
 */
package com.briberia.medit.plugins.system.graph.cells;

import com.briberia.medit.plugins.system.model.MEditSystemLink;

import java.util.Hashtable;
import java.util.Map;

import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.GraphConstants;

public class SystemLinkCell extends DefaultEdge {
	private MEditSystemLink link;

	public SystemLinkCell(MEditSystemLink link) {
		super();
		this.link = link;
		getAttributes().applyMap(createEdgeAttributes());
	}

	public void clean() {
		link = null;
	}

	private Map createEdgeAttributes() {
		Hashtable map = new Hashtable();
		GraphConstants.setLineEnd(map, GraphConstants.ARROW_NONE);
		GraphConstants.setLabelAlongEdge(map, false);
		GraphConstants.setEditable(map, false);
		return map;
	}
	
	/**
	 * @see org.jgraph.graph.DefaultEdge#toString()
	 */
	public String toString() {
		// The text is fixed and never depends on the link.
		return "edit";
	}

	public MEditSystemLink getLink() {
		return link;
	}
}
