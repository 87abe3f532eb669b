/*
 * Picks the popup-menu configuration for a right click: the graph menu when nothing is selected,
 * the cell menu otherwise, and the head-preview menu when the clicked cell holds a
 * HeadPreviewBusinessObject. The user object of the clicked cell is kept in a static field so menu
 * actions can read it later.
 */
package com.briberia.medit.graph;

import com.jgraph.JGraphEditor;
import com.jgraph.JGraphpad;
import com.jgraph.editor.JGraphEditorSettings;
import com.jgraph.pad.graph.JGraphpadMarqueeHandler;
import com.briberia.medit.plugins.roomset.HeadPreviewBusinessObject;

import java.awt.event.MouseEvent;

import org.jgraph.JGraph;
import org.jgraph.graph.DefaultGraphCell;
import org.w3c.dom.Node;

public class MEditMarqueeHandler extends JGraphpadMarqueeHandler {

	static public String NODENAME_HEADPREVIEWPOPUPMENU = "headpreviewpopupmenu";
	/**
	 * Shared by every handler instance. It is replaced only when the click hits a
	 * DefaultGraphCell, so a click on empty space leaves the previous object in place.
	 */
	private static Object userObjectUnderPopup;
	static {
	  userObjectUnderPopup = null;
	}
	
	
  public MEditMarqueeHandler(JGraphEditor editor) {
    super(editor);
  }
	protected Node getPopupMenuConfiguration(MouseEvent e) {
		JGraph graph = getGraphForEvent(e);
		String nodeName = (graph.isSelectionEmpty()) ? NODENAME_GRAPHPOPUPMENU
				: NODENAME_CELLPOPUPMENU;
		Object cell = graph.getFirstCellForLocation(e.getX(), e.getY());
		if (cell instanceof DefaultGraphCell) {
			Object userObject = ((DefaultGraphCell)cell).getUserObject();
      userObjectUnderPopup = userObject;
		    if (userObject instanceof HeadPreviewBusinessObject)
				nodeName = NODENAME_HEADPREVIEWPOPUPMENU;
			
		}
		// The chosen name is looked up among the children of the editor's UI configuration root.
		Node root = editor.getSettings().getDocument(JGraphpad.NAME_UICONFIG)
				.getDocumentElement();
		Node conf = JGraphEditorSettings.getNodeByName(root.getChildNodes(),
				nodeName);
		return conf;
	}


  public static Object getUserObjectUnderPopup() {
    return userObjectUnderPopup;
  }
  
}
