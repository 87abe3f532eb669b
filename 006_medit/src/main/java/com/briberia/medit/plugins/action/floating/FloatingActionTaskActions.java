/*
 * Implements the floating action panel's five editor actions as one class whose instances differ
 * only by name. actionPerformed fetches the panel from the editor settings key
 * "uiFloatingActionTaskPanel" and dispatches on the name to add, delete, save or toggle. It then
 * calls AllActions.actions.update so that enabled states follow the tree. Any exception is logged
 * and shown in an error dialog on the main window. AllActions builds one instance per name and
 * publishes itself in a static field for that refresh.
 */
package com.briberia.medit.plugins.action.floating;

import com.jgraph.JGraphEditor;
import com.jgraph.JGraphpad;
import com.jgraph.editor.JGraphEditorAction;
import com.jgraph.editor.JGraphEditorResources;
import com.jgraph.pad.dialog.JGraphpadDialogs;
import com.briberia.medit.MEdit;
import com.briberia.medit.framework.MEditEditorAction;
import com.briberia.medit.gui.utilities.XEditDialogs;
import com.briberia.monako.dao.DAOException;
import com.briberia.monako.dao.constraints.DataConstraintException;
import com.briberia.monako.data.bean.script.ActionBean;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.log4j.Logger;

	public class FloatingActionTaskActions extends MEditEditorAction {

		static Logger logger = Logger.getLogger(FloatingActionTaskActions.class);

		
		public static final String NAME_TOGGLE_ACTION = "uiActionTask";
		public static final String NAME_ASSIGN_ALARM_ACTION = "assignAlarm";
		public static final String NAME_NEW_ACTION = "newAction";
		public static final String NAME_DELETE_ACTION = "deleteAction";
		public static final String NAME_SAVE_ACTIONS = "saveAction";

		public FloatingActionTaskActions(JGraphEditor editor, String name) {
			super(editor, name);
		}
		
		protected String getToggleActionName() {
			return NAME_TOGGLE_ACTION;
		}


		public void actionPerformed(java.awt.event.ActionEvent ae) {
			try {
				// Runs the superclass step first. A name with no branch below, such as assign
				// alarm, gets only this step and the refresh.
				super.actionPerformed(ae);
				
				FloatingActionTaskPanel actionPanel = (FloatingActionTaskPanel) editor.getSettings().getObject("uiFloatingActionTaskPanel");
				JTree tree = actionPanel.getActionTree();
				
				ActionTreeModel actionTreeModel = (ActionTreeModel) tree.getModel();
				
				if (getName().equals(NAME_NEW_ACTION)) {
					doNewAction(actionTreeModel);
				} else if (getName().equals(NAME_DELETE_ACTION)) {
					doDeleteAction(tree, actionTreeModel);
				} else if (getName().equals(NAME_SAVE_ACTIONS)) {
					doSave(actionPanel, actionTreeModel, false, false);
				} else if (getName().equals(NAME_TOGGLE_ACTION)) {
					doTogglePanel(getName());
				}
				
				
				// Refreshes the enabled state of all five actions after every command that
				// finishes without an exception.
				AllActions.actions.update();
			} catch (Exception e) {
				logger.error("Error executing rcp action e=", e);
				XEditDialogs.getSharedInstance()
				.errorDialog((Window) editor.getSettings().getObject(
						JGraphpad.KEY_MAINWINDOW),
						e.getLocalizedMessage());
			}
		}
	
		public void doNewAction(ActionTreeModel actionTreeModel) throws DataConstraintException, DAOException {
			actionTreeModel.addNewAction();
		}
	
		private void doDeleteAction(JTree selectedTree, ActionTreeModel actionTreeModel) {
			// Deletes all selected paths in one call, since the selection may hold several nodes.
			actionTreeModel.deleteActions(selectedTree.getSelectionPaths());
		}
		
		/**
		 * Saves only when the model reports changes. Returns false only when the user cancels the
		 * prompt, which also calls MEdit.cancelExit(true). Declining skips the save but still
		 * returns true. Example: modified, prompt=true, allowCancel=true: cancel gives false,
		 * answering no gives true with nothing saved.
		 */
		public boolean doSave(FloatingActionTaskPanel actionPanel, ActionTreeModel actionTreeModel,boolean prompt, boolean allowCancel) {
			if( actionTreeModel.isModified()) {
				if( prompt) {
					try {
						if (XEditDialogs.getSharedInstance().confirmDialog((Window)MEdit.editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW),JGraphEditorResources.getString("action.save.confirm"),true,allowCancel))
							actionPanel.save();
					} catch (JGraphpadDialogs.CancelException e) {
						MEdit.cancelExit(true);
						return false;
					}
				} else 
					actionPanel.save();
			}
			return true;
		}


 
		public static class AllActions implements JGraphEditorAction.Bundle {
			private JGraphEditor editor = null;
			
			/**
			 * Last bundle constructed; actionPerformed calls update on it after each command.
			 */
			public static AllActions actions;

			public FloatingActionTaskActions actionNewAction = null;

			public FloatingActionTaskActions actionSaveActions = null;
	
			public FloatingActionTaskActions actionDeleteAction = null;

			public FloatingActionTaskActions actionAssignAlarmAction = null;

			public FloatingActionTaskActions actionToggleAction = null;
			
			public AllActions(JGraphEditor editor) {
				this.editor = editor;

				actionNewAction = new FloatingActionTaskActions(editor, NAME_NEW_ACTION);
				actionDeleteAction = new FloatingActionTaskActions(editor, NAME_DELETE_ACTION);
				actionSaveActions = new FloatingActionTaskActions(editor, NAME_SAVE_ACTIONS);
				actionAssignAlarmAction = new FloatingActionTaskActions(editor, NAME_ASSIGN_ALARM_ACTION);
				actionToggleAction = new FloatingActionTaskActions(editor, NAME_TOGGLE_ACTION);
				actions = this;
			}

			public JGraphEditorAction[] getActions() {
		        return new JGraphEditorAction[] {actionNewAction,actionSaveActions,actionDeleteAction,actionAssignAlarmAction,actionToggleAction};	
			}

			/**
			 * Does nothing until the editor holds the panel. After that, new is always enabled and
			 * save follows the model's modified flag. Delete and assign are enabled only when the
			 * selected node's user object is an ActionBean; getSingleton in the alarm menu copies
			 * assign's state.
			 */
			public void update() {
			
				if (editor != null) {
					FloatingActionTaskPanel actionPanel = (FloatingActionTaskPanel) editor.getSettings().getObject("uiFloatingActionTaskPanel");
             	
					if( actionPanel != null) {
				        actionNewAction.setEnabled(true);
					
						boolean isActionSelected = false;
				        
						JTree tree = actionPanel.getActionTree();
						ActionTreeModel actionTreeModel = (ActionTreeModel) tree.getModel();
						actionSaveActions.setEnabled( actionTreeModel.isModified());
						
						if( tree.getSelectionPath()!= null) {
							DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getSelectionPath().getLastPathComponent(); 
							if( node.getUserObject() instanceof ActionBean)
								isActionSelected = true;
						}
	
				        actionDeleteAction.setEnabled(isActionSelected);
				        actionAssignAlarmAction.setEnabled(isActionSelected);

					}
				}
			}

			
		}
	
	}
