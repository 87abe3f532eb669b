/*
 * Adds this plugin's string bundle to the editor resources when the class loads. initialize
 * registers a factory method named createPhysicalTree with the editor and stores the parsed ui.xml
 * under the UI configuration key. The factory method creates panels and subscribes each one to the
 * system document tracker.
 */
package com.briberia.medit.plugins.system.explorer;

import com.jgraph.JGraphEditor;
import com.jgraph.JGraphpad;
import com.jgraph.editor.JGraphEditorPlugin;
import com.jgraph.editor.JGraphEditorResources;
import com.jgraph.editor.JGraphEditorSettings;
import com.jgraph.editor.factory.JGraphEditorFactoryMethod;
import com.briberia.medit.plugins.system.SystemTaskPlugin;

import java.awt.Component;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class PhysicalExplorerPlugin implements JGraphEditorPlugin
{
	static 
	{
		JGraphEditorResources.addBundles(
			new String[] {
				"com.briberia.medit.plugins.system.physical.strings" });
	}
	
	public static String PATH_UICONFIG = 
		"/com/briberia/medit/plugins/system/physical/ui.xml";

	public void initialize(JGraphEditor editor, Node cfg)
		throws ParserConfigurationException, 
			SAXException, IOException, Exception
	{
		try
		{
			// Any failure is printed and rethrown, so the editor sees that initialization failed.
			editor.getFactory().addMethod(
				new FactoryMethod(editor));			

			InputStream in = JGraphEditorResources.getInputStream(PATH_UICONFIG);
			Document doc = JGraphEditorSettings.parse(in);

			editor.getSettings().add(
				JGraphpad.NAME_UICONFIG, doc);			
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw e;
		}
	}

	public static class FactoryMethod
		extends JGraphEditorFactoryMethod
	{
		public static String NAME = "createPhysicalTree";

		public FactoryMethod(JGraphEditor editor)
		{
			super(NAME);
		}

		@Override
		public Component createInstance(Node node)
		{
			PhysicalExplorerPanel panel = new PhysicalExplorerPanel();

			// Each new panel is subscribed to the shared system document tracker as a document
			// listener.
			SystemTaskPlugin.getSystemDocumentTracker().
				addSystemDocumentListener(panel);
			
			return panel;
		}
	}
}
