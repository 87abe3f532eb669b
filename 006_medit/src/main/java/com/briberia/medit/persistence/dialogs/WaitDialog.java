package com.briberia.medit.persistence.dialogs;

import java.awt.BorderLayout;
import java.awt.Cursor;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * A small modeless window asking the user to wait while a long operation runs. It can be shown
 * and hidden from any thread; the window itself is handled on the event dispatch thread.
 */
public class WaitDialog {

	private static JDialog dialog = null;

	public static void showDialog() {
		// The Swing work is queued on the event dispatch thread, so show and hide requests run
		// there in call order and the static field is only touched on that thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Built on first use and reused by later calls.
				if (dialog == null) {
					dialog = new JDialog(JOptionPane.getRootFrame(), "Please wait", false);
					// The user cannot close it; only hideDialog hides it.
					dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
					JLabel label = new JLabel("Please wait...");
					label.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
					JProgressBar bar = new JProgressBar();
					bar.setIndeterminate(true);
					dialog.getContentPane().add(label, BorderLayout.CENTER);
					dialog.getContentPane().add(bar, BorderLayout.SOUTH);
					dialog.pack();
					dialog.setLocationRelativeTo(null);
					dialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				}
				dialog.setVisible(true);
			}
		});
	}

	public static void hideDialog() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (dialog != null) {
					dialog.setVisible(false);
				}
			}
		});
	}
}
