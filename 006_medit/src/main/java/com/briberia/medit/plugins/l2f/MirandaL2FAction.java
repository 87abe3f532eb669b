/*
 * Editor action whose behaviour is chosen by its name. The inherited format handling always runs
 * first. After that, the audio scale, resolution and timer names open a specialized editor
 * parented to the main window, and the virtual alarm and schedule names go to the system alarm
 * manager. The nested bundle creates one action per name plus a font action and exposes them to
 * the editor kit. On update it enables font only when the focused graph has a selection, and
 * schedule only when the alarm manager allows it.
 */
package com.briberia.medit.plugins.l2f;

import com.jgraph.JGraphpad;
import com.jgraph.editor.JGraphEditorAction;
import com.jgraph.pad.action.JGraphpadFormatAction;
import com.briberia.medit.MEdit;
import com.briberia.medit.gui.component.MEditFontChooser;
import com.briberia.medit.plugins.l2f.editors.AudioScaleEditor;
import com.briberia.medit.plugins.l2f.editors.ResolutionSettingsUUIDEditor;
import com.briberia.medit.plugins.l2f.editors.TimerUriEditor;
import com.briberia.medit.plugins.system.SystemFile;

import java.awt.Component;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;

import org.jgraph.JGraph;

public class MirandaL2FAction extends JGraphpadFormatAction
{

	public static final String NAME_EDITAUDIOSCALES = "editAudioscales"; //$NON-NLS-1$
	public static final String NAME_EDITRESOLUTIONS = "editResolutions"; //$NON-NLS-1$
	public static final String NAME_EDITTIMERS = "editTimers"; //$NON-NLS-1$
	public static final String NAME_NEW_VIRTUAL_ALARM = "newVirtualAlarm"; //$NON-NLS-1$
	public static final String NAME_EDIT_SCHEDULE = "editSchedule"; //$NON-NLS-1$

	/**
	 * Constructor for MirandaL2FAction.
	 * @param key
	 */
	public MirandaL2FAction(String key) {
		super(key);
	}

	/**
	 * @see MEditFontChooser#showDialog(Component, String, Font)
	 */
	public Font fontDialog(Component parent, String title, Font curFont) {
		// Supplies MEditFontChooser as the dialog and returns whatever font it yields for the
		// current one.
		return MEditFontChooser.showDialog(parent, title, curFont);
	}

	
	public void actionPerformed( ActionEvent e ) {
		// After the inherited handling, the name selects at most one branch below. A name with no
		// matching branch does nothing more here.
		super.actionPerformed( e );
		if (
				this.getName().equals( NAME_EDITAUDIOSCALES )
		) {
			// The main window is read from the editor settings on each call and cast to Window so
			// it can parent the editor.
			new AudioScaleEditor().launchSpecializedEditor(
					(Window) MEdit.editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW));
		} else if (
				this.getName().equals( NAME_EDITRESOLUTIONS )
		) {
			new ResolutionSettingsUUIDEditor().launchSpecializedEditor(
					(Window) MEdit.editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW));
		} else if (this.getName().equals( NAME_EDITTIMERS )) {
			new TimerUriEditor().editTimerURI(true, (Window) MEdit.editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW));
		} else if (this.getName().equals( NAME_NEW_VIRTUAL_ALARM ) ) {
			SystemFile.getInstance().getAlarmManager().editVirtualAlarm(e, null);
		} else if (this.getName().equals( NAME_EDIT_SCHEDULE ) ) {
			SystemFile.getInstance().getAlarmManager().editSchedule(e, null);
		}
	}

	/**
	 * Actions for L2F
	 */

	public static class AllActions implements JGraphEditorAction.Bundle
	{
		/**
		 * The name "font" matches no branch in actionPerformed, so this action relies only on the
		 * inherited handling.
		 */
		public JGraphEditorAction actionFont = new MirandaL2FAction( "font" ); //$NON-NLS-1$
		
		public JGraphEditorAction actionEditAudioscales = new MirandaL2FAction( NAME_EDITAUDIOSCALES ); //$NON-NLS-1$
		public JGraphEditorAction actionEditResolutions = new MirandaL2FAction( NAME_EDITRESOLUTIONS ); //$NON-NLS-1$
		public JGraphEditorAction actionEditTimers = new MirandaL2FAction( NAME_EDITTIMERS ); //$NON-NLS-1$
		public JGraphEditorAction newVirtualAlarm = new MirandaL2FAction( NAME_NEW_VIRTUAL_ALARM ); //$NON-NLS-1$
		public JGraphEditorAction editSchedule = new MirandaL2FAction( NAME_EDIT_SCHEDULE ); //$NON-NLS-1$

        /**
         * Builds a new array on each call, in field order.
         */
        public JGraphEditorAction[] getActions(  ) {
            return new JGraphEditorAction[] { 
            		actionFont,
            		actionEditAudioscales,
            		actionEditResolutions,
            		actionEditTimers,
            		newVirtualAlarm,
            		editSchedule
            };
        }

		public void update() {

			JGraph selectedGraph = JGraphEditorAction
					.getPermanentFocusOwnerGraph();
			// Font is disabled when no graph holds the permanent focus or its selection is empty.
			boolean enabled = selectedGraph != null
					&& !selectedGraph.isSelectionEmpty();
			actionFont.setEnabled( enabled);
			
			// These four stay enabled whatever the focus or selection.
			actionEditAudioscales.setEnabled(true);
			actionEditResolutions.setEnabled(true);
			actionEditTimers.setEnabled(true);
			newVirtualAlarm.setEnabled(true);
			// Schedule editing follows the alarm manager's availability, checked again on every
			// update.
			editSchedule.setEnabled(SystemFile.getInstance().getAlarmManager().isScheduleEditionAvailable());
		}

	}
}
