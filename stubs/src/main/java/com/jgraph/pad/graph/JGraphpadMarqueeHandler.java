/*
 * Stand-in for the JGraphpad framework class of the same name (not served by any registry),
 * written from its callers in 006_medit: the marquee handler of the pad's graphs; on a popup
 * trigger it shows the popup menu that getPopupMenuConfiguration names.
 */
package com.jgraph.pad.graph;

import java.awt.event.MouseEvent;

import org.jgraph.JGraph;
import org.jgraph.graph.BasicMarqueeHandler;
import org.w3c.dom.Node;

import com.jgraph.JGraphEditor;
import com.jgraph.JGraphpad;
import com.jgraph.editor.JGraphEditorSettings;

public class JGraphpadMarqueeHandler extends BasicMarqueeHandler {

	/** Names of the UI configuration nodes of the popup menus on the graph and on cells. */
	public static String NODENAME_GRAPHPOPUPMENU = "graphpopupmenu", NODENAME_CELLPOPUPMENU = "cellpopupmenu";

	protected JGraphEditor editor;

	public JGraphpadMarqueeHandler(JGraphEditor editor) {
		this.editor = editor;
	}

	public boolean isForceMarqueeEvent(MouseEvent e) {
		return e.isPopupTrigger() || super.isForceMarqueeEvent(e);
	}

	public void mousePressed(MouseEvent e) {
		if (!showPopup(e)) {
			super.mousePressed(e);
		}
	}

	public void mouseReleased(MouseEvent e) {
		if (!showPopup(e)) {
			super.mouseReleased(e);
		}
	}

	/** On a popup trigger, selects the cell under the mouse and shows the popup menu. */
	protected boolean showPopup(MouseEvent e) {
		JGraph graph = getGraphForEvent(e);
		if (!e.isPopupTrigger() || graph == null) {
			return false;
		}
		Object cell = graph.getFirstCellForLocation(e.getX(), e.getY());
		if (cell == null) {
			graph.clearSelection();
		} else if (!graph.isCellSelected(cell)) {
			graph.setSelectionCell(cell);
		}
		Node config = getPopupMenuConfiguration(e);
		if (config != null) {
			editor.getFactory().createPopupMenu(config).show(graph, e.getX(), e.getY());
		}
		e.consume();
		return true;
	}

	/** Returns the UI configuration node of the popup menu for the event. */
	protected Node getPopupMenuConfiguration(MouseEvent e) {
		String name = getGraphForEvent(e).isSelectionEmpty() ? NODENAME_GRAPHPOPUPMENU : NODENAME_CELLPOPUPMENU;
		return JGraphEditorSettings.getNodeByName(
				editor.getSettings().getDocument(JGraphpad.NAME_UICONFIG).getDocumentElement().getChildNodes(), name);
	}
}
