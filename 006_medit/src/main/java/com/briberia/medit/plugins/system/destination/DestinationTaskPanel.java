/*
 * Provides the editor task panel for mapping the destinations of the monitor wall router. It shows
 * a LogicalRouterDestMappingPane inside a LoadingPanel that starts out in its loading state. The
 * panel registers itself as a listener with the system document tracker. setSystemFile turns
 * loading on for a null file; otherwise it turns loading off and pushes the monitor wall router's
 * data into the mapping pane. When this panel becomes the source of a context change, it hides the
 * toolbar, clears the property sheet and, unless still loading, reloads the router data from the
 * shared SystemFile instance.
 */
package com.briberia.medit.plugins.system.destination;

import com.jgraph.JGraphEditor;
import com.jgraph.editor.JGraphEditorResources;
import com.jgraph.editor.factory.JGraphEditorFactoryMethod;
import com.briberia.icontrol.routers.configurator.LogicalRouterData;
import com.briberia.icontrol.routers.configurator.client.gui.LogicalRouterDestMappingPane;
import com.briberia.medit.MEditPane;
import com.briberia.medit.event.ContextChangeEvent;
import com.briberia.medit.framework.MEditTaskPanel;
import com.briberia.medit.framework.factory.MEditPropertySheetHeader;
import com.briberia.medit.plugins.common.LoadingPanel;
import com.briberia.medit.plugins.system.SystemDocumentTrackerListener;
import com.briberia.medit.plugins.system.SystemFile;
import com.briberia.medit.plugins.system.SystemTaskActions;
import com.briberia.medit.plugins.system.SystemTaskPlugin;
import com.briberia.medit.plugins.system.model.ICLogicalRouter;
import com.briberia.medit.plugins.system.model.ICRouterManager;

import java.awt.Component;

import org.w3c.dom.Node;

public class DestinationTaskPanel extends MEditTaskPanel implements SystemDocumentTrackerListener {

    /* -------------------- Static strings -------------------------- */

    public static final String KEY_NAME = "uiDestinationTaskPanel";

    public static final String KEY_URL = "uiDestinationTaskPanel.url";

    /**
     * The toolbar configuration passed to setToolBar; doContextChange later calls
     * setToolBarVisual(false) for this panel.
     */
    private static final String NODENAME_SYSTEM_TOOLBAR = "systemToolBar";

    /* ---------------------------------- Instance fields ----------------------- */

    private final MEditPropertySheetHeader psh;
    private final LoadingPanel loadingPanel;
    private final LogicalRouterDestMappingPane destinationsPanel;

    public DestinationTaskPanel(JGraphEditor editor) {
        super(editor);

        // The header is fetched once from the shared settings, so KEY_PROPERTYSHEETHEADER must
        // already be stored there; otherwise psh is null and updatePropertySheetHeader fails.
        psh = (MEditPropertySheetHeader) editor.getSettings().getObject(MEditPane.KEY_PROPERTYSHEETHEADER);
        setTaskId(KEY_NAME);
        // Stores this panel in the editor settings under KEY_NAME, the same key used as its task
        // id.
        editor.getSettings().putObject(KEY_NAME, this);
        // The tip address comes from the resource entry named by KEY_URL.
        setTipURL(JGraphEditorResources.getString(KEY_URL));
        setToolBar(NODENAME_SYSTEM_TOOLBAR);

        destinationsPanel = new LogicalRouterDestMappingPane(ICRouterManager.getChanger());

        loadingPanel = new LoadingPanel(this, destinationsPanel);
        // Loading starts on, and only setSystemFile with a non-null file turns it off.
        loadingPanel.setLoading(true);

        // Registering after every field is assigned keeps a tracker callback from meeting a null
        // loadingPanel or destinationsPanel.
        SystemTaskPlugin.getSystemDocumentTracker().addSystemDocumentListener(this);
    }

    /**************************************************************************************
     * ************************************************************************************
     * **
     * **
     * **Public Methods **
     * **
     * ************************************************************************************
     **************************************************************************************/

    public void setSystemFile(SystemFile file) {
        // Check if the panel is loading
        this.loadingPanel.setLoading((file == null) ? true : false);

        // A null file only turns loading on; the mapping pane keeps whatever router data it
        // received last.
        if (file != null) {
            ICLogicalRouter router = file.getKXRouterManager().getMonitorWallRouter();

            // Without a monitor wall router, loading is still switched off but the pane is left
            // unchanged.
            if (router != null) {
                LogicalRouterData data = router.getRouterData();

                destinationsPanel.setRouterData(data);
            }
        }
    }

    /**************************************************************************************
     * ************************************************************************************
     * **
     * **
     * **Hooks for event handling **
     * **
     * ************************************************************************************
     **************************************************************************************/

    /*
     * (non-Javadoc)
     * @see com.briberia.medit.framework.MEditTaskPanel#doContextChange(com.briberia.medit.event.ContextChangeEvent)
     */
    public void doContextChange(ContextChangeEvent event) {
        // The superclass handling runs for every event, whichever panel is its source.
        super.doContextChange(event);

        // The rest runs only when this panel is the one being activated.
        if (event.getSource() == this) {

            setToolBarVisual(false);
            clearPropertySheet();

            // While still loading, because no file has been given since construction or the last
            // one was null, the refresh is skipped.
            if (loadingPanel.isLoading() == false) {
                // The router is reached through the shared SystemFile instance, not through the
                // file last passed to setSystemFile.
                SystemFile systemFile = SystemFile.getInstance();
                ICLogicalRouter router = systemFile.getKXRouterManager().getMonitorWallRouter();

                if (router != null) {
                    LogicalRouterData data = router.getRouterData();

                    destinationsPanel.setRouterData(data);
                }
            }
        }
    }

    /**************************************************************************************
     * ************************************************************************************
     * **
     * **
     * **Global event handling **
     * **
     * ************************************************************************************
     **************************************************************************************/

    public void doShutDown() {
        // Nothing to do ..
    }

    /*
     * (non-Javadoc)
     * @see com.briberia.medit.framework.MEditTaskPanel#updatePropertySheetHeader()
     */
    protected void updatePropertySheetHeader() {
        psh.setCaption(null, null);
    }

    /*
     * (non-Javadoc)
     * @see com.briberia.medit.framework.MEditTaskPanel#doSaveBeforeChangingContext()
     */
    protected void doSaveBeforeChangingContext() {
        // Saves the system through SystemTaskActions, passing false, before the context moves away
        // from this panel.
        SystemTaskActions.doSaveSystem(false);
    }

    /*
     * (non-Javadoc)
     * @see com.briberia.medit.framework.MEditTaskPanel#getEditMenuKey()
     */
    protected String getEditMenuKey() {
        return "editDestinationMenu";
    }

    /*
     * (non-Javadoc)
     * @see com.briberia.medit.framework.MEditTaskPanel#getFileMenuKey()
     */
    protected String getFileMenuKey() {
        return "fileDestinationMenu";
    }

    /**************************************************************************************
     * ************************************************************************************
     * **
     * **
     * **Inner class that creates the panel **
     * **
     * ************************************************************************************
     **************************************************************************************/

    public static class DestinationsFactoryMethod extends JGraphEditorFactoryMethod {

        /** String used as identifier for the bean */
        public static String NAME = "createDestinationTaskPanel";

        /** Parent editor reference */
        protected JGraphEditor m_editor;

        public DestinationsFactoryMethod(JGraphEditor editor) {
            super(NAME);
            m_editor = editor;
        }

        /**
         * @see com.jgraph.editor.factory.JGraphEditorFactoryMethod#createInstance(org.w3c.dom.Node)
         */
        public Component createInstance(Node description) {
            // Each call builds a new panel bound to the factory's editor, and that panel registers
            // itself with the document tracker.
            return new DestinationTaskPanel(m_editor);
        }
    }

}
