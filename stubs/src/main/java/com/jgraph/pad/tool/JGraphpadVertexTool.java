/*
 * Stand-in for the JGraphpad framework class of the same name (not served by any registry),
 * written from its callers in 006_medit: a tool that inserts a copy of its prototype vertex in
 * the rectangle dragged on the graph (or of the single-click size at the mouse on a click),
 * showing a preview of the vertex while dragging.
 */
package com.jgraph.pad.tool;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

import org.jgraph.JGraph;
import org.jgraph.graph.CellView;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.GraphConstants;

import com.jgraph.editor.JGraphEditorTool;

public class JGraphpadVertexTool extends JGraphEditorTool {

	protected Object prototype;

	/** Size of a vertex inserted by a click, or null to insert none on a click. */
	protected Dimension singleClickSize;

	/** View of the copy of the prototype that is being dragged out. */
	protected CellView previewView;

	/** Drags smaller than this in both directions count as clicks. */
	protected int threshold = 0;

	public JGraphpadVertexTool(String name, Object prototype) {
		super(name);
		this.prototype = prototype;
	}

	public Object getPrototype() {
		return prototype;
	}

	public Dimension getSingleClickSize() {
		return singleClickSize;
	}

	public void setSingleClickSize(Dimension size) {
		singleClickSize = size;
	}

	public void setThreshold(int threshold) {
		this.threshold = threshold;
	}

	/** Returns true if the event asks for the prototype's aspect ratio (shift is down). */
	public boolean isConstrainedSizeEvent(MouseEvent e) {
		return e.isShiftDown();
	}

	public boolean isForceMarqueeEvent(MouseEvent e) {
		return true;
	}

	/** Starts a preview of a copy of the prototype at the mouse. */
	public void mousePressed(MouseEvent e) {
		JGraph graph = getGraphForEvent(e);
		if (graph != null && graph.isEnabled() && !e.isPopupTrigger()) {
			startPoint = e.getPoint();
			marqueeBounds = new Rectangle2D.Double(e.getX(), e.getY(), 0, 0);
			Object cell = DefaultGraphModel.cloneCell(graph.getModel(), prototype);
			previewView = graph.getGraphLayoutCache().getFactory().createView(graph.getModel(), cell);
			// The preview starts as an empty rectangle at the mouse, where a click inserts the vertex.
			previewView.getAttributes().applyValue(GraphConstants.BOUNDS,
					graph.fromScreen(graph.snap((Rectangle2D) marqueeBounds.clone())));
			previousCursor = graph.getCursor();
			graph.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
			e.consume();
		}
	}

	public void mouseDragged(MouseEvent e) {
		JGraph graph = getGraphForEvent(e);
		if (startPoint != null && graph != null) {
			processMouseDraggedEvent(e);
			graph.repaint();
			e.consume();
		}
	}

	/** Sets the marquee and the preview's bounds from the start point and the mouse. */
	protected void processMouseDraggedEvent(MouseEvent e) {
		JGraph graph = getGraphForEvent(e);
		currentPoint = e.getPoint();
		marqueeBounds = new Rectangle2D.Double(startPoint.getX(), startPoint.getY(), 0, 0);
		marqueeBounds.add(currentPoint);
		if (isConstrainedSizeEvent(e) && singleClickSize != null) {
			marqueeBounds.setFrame(marqueeBounds.getX(), marqueeBounds.getY(), marqueeBounds.getWidth(),
					marqueeBounds.getWidth() * singleClickSize.height / singleClickSize.width);
		}
		if (previewView != null) {
			Rectangle2D bounds = graph.fromScreen(graph.snap((Rectangle2D) marqueeBounds.clone()));
			previewView.getAttributes().applyValue(GraphConstants.BOUNDS, bounds);
			previewView.update(graph.getGraphLayoutCache());
		}
	}

	/** Inserts the previewed vertex, sized to the marquee or to the single-click size. */
	public void mouseReleased(MouseEvent e) {
		JGraph graph = getGraphForEvent(e);
		try {
			if (graph != null && previewView != null && marqueeBounds != null) {
				if (previousCursor != null) {
					graph.setCursor(previousCursor);
				}
				boolean click = marqueeBounds.getWidth() <= threshold && marqueeBounds.getHeight() <= threshold;
				if (!click || singleClickSize != null) {
					Rectangle2D bounds = graph.fromScreen(graph.snap((Rectangle2D) marqueeBounds.clone()));
					if (click) {
						bounds.setFrame(bounds.getX(), bounds.getY(), singleClickSize.width, singleClickSize.height);
					}
					Object cell = previewView.getCell();
					GraphConstants.setBounds(graph.getModel().getAttributes(cell), bounds);
					execute(graph, cell);
				}
				graph.repaint();
				e.consume();
			}
		} finally {
			previousCursor = null;
			marqueeBounds = null;
			startPoint = null;
			currentPoint = null;
			previewView = null;
		}
	}

	/** Inserts the cell into the graph and selects it. */
	protected void execute(JGraph graph, Object cell) {
		graph.getGraphLayoutCache().insert(cell);
		graph.setSelectionCell(cell);
	}

	/** Draws the preview of the vertex. */
	public void paint(JGraph graph, Graphics g) {
		if (previewView != null && marqueeBounds != null) {
			graph.getUI().paintCell(g, previewView, marqueeBounds, true);
		}
	}
}
