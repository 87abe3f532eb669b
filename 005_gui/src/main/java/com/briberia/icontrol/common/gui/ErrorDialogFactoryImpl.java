/*
 * Default error display. The Frame and Dialog overloads build a modal JDialog, attach an
 * ErrorReportPane and show it. The Window overloads choose the Dialog or Frame overload by runtime
 * type, and fall back to a null Frame owner for any other window or for null. The EcmaError
 * reports turn the script position into a message, then show the error itself.
 */
package com.briberia.icontrol.common.gui;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JDialog;

import org.mozilla.javascript.EcmaError;

public class ErrorDialogFactoryImpl implements ErrorDialogFactory {

	public void showErrorDialog( Window owner, String title, String msg, Throwable t )
	{
		if( owner instanceof Dialog )
			showErrorDialog((Dialog)owner,title,msg,t);
		else
			if( owner instanceof Frame )
				showErrorDialog((Frame)owner,title,msg,t);
			else
				showErrorDialog((Frame)null,title,msg,t);
	}
	
	public void showErrorDialog( Frame owner, String title, String msg, Throwable t )
	{
		ErrorReportPane pane = new ErrorReportPane(msg,t);
		JDialog dialog = new JDialog(owner,title,true);
		pane.attachToDialog(owner,dialog);
		// The dialog is modal, so this call returns only after the user closes it.
		dialog.setVisible(true);
	}
	
	public void showErrorDialog( Dialog owner, String title, String msg, Throwable t )
	{
		ErrorReportPane pane = new ErrorReportPane(msg,t);
		JDialog dialog = new JDialog(owner,title,true);
		pane.attachToDialog(owner,dialog);
		dialog.setVisible(true);
	}
	
	public void showErrorDialog( Frame owner, String title, String msg, String details )
	{
		ErrorReportPane pane = new ErrorReportPane(msg,details);
		JDialog dialog = new JDialog(owner,title,true);
		pane.attachToDialog(owner,dialog);
		dialog.setVisible(true);
	}
	
	public void showErrorDialog( Dialog owner, String title, String msg, String details )
	{
		ErrorReportPane pane = new ErrorReportPane(msg,details);
		JDialog dialog = new JDialog(owner,title,true);
		pane.attachToDialog(owner,dialog);
		dialog.setVisible(true);
	}
	
	public void showErrorDialog( Window owner, String title, String msg, String details )
	{
		if( owner instanceof Dialog )
			showErrorDialog((Dialog)owner,title,msg,details);
		else
			if( owner instanceof Frame )
				showErrorDialog((Frame)owner,title,msg,details);
			else
				showErrorDialog((Frame)null,title,msg,details);
	}
	
	public void reportEcmaError(Window owner, String title, String msg, EcmaError err)
	{
		if( owner instanceof Dialog )
			reportEcmaError((Dialog)owner,title,msg,err);
		else
			if( owner instanceof Frame )
				reportEcmaError((Frame)owner,title,msg,err);
			else
				reportEcmaError((Frame)null,title,msg,err);
	}
	
	public void reportEcmaError(Frame owner, String title, String msg, EcmaError err)
	{
		String message = msg+" on line "+(err.lineNumber()-1)+", column "+err.columnNumber()+":\n"+err.lineSource();
		showErrorDialog(owner,title,message,err);
	}
	
	public void reportEcmaError(Dialog owner, String title, String msg, EcmaError err)
	{
		String message = msg+" on line "+(err.lineNumber()-1)+", column "+err.columnNumber()+":\n"+err.lineSource();
		showErrorDialog(owner,title,message,err);
	}
}
