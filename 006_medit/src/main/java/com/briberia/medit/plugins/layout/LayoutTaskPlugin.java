/*
 * Sets up the layout task in the editor and reacts to the workspace lifecycle. initialize
 * registers factory methods, the action bundle and the UI configuration parsed from PATH_UICONFIG,
 * and then subscribes this plugin to workspace events. It stores the editor that the later
 * callbacks use, so it must run first. Before a disconnect the plugin asks to save and can veto;
 * after a disconnect it saves both kinds of data; on load it reloads libraries, clears resolver
 * and undo state and binds DAO listeners on the Swing event thread.
 */
package com.briberia.medit.plugins.layout;

import com.jgraph.JGraphEditor;
import com.jgraph.JGraphpad;
import com.jgraph.editor.JGraphEditorPlugin;
import com.jgraph.editor.JGraphEditorResources;
import com.jgraph.editor.JGraphEditorSettings;
import com.briberia.icontrol.web.channel.ChannelResolverFactory;
import com.briberia.medit.ContextManager;
import com.briberia.medit.event.GraphModelUndoableEditListener;
import com.briberia.medit.framework.MEditTaskManager;
import com.briberia.medit.persistence.PersisterManager;
import com.briberia.medit.persistence.WorkspaceDataListener;
import com.briberia.medit.resolver.MEditChannelResolver;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.data.bean.BeanClassEnum;

import java.io.IOException;

import javax.swing.SwingUtilities;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Defines the LayoutTaskPlugin that encapsulates all
 * the configuration and preference operations that must
 * be performed to manage the layout task.
 */

public class LayoutTaskPlugin implements JGraphEditorPlugin, WorkspaceDataListener {

    /**
     * Classpath resource that initialize parses into the editor settings under
     * JGraphpad.NAME_UICONFIG.
     */
    public static String PATH_UICONFIG = "/com/briberia/medit/plugins/layout/ui.xml";

    static {
        // The bundles are registered once at class load, before any instance exists.
        JGraphEditorResources.addBundles(new String[]
                {
                        // Resources for UI
                        "com.briberia.medit.plugins.layout.ui",
                        // Common strings of this plugin
                        "com.briberia.medit.plugins.layout.strings",
                        "com.briberia.medit.plugins.layout.actions",
                        "com.briberia.medit.plugins.layout.preferences"
                });
    }

    /**
     * Null until initialize runs; every workspace callback reads it.
     */
    private JGraphEditor editor = null;

    /**
     * Initialize this plugin and its extended features.
     *
     * @param editor    The instance of the editor.
     * @param configure The configuration node.
     */

    public void initialize(JGraphEditor editor, Node configure) throws ParserConfigurationException, SAXException, IOException, Exception {

        try {
            this.editor = editor;
            // Register factory methods.
            editor.getFactory().addMethod(new LayoutTaskPanel.FactoryMethod(editor));
            editor.getFactory().addMethod(new MEditTabbedLayoutPane.FactoryMethod(editor));
            editor.getFactory().addMethod(new LayoutTaskPanel.AssignChannelMenuFactoryMethod(editor));
            editor.getFactory().addMethod(new LayoutTaskPanel.ClearChannelMenuFactoryMethod(editor));
            editor.getFactory().addMethod(new LayoutTaskPanel.AssignMonitorWallDestinationMenuFactoryMethod(editor));
            editor.getFactory().addMethod(new OpenRecentLibraryMenu.FactoryMethod(editor));
            // Register new actions in the Kit.
            editor.getKit().addBundle(new LayoutTaskActions.AllActions(editor));
            // Register configuration structure for this plugin
            editor.getSettings().add
                    (JGraphpad.NAME_UICONFIG,
                            JGraphEditorSettings.parse
                                    (JGraphEditorResources.getInputStream(PATH_UICONFIG)));

            // Registered last, so workspace callbacks arrive only after factories and actions
            // exist; if an earlier step throws, no registration happens.
            PersisterManager.getInstance().addWorkspaceDataListener(this);
        } catch (Exception e) {
            e.printStackTrace();
            // The failure is printed and then rethrown, so the caller still sees it.
            throw e;
        }
    }

    public boolean willDisconnectFromCurrentWorkspace() {
        LayoutTaskActions actions = new LayoutTaskActions(editor, "saveLayout");
        boolean confirm = true;
        if (actions != null) {
            // Composite libraries are saved only after the layout save succeeds, and a false
            // result at either step vetoes the disconnect.
            confirm = confirm && actions.doSaveAll(false, true, false);
            if (confirm) confirm = actions.doSaveAllCompositeLibraries(false, true, true);
        }
        return confirm;
    }

    public void loadWorkspaceData() {
        // The context change is prepared before the work is queued and forced only at the end of
        // the queued work, after the listeners are bound.
        ContextManager.getInstance().prepareForceContextChange();
        // invokeLater puts the reload on the Swing event thread, so this method returns before any
        // reloading happens.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                MEditTaskManager.getInstance().getActiveTask().setNote("Reloading layout config...");
                // The task panel is looked up from settings under the key "uiLayoutTaskPanel" and
                // cast; its inner classes supply the DAO listeners below.
                LayoutTaskPanel taskPanel = (LayoutTaskPanel) editor.getSettings().getObject("uiLayoutTaskPanel");
                taskPanel.loadDefaultWidgetLibraries();
                
                // Resolvers are cleared only when the installed channel resolver is an
                // MEditChannelResolver.
                if (ChannelResolverFactory.getChannelResolver() instanceof MEditChannelResolver)
                    ((MEditChannelResolver) ChannelResolverFactory.getChannelResolver()).clearResolvers();
                //clean up stored map of last delta
                GraphModelUndoableEditListener.clearLastDeltaMap();
                try {
                    // A failure while binding is printed, and the context change below still runs.
                    DAOManager.getFactory().getBeanDAO(BeanClassEnum.USER_CONTEXT).bindDAOListener(taskPanel.new ResolutionDAOListener());
                    DAOManager.getFactory().getBeanDAO(BeanClassEnum.ROOM).bindDAOListener(taskPanel.new RoomDAOListener());
                    DAOManager.getFactory().getBeanDAO(BeanClassEnum.LAYOUT).bindDAOListener(taskPanel.new LayoutDAOListener());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ContextManager.getInstance().forceContextChange();
            }
        });
    }

    public void hasBeenDisconnectedFromCurrentWorkspace() {
        LayoutTaskActions actions = new LayoutTaskActions(editor, "saveLayout");
        if (actions != null) {
            // After a disconnect, both saves run and their results are ignored.
            actions.doSaveAll(true, false, false);
            actions.doSaveAllCompositeLibraries(true, false, false, true);
        }
    }
}
