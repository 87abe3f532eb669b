/*
 * Exposes JMX activation as an editor action: AllActions builds the single action for the editor
 * kit, and running it goes through actionPerformed to the Server singleton, which finds or starts
 * the MBean server and registers the queued MBeans. Any exception is logged and printed rather
 * than passed on to the editor.
 */
package com.briberia.medit.jmx;

import com.jgraph.JGraphEditor;
import com.jgraph.editor.JGraphEditorAction;

import java.awt.event.ActionEvent;

import org.apache.log4j.Logger;

public class JmxAction extends JGraphEditorAction {
   private static Logger logger = Logger.getLogger(JmxAction.class);
   public static final String NAME_ACTIVATE_JMX = "activateJmx";
   private JGraphEditor editor;

   public JmxAction(String name, JGraphEditor editor) {
      super(name);
      this.editor = editor;
   }

   public void actionPerformed(ActionEvent evt) {
      try {
         // Dispatch is by the name given at construction; any other name does nothing.
         if (getName().equals(NAME_ACTIVATE_JMX)) {
            doActivateJmx();
         }
      } catch (Exception e) {
         logger.error("Error executing action e=" + e + " cause=" + e.getCause());
         e.printStackTrace();
      }
   }

   private void doActivateJmx() {
      Server.getInstance().activateMBeans();               
   }

   public static class AllActions implements JGraphEditorAction.Bundle {
      public JGraphEditorAction actionActivateJmx;

      public AllActions(JGraphEditor editor) {
         actionActivateJmx = new JmxAction(NAME_ACTIVATE_JMX, editor);
      }

      public JGraphEditorAction[] getActions() {
         return new JGraphEditorAction[]{
               actionActivateJmx
         };
      }

      public void update() {
         actionActivateJmx.setVisible(false);
      }
   }
}
