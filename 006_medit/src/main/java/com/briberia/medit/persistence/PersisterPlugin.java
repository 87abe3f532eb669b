/*
 * Registers persistence with the graph editor: a static block adds the resource bundles for
 * actions, dialogs and exceptions when the class loads. initialize asks the user for the database
 * location, adds the persistence actions, merges the UI configuration parsed from ui.xml into the
 * settings, and initializes PersisterManager last, so the location is chosen before the DAO layer
 * is set up.
 */
package com.briberia.medit.persistence;

import com.jgraph.JGraphEditor;
import com.jgraph.JGraphpad;
import com.jgraph.editor.JGraphEditorPlugin;
import com.jgraph.editor.JGraphEditorResources;
import com.jgraph.editor.JGraphEditorSettings;

import java.awt.Frame;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Plugin for registering persistence functionality within the JGraphEditor
 * 
 */
public class PersisterPlugin implements JGraphEditorPlugin {

    /**
     * Path to persistence plugin resources.
     */
    public static String PATH_UICONFIG = "/com/briberia/medit/persistence/ui.xml";

    /**
     * Set by initialize; unset before that call.
     */
    JGraphEditor editor;

    static {
        JGraphEditorResources.addBundles(new String[] {"com.briberia.medit.persistence.actions", "com.briberia.medit.persistence.dialogs",
                "com.briberia.medit.persistence.exceptions"});
    }

    public PersisterPlugin() {
    }

    /**
     * @see com.jgraph.editor.JGraphEditorPlugin#initialize(com.jgraph.JGraphEditor, org.w3c.dom.Node)
     */
    public void initialize(JGraphEditor editor, Node node) throws ParserConfigurationException, SAXException, IOException, Exception {
        this.editor = editor;

        PersisterManager.showStartupGUI((Frame) editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW));

        editor.getKit().addBundle(new PersisterAction.AllActions(editor));

        InputStream is = JGraphEditorResources.getInputStream(PATH_UICONFIG);
        editor.getSettings().add(JGraphpad.NAME_UICONFIG, JGraphEditorSettings.parse(is));

        PersisterManager.initialize(editor);
    }

}
