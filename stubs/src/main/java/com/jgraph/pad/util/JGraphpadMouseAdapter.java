/*
 * Stand-in for the JGraphpad framework class of the same name (not served by any registry),
 * written from its callers in 006_medit: shows the popup menu of the named UI configuration
 * node on a popup trigger.
 */
package com.jgraph.pad.util;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import org.w3c.dom.Node;

import com.jgraph.JGraphEditor;
import com.jgraph.JGraphpad;
import com.jgraph.editor.JGraphEditorSettings;

public class JGraphpadMouseAdapter extends MouseAdapter {

	protected JGraphEditor editor;

	/** Name of the UI configuration node of the popup menu. */
	protected String popupNodeName;

	public JGraphpadMouseAdapter(JGraphEditor editor, String popupNodeName) {
		this.editor = editor;
		this.popupNodeName = popupNodeName;
	}

	public void mousePressed(MouseEvent e) {
		maybeShowPopup(e);
	}

	public void mouseReleased(MouseEvent e) {
		maybeShowPopup(e);
	}

	protected void maybeShowPopup(MouseEvent e) {
		if (e.isPopupTrigger()) {
			Node config = JGraphEditorSettings.getNodeByName(editor.getSettings().getDocument(JGraphpad.NAME_UICONFIG)
					.getDocumentElement().getChildNodes(), popupNodeName);
			if (config != null) {
				editor.getFactory().createPopupMenu(config).show(e.getComponent(), e.getX(), e.getY());
				e.consume();
			}
		}
	}
}
