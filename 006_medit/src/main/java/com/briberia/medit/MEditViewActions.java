/*
 * Menu actions for the View menu, all one class told apart by the name each instance is built
 * with. actionPerformed compares that name against the NAME_ constants and routes to a toggle or
 * dialog method. Most of those methods look up a component in the editor settings, such as a
 * dockable panel, the status bar or the console, and flip its visibility. AllActions builds one
 * action per name, and its update() sets enabled and selected flags from the same settings and
 * singletons, so menu check marks follow what the toggles changed.
 */
package com.briberia.medit;

import com.jgraph.JGraphpad;
import com.jgraph.editor.JGraphEditorAction;
import com.jgraph.editor.JGraphEditorResources;
import com.briberia.icontrol.gsm.client.AlarmRenderer;
import com.briberia.medit.framework.factory.MEditConsole;
import com.briberia.medit.framework.factory.MEditDockablePanel;
import com.briberia.medit.framework.factory.MEditStatusBarPane;
import com.briberia.medit.gui.utilities.XEditDialogs;
import com.briberia.medit.plugins.system.SystemFile;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

import org.jgraph.JGraph;

/**
 * Some actions pertaining to the View menu.<br><br>
 */

public class MEditViewActions extends JGraphEditorAction {

   /**
    * Besides naming the action, the three panel names are also used as the settings keys for their
    * dockable panels (see doTogglePanel and AllActions.update).
    */
   public static final String NAME_TOGGLETOOL = "uiTaskToolDockablePanel";
   public static final String NAME_TOGGLETIP = "uiTaskTipDockablePanel";
   public static final String NAME_TOGGLEPROPERTIES = "uiTaskPropertiesDockablePanel";
   public static final String NAME_SET_VIEW_FACTORY_DEFAULT = "setViewFactoryDefault";
   public static final String NAME_TOGGLESTATUSBAR = "uiStatusBarPane";
   public static final String NAME_TOGGLECONSOLE = "toggleConsole";
   public static final String NAME_TOGGLE_STATUS_DETAILS= "toggleStatusDetails";
   public static final String NAME_GRIDSIZE = "gridSize";
   /**
    * Editor whose settings and factory supply the panels, main window and console; every toggle
    * method does nothing while this is null.
    */
   private com.jgraph.JGraphEditor m_editor = null;
   /**
    * Frame hosting the console, created on first toggle.
    */
   private javax.swing.JFrame frame = null;


   /**
    * Construct an action for the given jgraphpad instance and name.
    */
   public MEditViewActions(com.jgraph.JGraphEditor _editor, String name) {
      super(name);
      m_editor = _editor;
      // Names starting with "toggle" or "ui" become check-box style actions, so six of the eight
      // names do; setViewFactoryDefault and gridSize stay plain actions.
      setToggleAction(name.startsWith("toggle") || name.startsWith("ui"));
   }

   public void actionPerformed(ActionEvent e) {
      // Only the grid-size branch uses this graph; if no graph holds the permanent focus, that
      // branch is skipped and the action does nothing.
      JGraph graph = JGraphEditorAction.getPermanentFocusOwnerGraph();

      if (getName().equals(MEditViewActions.NAME_TOGGLETOOL)) {
         doTogglePanel(getName());
      } else if (getName().equals(MEditViewActions.NAME_TOGGLETIP)) {
         doTogglePanel(getName());
      } else if (getName().equals(MEditViewActions.NAME_TOGGLEPROPERTIES)) {
         doTogglePanel(getName());
      } else if (getName().equals(MEditViewActions.NAME_SET_VIEW_FACTORY_DEFAULT)) {
         setViewFactoryDefault();
      } else if (getName().equals(MEditViewActions.NAME_TOGGLESTATUSBAR)) {
         doToggleStatusBar();
      } else if (getName().equals(MEditViewActions.NAME_TOGGLECONSOLE)) {
         doToggleConsole();
      } else if (getName().equals(MEditViewActions.NAME_TOGGLE_STATUS_DETAILS)) {
         doToggleStatusDetails();
      } else if (getName().equals(MEditViewActions.NAME_GRIDSIZE) && graph != null) {
         String str = "";
         try {
            // The cast drops any fractional part, so a grid of 10.5 is offered as "10".
            int current = (int) graph.getGridSize();
            str =
               JOptionPane.showInputDialog(
                  (Window) m_editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW),
                  getString("EnterGridSize"),
                  String.valueOf(current));
            // A cancelled dialog returns null, so the current size is parsed and set again in
            // place of an input.
            if (str == null) {
               str = String.valueOf(current);
            }
            int sz = Integer.parseInt(str);
            // Only sizes 1 to 200 are accepted: "25" sets 25, while "0" or "300" shows the error
            // dialog with the entered text.
            if (sz > 0 && sz <= 200) {
               graph.setGridSize(sz);
            } else {
               XEditDialogs.getSharedInstance().errorDialog(
                  (Window) m_editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW),
                  JGraphEditorResources.getString("GridSizeError", str));
            }
         } catch (Exception exception) { // guess it wasn't an integer
            XEditDialogs.getSharedInstance().errorDialog(
               (Window) m_editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW),
               JGraphEditorResources.getString("GridSizeError", str));
         }
      }
   }

   /**
    * Flips the renderer's acks-and-latches flag; AllActions.update reads it back to set this
    * action's check mark.
    */
   public void doToggleStatusDetails() {
      AlarmRenderer ar = AlarmRenderer.getInstance();
      ar.showAcksAndLatches(!ar.isShowAcksAndLatches());
   }

   public void doToggleStatusBar() {
      if (m_editor != null) {
         // This looks the status bar up under the MEditPane key, while AllActions.update looks it
         // up under this action's name.
         MEditStatusBarPane statusBar =
            (MEditStatusBarPane) m_editor.getSettings().getObject(com.briberia.medit.MEditPane.KEY_STATUSBARPANE);
         if (statusBar != null) {
            statusBar.setVisible(!statusBar.isVisible());
         }
      }
   }

   /**
    * Shows the console in a JFrame, created on first use.
    */
   public void doToggleConsole() {
      if (m_editor != null) {
         // The console component comes from the editor factory only on the first call; if the
         // factory returns null, frame stays null and the next call tries again.
         if (frame == null) {
            Component m_console =
               (Component) m_editor.getFactory().executeMethod(MEditConsole.FactoryMethod.NAME);
            if (m_console != null) {

               frame = new javax.swing.JFrame();
               // Hiding rather than disposing on close keeps the frame for reuse, so a later
               // toggle only flips its visibility.
               frame.setDefaultCloseOperation(javax.swing.WindowConstants.HIDE_ON_CLOSE);
               frame.setSize(640, 480);
               frame.getContentPane().add(m_console);
               frame.setVisible(true);
               frame.setTitle("Console");
               frame.setIconImage(JGraphEditorResources.getImage(
                  JGraphEditorResources.getString("logo.icon")).getImage());
            }
         }
         // Toggle frame visibility
         else {
            frame.setVisible(!frame.isVisible());
         }
      }
   }

   public void doTogglePanel(String name) {
      if (m_editor != null) {
         // The action name is the settings key, so each panel action finds its own panel; a
         // missing panel is silently ignored.
         MEditDockablePanel panel = (MEditDockablePanel)
            m_editor.getSettings().getObject(name);

         if (panel != null) {
            // A panel that is present is closed and an absent one is shown, so calling this twice
            // returns the panel to its first state.
            if (panel.isPresent()) {
               panel.doClose();
            } else {
               panel.doShow();
            }
         }
      }
   }

   public void setViewFactoryDefault() {
      // Resets every panel in the shared panel list, not just the ones this editor's actions
      // toggle.
      java.util.Vector p = MEditDockablePanel.getPanelListInstance();

      if (p != null) {
         for (java.util.Enumeration enums = p.elements(); enums.hasMoreElements();) {
            MEditDockablePanel panel = (MEditDockablePanel) enums.nextElement();
            panel.setFactoryDefault();
         }
      }
   }

   /**
    * Builds and holds one action per View-menu name, all sharing the same editor, and refreshes
    * their state through update().
    */
   public static class AllActions implements com.jgraph.editor.JGraphEditorAction.Bundle {

      private com.jgraph.JGraphEditor m_editor = null;
      public MEditViewActions actionToggleTool = null;
      public MEditViewActions actionToggleTip = null;
      public MEditViewActions actionToggleProperties = null;
      public MEditViewActions actionSetViewFactoryDefault = null;
      public MEditViewActions actionToggleStatusBar = null;
      public MEditViewActions actionToggleConsole = null;
      public MEditViewActions actionGridSize = null;
      public MEditViewActions actionToggleStatusDetails = null;

      public AllActions(com.jgraph.JGraphEditor _editor) {
         m_editor = _editor;

         actionToggleTool = new MEditViewActions(_editor,
                                                 MEditViewActions.NAME_TOGGLETOOL);
         actionToggleTip = new MEditViewActions(_editor,
                                                MEditViewActions.NAME_TOGGLETIP);
         actionToggleProperties =
            new MEditViewActions(_editor, MEditViewActions.NAME_TOGGLEPROPERTIES);
         actionSetViewFactoryDefault =
            new MEditViewActions(_editor,
                                 MEditViewActions.NAME_SET_VIEW_FACTORY_DEFAULT);
         actionToggleStatusBar = new MEditViewActions(_editor,
                                                      MEditViewActions.NAME_TOGGLESTATUSBAR);
         actionToggleConsole = new MEditViewActions(_editor,
                                                    MEditViewActions.NAME_TOGGLECONSOLE);
         actionGridSize = new MEditViewActions(_editor,
                                               MEditViewActions.NAME_GRIDSIZE);
         actionToggleStatusDetails = new MEditViewActions(_editor,
                                                          MEditViewActions.NAME_TOGGLE_STATUS_DETAILS);

      }

      public JGraphEditorAction[] getActions() {
         // The array order here is the order the bundle hands its actions out in.
         return new JGraphEditorAction[]
            {actionToggleTool, actionToggleTip, actionToggleProperties, actionSetViewFactoryDefault,
            actionToggleStatusBar, actionToggleConsole, actionGridSize,
            actionToggleStatusDetails};
      }

      public void update() {
         // Standard JGraphEditorAction related
         boolean enabled = (JGraphEditorAction.getPermanentFocusOwner() instanceof JGraph);
         actionGridSize.setEnabled(enabled);
         // Status details is enabled only when the alarm manager reports schedule editing
         // available, and its check mark mirrors the renderer flag.
         actionToggleStatusDetails.setEnabled(SystemFile.getInstance().
            getAlarmManager().isScheduleEditionAvailable());
         actionToggleStatusDetails.setSelected(AlarmRenderer.getInstance().
            isShowAcksAndLatches());

         // MEdit related
         if (m_editor != null) {
            Object object = null;

            object = m_editor.getSettings().getObject(MEditViewActions.NAME_TOGGLETOOL);
            MEditDockablePanel panel = (MEditDockablePanel) object;
            // Each panel action is enabled only when its panel is registered under the action's
            // name in the settings.
            actionToggleTool.setEnabled(panel != null);

            object = m_editor.getSettings().getObject(MEditViewActions.NAME_TOGGLETIP);
            panel = (MEditDockablePanel) object;
            actionToggleTip.setEnabled(panel != null);

            object = m_editor.getSettings().getObject(MEditViewActions.NAME_TOGGLEPROPERTIES);
            panel = (MEditDockablePanel) object;
            actionToggleProperties.setEnabled(panel != null);

            object = m_editor.getSettings().getObject(MEditViewActions.NAME_TOGGLESTATUSBAR);
            MEditStatusBarPane statusBar = (MEditStatusBarPane) object;
            actionToggleStatusBar.setEnabled(statusBar != null);
            actionToggleStatusBar.setSelected(statusBar != null && statusBar.isVisible());

            // Whenever an editor is set, each refresh hides the console action from the menu.
            actionToggleConsole.setVisible(false);
         }
      }
   }
}
