/*
 * Modal dialog that wraps an ErrorReportPane, plus static helpers that show error reports. The
 * constructors only attach the pane to this dialog and leave showing it to the caller; the
 * two-argument constructor attaches nothing. The static methods do not build an ErrorDialog. Each
 * passes its arguments unchanged to the factory from ErrorDialogManager.getFactory, and that
 * implementation decides how the report is shown.
 */
package com.briberia.icontrol.common.gui;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JDialog;

import org.mozilla.javascript.EcmaError;

public class ErrorDialog extends JDialog
{
	public ErrorDialog(Frame owner, String title, String msg, Throwable t)
	{
		// The true argument makes the dialog modal, so setVisible(true) blocks the calling thread
		// until the dialog closes.
		super(owner,title,true);
		ErrorReportPane pane = new ErrorReportPane(msg,t);
		pane.attachToDialog(owner,this);
	}
	
	public ErrorDialog(Dialog owner, String title, String msg, Throwable t)
	{
		super(owner,title,true);
		ErrorReportPane pane = new ErrorReportPane(msg,t);
		pane.attachToDialog(owner,this);
	}
	public ErrorDialog(Frame owner, String title, String msg, String details)
	{
		super(owner,title,true);
		ErrorReportPane pane = new ErrorReportPane(msg,details);
		pane.attachToDialog(owner,this);
	}
	public ErrorDialog(Dialog owner, String title, String msg, String details)
	{
		super(owner,title,true);
		ErrorReportPane pane = new ErrorReportPane(msg,details);
		pane.attachToDialog(owner,this);
	}
	
	/**
	 * Leaves the content empty for the caller to fill.
	 */
	public ErrorDialog(Dialog owner, String title)
	{
		super(owner,title,true);
	}
	
	/**
	 * The factory is created on the first call; if it cannot be loaded, a RuntimeException is
	 * raised here.
	 */
	public static void showErrorDialog( Window owner, String title, String msg, Throwable t )
	{
		ErrorDialogManager.getFactory().showErrorDialog(owner,title,msg,t);
	}
	
	public static void showErrorDialog( Frame owner, String title, String msg, Throwable t )
	{
		ErrorDialogManager.getFactory().showErrorDialog(owner,title,msg,t);
	}
	
	public static void showErrorDialog( Dialog owner, String title, String msg, Throwable t )
	{
		ErrorDialogManager.getFactory().showErrorDialog(owner,title,msg,t);
	}
	
	public static void showErrorDialog( Frame owner, String title, String msg, String details )
	{
		ErrorDialogManager.getFactory().showErrorDialog(owner,title,msg,details);
	}
	
	public static void showErrorDialog( Dialog owner, String title, String msg, String details )
	{
		ErrorDialogManager.getFactory().showErrorDialog(owner,title,msg,details);
	}
	
	public static void showErrorDialog( Window owner, String title, String msg, String details )
	{
		ErrorDialogManager.getFactory().showErrorDialog(owner,title,msg,details);
	}
	
	public static void reportEcmaError(Frame owner, String title, String msg, EcmaError err)
	{
		ErrorDialogManager.getFactory().reportEcmaError(owner,title,msg,err);
	}
	
	public static void reportEcmaError(Dialog owner, String title, String msg, EcmaError err)
	{
		ErrorDialogManager.getFactory().reportEcmaError(owner,title,msg,err);
	}
	
	public static void reportEcmaError(Window owner, String title, String msg, EcmaError err)
	{
		ErrorDialogManager.getFactory().reportEcmaError(owner,title,msg,err);
	}
}
