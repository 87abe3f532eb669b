/*
 * Stand-in for the JGraphpad framework class of the same name (not served by any registry),
 * written from its callers in 006_medit: renders a vertex; if its business object's value is a
 * component, that component is drawn in the vertex's bounds by the wrapper renderer.
 */
package com.jgraph.pad.graph;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.tree.DefaultMutableTreeNode;

import org.jgraph.JGraph;
import org.jgraph.graph.CellView;
import org.jgraph.graph.VertexRenderer;

public class JGraphpadVertexRenderer extends VertexRenderer {

	/** Client property of a graph: Boolean.FALSE hides the folding icons of groups. */
	public static String CLIENTPROPERTY_SHOWFOLDINGICONS = "showFoldingIcons";

	protected JGraph graph;

	protected Object userObject;

	/** The component value of the current business object, or null. */
	protected Component valueComponent;

	/** Draws valueComponent in the vertex's bounds. */
	protected JComponent wrapperRenderer = new JComponent() {
		public void paint(Graphics g) {
			valueComponent.setSize(getSize());
			if (showHeavyweight && !isEditing) {
				valueComponent.paint(g);
			}
		}
	};

	/** True unless a preview is rendered; false if the vertex is being edited in place. */
	protected boolean showHeavyweight, isEditing;

	public Component getRendererComponent(JGraph graph, CellView view, boolean sel, boolean focus, boolean preview) {
		this.graph = graph;
		Object cell = view.getCell();
		userObject = (cell instanceof DefaultMutableTreeNode) ? ((DefaultMutableTreeNode) cell).getUserObject() : null;
		valueComponent = (userObject instanceof JGraphpadBusinessObject
				&& ((JGraphpadBusinessObject) userObject).isComponent())
						? (Component) ((JGraphpadBusinessObject) userObject).getValue() : null;
		isEditing = graph.getEditingCell() == cell;
		showHeavyweight = !preview;
		Component c = super.getRendererComponent(graph, view, sel, focus, preview);
		return (valueComponent != null) ? wrapperRenderer : c;
	}
}
