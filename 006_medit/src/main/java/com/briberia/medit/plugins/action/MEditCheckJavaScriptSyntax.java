/*
 * Checks JavaScript syntax by compiling the text of a script editor area with Rhino. Success is
 * reported in a message box and errors in an error dialog. The text area is held in a static field
 * that both the constructor and setTextArea overwrite. The area set most recently is the one that
 * checkSyntax, and the button from buildCheckJS, read.
 */
package com.briberia.medit.plugins.action;

import com.jgraph.JGraphpad;
import com.briberia.icontrol.common.gui.ErrorDialog;
import com.briberia.icontrol.common.gui.syntax.JEditTextArea;
import com.briberia.medit.MEdit;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.EvaluatorException;

public class MEditCheckJavaScriptSyntax {

	private static final Logger log = Logger.getLogger(MEditCheckJavaScriptSyntax.class);

	private static JEditTextArea jEditTextArea;

	public MEditCheckJavaScriptSyntax(JEditTextArea jEditTextArea) {
		super();
		setTextArea(jEditTextArea);
	}
	
	public static void setTextArea(JEditTextArea jEditTextArea) {
		MEditCheckJavaScriptSyntax.jEditTextArea = jEditTextArea;
    }

	public static boolean checkSyntax(boolean msgDialog) {
		String error = new String();
		String codeArea = jEditTextArea.getText();

		try {
			Context cx = Context.enter();
			String totalScript = "function onClick(event) {\n" + codeArea + "\n}";
			// Empty text skips compilation and counts as valid, with no message shown.
			if (codeArea.length() > 0) {
				// The function is only compiled, never called, so nothing in the script runs.
				cx.compileFunction(cx.initStandardObjects(null), totalScript, "onClick", 1, null);
				if (msgDialog)
					JOptionPane.showMessageDialog(jEditTextArea, "Valid JavaScript", "Valid JavaScript", JOptionPane.INFORMATION_MESSAGE);
			}
			return true;

		} catch (EvaluatorException e) {
			log.error("actionPerformed - JavaScript error", e);
			error = e.getLocalizedMessage();
			int row = e.lineNumber();
			int col = e.columnNumber();
			String codeline = e.lineSource();
			String errmsg = "JavaScript syntax error: \n" + error + "on line " + row + ", column " + col + ":\n" + codeline;
			ErrorDialog.showErrorDialog((Frame) MEdit.editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW),
					"JavaScript Error", errmsg, e);
			return false;
		} finally {
			// Runs on every path, pairing with Context.enter; exceptions other than
			// EvaluatorException still propagate after it.
			Context.exit();
		}
	}

	/**
	 * Build "CheckJS" button to check JavaScript syntax
	 * 
	 * @return JButton - ActionListener
	 */
	public static JButton buildCheckJS() {
		JButton checkJS = new JButton("Check syntax");
		checkJS.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MEditCheckJavaScriptSyntax.checkSyntax(true);
			}
		});
		return checkJS;
	}

}
