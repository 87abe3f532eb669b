/*
 * Plugin that registers the action editor's factory methods, the floating action task actions and
 * the UI and property sheet configuration with the editor, then subscribes itself to workspace
 * events. Before a workspace disconnect it saves the floating action tree and reports whether
 * saving succeeded. After workspace data is loaded, it prepares a forced context change, then on
 * the Swing event thread reloads the action tree model and forces that change.
 */
package com.briberia.medit.plugins.action;

import com.jgraph.JGraphEditor;
import com.jgraph.JGraphpad;
import com.jgraph.editor.JGraphEditorPlugin;
import com.jgraph.editor.JGraphEditorResources;
import com.jgraph.editor.JGraphEditorSettings;
import com.briberia.medit.ContextManager;
import com.briberia.medit.framework.MEditTaskManager;
import com.briberia.medit.persistence.PersisterManager;
import com.briberia.medit.persistence.WorkspaceDataListener;
import com.briberia.medit.plugins.action.floating.ActionTreeModel;
import com.briberia.medit.plugins.action.floating.AlarmSourceAssignPopupMenu;
import com.briberia.medit.plugins.action.floating.FloatingActionTaskActions;
import com.briberia.medit.plugins.action.floating.FloatingActionTaskPanel;
import com.briberia.medit.plugins.l2f.MirandaL2FPlugin;

import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Node;

public class ActionPlugin implements JGraphEditorPlugin, WorkspaceDataListener {
	
	/**
	 * Logger for this class
	 */
	private static final Log logger = LogFactory.getLog(ActionPlugin.class);
	
	static {
		// ActionPanel looks up its label constants in JGraphEditorResources when that class is
		// initialized, so any bundle that provides them has to be added before then.
		JGraphEditorResources.addBundles(new String[] {
				"com.briberia.medit.plugins.action.strings",
				"com.briberia.medit.plugins.action.ui",
				"com.briberia.medit.plugins.action.actions" });

	}

	/**
	 * Resource name for property sheet configuration
	 */
	public static String PATH_PROPERTYSHEETCONFIG = "/com/briberia/medit/plugins/action/propertySheetConfig.xml";

	/**
	 * Resource name for user interface configuration
	 */
	public static String PATH_UICONFIG = "/com/briberia/medit/plugins/action/ui.xml";

	/**
	 * Any exception thrown during registration is logged as fatal and rethrown, so the caller sees
	 * the plugin fail to initialize.
	 */
	public void initialize(JGraphEditor editor, Node input) throws Exception {	

		try {
			// register the Factory Methods.
			editor.getFactory().addMethod(
					new ActionPanel.WidgetActionPanelFactoryMethod(editor));
			editor.getFactory().addMethod(
					new ActionPanel.BackgroundActionPanelFactoryMethod(editor));

			editor.getFactory().addMethod(
					new FloatingActionTaskPanel.FactoryMethod(editor));
			editor.getFactory().addMethod(
			        new AlarmSourceAssignPopupMenu.FactoryMethod(editor));
			
			editor.getKit().addBundle(
					new FloatingActionTaskActions.AllActions(editor));

			// add the default richui configuration. 
			editor.getSettings().add(JGraphpad.NAME_UICONFIG, 
		            JGraphEditorSettings.parse(
		                    JGraphEditorResources.getInputStream(PATH_UICONFIG)));
		    
		    MirandaL2FPlugin.addXmlConfiguration(editor, PATH_PROPERTYSHEETCONFIG);
		    
		    PersisterManager.getInstance().addWorkspaceDataListener(this);
		    
		} catch (Exception ex) {
			logger.fatal("Cannot create RcpTaskPlugin", ex);
			throw ex;
		}
	}

    /**
     * Saves the floating action tree through the shared save action and returns its result; it
     * works on the singleton task panel, so that panel must already exist.
     */
    public boolean willDisconnectFromCurrentWorkspace() {
        
        final FloatingActionTaskPanel actionTaskPanel = 
            FloatingActionTaskPanel.getSingleton();
        
        final ActionTreeModel actionTreeModel = actionTaskPanel.getActionTreeModel();
        
        boolean isSaved = FloatingActionTaskActions.AllActions.actions.
            actionSaveActions.doSave(actionTaskPanel, actionTreeModel, 
                    true, true);
        
        return isSaved;
    }

    public void hasBeenDisconnectedFromCurrentWorkspace() {
        //NOP
    }

    /**
     * The force is prepared right away on the calling thread. The reload runs later on the event
     * thread, and forceContextChange is called only after reloadModel, so listeners see the
     * reloaded action tree.
     */
    public void loadWorkspaceData() {
        
        ContextManager.getInstance().prepareForceContextChange();
        
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                MEditTaskManager.getInstance().getActiveTask().setNote(
                    "Reloading action config...");
                
                FloatingActionTaskPanel actionTaskPanel = 
                    FloatingActionTaskPanel.getSingleton();
                ActionTreeModel model = actionTaskPanel.getActionTreeModel();
                model.reloadModel();
                
                ContextManager.getInstance().forceContextChange();
            }
        });
    }

}
