/*
 * Stand-in for the JGraphEditor framework class of the same name (not served by any registry),
 * written from its callers in 006_medit: a small overview of the current graph, drawn by a
 * backing graph that shares the current graph's layout cache at a smaller scale, with the
 * visible part of the current graph marked; dragging in it scrolls the current graph.
 */
package com.jgraph.editor.factory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.jgraph.JGraph;
import org.jgraph.event.GraphLayoutCacheEvent;
import org.jgraph.event.GraphLayoutCacheListener;
import org.jgraph.event.GraphModelEvent;
import org.jgraph.event.GraphModelListener;
import org.jgraph.graph.GraphLayoutCache;

public class JGraphEditorNavigator extends JPanel implements AdjustmentListener, GraphModelListener,
		GraphLayoutCacheListener, PropertyChangeListener {

	public static Cursor CURSOR_DEFAULT = new Cursor(Cursor.DEFAULT_CURSOR);

	public static Cursor CURSOR_HAND = new Cursor(Cursor.HAND_CURSOR);

	protected JGraph backingGraph;

	/** The graph shown, held weakly. */
	protected WeakReference currentGraph;

	protected GraphLayoutCache initialLayoutCache;

	protected NavigatorPane navigatorPane;

	protected ComponentListener componentListener = new ComponentAdapter() {
		public void componentResized(ComponentEvent e) {
			updateScale();
		}
	};

	protected double maximumScale = 0.5;

	protected boolean isBackgroundImageVisible = true;

	public JGraphEditorNavigator(JGraph backingGraph) {
		super(new BorderLayout());
		this.backingGraph = backingGraph;
		initialLayoutCache = backingGraph.getGraphLayoutCache();
		navigatorPane = new NavigatorPane(backingGraph);
		backingGraph.addMouseListener(navigatorPane);
		backingGraph.addMouseMotionListener(navigatorPane);
		add(navigatorPane, BorderLayout.CENTER);
		addComponentListener(componentListener);
	}

	/** Returns the scroll pane that holds the graph, or null. */
	public static JScrollPane getParentScrollPane(JGraph graph) {
		return (graph != null) ? (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, graph) : null;
	}

	public JGraph getBackingGraph() {
		return backingGraph;
	}

	public JGraph getCurrentGraph() {
		return (currentGraph != null) ? (JGraph) currentGraph.get() : null;
	}

	/** Shows the given graph, or nothing if it is null. */
	public void setCurrentGraph(JGraph graph) {
		JGraph old = getCurrentGraph();
		if (old == graph) {
			return;
		}
		if (old != null) {
			old.getModel().removeGraphModelListener(this);
			old.getGraphLayoutCache().removeGraphLayoutCacheListener(this);
			old.removePropertyChangeListener(this);
			JScrollPane pane = getParentScrollPane(old);
			if (pane != null) {
				pane.removeComponentListener(componentListener);
				pane.getHorizontalScrollBar().removeAdjustmentListener(this);
				pane.getVerticalScrollBar().removeAdjustmentListener(this);
			}
		}
		currentGraph = (graph != null) ? new WeakReference(graph) : null;
		if (graph != null) {
			graph.getModel().addGraphModelListener(this);
			graph.getGraphLayoutCache().addGraphLayoutCacheListener(this);
			graph.addPropertyChangeListener(this);
			JScrollPane pane = getParentScrollPane(graph);
			if (pane != null) {
				pane.addComponentListener(componentListener);
				pane.getHorizontalScrollBar().addAdjustmentListener(this);
				pane.getVerticalScrollBar().addAdjustmentListener(this);
			}
		}
		backingGraph.setGraphLayoutCache((graph != null) ? graph.getGraphLayoutCache() : initialLayoutCache);
		updateScale();
	}

	public double getMaximumScale() {
		return maximumScale;
	}

	public boolean isBackgroundImageVisible() {
		return isBackgroundImageVisible;
	}

	/** Scales the backing graph so that the current graph fits in the navigator. */
	protected void updateScale() {
		JGraph graph = getCurrentGraph();
		if (graph != null) {
			Dimension d = graph.getPreferredSize();
			double s = Math.min(getWidth() * graph.getScale() / Math.max(1, d.width),
					getHeight() * graph.getScale() / Math.max(1, d.height));
			backingGraph.setScale(Math.min(s, getMaximumScale()));
		}
		repaint();
	}

	public void adjustmentValueChanged(AdjustmentEvent e) {
		repaint();
	}

	public void graphChanged(GraphModelEvent e) {
		updateScale();
	}

	public void graphLayoutCacheChanged(GraphLayoutCacheEvent e) {
		updateScale();
	}

	public void propertyChange(PropertyChangeEvent e) {
		updateScale();
	}

	/** Shows the backing graph and the frame of the visible part; a drag moves that part. */
	public class NavigatorPane extends JScrollPane implements MouseListener, MouseMotionListener {

		protected Rectangle frame = new Rectangle();

		protected Point2D last;

		public NavigatorPane(JGraph graph) {
			super(graph);
		}

		public void paint(Graphics g) {
			super.paint(g);
			JGraph graph = getCurrentGraph();
			JScrollPane pane = getParentScrollPane(graph);
			if (pane != null) {
				double s = backingGraph.getScale() / graph.getScale();
				Rectangle r = pane.getViewport().getViewRect();
				frame.setBounds((int) (r.x * s), (int) (r.y * s), (int) (r.width * s), (int) (r.height * s));
				g.setColor(Color.RED);
				g.drawRect(frame.x, frame.y, frame.width, frame.height);
			}
		}

		public void mousePressed(MouseEvent e) {
			last = frame.contains(e.getPoint()) ? e.getPoint() : null;
		}

		public void mouseDragged(MouseEvent e) {
			JGraph graph = getCurrentGraph();
			JScrollPane pane = getParentScrollPane(graph);
			if (last != null && pane != null) {
				double s = backingGraph.getScale() / graph.getScale();
				Rectangle r = pane.getViewport().getViewRect();
				r.translate((int) ((e.getX() - last.getX()) / s), (int) ((e.getY() - last.getY()) / s));
				graph.scrollRectToVisible(r);
				last = e.getPoint();
			}
		}

		public void mouseMoved(MouseEvent e) {
			setCursor(frame.contains(e.getPoint()) ? CURSOR_HAND : CURSOR_DEFAULT);
		}

		public void mouseReleased(MouseEvent e) {
			last = null;
		}

		public void mouseClicked(MouseEvent e) {
		}

		public void mouseEntered(MouseEvent e) {
		}

		public void mouseExited(MouseEvent e) {
		}
	}
}
