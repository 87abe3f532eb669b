/*
 * Plugs the JMX action into the editor. Loading the class registers the action resource bundle,
 * and initialize adds the action bundle to the editor kit, then parses the ui.xml resource and
 * stores the result in the editor settings under the UI configuration name.
 */
package com.briberia.medit.jmx;

import com.jgraph.JGraphEditor;
import com.jgraph.JGraphpad;
import com.jgraph.editor.JGraphEditorPlugin;
import com.jgraph.editor.JGraphEditorResources;
import com.jgraph.editor.JGraphEditorSettings;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class JmxPlugin implements JGraphEditorPlugin {

   static {
      // Runs once when the class loads, so the bundle is registered before initialize is called.
      JGraphEditorResources.addBundles(new String[]{"com.briberia.medit.jmx.actions"});
   }

   public static String PATH_UICONFIG = "/com/briberia/medit/jmx/ui.xml";

   public void initialize(JGraphEditor editor, Node config) throws ParserConfigurationException, SAXException, IOException, Exception {
      // Adds the actions bundle to the editor kit
      JmxAction.AllActions actions = new JmxAction.AllActions(editor);
      editor.getKit().addBundle(actions);

      InputStream in = JGraphEditorResources.getInputStream(PATH_UICONFIG);
      editor.getSettings().add(JGraphpad.NAME_UICONFIG, JGraphEditorSettings.parse(in));
   }
}
