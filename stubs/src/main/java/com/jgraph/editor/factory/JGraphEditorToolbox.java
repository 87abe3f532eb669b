/*
 * Stand-in for the JGraphEditor framework class of the same name (not served by any registry),
 * written from its callers in 006_medit: a toolbar of tool buttons; the selected tool gets the
 * mouse events of the graph through the redirector installed as its marquee handler.
 */
package com.jgraph.editor.factory;

import javax.swing.AbstractButton;
import javax.swing.JToolBar;

import org.jgraph.JGraph;
import org.jgraph.graph.BasicMarqueeHandler;

import com.jgraph.editor.JGraphEditorTool;

public class JGraphEditorToolbox extends JToolBar {

	protected JGraphEditorTool selectionTool;

	protected JGraph graph;

	/** The graph's own marquee handler, put back when the graph is left. */
	protected BasicMarqueeHandler previousMarqueeHandler;

	/** The marquee handler installed in the graph while the toolbox works on it. */
	protected BasicMarqueeHandler redirector;

	protected AbstractButton defaultButton;

	public JGraphEditorTool getSelectionTool() {
		return selectionTool;
	}

	public void setSelectionTool(JGraphEditorTool tool) {
		selectionTool = tool;
	}

	public JGraph getGraph() {
		return graph;
	}

	/** Makes the toolbox work on the graph, installing the redirector as its marquee handler. */
	public void setGraph(JGraph g) {
		if (graph != g) {
			if (graph != null) {
				graph.setMarqueeHandler(previousMarqueeHandler);
			}
			previousMarqueeHandler = (g != null) ? g.getMarqueeHandler() : null;
			if (g != null && redirector != null) {
				g.setMarqueeHandler(redirector);
			}
			graph = g;
		}
	}

	/** Sets the button that selects the default tool. */
	public void setDefaultButton(AbstractButton button) {
		defaultButton = button;
	}
}
