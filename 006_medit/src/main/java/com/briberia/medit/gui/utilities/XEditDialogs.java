package com.briberia.medit.gui.utilities;

import com.jgraph.JGraphpad;
import com.jgraph.pad.dialog.JGraphpadDialogs;

import java.awt.Component;
import java.awt.KeyboardFocusManager;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * The editor's shared dialogs: the JGraphpad dialogs plus message, value and option dialogs.
 * The first getSharedInstance call also makes this instance the JGraphpad shared one, so both
 * frameworks show the same dialogs.
 */
public class XEditDialogs extends JGraphpadDialogs {

	private static XEditDialogs instance = null;

	protected XEditDialogs() {
		super();
	}

	public static synchronized XEditDialogs getSharedInstance() {
		if (instance == null) {
			instance = new XEditDialogs();
			// Registering here makes JGraphpad code that asks for its own shared dialogs get this
			// instance.
			JGraphpadDialogs.sharedInstance = instance;
		}
		return instance;
	}

	/**
	 * Shows a message with the given JOptionPane message type.
	 */
	public void messageDialog(Component parent, String message, int messageType) {
		JOptionPane.showMessageDialog(parent, message, JGraphpad.APPTITLE, messageType);
	}

	/**
	 * Confirmation with its own title and icon; yesNo, cancellable and the answer are as for
	 * confirmDialog(parent, message, yesNo, cancellable).
	 */
	public boolean confirmDialog(Component parent, String title, String message, boolean yesNo, boolean cancellable,
			Icon icon) throws CancelException {
		// A cancellable dialog always gets Yes/No/Cancel; otherwise yesNo chooses Yes/No over
		// OK/Cancel.
		int options = cancellable ? JOptionPane.YES_NO_CANCEL_OPTION
				: (yesNo ? JOptionPane.YES_NO_OPTION : JOptionPane.OK_CANCEL_OPTION);
		int answer = JOptionPane.showConfirmDialog(parent, message, title, options, JOptionPane.QUESTION_MESSAGE, icon);
		// Only a cancellable dialog turns Cancel or closing the window into a CancelException;
		// otherwise both answer false.
		if (cancellable && (answer == JOptionPane.CANCEL_OPTION || answer == JOptionPane.CLOSED_OPTION)) {
			throw new CancelException();
		}
		// OK_OPTION has the same value as YES_OPTION, so OK also answers true.
		return answer == JOptionPane.YES_OPTION;
	}

	/**
	 * Asks for a value, starting from initialValue, over the active window; null when cancelled.
	 */
	public String valueDialog(String message, String initialValue) {
		Component parent = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
		return (String) JOptionPane.showInputDialog(parent, message, JGraphpad.APPTITLE,
				JOptionPane.QUESTION_MESSAGE, null, null, initialValue);
	}

	/**
	 * Same as JOptionPane.showOptionDialog, with a dialog that can be made resizable. Returns
	 * the index of the chosen option, or the chosen value as for JOptionPane when there are no
	 * options, and CLOSED_OPTION when the dialog is closed.
	 */
	public static int showOptionDialog(Component parent, Object message, String title, int optionType,
			int messageType, Icon icon, Object[] options, Object initialValue, boolean resizable) {
		JOptionPane pane = new JOptionPane(message, messageType, optionType, icon, options, initialValue);
		JDialog dialog = pane.createDialog(parent, title);
		dialog.setResizable(resizable);
		// Focuses the initial option before setVisible blocks on the modal dialog.
		pane.selectInitialValue();
		dialog.setVisible(true);
		// setVisible returns only when the modal dialog closes; the pane still holds the chosen
		// value afterwards.
		dialog.dispose();

		Object selected = pane.getValue();
		if (selected == null) {
			return JOptionPane.CLOSED_OPTION;
		}
		if (options == null) {
			return (selected instanceof Integer) ? ((Integer) selected).intValue() : JOptionPane.CLOSED_OPTION;
		}
		for (int i = 0; i < options.length; i++) {
			// A selected value that matches none of the options is reported as CLOSED_OPTION.
			if (options[i].equals(selected)) {
				return i;
			}
		}
		return JOptionPane.CLOSED_OPTION;
	}
}
