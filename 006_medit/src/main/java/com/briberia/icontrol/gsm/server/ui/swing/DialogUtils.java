package com.briberia.icontrol.gsm.server.ui.swing;

import java.awt.Component;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Dialogs of the GSM editors.
 */
public final class DialogUtils {

	private DialogUtils() {
	}

	/** Asks a question; returns the JOptionPane option chosen. */
	public static int showConfirmation(Component parent, String message, int optionType) {
		// The result is a JOptionPane option, CLOSED_OPTION when the dialog is closed without a
		// choice.
		return JOptionPane.showConfirmDialog(parent, message, "Confirm", optionType);
	}

	/** An empty dialog that is disposed when closed. */
	public static JDialog createDialog(Frame owner, String title, boolean modal) {
		JDialog dialog = new JDialog(owner, title, modal);
		// The caller still adds the content, packs and shows the dialog.
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		return dialog;
	}
}
