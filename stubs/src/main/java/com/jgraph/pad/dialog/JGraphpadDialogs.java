/*
 * Stand-in for the JGraphpad framework class of the same name (not served by any registry),
 * written from its callers in 006_medit: the shared information, error and confirmation dialogs;
 * cancelling a confirmation throws CancelException.
 */
package com.jgraph.pad.dialog;

import java.awt.Component;

import javax.swing.JOptionPane;

import com.jgraph.JGraphpad;

public class JGraphpadDialogs {

	/** Thrown when the user cancels a dialog that can be cancelled. */
	public static class CancelException extends RuntimeException {
	}

	protected static JGraphpadDialogs sharedInstance = new JGraphpadDialogs();

	protected JGraphpadDialogs() {
	}

	public static JGraphpadDialogs getSharedInstance() {
		return sharedInstance;
	}

	public void informationDialog(Component parent, String message) {
		JOptionPane.showMessageDialog(parent, message, JGraphpad.APPTITLE, JOptionPane.INFORMATION_MESSAGE);
	}

	public void errorDialog(Component parent, String message) {
		JOptionPane.showMessageDialog(parent, message, JGraphpad.APPTITLE, JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Asks a yes/no question (ok/cancel if yesNo is false) and returns true for yes. If
	 * cancellable, a Cancel button is added, and Cancel or closing the dialog throws
	 * CancelException; otherwise closing it answers no.
	 */
	public boolean confirmDialog(Component parent, String message, boolean yesNo, boolean cancellable)
			throws CancelException {
		int options = cancellable ? JOptionPane.YES_NO_CANCEL_OPTION
				: (yesNo ? JOptionPane.YES_NO_OPTION : JOptionPane.OK_CANCEL_OPTION);
		int answer = JOptionPane.showConfirmDialog(parent, message, JGraphpad.APPTITLE, options);
		if (cancellable && (answer == JOptionPane.CANCEL_OPTION || answer == JOptionPane.CLOSED_OPTION)) {
			throw new CancelException();
		}
		return answer == JOptionPane.YES_OPTION;
	}
}
