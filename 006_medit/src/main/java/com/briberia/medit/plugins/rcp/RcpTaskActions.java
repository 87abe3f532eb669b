/*
 * Serves several named commands of the user and room editor from one action class; the name given
 * at construction picks the branch that actionPerformed runs. Each run looks up the RcpTaskPanel
 * in the editor settings, reaches its UserList, tree and UserTreeModel, performs the command, and
 * then refreshes every bundled action through the static AllActions.actions instance. Any
 * exception from a command is logged and shown in an error dialog instead of being propagated.
 * doSave is also called directly by the panel and the plugin to offer saving before leaving, and
 * it returns false when the user cancels.
 */
package com.briberia.medit.plugins.rcp;

import com.jgraph.JGraphEditor;
import com.jgraph.JGraphpad;
import com.jgraph.editor.JGraphEditorAction;
import com.jgraph.editor.JGraphEditorResources;
import com.jgraph.pad.dialog.JGraphpadDialogs;
import com.briberia.medit.MEdit;
import com.briberia.medit.framework.MEditEditorAction;
import com.briberia.medit.gui.utilities.XEditDialogs;
import com.briberia.medit.persistence.PersisterException;
import com.briberia.medit.persistence.PersisterManager;
import com.briberia.monako.dao.constraints.DataConstraintErrorEnum;
import com.briberia.monako.dao.constraints.DataConstraintException;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.log4j.Logger;

public class RcpTaskActions extends MEditEditorAction {

    static Logger logger = Logger.getLogger(RcpTaskActions.class);

    /**
     * These strings are the action names matched in actionPerformed. AllActions builds no action
     * for NAME_COMFIRM_SAVE_RCP; instances with that name are created directly, as RcpTaskPanel
     * does.
     */
    public static final String NAME_TOGGLE_RCP = "uiRcpTask";
    public static final String NAME_NEW_USER = "newUser";
    public static final String NAME_DELETE = "deleteUserFromRoom";
    public static final String NAME_DELETE_USER = "deleteUser";
    public static final String NAME_SAVE_RCP = "saveRcp";
    public static final String NAME_COMFIRM_SAVE_RCP = "confirmSaveRcp";
    
    public static final String NAME_CLOSE_RCP = "closeRcp";


    public RcpTaskActions(JGraphEditor editor, String name) {
        super(editor, name);
    }

    protected String getToggleActionName() {
        return NAME_TOGGLE_RCP;
    }

    // implements ActionListener
    public void actionPerformed(ActionEvent e) {
        try{
            // The panel must already be registered in the settings under KEY_NAME; otherwise the
            // calls below fail and the error ends in the dialog.
            super.actionPerformed(e);
            RcpTaskPanel rcp = (RcpTaskPanel)editor.getSettings().getObject(RcpTaskPanel.KEY_NAME);
            UserList list = rcp.getUserList();
            JTree tree = rcp.getUserTree();
            UserTreeModel model = ((UserTreeModel)tree.getModel());
            // A name that matches none of the branches does nothing except the update below.
            if (getName().equals(NAME_NEW_USER)) {
                doNewUser(model);
            } else if (getName().equals(NAME_DELETE_USER)) {
                doDeleteUser(list, model);
            } else if (getName().equals(NAME_DELETE)) {
                doDeleteUser(tree, model);
            } else if (getName().equals(NAME_SAVE_RCP)) {
                // Save never asks, close asks with yes as the default answer, and confirm-save
                // asks with no as the default; the boolean returned by doSave is ignored here.
                doSave(tree, model,false, false);
            } else if (getName().equals(NAME_CLOSE_RCP)) {
            	doSave(tree, model,true, true);
            } else if (getName().equals(NAME_COMFIRM_SAVE_RCP)) {
                doSave(tree, model,true, false);
            } else if (getName().equals(NAME_TOGGLE_RCP)) {
                doTogglePanel(getName());
            }
            // Runs after every command, because the command may have changed the selection or the
            // model's modified flag that the enabled states depend on.
            AllActions.actions.update();
        } catch (Exception ex1) {
            logger.error("Error executing rcp action e=", ex1);
            XEditDialogs.getSharedInstance().errorDialog(
                    (Window)editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW),
                    ex1.getLocalizedMessage());
        }
    }

    
    /**
     * Creates and saves a new user node, retrying with the next name while the name is taken; any
     * other failed save is passed on to the caller.
     */
    public void doNewUser(UserTreeModel model) throws PersisterException {
        // The loop ends when saveUser succeeds; a failed save other than a taken name ends it by
        // rethrowing the exception.
        boolean loop = true;
        PersisterException error = null;
        while (loop) {
            // add user node on tree
            try {
                model.saveUser(model.createUserNode());
                loop = false;
            } catch (PersisterException ex2) {
                // A cause that is null or is not a DataConstraintException fails the instanceof
                // test, so the exception is rethrown at once.
                if (!(ex2.getCause() instanceof DataConstraintException) || !DataConstraintErrorEnum.USER_NAME_NOT_UNIQUE
                        .equals(((DataConstraintException) ex2.getCause()).getError())) {
                    throw ex2;
                }
            }
        }
    }

    public void doDeleteUser(UserList list, UserTreeModel model) throws PersisterException {
        // Only a UserNode selection is deleted; with an empty selection getSelectedValue gives
        // null and nothing happens.
        Object deleteItem = list.getSelectedValue();
        if (deleteItem instanceof UserNode) {
            // bring up confirmation dialog
            UserNode n = (UserNode)deleteItem;
            boolean result = false;
            try {
                result = XEditDialogs.getSharedInstance().confirmDialog(
                        (Window)editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW),
                        JGraphEditorResources.getString("rcpTaskActions.delete.confirmation", n.getUserName()),
                        true, false);
            } catch (JGraphpadDialogs.CancelException ex) {
                // Cancel is treated the same as a no answer, so nothing is deleted.
                result = false;
            }
            if (result) {
                // The list is updated and its selection cleared before the model deletes the user,
                // so a PersisterException from deleteUser reaches actionPerformed after the list
                // has already changed.
                list.removeUser((UserNode)deleteItem);
                list.clearSelection();
                model.deleteUser((UserNode)deleteItem);
            }
        }
    }
    
    /**
     * The tree overload serves NAME_DELETE: it hands every selected tree path to the model without
     * asking for confirmation.
     */
    public void doDeleteUser(JTree tree, UserTreeModel model) {
        model.deleteNodes(tree.getSelectionPaths());
    }
    
    
    /**
     * 
     * @if confirm is true, ask for confirmation to the user, 
     *     then return false if the user cancel this action.
     */
    public boolean doSave(
    			JTree tree, 
    			UserTreeModel model,
    			boolean confirm,
    			boolean confirmDefaultAnswer) {
 
    	// With an unmodified model nothing is asked or saved, and the method returns true.
    	boolean modified = model.isModified();
    	
    	 if (modified) {
             // With confirm, yes saves and sends the reload notification, no skips saving but
             // still returns true, and only Cancel calls MEdit.cancelExit(true) and returns false;
             // confirmDefaultAnswer is passed to the dialog as its default answer.
             if (confirm) { // ask for confirmation
	             try {
	                 if (XEditDialogs.getSharedInstance().confirmDialog(
	                         (Window)MEdit.editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW),
	                         JGraphEditorResources.getString("rcp.save.confirm"), true, confirmDefaultAnswer)) {
	                     model.save();
	                     
	                     // The notification is sent only after save returns; if save throws, the
	                     // exception leaves doSave before it.
	                     PersisterManager.getInstance().sendReloadServicesNotification();
	                     
	                 }
	             } catch (JGraphpadDialogs.CancelException ex) {
	            	MEdit.cancelExit(true);
	                return false;
	             }
             } else { // do not ask for confirmation of save
                 model.save();
                 
                 PersisterManager.getInstance().sendReloadServicesNotification();
                 
             }
    	 }
    	 return true;
    }
   
    // implements Bundle
    public static class AllActions implements JGraphEditorAction.Bundle {

        private JGraphEditor editor = null;

        /**
         * Each AllActions constructor overwrites this static handle; RcpTaskActions and
         * RcpTaskPanel reach the bundle only through it.
         */
        public static AllActions actions;
        public RcpTaskActions actionToggleRcp = null;
        public RcpTaskActions actionNewUser = null;
        public RcpTaskActions actionSaveRcp = null;
        public RcpTaskActions actionCloseRcp = null;
        public RcpTaskActions actionDeleteUser = null;
        public RcpTaskActions actionDeleteUserFromRoom = null;

        public AllActions(JGraphEditor _editor) {
            this.editor = _editor;
            // Six actions are built; the confirm-save name gets no action here.
            actionToggleRcp = new RcpTaskActions(editor, NAME_TOGGLE_RCP);
            actionNewUser = new RcpTaskActions(editor, NAME_NEW_USER);
            actionDeleteUser = new RcpTaskActions(editor, NAME_DELETE_USER);
            actionDeleteUserFromRoom = new RcpTaskActions(editor, NAME_DELETE);
            actionSaveRcp = new RcpTaskActions(editor, NAME_SAVE_RCP);
            actionCloseRcp = new RcpTaskActions(editor, NAME_CLOSE_RCP);
            actions = this;
        }

        public JGraphEditorAction[] getActions() {
            JGraphEditorAction[] actions = { actionToggleRcp, actionNewUser, actionSaveRcp, actionCloseRcp,
            		 actionDeleteUser, actionDeleteUserFromRoom
                    };
            return actions;
        }

        // implements Bundle
        public void update() {
            if (editor != null) {
                RcpTaskPanel rcp = (RcpTaskPanel)editor.getSettings().getObject(RcpTaskPanel.KEY_NAME);
                // When the panel is not yet registered in the settings, every action state is left
                // as it was.
                if (rcp != null) {
                    actionNewUser.setEnabled(true);
                    // The close action is always hidden once the panel exists.
                    actionCloseRcp.setVisible(false);
                    boolean enableDeleteNode = false;
                    JTree tree = rcp.getUserTree();
                    // Delete-from-room is enabled only for a selected tree node holding a
                    // non-admin UserNode; for example, a selected room node or an admin user
                    // leaves it disabled.
                    if (tree.getSelectionPath() != null) {
                        Object obj = ((DefaultMutableTreeNode)tree.getSelectionPath().getLastPathComponent()).getUserObject();
                        if (obj instanceof UserNode) {
                            enableDeleteNode = !((UserNode)obj).isAdmin();
                        }
                    }
                    actionDeleteUserFromRoom.setEnabled(enableDeleteNode);
                    UserTreeModel model = (UserTreeModel)tree.getModel();
                    // Save is enabled exactly while the tree model reports unsaved changes.
                    actionSaveRcp.setEnabled(model.isModified());
                    boolean enabled = false;
                    UserList list = rcp.getUserList();
                    // Delete-user follows the list selection rather than the tree selection, with
                    // the same admin rule.
                    Object obj = list.getSelectedValue();
                    if (obj instanceof UserNode) {
                        enabled = !((UserNode)obj).isAdmin();
                    }
                    actionDeleteUser.setEnabled(enabled);
                }
            }
        }
    }

}
