package com.briberia.medit.plugins.source;

import com.jgraph.JGraphEditor;
import com.jgraph.JGraphpad;
import com.jgraph.editor.JGraphEditorPlugin;
import com.jgraph.editor.JGraphEditorResources;
import com.jgraph.editor.JGraphEditorSettings;
import com.briberia.medit.ContextManager;
import com.briberia.medit.framework.MEditTaskManager;
import com.briberia.medit.persistence.PersisterManager;
import com.briberia.medit.persistence.WorkspaceDataListener;

import java.io.IOException;

import javax.swing.SwingUtilities;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * This Plugin is used to add the channel task panel and the actions
 * for handling channels.
 * <p>
 * The factory method for the <code>ChannelTaskPanel</code> is 
 * added to the editors factory, and the channel task actions to 
 * the editors action kit.
 * <p>
 */
public class ChannelTaskPlugin implements JGraphEditorPlugin, WorkspaceDataListener {

    /**
     * Classpath resource read in initialize and added to the settings under the shared UI
     * configuration key.
     */
    public static String PATH_UICONFIG = "/com/briberia/medit/plugins/source/ui.xml";

    private JGraphEditor editor = null;

    /**
     * Add the bundles and files used in this plugin
     */
    static {
        // Registered once when the class is loaded, so the strings used by the actions can be
        // looked up before any plugin instance exists.
        JGraphEditorResources.addBundles(new String[] {
                "com.briberia.medit.plugins.source.strings",
                "com.briberia.medit.plugins.source.ui",
                "com.briberia.medit.plugins.source.actions" });
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.jgraph.editor.JGraphEditorPlugin#initialize(com.jgraph.JGraphEditor,
     *      org.w3c.dom.Node)
     */
    public void initialize(JGraphEditor editor, Node node) throws ParserConfigurationException, SAXException,
            IOException, Exception {
        try {
            this.editor = editor;
            // The panel factory method and the action bundle are registered before the UI
            // configuration is added to the settings.
            editor.getFactory().addMethod(new ChannelTaskPanel.FactoryMethod(editor));
            editor.getKit().addBundle(new ChannelTaskActions.AllActions(editor));

            // Adds the UI configuration of this plugin to the settings
            editor.getSettings().add(JGraphpad.NAME_UICONFIG,
                    JGraphEditorSettings.parse(JGraphEditorResources.getInputStream(PATH_UICONFIG)));
            // Registration comes last, so workspace callbacks only reach a plugin whose editor
            // field has been set.
            PersisterManager.getInstance().addWorkspaceDataListener(this);
        } catch (Exception e) {
            // The trace is printed and the exception rethrown, so the editor still sees the
            // failure to initialize.
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Handles save of source data.
     */
    public boolean willDisconnectFromCurrentWorkspace() {
        ChannelTaskPanel sourcePanel = (ChannelTaskPanel) editor.getSettings().getObject("uiChannelTaskPanel");
        // The returned value tells the persister whether the workspace may be disconnected; false
        // comes from a failed or cancelled save.
        return sourcePanel.doSaveAll(true);
    }

    /**
     * Loads source data after update of workspace.
     */
    public void loadWorkspaceData() {
        // Prepared now, on the calling thread; the matching forceContextChange runs only after the
        // panel has reloaded on the event dispatch thread.
        ContextManager.getInstance().prepareForceContextChange();
        // Swing components may only be touched on the event dispatch thread, so the reload is
        // queued there.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                MEditTaskManager.getInstance().getActiveTask().setNote("Reloading channel config...");
                ChannelTaskPanel sourcePanel = (ChannelTaskPanel) editor.getSettings().getObject(
                        "uiChannelTaskPanel");
                sourcePanel.reloadAfterImport();
                ContextManager.getInstance().forceContextChange();
            }
        });
    }

    /**
     * Disconnected source data from current workspace.
     */
    public void hasBeenDisconnectedFromCurrentWorkspace() {
    }
}
