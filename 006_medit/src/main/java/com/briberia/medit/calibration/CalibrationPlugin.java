/*
 * Plugs calibration into the graph editor: initialize stores the editor, registers the calibration
 * action bundle and adds the UI configuration parsed from ui.xml under the editor's UI config
 * setting.
 */
package com.briberia.medit.calibration;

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

public class CalibrationPlugin
	implements JGraphEditorPlugin
{
	JGraphEditor editor;

	public static String PATH_UICONFIG = "/com/briberia/medit/calibration/ui.xml";

	public void initialize(JGraphEditor editor, Node configuration)
	throws ParserConfigurationException, SAXException, IOException, Exception
	{
		this.editor = editor;

		editor.getKit().addBundle(new CalibrationAction.AllActions(editor));

		InputStream in = JGraphEditorResources.getInputStream(PATH_UICONFIG);
		editor.getSettings().add(
				JGraphpad.NAME_UICONFIG,
				JGraphEditorSettings.parse(in));
	}

	/**
	 * Registers the calibration actions resource bundle when the class loads, before initialize
	 * can run.
	 */
	static
	{
		JGraphEditorResources.addBundles(new String[] {
				"com.briberia.medit.calibration.actions" });
	}
}
