/*
 * Supplies a "Check syntax" button that compiles the text of a shared JEditTextArea with Rhino and
 * reports the outcome in dialogs. The script is only compiled, never run. So only errors found at
 * compile time are reported. setTextArea must be called before the button is clicked, because the
 * listener reads the static field when the action fires.
 */
package com.briberia.icontrol.common.gui.syntax;

import com.briberia.icontrol.common.gui.ErrorDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.EcmaError;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.JavaScriptException;
import org.mozilla.javascript.Scriptable;

public class CheckJavaScriptSyntax {

	private static final Logger log = Logger.getLogger(CheckJavaScriptSyntax.class);
	
	/**
	 * Static and shared, so every button built by buildCheckJS checks whichever text area was set
	 * last.
	 */
	private static JEditTextArea jEditTextArea;
	
	public static void setTextArea(JEditTextArea jTxArea) {
		jEditTextArea = jTxArea;
	}
	
	public static JButton buildCheckJS() {

		// Syntax Check
		JButton btnSyntax = new JButton("Check syntax");
		btnSyntax.addActionListener(new ActionListener(){			
			public void actionPerformed(ActionEvent e) {
		
				String script = jEditTextArea.getText();
				
				try{
					Context cx = Context.enter();
					
					String scriptFn = "function onClick(event) {\n" + script + "\n}";
					
					// An empty script is not compiled and shows no dialog, but the finally block
					// still pairs Context.exit with the enter above.
					if(script.length()>0){
						// A fresh standard scope is created on each click, so checks do not share
						// state.
						Scriptable scope = cx.initStandardObjects(null);
						cx.compileFunction(scope, scriptFn,"onClick", 1, null);
						JOptionPane.showMessageDialog(jEditTextArea, "Valid JavaScript", "Valid JavaScript", JOptionPane.INFORMATION_MESSAGE);
					}
				}catch (EcmaError xcpt){
					log.error("actionPerformed - checkJavaScriptSyntax error", xcpt);
			        ErrorDialog.reportEcmaError(
			            new JFrame(), 
			            "JavaScript error", 
			            "JavaScript syntax error: \n"+xcpt.details()+" on line "+xcpt.lineNumber()+", column "+xcpt.columnNumber()+":\n"+xcpt.lineSource(), 
			            xcpt
			        );
			        return;
			    }catch (JavaScriptException xcpt){
			    	log.error("actionPerformed - checkJavaScriptSyntax error", xcpt);
			        ErrorDialog.showErrorDialog(
			            new JFrame(), 
			            "JavaScript error", 
			            "JavaScript syntax error: \n"+xcpt.details()+" on line "+xcpt.lineNumber()+", column "+xcpt.columnNumber()+":\n"+xcpt.lineSource(), 
			            xcpt
			        );
			        return;
			    } catch (EvaluatorException xcpt){
			    	log.error("actionPerformed - checkJavaScriptSyntax error", xcpt);
			        ErrorDialog.showErrorDialog(
			            new JFrame(), 
			            "JavaScript error", 
			            "JavaScript syntax error: " +
			            "\n"+xcpt.details()+" on line "+xcpt.lineNumber()+", column "+xcpt.columnNumber()+":\n"+xcpt.lineSource(), 
			            xcpt
			        );
			        return;
			    }catch (Exception xcpt){
			    	log.error("actionPerformed - checkJavaScriptSyntax error", xcpt);
			        ErrorDialog.showErrorDialog(
			            new JFrame(), 
			            "General error", 
			            "General error in CheckJavaScriptSyntax", 
			            xcpt
			        );
			        return;
			    } finally {
			    	// Runs on every path, including the returns in the handlers, so each
			    	// Context.enter is always matched by an exit.
			    	Context.exit();
			    }
			}
		});
		return btnSyntax;
	}
}
