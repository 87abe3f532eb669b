package com.briberia.medit.framework;

import com.briberia.medit.MEdit;

/**
 * A class which can be used to find references to Task Panel
 * instances that have been registered.
 */
public class MEditTaskPanelFinder {
	
	public static final String CHANNEL_TASK_PANEL_KEY_NAME = "uiChannelTaskPanel";
	public static final String DESTINATION_TASK_PANEL_KEY_NAME = "uiDestinationTaskPanel";
	public static final String FLOATING_ACTION_TASK_PANEL_KEY_NAME = "uiFloatingActionTaskPanel";
	public static final String LAYOUT_TASK_PANEL_KEY_NAME = "uiLayoutTaskPanel";
	public static final String RCP_TASK_PANEL_KEY_NAME = "uiRcpTaskPanel";
	public static final String ROOM_TASK_PANEL_KEY_NAME = "uiRoomTaskPanel";
	public static final String SYSTEM_TASK_PANEL_KEY_NAME = "uiSystemTaskPanel";
	
	/**
	 * For a given reference to the known Task Panels.
	 * @param keyName
	 *            a known reference for a MEditTaskPanel (a reference listed in
	 *            this class).
	 * @return the MEditTaskPanel which the key represents (can be null).
	 */
	public static MEditTaskPanel getMEditTaskPanel(String keyName) {
		// get reference to requested task panel
		MEditTaskPanel panel = (MEditTaskPanel) (MEdit.editor.getSettings().getObject(keyName));
		// Returns null for a key nothing was registered under. A value of another type under the
		// key fails the cast.
		return panel;
	}

}
