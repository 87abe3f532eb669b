/*
 * Stand-in for the JGraphpad framework class of the same name (not served by any registry),
 * written from its callers in 006_medit: moves cells between graphs like JGraph's handler and
 * also takes dropped or pasted text, handed to importString, which by default inserts a copy of
 * the owner's prototype vertex with the text as its value.
 */
package com.jgraph.pad.graph;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.Reader;

import javax.swing.JComponent;
import javax.swing.tree.DefaultMutableTreeNode;

import org.jgraph.JGraph;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphTransferHandler;

public class JGraphpadTransferHandler extends GraphTransferHandler {

	/** The prototype vertex for inserted text, or null. */
	protected Object owner;

	public JGraphpadTransferHandler(Object owner) {
		this.owner = owner;
	}

	public boolean canImport(JComponent comp, DataFlavor[] flavors) {
		return super.canImport(comp, flavors) || DataFlavor.selectBestTextFlavor(flavors) != null;
	}

	protected boolean importDataImpl(JComponent comp, Transferable t) {
		return super.importDataImpl(comp, t) || importString(comp, t);
	}

	/** Inserts a copy of the prototype vertex with the transferred text as its value. */
	protected boolean importString(JComponent comp, Transferable t) {
		DataFlavor flavor = DataFlavor.selectBestTextFlavor(t.getTransferDataFlavors());
		if (!(comp instanceof JGraph) || !(owner instanceof DefaultMutableTreeNode) || flavor == null) {
			return false;
		}
		try {
			JGraph graph = (JGraph) comp;
			String text = getString(flavor.getReaderForText(t));
			DefaultMutableTreeNode cell = (DefaultMutableTreeNode) DefaultGraphModel.cloneCell(graph.getModel(), owner);
			Object value = cell.getUserObject();
			if (value instanceof JGraphpadBusinessObject) {
				((JGraphpadBusinessObject) value).setValue(text);
			} else {
				cell.setUserObject(text);
			}
			Rectangle2D bounds = GraphConstants.getBounds(graph.getModel().getAttributes(cell));
			Point mouse = graph.getMousePosition();
			if (bounds != null && mouse != null) {
				Point2D p = graph.fromScreen(graph.snap(new Point2D.Double(mouse.x, mouse.y)));
				bounds.setFrame(p.getX(), p.getY(), bounds.getWidth(), bounds.getHeight());
			}
			graph.getGraphLayoutCache().insert(cell);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** Reads all text from the reader. */
	protected static String getString(Reader reader) throws IOException {
		StringBuilder text = new StringBuilder();
		char[] buf = new char[4096];
		for (int n = reader.read(buf); n >= 0; n = reader.read(buf)) {
			text.append(buf, 0, n);
		}
		reader.close();
		return text.toString();
	}
}
