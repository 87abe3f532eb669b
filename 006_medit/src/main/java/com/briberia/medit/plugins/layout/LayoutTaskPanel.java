/*
 * Builds and runs the layout task screen: a tool panel with a navigator, a composite library pane
 * and tabs listing channels and monitor-wall destinations; a tabbed pane of layout graphs watched
 * by a document tracker; a toolbox, a toolbar and shared menus for assigning channels and
 * destinations. Entering or leaving the task context (doContextChange) shows or hides these
 * controls and attaches or detaches the shared property sheet. Observers on the room, resolution
 * and layout DAOs react to database events by flagging, reloading or closing open layout files and
 * by rebuilding the "copy to" menu. Most document work goes to a LayoutTaskActions object created
 * for each call. The constructor order matters, because later methods rely on the tracker, toolbox
 * and loading panels that the create* steps set up.
 */
package com.briberia.medit.plugins.layout;

import com.jgraph.JGraphEditor;
import com.jgraph.JGraphpad;
import com.jgraph.editor.JGraphEditorAction;
import com.jgraph.editor.JGraphEditorFile;
import com.jgraph.editor.JGraphEditorModel;
import com.jgraph.editor.JGraphEditorResources;
import com.jgraph.editor.JGraphEditorSettings;
import com.jgraph.editor.factory.JGraphEditorFactoryMethod;
import com.jgraph.editor.factory.JGraphEditorNavigator;
import com.jgraph.editor.factory.JGraphEditorToolbox;
import com.jgraph.pad.util.JGraphpadFocusManager;
import com.l2fprod.common.propertysheet.PropertySheetPanel;
import com.briberia.icontrol.widget.MonitorWallRouterDestination;
import com.briberia.medit.ContextManager;
import com.briberia.medit.MEdit;
import com.briberia.medit.MEditGenericLibrary;
import com.briberia.medit.MEditPane;
import com.briberia.medit.event.ContextChangeEvent;
import com.briberia.medit.framework.MEditComponentFactoryMethod;
import com.briberia.medit.framework.MEditDocumentTracker;
import com.briberia.medit.framework.MEditFactoryComponent;
import com.briberia.medit.framework.MEditTaskPanel;
import com.briberia.medit.framework.MirandaEditorSettings;
import com.briberia.medit.framework.factory.MEditBirdEyeViewPanel;
import com.briberia.medit.framework.factory.MEditEditorNavigator;
import com.briberia.medit.framework.factory.MEditJSplitPane;
import com.briberia.medit.framework.factory.MEditPropertySheetHeader;
import com.briberia.medit.framework.factory.MEditStatusBarPane;
import com.briberia.medit.graph.MEditGraph;
import com.briberia.medit.graph.MEditGraphLayoutCache;
import com.briberia.medit.gui.component.DynamicMenuTableHierarchy;
import com.briberia.medit.gui.component.MEditMenuItem;
import com.briberia.medit.gui.component.MEditStatusBar;
import com.briberia.medit.gui.component.Renderer;
import com.briberia.medit.persistence.PersisterManager;
import com.briberia.medit.plugins.common.LoadingPanel;
import com.briberia.medit.plugins.l2f.CompositeLibraryPane;
import com.briberia.medit.plugins.l2f.MirandaL2FPropertySheet;
import com.briberia.medit.plugins.roomset.RoomGraphAdapter;
import com.briberia.medit.plugins.smil.MirandaSmilAction;
import com.briberia.medit.plugins.system.SystemDocumentTrackerListener;
import com.briberia.medit.plugins.system.SystemFile;
import com.briberia.medit.plugins.system.SystemTaskPlugin;
import com.briberia.medit.plugins.system.model.ICLogicalRouter;
import com.briberia.medit.plugins.system.properties.renderers.MonitorWallRouterDestinationRenderer;
import com.briberia.medit.util.JGraphEditorModelUtil;
import com.briberia.monako.dao.BeanDAO;
import com.briberia.monako.dao.BeanMatcher;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.data.bean.Bean;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.channel.ChannelBean;
import com.briberia.monako.data.bean.layout.MultiHeadLayoutBean;
import com.briberia.monako.data.bean.room.RoomBean;
import com.briberia.store.hibernatedb.event.DatabaseEvent;
import com.briberia.store.hibernatedb.event.DatabaseEventTypeEnum;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;
import org.jgraph.JGraph;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Maintains most of the user interface part of the Layout plugin.
 */
public class LayoutTaskPanel extends MEditTaskPanel implements ChangeListener,
        PropertyChangeListener, SystemDocumentTrackerListener {
    private static final long serialVersionUID = 9098206469154129293L;
    // Log4j logger
    static Logger logger = Logger.getLogger(LayoutTaskPanel.class);
    /**
     * Classpath resource that lists the default widget libraries. The constructor registers it in
     * the editor settings under WIDGETLIB_CONFIG, and loadDefaultWidgetLibraries reads it back
     * from there.
     */
    public static String PATH_WIDGETLIBCONFIG = "/com/briberia/medit/plugins/layout/widgetLib.xml";
    /**
     * Settings key under which the widget library XML document is stored and later looked up.
     */
    public static final String WIDGETLIB_CONFIG = "WIDGETLIB_CONFIG";
    // Root node of the widget library configuration
    public static final String WIDGETLIB_NODE = "widgetLibElements";

    /** Key Name of this panel. **/
    public static final String KEY_NAME = "uiLayoutTaskPanel";

    /** Key Caption of this panel. **/
    public static final String KEY_CAPTION = "uiLayoutTaskPanel.caption";

    /** Key widgetLayoutTab of this panel. **/
    public static final String KEY_WIDGET_LAYOUT_TAB = "uiLayoutTaskPanel.widgetLayoutTab";

    public static String KEY_SAVE = "uiLayoutTaskPanel.save";
    public static String KEY_CLOSE = "uiLayoutTaskPanel.close";
    /** Key Path to help document. */
    public static final String KEY_URL = "uiLayoutTaskPanel.url";

    /** Key layout tool split pane in session */
    public static final String KEY_LAYOUT_TOOL_SPLITPANE = "uiLayoutToolSplitPane";

    /** Key navigator in session */
    public static String KEY_NAVIGATOR = "uiNavigator";

    /** Key layoutPane in session */
    public static String KEY_LAYOUTPANE = "uiLayoutPane";

    /** Key layout toolbox in session */
    public static String KEY_LAYOUT_TOOLBOX = "uiLayoutToolBox";

    /** Name of toolbox node */
    public static String NODENAME_LAYOUT_TOOLBOX = "layoutToolBox";

    /** Name of toolbar node */
    public static String NODENAME_LAYOUT_TOOLBAR = "layoutToolBar";

    /** Key Composite Library Panel in session */
    public static final String NAME_LAYOUT_COMPOSITE_LIBRARY_PANEL = "uiLayoutCompositeLibraryPanel";

    /**
     * Settings key of this task's File menu, returned by getFileMenuKey.
     */
    public static final String LAYOUT_FILEMENU = "fileLayoutMenu";

    /**
     * Settings key of the "copy layout to" JMenu, which updateCopyToMenu fills from the room and
     * layout DAOs.
     */
    public static final String COPY_LAYOUT_TO_MENU = "copyLayoutTo";

    /** i18n string for label "Assign Channel" */
    private static final String ASSIGN_CHANNEL_LABEL = JGraphEditorResources
            .getString("assignChannel.label");

    /** i18n string for label "Clear Channel" */
    private static final String CLEAR_CHANNEL_LABEL = JGraphEditorResources
            .getString("clearChannel.label");

    /**
     * Caption of the static submenu that lists monitor-wall destinations for assignment.
     */
    private static final String ASSIGN_MONITOR_WALL_DESTINATION_LABEL = JGraphEditorResources
            .getString("assingMonitorWallDestinationTable.label");

    /**
     * Title of the tool panel tab that holds the channel table.
     */
    private static final String CHANNEL_TABLE_LABEL = JGraphEditorResources
            .getString("channelTable.label");

    /**
     * Title of the tool panel tab that holds the monitor-wall destination table.
     */
    private static final String MONITOR_WALL_DESTINATION_TABLE_LABEL = JGraphEditorResources
            .getString("monitorWallDestinationTable.label");

    /**
     * Settings keys of the property sheet and its header. The whole editor shares these, so this
     * panel reads them from settings each time it needs them.
     */
    private static final String UI_PROPERTY_SHEET = MEditPane.KEY_PROPERTYSHEET;
    private static final String UI_PROPERTY_SHEET_HEADER = MEditPane.KEY_PROPERTYSHEETHEADER;

    /**
     * Tabbed pane of open layout graphs. It is set by createTabbedPane and stays null if the
     * factory method yields nothing.
     */
    private MEditTabbedLayoutPane m_layoutPane = null;
    /**
     * Cached shared property sheet, refreshed from settings in doContextChange and
     * doPropertiesLayout. propertyChange writes its values back into the selected layout file
     * through it.
     */
    private PropertySheetPanel ps = null;
    private MEditPropertySheetHeader psh = null;
    /**
     * Describes the layout helper object to the property sheet when doPropertiesLayout shows the
     * layout's own settings.
     */
    private LayoutHelperBeanInfo layoutHelperBeanInfo = new LayoutHelperBeanInfo();
    /**
     * Created from the UI configuration by createToolBox. The focus listener and doContextChange
     * use it without a null check, so the configuration must define the toolbox node.
     */
    private JGraphEditorToolbox toolBox = null;
    private JGraphEditorNavigator navigator = null;
    /**
     * Tracks which layout file and graph go with the selected tab. Set in createTabbedPane;
     * several methods read its selected file.
     */
    private MEditDocumentTracker layoutTracker = null;
    /**
     * Holds this instance so anonymous and inner listeners can check whether the layout task is
     * the current context.
     */
    private LayoutTaskPanel currentLayoutPanel = null;

    // Properties Menu Definition
    private final ChannelTable channelTable = new ChannelTable();
    /**
     * Table of monitor-wall destinations. It is shown in a tool panel tab, and its model also
     * feeds the dynamic destination menu.
     */
    private final MonitorWallDestinationTable monitorWallDestinationTable = new MonitorWallDestinationTable();
    /**
     * The menus are static, so every instance shares them. The menu factory methods hand out these
     * same objects, which is why doContextChange can enable or hide entries that sit in the
     * editor's menu bar.
     */
    private static JMenu assignChannelMenu = new JMenu(ASSIGN_CHANNEL_LABEL);
    private static JMenuItem clearChannelMenu = new JMenuItem(
            CLEAR_CHANNEL_LABEL);

    private static JMenu assignMonitorWallDestinationMenu = new JMenu(
            ASSIGN_MONITOR_WALL_DESTINATION_LABEL);

    /**
     * Turns table rows into menu captions for the dynamic assign menus. See the renderer classes
     * below for how each caption is formed.
     */
    private static Renderer channelRenderer = new ChannelRenderer();
    private static Renderer monitorWallDestinationRenderer = new MonitorWallDestinationRenderer();

    /**
     * Loading overlays for the two tool panel tables. They are created only when createToolPanel
     * finds both the library pane and the split pane, and setSystemFile toggles them.
     */
    private LoadingPanel channelLoading;
    private LoadingPanel destinationLoading;

    /**
     * Builds the panel in a fixed order. The tool panel creates the loading overlays, the tabbed
     * pane creates the tracker, and the toolbox must exist before the focus listener can use it.
     * After that it registers the widget library config, loads the default libraries and binds the
     * DAO observers.
     */
    public LayoutTaskPanel(JGraphEditor editor) {
        super(editor);

        setTaskId(KEY_NAME);
        createToolPanel();
        createTabbedPane();

        createToolBox();
        createToolBar();

        createAssignChannelMenu();
        createAssignMonitorWallDestinationMenu();

        // Must be set before any listener below can fire, because they compare the current context
        // against this field.
        currentLayoutPanel = this;

        ((MirandaEditorSettings) getEditor().getSettings())
                .addXmlConfiguration(PATH_WIDGETLIBCONFIG, WIDGETLIB_CONFIG);

        // Needs the XML registered on the line above, since it reads the document back by
        // WIDGETLIB_CONFIG.
        loadDefaultWidgetLibraries();

        // Keeps the toolbox tied to whichever graph has focus, but only while this task is the
        // active context. Otherwise another task's graph change would rebind the layout toolbox.
        focusedGraph.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                String prop = e.getPropertyName();
                JGraph g = focusedGraph.getFocusedGraph();

                // A change of focused graph rebinds the toolbox. With no graph, the toolbox is
                // disabled.
                if ("focusedGraph".equals(prop)) {
                    if (ContextManager.getInstance().getCurrentContext() == currentLayoutPanel) {
                        toolBox.setGraph(g);
                        toolBox.setEnabled(g != null);
                    }
                } else if ("headlessChange".equals(prop)) {
                    if (ContextManager.getInstance().getCurrentContext() == currentLayoutPanel) {
                        toolBox.setEnabled(g != null);
                    }
                }
            }
        });

        // Clearing is a fixed action, so the plain menu item gets a direct listener. The assign
        // menus instead get theirs through DynamicMenuTableHierarchy.
        clearChannelMenu.addActionListener(new ClearChannelListener());

        setTipURL(JGraphEditorResources.getString(KEY_URL));

        // Registers for system document events, so setSystemFile runs when a system file is loaded
        // or cleared and toggles the loading overlays.
        SystemTaskPlugin.getSystemDocumentTracker()
                .addSystemDocumentListener(this);

        // Binds observers for resolution, room and layout changes. A failure here is only logged,
        // so the panel still opens but does not react to database events.
        try {
            DAOManager
                    .getFactory()
                    .getBeanDAO(BeanClassEnum.RESOLUTION)
                    .bindDAOListener(new ResolutionDAOListener());

            DAOManager.getFactory().getBeanDAO(BeanClassEnum.ROOM)
                    .bindDAOListener(new RoomDAOListener());

            DAOManager.getFactory().getBeanDAO(BeanClassEnum.LAYOUT)
                    .bindDAOListener(new LayoutDAOListener());

        } catch (Exception e) {
            logger.error("Could not bind listener on DAO.", e);

        }

    }

    //
    // ToolBar Factory Methods (See JGraphEditorFactoryMethod)
    //

    private void createToolBar() {
        // Builds the toolbar from the UI config node named by NODENAME_LAYOUT_TOOLBAR.
        setToolBar(NODENAME_LAYOUT_TOOLBAR);
    }

    //
    // ToolBox Factory Methods (See JGraphEditorFactoryMethod)
    //

    private void createToolBox() {
        // Searches the direct children of the UI config root element for the layout toolbox
        // definition.
        Node nodeByName = JGraphEditorSettings.getNodeByName(getEditor()
                .getSettings().getDocument(MEdit.NAME_UICONFIG)
                .getDocumentElement().getChildNodes(), NODENAME_LAYOUT_TOOLBOX);
        toolBox = getEditor().getFactory().createToolbox(nodeByName);

        // When the factory returns no toolbox, nothing is published or added. Later code that uses
        // toolBox then depends on it having been created.
        if (toolBox != null) {
            // Publishes the toolbox in settings so other components can find it under
            // KEY_LAYOUT_TOOLBOX.
            getEditor().getSettings().putObject(KEY_LAYOUT_TOOLBOX, toolBox);
            toolBox.setFloatable(false);
            toolBox.setRollover(true);

            getApplicationToolbarPanel().add(toolBox);
        }
    }

    //
    // TabbedPane Factory Methods (See JGraphEditorFactoryMethod)
    //

    private void createTabbedPane() {
        // Creates the tabbed layout pane through the editor factory, so its setup comes from the
        // registered factory method.
        Component component = getEditor().getFactory().executeMethod(
                MEditTabbedLayoutPane.FactoryMethod.NAME);

        if (component != null) {
            getEditor().getSettings().putObject(KEY_LAYOUTPANE, component);
            m_layoutPane = (MEditTabbedLayoutPane) component;
            replaceTabbedPane(m_layoutPane);
            // The tracker listens to the editor model's tree events to follow files being added or
            // removed. This panel listens to tab selection and handles it in stateChanged.
            layoutTracker = LayoutDocumentTracker.createInstance(getEditor(),
                    m_layoutPane);
            getEditor().getModel().addTreeModelListener(layoutTracker);
            m_layoutPane.addChangeListener(this);
        }
    }

    //
    // Panel Factory Methods (See JGraphEditorFactoryMethod)
    //

    private void createToolPanel() {

        // The tool panel stacks the bird's-eye navigator at the top (NORTH) and a vertical split
        // of the library pane and the table tabs below it (CENTER).
        JPanel toolPanel = new JPanel(new BorderLayout());
        Container birdEyePanel = (Container) getEditor().getFactory()
                .executeMethod(MEditBirdEyeViewPanel.FactoryMethod.NAME);
        navigator = (JGraphEditorNavigator) getEditor().getFactory()
                .executeMethod(MEditEditorNavigator.FactoryMethod.NAME);

        // Both parts are needed for the navigator section. If either is missing, the section is
        // left out and only a message goes to standard error.
        if (birdEyePanel != null && navigator != null) {
            getEditor().getSettings().putObject(KEY_NAVIGATOR, navigator);

            birdEyePanel.add(navigator, BorderLayout.CENTER);
            toolPanel.add(birdEyePanel, BorderLayout.NORTH);
        } else {
            System.err
                    .println("Unable to contruct layout task navigator tool panel.");
        }

        // The library pane is published in settings even when the split pane cannot be built.
        Component compositeLibraryPane = getEditor().getFactory()
                .executeMethod(CompositeLibraryPane.FactoryMethod.NAME);
        if (compositeLibraryPane != null) {
            getEditor().getSettings().putObject(
                    NAME_LAYOUT_COMPOSITE_LIBRARY_PANEL, compositeLibraryPane);
        }

        JSplitPane splitPane = (JSplitPane) getEditor().getFactory()
                .executeMethod(MEditJSplitPane.FactoryMethod.NAME);
        if (compositeLibraryPane != null && splitPane != null) {
            // Only factory-aware split panes receive their settings from configuration under
            // KEY_LAYOUT_TOOL_SPLITPANE.
            if (splitPane instanceof MEditFactoryComponent) {
                MEditComponentFactoryMethod.factorize(
                        (MEditFactoryComponent) splitPane, getEditor(),
                        KEY_LAYOUT_TOOL_SPLITPANE);
            }
            // The library pane goes on top and the channel and destination tabs go below.
            splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
            splitPane.setTopComponent(compositeLibraryPane);

            JTabbedPane extraPanes = new JTabbedPane();
            // A 50 by 50 minimum size lets the divider shrink the table tabs without collapsing
            // them completely.
            extraPanes.setMinimumSize(new Dimension(50, 50));
            
            JScrollPane channelPanel = new JScrollPane();
            JScrollPane monitorDestinationPanel = new JScrollPane();
            
            // Each overlay wraps a scroll pane around its table so a loading state can be shown in
            // place of the data.
            channelLoading = new LoadingPanel(channelPanel, channelTable);
            destinationLoading = new LoadingPanel(monitorDestinationPanel, monitorWallDestinationTable);
            
            // Both tables start in the loading state until setSystemFile receives a non-null
            // system file.
            channelLoading.setLoading(true);
            destinationLoading.setLoading(true);
            
            extraPanes.addTab(CHANNEL_TABLE_LABEL, channelPanel);
            extraPanes.addTab(MONITOR_WALL_DESTINATION_TABLE_LABEL, monitorDestinationPanel);
            splitPane.setBottomComponent(extraPanes);
            toolPanel.add(splitPane, BorderLayout.CENTER);
        } else {
            System.err
                    .println("Unable to contruct layout task library tool panel.");
        }

        // Installs the tool panel even when some sections failed, so the task still shows whatever
        // was built.
        setToolPanel(toolPanel);
    }
    
    /**
     * Shows the loading overlays while no system file is present and hides them once one is set.
     * Example: null gives loading true, and a loaded file gives loading false.
     */
    public void setSystemFile(SystemFile systemFile) {
        channelLoading.setLoading(systemFile == null);
        destinationLoading.setLoading(systemFile == null);
    }

    /**
     * Shows an arbitrary object in the shared property sheet against the graph of the selected
     * layout. The graph selection is cleared first so no cell competes with it. The sheet update
     * is deferred to the Swing event queue.
     */
    public void doProperties(Object file) {

        final MirandaL2FPropertySheet ps = (MirandaL2FPropertySheet) getEditor()
                .getSettings().getObject(UI_PROPERTY_SHEET);

        final JGraph graph = LayoutDocumentTracker.getInstance()
                .getSelectedGraph();
        graph.clearSelection();

        final Object bean = file;

        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                ps.update(graph, bean);
            }
        });

    }

    /**
     * Fills the shared property sheet with the selected layout file's helper object. The header
     * caption is the task label followed by the file name, and no selected graph cells remain
     * selected.
     */
    public void doPropertiesLayout() {
        // Show the layout helper of the current file in the property sheet
        final LayoutFile currentFile = (LayoutFile) layoutTracker
                .getSelectedFile();
        ps = (PropertySheetPanel) getEditor().getSettings().getObject(
                UI_PROPERTY_SHEET);
        psh = (MEditPropertySheetHeader) getEditor().getSettings().getObject(
                UI_PROPERTY_SHEET_HEADER);
        final JGraph graph = LayoutDocumentTracker.getInstance()
                .getSelectedGraph();
        // The selected graph may be null when no layout tab is open, so clearing the selection is
        // guarded.
        if (graph != null) {
            graph.clearSelection();
        }

        // The caption is reset to the task label first, then the file name is appended only when a
        // file is selected.
        if (psh != null) {
            psh.setCaption(null, JGraphEditorResources
                    .getString("uiLayoutTask.label"));
            if (currentFile != null) {
                psh.addToCaption(null, currentFile.getFilename());
            }
        }

        // Runs later on the event queue so the bean info and values are applied together after the
        // current event finishes. Without a selected file the sheet is left unchanged.
        if (ps != null && currentFile != null) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    ps.setBeanInfo(layoutHelperBeanInfo);
                    ps.readFromObject(currentFile.getLayoutHelper());
                    ps.invalidate();
                }
            });
        }

    }

    /**
     * Copies property sheet edits into the selected layout file. It acts only while this task is
     * current, a layout graph is selected and no cell is selected.
     */
    public void propertyChange(PropertyChangeEvent pce) {
        // Check context
        if (ContextManager.getInstance().getCurrentContext() != this) {
            return;
        }

        // Get and check current graph, layout file
        JGraph graph = LayoutDocumentTracker.getInstance().getSelectedGraph();

        // With no open layout graph there is no file whose helper could receive the change.
        if (graph == null) {
            return;
        }

        // The property sheet is shared across the editor, so events for
        // selected graph cells are not meant for the layout itself.
        if (graph.getSelectionCell() != null) {
            return;

        }

        // Only real changes are applied: both values must be non-null and differ. A change from
        // null to "A", or from "A" to "A", is ignored.
        Object newVal = pce.getNewValue();
        Object oldVal = pce.getOldValue();
        if (newVal != null && oldVal != null && !newVal.equals(oldVal)) {
            // Set MODIFIED property of current file.
            LayoutFile currentFile = (LayoutFile) layoutTracker
                    .getSelectedFile();

            // Writes every sheet value back into the helper before the file is marked modified, so
            // the saved state includes the edit.
            ps.writeToObject(currentFile.getLayoutHelper());

            currentFile.setModified(true);
            // After marking the file modified, the file's current name is passed back through the
            // editor model.
            getEditor().getModel().setFilename(currentFile,
                    currentFile.getFilename());

        }

    }

    /**
     * Assigns a channel by delegating to a fresh LayoutTaskActions built with the "closeAllLayout"
     * action name.
     */
    public void doAssignChannel(ChannelBean channelBean) {
        LayoutTaskActions a = new LayoutTaskActions(getEditor(), "closeAllLayout");

        if (a != null) {
            a.doAssignChannel(channelBean);
        }
    }

    /**
     * Clears the channel through the same delegation pattern as doAssignChannel.
     */
    public void doClearChannel() {
        LayoutTaskActions a = new LayoutTaskActions(getEditor(), "closeAllLayout");

        if (a != null) {
            a.doClearChannel();
        }
    }
    
    /**
     * Assigns a monitor-wall router destination through LayoutTaskActions, like the channel
     * commands.
     */
    public void doAssignMonitorWallRouterDestination(MonitorWallRouterDestination monitorWallRouterDestination) {
        LayoutTaskActions a = new LayoutTaskActions(getEditor(), "closeAllLayout");

        if (a != null) {
            a.doAssignMonitorWallRouterDestination(monitorWallRouterDestination);
        }
    }

    //
    // Panel Context Change
    //
    /**
     * Event Listener when the context has been changed. <br>
     * Used to disable/enable the toolbox and toolbar.
     */
    @Override
    public void doContextChange(ContextChangeEvent contextChangeEvent) {

        // The base class handles the generic context switch first. The property sheet is then
        // re-read from settings because other tasks share it.
        super.doContextChange(contextChangeEvent);

        // Property Sheet
        ps = (PropertySheetPanel) getEditor().getSettings().getObject(
                UI_PROPERTY_SHEET);
        // The "headProperties" action is made visible only while this task is the current context.
        JGraphEditorAction a = getEditor().getKit().getAction("headProperties");

        // It was this context which recevied the event
        if (contextChangeEvent.getSource() == this) {

            if (ps != null) {
                // Removing before adding keeps a single registration. Repeated activations would
                // otherwise deliver each sheet change several times.
                ps.removePropertySheetChangeListener(this);
                ps.addPropertySheetChangeListener(this);
            }

            // Activation shows the toolbox and toolbar and enables all three shared menus.
            toolBox.setVisible(true);
            setToolBarVisual(true);
            assignChannelMenu.setEnabled(true);
            assignChannelMenu.setVisible(true);
            clearChannelMenu.setEnabled(true);
            clearChannelMenu.setVisible(true);
            assignMonitorWallDestinationMenu.setEnabled(true);
            assignMonitorWallDestinationMenu.setVisible(true);

            // Clearing and then restoring the same selection fires the selection events again, so
            // views that listen to them refresh for the reactivated task.
            JGraph graph = focusedGraph.getFocusedGraph();
            if (graph != null) {
                Object c = graph.getSelectionCell();
                graph.clearSelection();
                graph.setSelectionCell(c);
            }

            // Reloads tabs whose room or layout was flagged as modified while another task was
            // active.
            checkForLayoutReload();
            // channels may have been added or renamed in the channel task meanwhile
            updateChannelTableModel();

            a.setVisible(true);
            getEditor().getKit().update();

        } else {
            if (ps != null) {
                ps.removePropertySheetChangeListener(this);
            }
            // Deactivation hides the toolbox and disables and hides the shared menus, so they
            // cannot act on layout graphs from another task.
            if (toolBox.isVisible()) {
                toolBox.setVisible(false);
            }
            assignChannelMenu.setEnabled(false);
            assignChannelMenu.setVisible(false);
            clearChannelMenu.setEnabled(false);
            clearChannelMenu.setVisible(false);

            assignMonitorWallDestinationMenu.setEnabled(false);
            assignMonitorWallDestinationMenu.setVisible(false);

            a.setVisible(false);

            getEditor().getKit().update();

        }

    }

    /**
     * Reloads every open layout whose room or layout was flagged as modified. The graphs and files
     * are collected first because reloading can change the tabs while the loop runs.
     */
    private void checkForLayoutReload() {

        List<LayoutFile> files = new ArrayList<LayoutFile>();
        List<JGraph> graphs = new ArrayList<JGraph>();

        // make a list of the graphs and files as actions may disturb the tabs
        for (int i = 0; i < getTabbedPane().getTabCount(); i++) {
            JGraph g = getGraphAt(i);
            graphs.add(g);
            LayoutFile file = (LayoutFile) getFileAt(i);
            files.add(file);
        }

        for (int i = 0; i < files.size(); i++) {
            LayoutFile file = files.get(i);
            JGraph g = graphs.get(i);

            // A room change and a layout change both lead to the same full reload of that tab.
            if (file.isRoomModified()) {
                reloadLayout(file, g);
            } else if (file.isLayoutModified()) {
                reloadLayout(file, g);
            }
        }

    }

    /**
     * Reloads the open tab whose file UUID matches the event. It first marks the file as
     * layout-modified by the event's client IP, then stops after the first match.
     */
    private void reloadModifiedLayout(DatabaseEvent event) {

        String uuid = event.getUuid();
        String clientIp = event.getClientIp();

        // Scans tabs in order. Only the first tab with the UUID is reloaded because of the return
        // after the reload.
        for (int i = 0; i < getTabbedPane().getTabCount(); i++) {

            JGraph g = getGraphAt(i);
            LayoutFile file = (LayoutFile) getFileAt(i);

            if (file.getUuid().equals(uuid)) {
                LayoutTaskActions a = new LayoutTaskActions(getEditor(), "closeLayout");
                try {
                    if (file != null) {
                        file.setLayoutModified(true);
                        file.setModifiedBy(clientIp);
                        a.reloadLayout(file, g);
                        return;
                    }
                } catch (Exception e) {
                    logger.warn("unable to reload layout: " + file + " e=" + e);
                }

            }
        }

    }

    /**
     * Reloads a single tab through LayoutTaskActions. A null file is skipped, and failures are
     * logged as warnings rather than thrown.
     */
    private void reloadLayout(LayoutFile file, JGraph g) {
        LayoutTaskActions a = new LayoutTaskActions(getEditor(), "closeLayout");
        try {
            if (file != null) {
                a.reloadLayout(file, g);
            }
        } catch (Exception e) {
            logger.warn("unable to reload layout: " + file + " e=" + e);
        }

    }

    /**
     * Callback with no behaviour in this panel.
     */
    public void layoutUpdated() {
    }

    /**
     * Before the context changes, saves open layouts and composite libraries through
     * LayoutTaskActions using the flag values shown.
     */
    @Override
    protected void doSaveBeforeChangingContext() {
        LayoutTaskActions a = new LayoutTaskActions(getEditor(), "saveLayout");

        if (a != null) {
            a.doSaveAll(false, true, false);
            a.doSaveAllCompositeLibraries(false, false, true);
        }
    }

    //
    // React on Tab Change
    //

    public void stateChanged(ChangeEvent evt) {

        // When no tab is selected the index is -1 and the title becomes an empty string.
        int index = m_layoutPane.getSelectedIndex();
        setTitle(index > -1 ? m_layoutPane.getTitleAt(index) : "");
        JGraph g = getCurrentGraph();
        // The navigator and the shared focused-graph holder both follow the selected tab. The
        // holder's change event then rebinds the toolbox through the listener added in the
        // constructor.
        navigator.setCurrentGraph(g);
        focusedGraph.setFocusedGraph(g);
        // Cancels any in-place cell editing in every tab, so an edit does not stay open in a tab
        // that is no longer visible.
        cleanUpTabs();
        // This will focus the current graph
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (JGraphpadFocusManager.getCurrentGraphFocusManager()
                        .getFocusedGraph() != null) {
                    KeyboardFocusManager.getCurrentKeyboardFocusManager()
                            .clearGlobalFocusOwner();
                    JGraphpadFocusManager.getCurrentGraphFocusManager()
                            .getFocusedGraph().requestFocusInWindow();
                }
            }
        });

        // The copy menu holds the file that was selected when it was built, so it is rebuilt for
        // each newly selected tab.
        updateCopyToMenu();
    }

    /**
     * Looks up a room by UUID through the room DAO. On any error it logs and returns null.
     */
    private RoomBean getRoomByUuid(String uuid) {
        BeanDAO roomDAO = DAOManager.getFactory().getBeanDAO(
                BeanClassEnum.ROOM);
        try {
            RoomBean room = (RoomBean) roomDAO.retrieve(uuid);
            return room;
        } catch (Exception e) {
            logger.error("Unable to retreive the room bean: " + uuid, e);
        }

        return null;
    }

    /**
     * Looks up a multi-head layout by UUID through the layout DAO. On any error it logs and
     * returns null.
     */
    private MultiHeadLayoutBean getMultiHeadLayoutByUuid(String uuid) {
        BeanDAO layoutDAO = DAOManager.getFactory().getBeanDAO(
                BeanClassEnum.LAYOUT);
        try {

            MultiHeadLayoutBean bean = (MultiHeadLayoutBean) layoutDAO
                    .retrieve(uuid);
            return bean;
        } catch (Exception e) {
            logger.error("Unable to retreive the layout bean: " + uuid, e);
        }

        return null;
    }

    /**
     * Rebuilds the "copy to" menu for the selected file. Each room becomes a target: a room with
     * no layouts is a single item, and a room with layouts becomes a submenu with an "empty" entry
     * plus one entry per layout. The menu is enabled only for multi-head layout files.
     */
    private void updateCopyToMenu() {
        final JMenu copyTo = (JMenu) MEdit.editor.getSettings().getObject(
                COPY_LAYOUT_TO_MENU);
        final LayoutFile currentFile = (LayoutFile) layoutTracker
                .getSelectedFile();

        // Files that are not multi-head layouts cannot be copied, so the menu is disabled for them
        // (the final else).
        if (copyTo != null && currentFile instanceof MultiHeadLayoutFile) {
            copyTo.setEnabled(true);
            // Rebuilding from scratch stops entries from earlier calls from piling up.
            copyTo.removeAll();

            try {
                final String emptyElementLabel = JGraphEditorResources
                        .getString("copyLayoutTo.emptyElement");

                BeanDAO roomDAO = DAOManager.getFactory().getBeanDAO(
                        BeanClassEnum.ROOM);
                BeanDAO layoutDAO = DAOManager.getFactory().getBeanDAO(
                        BeanClassEnum.LAYOUT);

                // Every room is offered, including the room of the layout being copied.
                List rooms = roomDAO.getAllBeans();
                for (Iterator i = rooms.iterator(); i.hasNext();) {
                    RoomBean room = (RoomBean) i.next();
                    final String roomName = room.getFriendlyName();
                    final String roomUUID = room.getUUID();

                    // Keeps only the layouts whose room UUID equals this room's UUID, so each
                    // submenu lists that room's layouts only.
                    BeanMatcher bm = new BeanMatcher() {
                        public boolean accept(Bean bean) {
                            MultiHeadLayoutBean multiHeadLayout = (MultiHeadLayoutBean) bean;
                            if (multiHeadLayout.getRoomUUID().equals(roomUUID)) {
                                return true;
                            } else {
                                return false;
                            }
                        }
                    };

                    List layouts = layoutDAO.getBeans(bm);
                    // A null result and an empty list are treated alike. Both give a single item
                    // that copies onto the room itself.
                    if (layouts == null || layouts.size() == 0) {
                        // no empty element is needed when the room has no
                        // layouts to copy over
                        JMenuItem menu = new JMenuItem((String) roomName);
                        // The listener resolves the room again by UUID when clicked, so it works
                        // with the bean as it is at that time.
                        menu.addActionListener(new ActionListener() {
                            public void actionPerformed(ActionEvent e) {
                                RoomBean room = getRoomByUuid(roomUUID);
                                copyLayoutTo(room, currentFile, roomName);
                            }
                        });
                        copyTo.add(menu);
                    } else {
                        JMenu menu = new JMenu(roomName);
                        // The "empty" entry copies onto a fresh layout of the room rather than
                        // over one of its existing layouts.
                        JMenuItem empty = new JMenuItem(emptyElementLabel);
                        empty.addActionListener(new ActionListener() {
                            public void actionPerformed(ActionEvent e) {
                                RoomBean room = getRoomByUuid(roomUUID);
                                copyLayoutTo(room, currentFile, roomName);
                            }
                        });
                        menu.add(empty);

                        for (Iterator j = layouts.iterator(); j.hasNext();) {
                            MultiHeadLayoutBean layout = (MultiHeadLayoutBean) j
                                    .next();
                            final String layoutName = layout.getFriendlyName();
                            final String layoutUuid = layout.getUUID();
                            JMenuItem item = new JMenuItem((String) layoutName);
                            // Selecting an existing layout fetches it again by UUID and offers to
                            // copy the current file over it.
                            item.addActionListener(new ActionListener() {
                                public void actionPerformed(ActionEvent e) {
                                    MultiHeadLayoutBean layoutBean = getMultiHeadLayoutByUuid(layoutUuid);
                                    copyLayoutTo(layoutBean, currentFile,
                                            roomName);
                                }
                            });
                            menu.add(item);
                        }
                        copyTo.add(menu);
                    }
                }

            } catch (Exception e) {
                // Any DAO failure is logged. Entries added before the failure stay in the menu.
                logger.error("Could not update copy to layout menu.", e);
            }
        } else if (copyTo != null) {
            copyTo.setEnabled(false);
        }
    }

    /**
     * Opens a dialog with the selected layout as a preview on the left and a target graph on the
     * right. The target is built either from a room (a fresh layout) or from an existing layout.
     * If the user confirms, the target graph is saved into the target file.
     */
    private void copyLayoutTo(Bean toBean, LayoutFile file, String roomName) {
        try {

            RoomGraphAdapter roomAdapter = new RoomGraphAdapter(getEditor());
            MirandaSmilAction closeAction = new MirandaSmilAction("close",
                    getEditor());

            MEditGraph targetGraph = (MEditGraph) MEdit.editor.getFactory()
                    .createGraph(new MEditGraphLayoutCache());
            String targetName = null;
            MultiHeadLayoutFile previewFile = null;
            // A room target gets a new layout file drawn from the room. Its title is the room name
            // alone, for example "Studio A".
            if (toBean instanceof RoomBean) {

                previewFile = new MultiHeadLayoutFile((RoomBean) toBean);

                roomAdapter.updateGraphWithRoom(targetGraph,
                        (MultiHeadLayoutFile) previewFile);

                targetGraph.setHeadless(false);
                targetName = roomName;

            } else if (toBean instanceof MultiHeadLayoutBean) {
                // A layout target is loaded into the graph, and its title joins room and layout,
                // for example "Studio A" and "Main" give "Studio A/Main".
                previewFile = new MultiHeadLayoutFile(
                        (MultiHeadLayoutBean) toBean);
                closeAction.updateGraphWithLayout(targetGraph, previewFile);
                targetName = roomName + "/" + toBean.getFriendlyName();

            }

            GraphPreviewPane targetPane = new GraphPreviewPane(targetGraph);

            // The target accepts drops but cannot be dragged from, and the source is the reverse.
            // Cells can therefore only move from the source layout into the target.
            targetPane.getBackingGraph().setDragEnabled(false);
            targetPane.getBackingGraph().setDropEnabled(true);

            // Both previews use a preferred size of 200 by 200 so they sit side by side at the
            // same size.
            targetPane.setPreferredSize(new Dimension(200, 200));

            JGraph sourcegraph = LayoutDocumentTracker.getInstance()
                    .getSelectedGraph();

            GraphPreviewPane sourcePane = new GraphPreviewPane(
                    (MEditGraph) sourcegraph);
            sourcePane.setPreferredSize(new Dimension(200, 200));
            sourcePane.getBackingGraph().setDragEnabled(true);
            sourcePane.getBackingGraph().setDropEnabled(false);

            JPanel p = new JPanel(new BorderLayout());

            String layoutName = file.getName();

            // The dialog message is filled with the source layout name and the target title.
            String dialogMsg = JGraphEditorResources.getString(
                    "copyLayoutTo.dialogMsg", new Object[] { layoutName,
                            targetName });
            JLabel dialogText = new JLabel(dialogMsg);
            dialogText.setAlignmentX(JLabel.LEFT_ALIGNMENT);
            JPanel textPanel = new JPanel();
            textPanel.setLayout(new BoxLayout(textPanel, BoxLayout.PAGE_AXIS));
            textPanel.add(dialogText);

            JPanel panel = new JPanel();
            panel.setBorder(BorderFactory.createEtchedBorder());
            panel.add(sourcePane);
            panel.add(targetPane);
            p.add(panel, BorderLayout.CENTER);
            p.add(textPanel, BorderLayout.NORTH);

            String cancelLbl = JGraphEditorResources
                    .getString("copyLayoutTo.Cancel");
            String okLbl = JGraphEditorResources
                    .getString("copyLayoutTo.Ok");
            String label = JGraphEditorResources
                    .getString("copyLayoutTo.label");

            // showOptionDialog returns the index of the chosen button. OK is placed first, so
            // index 0 equals OK_OPTION (0), while Cancel gives 1 and closing the window gives
            // CLOSED_OPTION (-1).
            Object options[] = new Object[] { okLbl, cancelLbl, };

            Frame targetFrame = (Frame) MEdit.editor.getSettings().getObject(
                    JGraphpad.KEY_MAINWINDOW);

            int answer = JOptionPane.showOptionDialog(targetFrame, p, label,
                    JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null,
                    options, okLbl);

            // do a save as if answer is ok
            if (answer == JOptionPane.OK_OPTION) {
                // Saves the edited target graph into the target file, then rebuilds the menu so a
                // new layout created for a room appears in it.
                closeAction.doSaveFile(targetGraph, previewFile, false, false);
                updateCopyToMenu();
            }

        } catch (Exception e1) {
            logger.error("Could not copy " + file + " over " + toBean, e1);

        }

    }

    /**
     * Stops in-place cell editing in every open layout tab.
     */
    private void cleanUpTabs() {
        int tabCount = m_layoutPane.getTabCount();
        for (int i = 0; i < tabCount; i++) {
            JGraph graph = this.getGraphAt(i);
            graph.getUI().cancelEditing(graph);
        }
    }

    /**
     * Skips everything if shutdown was cancelled. Otherwise it saves all layout files and then
     * closes the composite libraries.
     */
    @Override
    public void doShutDown() {
        // Do nothing if the exit was cancelled
        if (MEdit.isExitCancelled()) {
            return;
        }
        // Save all files and close the composite libraries
        LayoutTaskActions a = new LayoutTaskActions(getEditor(), "closeLayout");
        if (a != null) {
            a.doSaveAll(true, true, true);
            a.doCloseAllCompositeLibraries();
        }

    }

    /**
     * Sets the header caption to the task label, followed by the selected file name if one is
     * selected. It does nothing while another task is current.
     */
    @Override
    protected void updatePropertySheetHeader() {

        // Check context
        if (ContextManager.getInstance().getCurrentContext() != this) {
            return;
        }

        psh = (MEditPropertySheetHeader) getEditor().getSettings().getObject(
                UI_PROPERTY_SHEET_HEADER);
        if (psh != null) {
            JGraphEditorFile currentFile = layoutTracker.getSelectedFile();
            psh.setCaption(null, JGraphEditorResources
                    .getString("uiLayoutTask.label"));
            if (currentFile != null) {
                psh.addToCaption(null, currentFile.getFilename());
            }
        }

    }

    /**
     * Loads (and overwrite) the default widget libraries defined by
     * /com/briberia/medit/plugins/layout/widgetLib.xml into the current model
     *
     */
    protected void loadDefaultWidgetLibraries() {

        // Reads the widget library document stored under WIDGETLIB_CONFIG and finds its root
        // element named WIDGETLIB_NODE.
        Element docElem = ((MirandaEditorSettings) getEditor().getSettings())
                .getDocument(WIDGETLIB_CONFIG).getDocumentElement();

        Node root_node = MirandaEditorSettings.getFirstSubNodeByName(docElem,
                WIDGETLIB_NODE);

        List children = MirandaEditorSettings.getSubNodesByType(root_node,
                Node.ELEMENT_NODE);
        for (int i = 0; i < children.size(); i++) {
            // Each element child must hold a text node, whose value is the library resource name.
            // An element with no child would fail here, outside the per-library error handling.
            loadDefaultLibrary(((Node) children.get(i)).getFirstChild()
                    .getNodeValue());
        }
    }

    /**
     * Loads one composite library resource into the editor model as a root that cannot be closed.
     * An already loaded library is kept unless it asks to be reloaded. Errors are logged and do
     * not stop the remaining libraries.
     */
    private void loadDefaultLibrary(String library_name) {
        try {
            JGraphEditorModel model = getEditor().getModel();
            MEditGenericLibrary genericLibrary = (MEditGenericLibrary) model
                    .getFileByFilename(library_name);
            if (genericLibrary != null) {
                // Returning here leaves the existing library in the model untouched.
                if (genericLibrary.shouldReloadLibrary() == false) {
                    return;
                }
                // A library that needs reloading is removed first, so the model never holds two
                // roots with the same filename.
                model.removeNodeFromParent(genericLibrary);
            }
            genericLibrary = new MEditGenericLibrary(library_name,
                    "CompositeLibrary");
            // Default libraries cannot be closed, so they stay available for as long as the layout
            // task exists.
            genericLibrary.setCloseable(false);
            model.addRoot(genericLibrary);

            // readLine drops line terminators and the loop adds none back. For example, "<a>" and
            // "</a>" become "<a></a>", which is enough for XML parsing.
            BufferedReader br = new BufferedReader(new InputStreamReader(
                    JGraphEditorResources.getInputStream(library_name)));
            StringBuffer buffer = new StringBuffer();
            String line = null;
            while ((line = br.readLine()) != null) {
                buffer.append(line);
            }

            // Sets this panel as a temporary context while the XML is parsed, so the load runs
            // under the layout context, then restores the previous context.
            Object tmp = ContextManager.getInstance().getCurrentContext();
            if (tmp != this) {
                ContextManager.getInstance().setTempContext(this);
            }

            logger.info("Loading default widget library : " + library_name);

            genericLibrary.loadFromXmlString(buffer.toString());
            ContextManager.getInstance().setTempContext(tmp);
            // Marks the library as neither new nor modified, since it only reflects the bundled
            // resource.
            genericLibrary.setNew(false);
            model.setModified(genericLibrary, false);
        } catch (Exception exception) {
            logger.error("Could not open default composite library : "
                    + library_name + " because " + exception.getMessage(),
                    exception);
        }

    }

    /**
     * Delegates to LayoutTaskActions to flag open layouts tied to the room UUID, so
     * checkForLayoutReload can act on them later.
     */
    private void updateRoomModifiedFlags(String uuid) {
        LayoutTaskActions a = new LayoutTaskActions(getEditor(), "closeLayout");
        a.updateRoomModifiedFlags(uuid);

    }

    /**
     * Delegates to LayoutTaskActions to flag open layouts after a resolution update.
     */
    private void forceDirtyLayouts() {
        LayoutTaskActions a = new LayoutTaskActions(getEditor(), "closeLayout");
        a.forceDirtyLayouts();

    }

    /**
     * Handles a layout deleted in the database. For remote deletions it puts the filename and
     * client IP on the status bar, and in every case it closes the open file.
     */
    private void layoutDeleted(DatabaseEvent event) {
        String uuid = event.getUuid();
        JGraphEditorFile file = JGraphEditorModelUtil.getFileByUUID(getEditor()
                .getModel(), uuid);

        if (file != null && !PersisterManager.getInstance().isLocalEvent(event)) {
            String name = file.getFilename();
            String clientIp = event.getClientIp();
            String statusText = JGraphEditorResources.getString(
                    "remote.layoutDeleted", new Object[] { name, clientIp });
            MEditStatusBarPane.getStatusBar().setInfoText(statusText,
                    MEditStatusBar.InfoLevel.OK);
        }

        // A null file (no open file with the UUID) is passed on and ignored by closeLayout.
        closeLayout(file);
    }

    /**
     * Closes an open layout file through LayoutTaskActions. Files that are not layout files are
     * ignored, and failures are logged as warnings.
     */
    private void closeLayout(JGraphEditorFile file) {
        if (file != null) {
            LayoutTaskActions a = new LayoutTaskActions(getEditor(), "closeLayout");
            try {
                if (a != null && file instanceof LayoutFile) {
                    a.closeFile((LayoutFile) file, false);
                }
            } catch (Exception e) {
                logger.warn("unable to close layout: " + file + " e=" + e);
            }
        }

    }

    //
    // Factory Method Initializations
    //
    private void createAssignChannelMenu() {
        // Connects the channel table model, the listener and the renderer to the shared static
        // menu. Only the construction matters here, because the result is not stored.
        new DynamicMenuTableHierarchy(channelTable.getModel(),
                new AssignChannelListener(), assignChannelMenu, channelRenderer);
    }

    /**
     * Does the same for the destination menu, using the destination table model, listener and
     * renderer.
     */
    private void createAssignMonitorWallDestinationMenu() {
        new DynamicMenuTableHierarchy(monitorWallDestinationTable.getModel(),
                new AssignMonitorWallDestinationListener(),
                assignMonitorWallDestinationMenu, monitorWallDestinationRenderer);
    }

    /**
     * Factory method registered under NAME that creates a new layout task panel for the editor it
     * was built with.
     */
    public static class FactoryMethod extends JGraphEditorFactoryMethod {

        public static String NAME = "createLayoutTaskPanel";

        protected JGraphEditor m_editor;

        public FactoryMethod(JGraphEditor editor) {
            super(NAME);
            m_editor = editor;
        }

        public Component createInstance(Node node) {
            return new LayoutTaskPanel(m_editor);
        }

    }

    /**
     * Returns the shared static assign-channel menu, so the menu bar holds the same object that
     * doContextChange shows and hides.
     */
    public static class AssignChannelMenuFactoryMethod extends
            JGraphEditorFactoryMethod {

        public static String NAME = "createAssignChannelMenu";

        protected JGraphEditor m_editor;

        public AssignChannelMenuFactoryMethod(JGraphEditor editor) {
            super(NAME);
            m_editor = editor;
        }

        public Component createInstance(Node node) {
            return assignChannelMenu;
        }

    }

    /**
     * Returns the shared static clear-channel item, for the same reason as the assign menu.
     */
    public static class ClearChannelMenuFactoryMethod extends
            JGraphEditorFactoryMethod {

        public static String NAME = "createClearChannelMenu";

        protected JGraphEditor m_editor;

        public ClearChannelMenuFactoryMethod(JGraphEditor editor) {
            super(NAME);
            m_editor = editor;
        }

        public Component createInstance(Node node) {
            return clearChannelMenu;
        }

    }

    /**
     * Returns the shared static destination menu, so the context switch controls the same object
     * that sits in the menu bar.
     */
    public static class AssignMonitorWallDestinationMenuFactoryMethod extends
            JGraphEditorFactoryMethod {

        public static String NAME = "createAssignMonitorWallDestinationMenu";

        protected JGraphEditor m_editor;

        public AssignMonitorWallDestinationMenuFactoryMethod(
                JGraphEditor editor) {
            super(NAME);
            m_editor = editor;
        }

        public Component createInstance(Node node) {
            return assignMonitorWallDestinationMenu;
        }

    }

    /**
     * Clears the channel for any click on the clear-channel item.
     */
    private class ClearChannelListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            doClearChannel();
        }

    }

    /**
     * Assigns the channel bean attached to the clicked menu item. Clicks from other sources, or
     * items holding other objects, are ignored.
     */
    private class AssignChannelListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            Object o = e.getSource();
            if (o instanceof MEditMenuItem) {
                Object userObj = ((MEditMenuItem) o).getUserObject();
                if (userObj instanceof ChannelBean) {
                    ChannelBean channelBean = (ChannelBean) userObj;
                    doAssignChannel(channelBean);
                }
            }

        }
    }

    /**
     * Assigns the monitor-wall destination attached to the clicked menu item, with the same type
     * checks as the channel listener.
     */
    private class AssignMonitorWallDestinationListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            Object o = e.getSource();
            if (o instanceof MEditMenuItem) {
                Object userObj = ((MEditMenuItem) o).getUserObject();
                if (userObj instanceof MonitorWallRouterDestination) {
                    MonitorWallRouterDestination monitorWallDestination = (MonitorWallRouterDestination) userObj;
                    doAssignMonitorWallRouterDestination(monitorWallDestination);
                }
            }

        }
    }

    /**
     * @return the channelTable
     */
    public ChannelTable getChannelTable() {
        return this.channelTable;
    }

    /**
     * Builds a channel caption from its path and name. A null, empty or "/" path gives just the
     * name; otherwise, for example, path "/news" and name "CH1" give "/news/CH1".
     */
    private static class ChannelRenderer implements Renderer {

        public Object getComponent(Object obj) {
            ChannelBean channelBean = (ChannelBean) obj;
            String path = channelBean.getPath();
            String s;
            channelBean.getFriendlyName();

            if (path == null || path.length() <= 0 || path.equals("/")) {
                s = channelBean.getFriendlyName();
            } else {
                s = path + "/" + channelBean.getFriendlyName();
            }

            return s;
        }

    }

    /**
     * Captions a destination from its logical router, level and output. It returns an empty string
     * for a null destination or when the router name is not found in the current system file.
     */
    private static class MonitorWallDestinationRenderer implements Renderer {

        public Object getComponent(Object obj) {
            MonitorWallRouterDestination monitorWallDestination = (MonitorWallRouterDestination) obj;
            if (monitorWallDestination == null) {
                return "";
            } 
            SystemFile systemFile = SystemFile.getInstance();
            
            ICLogicalRouter logicalRouter = systemFile.getICRouterManager().getLogicalRouter(monitorWallDestination.getLogicalRouterName());
            
            if (logicalRouter == null) {
                return "";
            } 
            
            return MonitorWallRouterDestinationRenderer.getCaption(logicalRouter, monitorWallDestination.getLogicalRouterLevel(), monitorWallDestination.getLogicalRouterOutput());
        }

    }

    /**
     * @return the channelTableModel
     */
    public ChannelTableModel getChannelTableModel() {
        // The cast assumes the channel table was built with a ChannelTableModel.
        return (ChannelTableModel) this.channelTable.getModel();
    }

    /**
     * Updates the channel table model.
     */
    public void updateChannelTableModel() {
        // Refreshes the channel list from its source. The context switch calls it because channels
        // may have changed in another task.
        getChannelTableModel().updateModel();
    }

    @Override
    protected String getFileMenuKey() {

        return LAYOUT_FILEMENU;
    }

    @Override
    protected String getEditMenuKey() {
        return "editLayoutMenu";
    }

    /**
     * Receives batches of room database events. Each update flags the open layouts of that room,
     * and remote updates reload them at once only while this task is current. The copy menu is
     * rebuilt for every batch because room names and layouts may have changed.
     */
    public class RoomDAOListener implements Observer {

        public void update(Observable o, Object arg) {
            if (arg instanceof List) {
                List list = (List) arg;
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    DatabaseEvent event = (DatabaseEvent) it.next();
                    if (event.getOptype() == DatabaseEventTypeEnum.UPDATE) {
                        updateRoomModifiedFlags(event.getUuid());

                        if (!PersisterManager.getInstance()
                                .isLocalEvent(event)
                                && ContextManager.getInstance()
                                        .getCurrentContext() == currentLayoutPanel) {
                            // Outside this context, the flags set above are applied later, when
                            // doContextChange calls checkForLayoutReload.
                            checkForLayoutReload();
                        }

                    }
                }

                updateCopyToMenu();
            }
        }

    }

    /**
     * Any resolution update in a batch flags layouts once, then stops. Further events in the same
     * batch add nothing.
     */
    public class ResolutionDAOListener implements Observer {

        public void update(Observable o, Object arg) {

            if (arg instanceof List) {
                List list = (List) arg;
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    DatabaseEvent event = (DatabaseEvent) it.next();
                    if (event.getOptype() == DatabaseEventTypeEnum.UPDATE) {
                        forceDirtyLayouts();
                        return;
                    }
                }
            }
        }

    }

    /**
     * Receives batches of layout database events. A deletion closes the open file whether local or
     * remote. A remote update reloads the tab at once while this task is current, and otherwise
     * only flags it for reload when the task is next activated.
     */
    public class LayoutDAOListener implements Observer {

        public void update(Observable o, Object arg) {
            if (arg instanceof List) {
                List list = (List) arg;
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    DatabaseEvent event = (DatabaseEvent) it.next();
                    if (event.getOptype() == DatabaseEventTypeEnum.DELETE
                            && event.getUuid() != null) {
                        layoutDeleted(event);
                    } else if (!PersisterManager.getInstance().isLocalEvent(
                            event)
                            && event.getOptype() == DatabaseEventTypeEnum.UPDATE
                            && event.getUuid() != null) {
                        if (ContextManager.getInstance().getCurrentContext() == currentLayoutPanel) {
                            reloadModifiedLayout(event);
                        } else {
                            LayoutTaskActions a = new LayoutTaskActions(
                                    MEdit.editor, "closeLayout");
                            a.updateLayoutModifiedFlags(event);
                        }
                    }
                }

                // The copy menu is rebuilt after each batch so added, renamed or deleted layouts
                // show in the submenus.
                updateCopyToMenu();
            }
        }

    }

}
