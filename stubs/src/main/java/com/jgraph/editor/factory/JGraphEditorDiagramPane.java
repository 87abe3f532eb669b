/*
 * Stand-in for the JGraphEditor framework class of the same name (not served by any registry),
 * written from its callers in 006_medit: the scroll pane that shows the graph of a diagram, with
 * rulers, an undo manager on the graph model, and page settings kept as bean properties.
 */
package com.jgraph.editor.factory;

import java.awt.print.PageFormat;

import javax.swing.ImageIcon;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.jgraph.JGraph;
import org.jgraph.graph.GraphUndoManager;

import com.jgraph.editor.JGraphEditorDiagram;

public class JGraphEditorDiagramPane extends JScrollPane {

	public static final String PROPERTY_METRIC = "metric";

	public static final String PROPERTY_PAGEFORMAT = "pageFormat";

	public static final String PROPERTY_PAGESCALE = "pageScale";

	public static final String PROPERTY_PAGEVISIBLE = "pageVisible";

	public static final String PROPERTY_RULERSVISIBLE = "rulersVisible";

	public static final String PROPERTY_BACKGROUNDIMAGE = "backgroundImage";

	public static final String PROPERTY_AUTOSCALEPOLICY = "autoScalePolicy";

	protected JGraphEditorDiagram diagram;

	protected JGraph graph;

	protected JGraphEditorRuler horizontalRuler, verticalRuler;

	protected GraphUndoManager undoManager = new GraphUndoManager();

	protected boolean isMetric = false;

	protected boolean isPageVisible = false;

	protected boolean isRulersVisible = false;

	protected PageFormat pageFormat = new PageFormat();

	protected double pageScale = 1;

	protected ImageIcon backgroundImage;

	public JGraphEditorDiagramPane(JGraphEditorDiagram diagram, JGraph graph) {
		super(graph);
		this.diagram = diagram;
		this.graph = graph;
		graph.getModel().addUndoableEditListener(undoManager);
		createRulers();
		setRulersVisible(true);
	}

	/** Creates the horizontal and vertical ruler. */
	protected void createRulers() {
		horizontalRuler = new JGraphEditorRuler(graph, JGraphEditorRuler.ORIENTATION_HORIZONTAL);
		verticalRuler = new JGraphEditorRuler(graph, JGraphEditorRuler.ORIENTATION_VERTICAL);
	}

	/** Returns the diagram pane that shows the graph, or null. */
	public static JGraphEditorDiagramPane getParentDiagramPane(JGraph graph) {
		return (graph != null)
				? (JGraphEditorDiagramPane) SwingUtilities.getAncestorOfClass(JGraphEditorDiagramPane.class, graph)
				: null;
	}

	public JGraphEditorDiagram getDiagram() {
		return diagram;
	}

	public JGraph getGraph() {
		return graph;
	}

	public GraphUndoManager getGraphUndoManager() {
		return undoManager;
	}

	public JGraphEditorRuler getHorizontalRuler() {
		return horizontalRuler;
	}

	public JGraphEditorRuler getVerticalRuler() {
		return verticalRuler;
	}

	public void setMetric(boolean metric) {
		boolean old = isMetric;
		isMetric = metric;
		firePropertyChange(PROPERTY_METRIC, old, metric);
	}

	public void setPageFormat(PageFormat format) {
		PageFormat old = pageFormat;
		pageFormat = format;
		firePropertyChange(PROPERTY_PAGEFORMAT, old, format);
	}

	public void setPageScale(double scale) {
		double old = pageScale;
		pageScale = scale;
		firePropertyChange(PROPERTY_PAGESCALE, old, scale);
	}

	public void setPageVisible(boolean visible) {
		boolean old = isPageVisible;
		isPageVisible = visible;
		firePropertyChange(PROPERTY_PAGEVISIBLE, old, visible);
	}

	/** Shows or hides the rulers as column and row header of the pane. */
	public void setRulersVisible(boolean visible) {
		boolean old = isRulersVisible;
		isRulersVisible = visible;
		setColumnHeaderView(visible ? horizontalRuler : null);
		setRowHeaderView(visible ? verticalRuler : null);
		firePropertyChange(PROPERTY_RULERSVISIBLE, old, visible);
	}

	public ImageIcon getBackgroundImage() {
		return backgroundImage;
	}

	public void setBackgroundImage(ImageIcon image) {
		ImageIcon old = backgroundImage;
		backgroundImage = image;
		firePropertyChange(PROPERTY_BACKGROUNDIMAGE, old, image);
		repaint();
	}
}
