/*
 * Menu actions that connect or disconnect calibration by forwarding to the CalibrationManager
 * singleton, chosen by the action name. Any exception from either call is caught, logged and shown
 * in an error dialog over the editor's main window. AllActions creates the two actions and keeps
 * both enabled on every update.
 */
package com.briberia.medit.calibration;

import com.jgraph.JGraphEditor;
import com.jgraph.JGraphpad;
import com.jgraph.editor.JGraphEditorAction;
import com.briberia.medit.gui.utilities.XEditDialogs;

import java.awt.Window;
import java.awt.event.ActionEvent;

import org.apache.log4j.Logger;

public class CalibrationAction extends JGraphEditorAction
{
   static Logger logger = Logger.getLogger(CalibrationAction.class);

   private JGraphEditor editor;
   public static final String NAME_CONNECT = "connectCalibration";
   public static final String NAME_DISCONNECT = "disconnectCalibration";

   /**
    * Construct an action for the given jgraphpad instance and name.
    */
   public CalibrationAction(String name, JGraphEditor _editor)
   {
      super(name);
      editor = _editor;
      // Neither calibration name starts with "toggle" or "ui", so both actions are plain, not
      // check-box actions.
      this.setToggleAction(name.startsWith("toggle") || name.startsWith("ui"));
   }

   public void actionPerformed(ActionEvent e)
   {
      try
      {
         if (getName().equals(NAME_CONNECT))
            doConnect();
         else if (getName().equals(NAME_DISCONNECT))
            doDisconnect();
      }
      catch (Exception ex)
      {
         // The editor must hold a main window in its settings for this dialog to have a parent
         // window.
         logger.error("Error executing action e=" + ex);
         XEditDialogs.getSharedInstance().errorDialog(
            (Window) editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW), ex.getLocalizedMessage());
      }
   }

   private void doConnect()
   {
      CalibrationManager.getInstance().connect();
   }

   private void doDisconnect()
   {
      CalibrationManager.getInstance().disconnect();
   }

   public static class AllActions implements Bundle
   {
      public JGraphEditorAction actionConnect;
      public JGraphEditorAction actionDisconnect;

      public AllActions(JGraphEditor editor)
      {
         actionConnect = new CalibrationAction(NAME_CONNECT, editor);
         actionDisconnect = new CalibrationAction(NAME_DISCONNECT, editor);
      }

      /**
       * Returns all the actions.
       */
      public JGraphEditorAction[] getActions()
      {
         return new JGraphEditorAction[] { actionConnect, actionDisconnect };
      }

      public void update()
      {
         // Both actions stay enabled regardless of the current connection state.
         actionConnect.setEnabled(true);
         actionDisconnect.setEnabled(true);
      }
   }
}
