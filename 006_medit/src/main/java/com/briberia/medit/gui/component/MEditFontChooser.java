package com.briberia.medit.gui.component;

import com.l2fprod.common.swing.BaseDialog;
import com.l2fprod.common.swing.JFontChooser;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Utilitaire de choix d'une police dans une liste de polices predefinies
 */
public class MEditFontChooser extends JFontChooser {

	/**
	 * Constructs a new <code>FontChooser</code>.
	 * @param fontnames  the list of available fonts in the chooser. If not
	 *          specified, all fonts installed on the user box
	 *          are available.
	 */
	public MEditFontChooser(String[] fontnames) {
		// Null font names are passed through; per the javadoc, all installed fonts are then
		// offered.
		super(new FilteredFontChooserModel(fontnames));
	}

	/**
	 * Shows a new FontChooser every font installed of the user box.
	 * @param parentComponent  Component from which the dialog is shown.
	 * @param title  String to display in the dialog title bar.
	 * @param font  the font to selected when the <code>FontChooser</code>
	 *          appears.
	 * @return <code>font</code> the selected font or<code>null</code> if user canceled the dialog.
	 */
	public static Font showDialog(Component parentComponent, String title, Font font) {
		return showDialog(parentComponent, title, font, null);
	}

	/**
	 * Shows a new FontChooser.
	 * @param parentComponent  Component from which the dialog is shown.
	 * @param title  String to display in the dialog title bar.
	 * @param font  the font to selected when the <code>FontChooser</code>
	 *          appears.
	 * @param fontnames  the list of available fonts in the chooser. If not
	 *          specified, all fonts installed on the user box
	 *          are available.
	 * @return <code>font</code> the selected font or<code>null</code> if user canceled the dialog.
	 */
	public static Font showDialog(Component parentComponent, String title, Font font, String[] fontnames) {
		// Without a parent, the shared JOptionPane root frame owns the dialog.
		Window window = (parentComponent == null ? JOptionPane.getRootFrame() : SwingUtilities
				.windowForComponent(parentComponent));
		BaseDialog dlg = null;
		// retrieve the owning frame or dialog
		if (window instanceof Frame) {
			dlg = new BaseDialog((Frame) window, title, true);
		} else {
			dlg = new BaseDialog((Dialog) window, title, true);
		}
		dlg.setDialogMode(BaseDialog.OK_CANCEL_DIALOG);
		// The banner is hidden so the dialog shows only the chooser and the OK and Cancel buttons.
		dlg.getBanner().setVisible(false);

		JFontChooser fontChooser = new MEditFontChooser(fontnames);
		fontChooser.setSelectedFont(font);

		dlg.getContentPane().setLayout(new BorderLayout());
		dlg.getContentPane().add(BorderLayout.CENTER, fontChooser);
		dlg.pack();
		// A null parent makes setLocationRelativeTo centre the dialog on the screen.
		dlg.setLocationRelativeTo(parentComponent);

		// ask blocks on the modal dialog and is true only when OK was pressed.
		if (dlg.ask()) {
			return fontChooser.getSelectedFont();
		} else {
			return null;
		}
	}

}
