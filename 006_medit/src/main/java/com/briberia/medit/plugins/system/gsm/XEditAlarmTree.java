/*
 * Shows a physical explorer panel's tree inside a scroll pane, keeping the panel so callers can
 * reach both it and its tree.
 */
package com.briberia.medit.plugins.system.gsm;

import com.briberia.medit.plugins.system.explorer.PhysicalExplorerPanel;

import javax.swing.JScrollPane;
import javax.swing.JTree;

public class XEditAlarmTree extends JScrollPane {

	private static final long serialVersionUID = -7782578107853855053L;
	
	private PhysicalExplorerPanel physicalPanel;
	
	public XEditAlarmTree(final PhysicalExplorerPanel physicalPanel) {
		this.physicalPanel = physicalPanel;
		// A null panel fails here with a NullPointerException.
		super.setViewportView(physicalPanel.getTree());
	}
	
	/**
	 * Asks the panel on each call instead of reading the viewport view.
	 */
	public JTree getTree() {
		return physicalPanel.getTree();
	}
	
	public PhysicalExplorerPanel getPhysicalPanel() {
		return physicalPanel;
	}
}
