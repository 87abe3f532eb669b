package com.briberia.medit.framework;

import com.jgraph.editor.JGraphEditorAction;
import com.jgraph.editor.JGraphEditorKit;

/**
 * Specific EditorKit to support custom actions and factory methods.
 *
 */
public class MEditEditorKit extends JGraphEditorKit
{

	/**
	 * Updates are off until setUpdateEnabled(true) is called.
	 */
	private boolean updateEnabled = false;

	/**
	 * Hook to declare actions as visible
	 */
	public Object addAction(JGraphEditorAction action)
	{
		if ( action != null )
		{
			// Every action added through this kit is made visible, whatever its earlier state.
			action.setVisible(true);
		}
		return super.addAction(action);
	}

	/**
	 * Overrides update to avoid update during initialization.
	 */
	public void update()
	{
		// While disabled, update calls are dropped and are not replayed later.
		if (updateEnabled)
		{
			super.update();
		}
	}

	/**
	 * Controls update state.
	 */
	public void setUpdateEnabled(boolean updateEnabled)
	{
		this.updateEnabled = updateEnabled;
	}
	
}
