/*
 * Stand-in for the JGraphpad framework class of the same name (not served by any registry),
 * written from its callers in 006_medit: keeps the focused graph (following the keyboard focus
 * until the application takes over), fires "focusedGraph" when it changes and "selectionChange" /
 * "modelChange" for the focused graph, passes on every "permanentFocusOwner" change (also back to
 * the same graph, so what depends on the focus, such as the kit, is updated then too), and moves
 * the selection and mouse listeners added here to the focused graph.
 */
package com.jgraph.pad.util;

import java.awt.KeyboardFocusManager;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

import org.jgraph.JGraph;
import org.jgraph.event.GraphModelListener;
import org.jgraph.event.GraphSelectionListener;

public class JGraphpadFocusManager implements PropertyChangeListener {

	public static final String FOCUSED_GRAPH_PROPERTY = "focusedGraph";

	protected static JGraphpadFocusManager currentGraphFocusManager;

	protected PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

	protected JGraph focusedGraph;

	protected List<GraphSelectionListener> selectionListeners = new ArrayList<GraphSelectionListener>();

	protected List<MouseListener> mouseListeners = new ArrayList<MouseListener>();

	/** Tell this manager's listeners of the focused graph's selection and model changes. */
	protected GraphSelectionListener selectionForwarder = e -> changeSupport.firePropertyChange(new PropertyChangeEvent(this, "selectionChange", null, e));

	protected GraphModelListener modelForwarder = e -> changeSupport.firePropertyChange(new PropertyChangeEvent(this, "modelChange", null, e));

	/** Makes a focus manager that follows the keyboard focus to graphs and passes on its changes. */
	protected JGraphpadFocusManager() {
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener("permanentFocusOwner", this);
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				if ("permanentFocusOwner".equals(e.getPropertyName()) && e.getNewValue() instanceof JGraph) {
					setFocusedGraph((JGraph) e.getNewValue());
				}
			}
		});
	}

	public static synchronized JGraphpadFocusManager getCurrentGraphFocusManager() {
		if (currentGraphFocusManager == null) {
			currentGraphFocusManager = new JGraphpadFocusManager();
		}
		return currentGraphFocusManager;
	}

	public JGraph getFocusedGraph() {
		return focusedGraph;
	}

	/** Makes the graph the focused graph and moves the listeners to it. */
	public void setFocusedGraph(JGraph graph) {
		JGraph old = focusedGraph;
		if (old == graph) {
			return;
		}
		for (GraphSelectionListener l : selectionListeners) {
			if (old != null) {
				old.removeGraphSelectionListener(l);
			}
			if (graph != null) {
				graph.addGraphSelectionListener(l);
			}
		}
		if (old != null) {
			old.removeGraphSelectionListener(selectionForwarder);
			old.getModel().removeGraphModelListener(modelForwarder);
		}
		if (graph != null) {
			graph.addGraphSelectionListener(selectionForwarder);
			graph.getModel().addGraphModelListener(modelForwarder);
		}
		for (MouseListener l : mouseListeners) {
			if (old != null) {
				old.removeMouseListener(l);
			}
			if (graph != null) {
				graph.addMouseListener(l);
			}
		}
		focusedGraph = graph;
		changeSupport.firePropertyChange(FOCUSED_GRAPH_PROPERTY, old, graph);
	}

	public void addPropertyChangeListener(PropertyChangeListener l) {
		changeSupport.addPropertyChangeListener(l);
	}

	/** Adds a listener to the selection of whichever graph has the focus. */
	public void addGraphSelectionListener(GraphSelectionListener l) {
		selectionListeners.add(l);
		if (focusedGraph != null) {
			focusedGraph.addGraphSelectionListener(l);
		}
	}

	/** Adds a mouse listener to whichever graph has the focus. */
	public void addMouseListener(MouseListener l) {
		mouseListeners.add(l);
		if (focusedGraph != null) {
			focusedGraph.addMouseListener(l);
		}
	}

	/** Passes the event on to this manager's listeners. */
	public void propertyChange(PropertyChangeEvent e) {
		changeSupport.firePropertyChange(e);
	}
}
