/*
 * Defines how error reports are shown, overloaded on the owner type (Window, Frame or Dialog). The
 * detail can be a Throwable, a text string or a script EcmaError. ErrorDialogManager loads the
 * implementation named by a system property.
 */
package com.briberia.icontrol.common.gui;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import org.mozilla.javascript.EcmaError;

public interface ErrorDialogFactory {

	public void showErrorDialog( Window owner, String title, String msg, Throwable t );
	
	public void showErrorDialog( Frame owner, String title, String msg, Throwable t );
	
	public void showErrorDialog( Dialog owner, String title, String msg, Throwable t );
	
	public void showErrorDialog( Frame owner, String title, String msg, String details );
	
	public void showErrorDialog( Dialog owner, String title, String msg, String details );
	
	public void showErrorDialog( Window owner, String title, String msg, String details );
	
	public void reportEcmaError(Frame owner, String title, String msg, EcmaError err);
	
	public void reportEcmaError(Window owner, String title, String msg, EcmaError err);
	
	public void reportEcmaError(Dialog owner, String title, String msg, EcmaError err);
}
