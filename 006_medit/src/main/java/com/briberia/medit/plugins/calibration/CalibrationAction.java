/*
 * Menu actions that open and close the calibration server connection through the shared
 * CalibrationManager instance. Each action dispatches on its own name in actionPerformed. The
 * nested AllActions bundle builds one action per name and hands them to the editor.
 */
package com.briberia.medit.plugins.calibration;

import com.jgraph.JGraphEditor;
import com.jgraph.JGraphpad;
import com.jgraph.editor.JGraphEditorAction;
import com.briberia.medit.gui.utilities.XEditDialogs;

import java.awt.Window;
import java.awt.event.ActionEvent;

import org.apache.log4j.Logger;

public class CalibrationAction extends JGraphEditorAction {
	static Logger logger = Logger.getLogger(CalibrationAction.class);
	public static final String NAME_CONNECT = "connectCalibration";
	public static final String NAME_DISCONNECT = "disconnectCalibration";

	private JGraphEditor editor;

	public CalibrationAction(String aName, JGraphEditor aEditor) {
		super(aName);
		editor = aEditor;
		// Neither of the two names defined here starts with "toggle" or "ui", so both actions are
		// plain actions, not toggles.
		setToggleAction(aName.startsWith("toggle") || aName.startsWith("ui"));
	}
	
	public void actionPerformed(ActionEvent e) {
		// Any exception from the manager is logged and shown in an error dialog whose parent is
		// the main window stored in the editor settings; names other than the two constants do
		// nothing.
		try {
			if (getName().equals(NAME_CONNECT)) {
				doConnect();
			}else if (getName().equals(NAME_DISCONNECT)) {
				doDisconnect();
			}
		} catch (Exception ex) {
			logger.error("Error executing action e=" + ex);
			XEditDialogs.getSharedInstance().errorDialog(
					(Window) editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW),
					ex.getLocalizedMessage());
		}
	}

	private void doConnect() {
		CalibrationManager.getInstance().connect();
	}

	private void doDisconnect() {
		CalibrationManager.getInstance().disconnect();
	}
	
	
	public static class AllActions implements Bundle {
		public JGraphEditorAction actionConnect;
		public JGraphEditorAction actionDisconnect;

		/**
		 * Initialize all gui actions.
		 */
		public AllActions(JGraphEditor editor) {

			actionConnect = new CalibrationAction(NAME_CONNECT, editor);
			actionDisconnect = new CalibrationAction(NAME_DISCONNECT, editor);
		}

		public JGraphEditorAction[] getActions() {
			return new JGraphEditorAction[] { actionConnect, actionDisconnect};
		}

		public void update() {
			// Both actions are enabled unconditionally, whatever the current connection state.
			actionConnect.setEnabled(true);
			actionDisconnect.setEnabled(true);
		}
	}
}
