/*
 * Plugs the user and room task into the editor. At class load it registers string bundles.
 * initialize then registers the panel factory, the property sheet configuration, the action bundle
 * and the UI configuration, and subscribes to workspace data events. Before disconnecting from a
 * workspace it offers to save the tree model. When workspace data loads, it reloads the list and
 * tree on the Swing event thread and binds them as DAO listeners, between the two steps of a
 * forced context change.
 */
package com.briberia.medit.plugins.rcp;

import com.jgraph.JGraphEditor;
import com.jgraph.JGraphpad;
import com.jgraph.editor.JGraphEditorPlugin;
import com.jgraph.editor.JGraphEditorResources;
import com.jgraph.editor.JGraphEditorSettings;
import com.briberia.medit.ContextManager;
import com.briberia.medit.framework.MEditTaskManager;
import com.briberia.medit.persistence.PersisterManager;
import com.briberia.medit.persistence.WorkspaceDataListener;
import com.briberia.medit.plugins.l2f.MirandaL2FPlugin;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.data.bean.BeanClassEnum;

import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Node;

public class RcpTaskPlugin implements JGraphEditorPlugin, WorkspaceDataListener {
    private static final Log logger = LogFactory.getLog(RcpTaskPlugin.class);

    public static String PATH_PROPERTYSHEETCONFIG = "/com/briberia/medit/plugins/rcp/propertySheetConfig.xml"; 
    public static String PATH_UICONFIG = "/com/briberia/medit/plugins/rcp/ui.xml";
    
    static {
        JGraphEditorResources.addBundles(
                new String[] {
                        "com.briberia.medit.plugins.rcp.strings",
                        "com.briberia.medit.plugins.rcp.ui",
                        "com.briberia.medit.plugins.rcp.actions"
                });
    }

    /**
     * Set by initialize; the workspace callbacks read it, so they expect initialize to have run
     * first.
     */
    private JGraphEditor editor = null;

    public RcpTaskPlugin() {
        super();
    }

    // implements JGraphEditorPlugin
    public void initialize(JGraphEditor editor, Node inConfig) throws Exception {
        try {
            this.editor = editor;
            editor.getFactory().addMethod(new RcpTaskPanel.FactoryMethod(editor));
            MirandaL2FPlugin.addXmlConfiguration(editor, PATH_PROPERTYSHEETCONFIG);
            // The AllActions constructor also sets the static AllActions.actions handle that the
            // panel and willDisconnectFromCurrentWorkspace use.
            editor.getKit().addBundle(new RcpTaskActions.AllActions(editor));
            editor.getSettings().add(
                    JGraphpad.NAME_UICONFIG,
                    JGraphEditorSettings.parse(JGraphEditorResources.getInputStream(PATH_UICONFIG)));
            PersisterManager.getInstance().addWorkspaceDataListener(this);
        } catch (Exception ex) {
            // The failure is logged as fatal and rethrown, so the caller of initialize still sees
            // it.
            logger.fatal("Cannot create RcpTaskPlugin", ex);
            throw ex;
        }
    }
    
    
    /**
     * Returns doSave's result, which is false only when the user cancels the save confirmation;
     * actionSaveRcp serves merely as an instance to call doSave on.
     */
    public boolean willDisconnectFromCurrentWorkspace() {
        JTree tree = ((RcpTaskPanel)editor.getSettings().getObject(RcpTaskPanel.KEY_NAME)).getUserTree();
        UserTreeModel model = ((UserTreeModel)tree.getModel());
        // default message is yes (true).
        return RcpTaskActions.AllActions.actions.actionSaveRcp.doSave(tree, model, true, true);
    }

    public void hasBeenDisconnectedFromCurrentWorkspace() {
        // nothing to do
    }

    public void loadWorkspaceData() {
        
        // prepareForceContextChange runs at once, while forceContextChange runs at the end of the
        // queued task, so the two steps bracket the reload.
        ContextManager.getInstance().prepareForceContextChange();
        
        // The reload is queued on the Swing event thread, so this method returns before any of it
        // happens.
        SwingUtilities.invokeLater(
                new Runnable() {
                
                    public void run() {
                        MEditTaskManager.getInstance().getActiveTask().setNote("Reloading user config...");
                        RcpTaskPanel rcp = (RcpTaskPanel)
                            RcpTaskPlugin.this.editor.getSettings().getObject(
                                    RcpTaskPanel.KEY_NAME);
                        // The list is reloaded before being bound to the user DAO; a binding
                        // failure is only logged and the tree reload still runs.
                        rcp.getUserList().reloadList();
                        
                        // Bind data listener
                        try {
                            DAOManager.getFactory().getBeanDAO(BeanClassEnum.USER_CONTEXT).bindDAOListener(rcp.getUserList());
                        } catch (Exception ex) {
                            logger.error("Could not bind listener on user DAO.", ex);
                        }
                        
                        try {
                            UserTreeModel model = (UserTreeModel)rcp.getUserTree().getModel();
                            // The model is reloaded before it is bound to the user and room DAOs;
                            // if the reload throws, neither binding happens.
                            model.reloadUserModel();
                            
                            // Bind DAO listeners
                            DAOManager.getFactory().getBeanDAO(BeanClassEnum.USER_CONTEXT).bindDAOListener(model);
                            DAOManager.getFactory().getBeanDAO(BeanClassEnum.ROOM)        .bindDAOListener(model);
                            
                        } catch (Exception ex) {
                             logger.error("Could not bind listener on DAO.", ex);   
                        }
                        
                        // Runs even when reloading or binding failed, since those exceptions are
                        // caught above.
                        ContextManager.getInstance().forceContextChange();
                    }
        });
        
        
        
    }


}
