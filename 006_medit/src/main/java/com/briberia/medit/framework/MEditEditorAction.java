package com.briberia.medit.framework;

import com.jgraph.JGraphEditor;
import com.jgraph.editor.JGraphEditorAction;
import com.briberia.medit.framework.factory.MEditDockablePanel;
import com.briberia.medit.framework.factory.MEditTabbedTaskPane;

import org.apache.log4j.Logger;

/**
 * Handles editor actions.
 *
 */
public abstract class MEditEditorAction extends JGraphEditorAction
{

	static Logger log = Logger.getLogger(MEditEditorAction.class); 
	/**
	 * Reference to the editor
	 */
	protected JGraphEditor editor = null;

	/**
	 * Constructs a new action with the given editor and name.
	 */
	public MEditEditorAction(JGraphEditor editor, String name) {
		super(name);
		this.editor = editor;
		// Sets all actions which change the state of something
		//  ( as opposed to 'normal' actions like 'show this or that' )
		//  into toggle actions
		this.setToggleAction( (name.startsWith("toggle") || name.startsWith("ui")) );
	}

	/**
	 * Shows the panel for this action if it is not present, otherwise
	 * selects its tab in the task bar.
	 */
	public void actionPerformed(java.awt.event.ActionEvent ae) {
		try {
			if (this.editor != null) 
			{
				// An action named after its own panel does nothing here; other actions open their
				// panel or bring its tab forward.
				if ( !this.getName().equals(getToggleActionName()) )
				{				
					MEditDockablePanel dockablePanel = null;
					dockablePanel = (MEditDockablePanel)this.editor.getSettings().getObject(this.getToggleActionName());
					if ( dockablePanel != null )
					{
						if ( ! dockablePanel.isPresent() ) 
						{
							// A panel that is not present is shown via the toggle, since toggling
							// an absent panel calls doShow.
							doTogglePanel( this.getToggleActionName() );
						}
						else
						{
							// The task bar is found under the settings key "uiTaskBar"; without it
							// the present panel is left as it is.
							MEditTabbedTaskPane uiTaskBar = (MEditTabbedTaskPane)this.editor.getSettings().getObject("uiTaskBar");
							if ( uiTaskBar != null )
							uiTaskBar.getTabbedPane().setSelectedComponent(dockablePanel);
						}
					}										
				} // if ( !this.getName().equals(getToggleActionName()) )					
			} // if ( editor != null )	
			
		} catch (Exception e) {
			// Any failure, including a settings object of the wrong type, is logged and the action
			// ends.
			log.error("Could not force tab presence and selection.",e);
		}
	} // actionPerformed

	/**
	 * Toggles the visibility of the panel with the given name.
	 * @param panelName
	 */
	public void doTogglePanel( String panelName ) 
	{		
		if ( this.editor != null ) 
		{
			MEditDockablePanel dockablePanel = null;
			dockablePanel = (MEditDockablePanel)this.editor.getSettings().getObject(panelName);
			if ( dockablePanel != null )
			{
				// Present panels are closed and absent ones shown.
				if ( dockablePanel.isPresent()) 
				{
					dockablePanel.doClose();					
				}
				else
				{
					dockablePanel.doShow();
				}
			} // if ( dockablePanel != null )
		} // if ( editor != null )
	} // doTogglePanel

	/**
	 * Returns the name of the dockable window for the current action.
	 * Classes which extend MEditEditorAction must define an implementation
	 * for this method.
	 */
	protected abstract java.lang.String getToggleActionName();
	
}
