package com.briberia.medit.plugins.calibration;

import com.jgraph.JGraphEditor;
import com.jgraph.JGraphpad;
import com.jgraph.editor.JGraphEditorKit;
import com.jgraph.editor.JGraphEditorPlugin;
import com.jgraph.editor.JGraphEditorResources;
import com.jgraph.editor.JGraphEditorSettings;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Plugin manager for calibration.
 */
public class CalibrationPlugin implements JGraphEditorPlugin {
    /**
     * Static attribute containing the Path containing the calibration ui configuration.
     */
    public static String PATH_UICONFIG = "/com/briberia/medit/calibration/ui.xml";


    /**
     * Static initializer for this plugin class. Adds the action resource bundles to the
     * JGraphEditorResources.
     */
    static {
        // Registered in a static block so the action bundles are in place once the class is
        // loaded, before initialize installs actions that look up their resources.
        JGraphEditorResources.addBundles(new String[] { "com.briberia.medit.calibration.actions" });
    }

    private JGraphEditor editor;

    public void initialize(JGraphEditor editor, Node configuration)
            throws ParserConfigurationException, SAXException, IOException,
            Exception{

        this.editor = editor;
        JGraphEditorKit kit = editor.getKit();

        // Installs the calibration actions
        kit.addBundle(new CalibrationAction.AllActions(editor));

        // add the calibration UI config to the editor settings
        InputStream is = JGraphEditorResources.getInputStream(PATH_UICONFIG);
        // The parsed calibration UI is stored under the main UI config name, so it is merged with
        // the editor's UI configuration; a missing resource or bad XML fails initialize with the
        // declared exceptions.
        editor.getSettings().add(JGraphpad.NAME_UICONFIG, JGraphEditorSettings.parse(is));

    }

}
