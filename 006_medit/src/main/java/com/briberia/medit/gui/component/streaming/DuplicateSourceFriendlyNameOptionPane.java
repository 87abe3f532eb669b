/*
 * Shows a modal error message telling the user that a source friendly name is already taken, with
 * the name filled into a localized template. The private constructor means the pane is only
 * reachable through showDialog.
 */
package com.briberia.medit.gui.component.streaming;

import com.jgraph.editor.JGraphEditorResources;
import com.briberia.medit.MEdit;

import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class DuplicateSourceFriendlyNameOptionPane extends JOptionPane {

	private static final String SOURCE_NAME_IN_USE_MESSAGE_TEXT = "com.briberia.medit.gui.component.streaming.sourceFriendlyName.inuse.text";
	private static final String SOURCE_NAME_IN_USE_MESSAGE_TITLE = "com.briberia.medit.gui.component.streaming.sourceFriendlyName.inuse.title";

	private DuplicateSourceFriendlyNameOptionPane( final String sourceFriendlyName ) {
		super();
		setMessage( JGraphEditorResources.getString( SOURCE_NAME_IN_USE_MESSAGE_TEXT, sourceFriendlyName ) );
		setMessageType( JOptionPane.ERROR_MESSAGE );

	}

	public static void showDialog( final String sourceFriendlyName ) {
		final JOptionPane pane = new DuplicateSourceFriendlyNameOptionPane( sourceFriendlyName );
		// The editor's main window, read from its settings, becomes the owner of the dialog.
		Window parentComponent = ( Window ) MEdit.editor.getSettings().getObject(MEdit.KEY_MAINWINDOW);
		final JDialog dialog = pane.createDialog( parentComponent, JGraphEditorResources.getString( SOURCE_NAME_IN_USE_MESSAGE_TITLE ) );
		// setVisible blocks on the modal dialog until the user dismisses it; dispose then frees
		// the dialog's native resources.
		dialog.setVisible( true );
		dialog.dispose();
	}

}
