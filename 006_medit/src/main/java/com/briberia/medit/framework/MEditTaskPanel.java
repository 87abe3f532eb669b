package com.briberia.medit.framework;

import com.jgraph.JGraphEditor;
import com.jgraph.editor.JGraphEditorAction;
import com.jgraph.editor.JGraphEditorFile;
import com.jgraph.editor.JGraphEditorModel;
import com.jgraph.editor.JGraphEditorResources;
import com.jgraph.editor.JGraphEditorSettings;
import com.jgraph.editor.factory.JGraphEditorDiagramPane;
import com.jgraph.pad.graph.JGraphpadVertexView;
import com.jgraph.pad.util.JGraphpadFocusManager;
import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.propertysheet.PropertySheetPanel;
import com.briberia.medit.ContextManager;
import com.briberia.medit.MEdit;
import com.briberia.medit.MEditPane;
import com.briberia.medit.event.ContextChangeEvent;
import com.briberia.medit.event.ContextChangeListener;
import com.briberia.medit.framework.factory.MEditTipPanel;
import com.briberia.medit.framework.factory.MEditToolPanel;
import com.briberia.medit.graph.MEditVertexRenderer;
import com.briberia.medit.gui.component.GradientPanel;
import com.briberia.medit.gui.utilities.MEditConstants;
import com.briberia.medit.gui.utilities.MEditUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.jgraph.JGraph;
import org.w3c.dom.Node;

/**
 * Abstract task view: a header panel on top and a tabbed pane of diagrams in the centre. It
 * registers itself as a context listener and a shutdown hook at construction, so every instance
 * stays referenced by the context manager and the editor settings.
 */
public abstract class MEditTaskPanel extends JPanel 
                                     implements ContextChangeListener, MEditTaskServices {
    /**
     * Shared by all task panels; doContextChange moves the focused graph to the newly active
     * panel's current graph.
     */
    protected static final JGraphpadFocusManager focusedGraph = JGraphpadFocusManager
            .getCurrentGraphFocusManager();
    
    private static final String TAB_SEPERATOR  = " - ";
    
    /**
     * Identifies this task panel.
     */
    public static final String  TASK_ID             = "defaultTaskPanel";

    /**
     * TaskPanel property key that maps to the task caption.
     */
    public static final String  KEY_CAPTION         = ".caption";

    /**
     * TaskPanel property key that maps to the text for the 'Open' button.
     */
    public static final String  KEY_OPEN             = ".open";

    /**
     * TaskPanel property key that maps to the text for the 'New' button.
     */
    public static final String  KEY_NEW             = ".new";

    /**
     * TaskPanel property key that maps to the text for the 'Delete' button.
     */
    public static final String  KEY_DELETE          = ".delete";

    /**
     * TaskPanel property key that maps to the text for the 'Properties' button.
     */
    public static final String  KEY_PROPERTIES      = ".properties";

    private static final String UI_PROPERTY_SHEET   = MEditPane.KEY_PROPERTYSHEET;

    private String              m_taskId            = TASK_ID;
    private GradientPanel       m_headerPanel       = null;
    private JToolBar            buttonPanel         = null;
    private JTabbedPane         m_subTaskTabbedPane = null;
    private Component           m_toolPanel         = null;
    private String              m_tipURL            = null;
    private JGraphEditor        m_editor            = null;

    /**
     * Constructor.
     */
    public MEditTaskPanel(JGraphEditor editor) {
        // init calls the overridable registerToFrameworkShutdownHook before subclass fields are
        // initialised, so an override must not rely on subclass state.
        init(editor);
    }

    /**
     * Initializes this task panel.
     */
    private void init(JGraphEditor editor) {
        // The editor must be stored first: registerToFrameworkShutdownHook reads it through
        // getEditor().
        m_editor = editor;
        this.setLayout(new BorderLayout());
        m_headerPanel = new GradientPanel();
        m_headerPanel.setLayout(new BorderLayout());
        m_headerPanel.setBackground(MEditConstants.COLOR_MIRANDA);
        add(m_headerPanel, BorderLayout.NORTH);
        m_subTaskTabbedPane = new JTabbedPane();
        add(m_subTaskTabbedPane, BorderLayout.CENTER);
        // From here on this panel receives every context change, including those for other panels,
        // and hides its toolbar and menus on them.
        ContextManager.getInstance().addContextChangeListener(this);
        registerToFrameworkShutdownHook();
    }

    public JGraphEditor getEditor() {
        return m_editor;
    }

    public GradientPanel getHeaderPanel() {
        return m_headerPanel;
    }

    public void addTab(String title, ImageIcon image, Component component) {
        m_subTaskTabbedPane.addTab(title, image, component);
    }

    public void enableTab(String tabTitle, boolean enabled) {
        int count = m_subTaskTabbedPane.getTabCount();
        for (int i = 0; i < count; i++) {
            String title = m_subTaskTabbedPane.getTitleAt(i);
            // Every tab with a matching title is changed, not only the first; tabTitle must not be
            // null.
            if (tabTitle.equals(title)) {
                m_subTaskTabbedPane.setEnabledAt(i, enabled);
            }
        }
    }

    public void replaceTabbedPane(JTabbedPane tabbedPane) {
        // The current pane must already have a parent, otherwise this throws a
        // NullPointerException.
        m_subTaskTabbedPane.getParent().remove(m_subTaskTabbedPane);
        m_subTaskTabbedPane = tabbedPane;
        // Replacement panes always get their tabs at the bottom, whatever placement the caller
        // set.
        m_subTaskTabbedPane.setTabPlacement(SwingConstants.BOTTOM);
        this.add(m_subTaskTabbedPane, BorderLayout.CENTER);
    }

    public JTabbedPane getTabbedPane() {
        return m_subTaskTabbedPane;
    }

    public String getTaskId() {
        return m_taskId;
    }

    public void setTaskId(String taskId) {
        // String.valueOf turns a null argument into the text "null", so the id is never null.
        m_taskId = String.valueOf(taskId);
    }

    public String getTipURL() {
        return m_tipURL;
    }

    public void setTipURL(String tipURL) {
        // A null URL is stored as the text "null", so getTipURL never returns null after this
        // call.
        m_tipURL = String.valueOf(tipURL);
    }
    
    public Component getToolPanel() {
        return m_toolPanel;
    }
    
    public void setToolBarVisual(boolean makeVisual){
        Component toolbar = (Component) (getEditor().getSettings().getObject(
                MEditPane.KEY_TOOLBAR));
        if (toolbar != null) {
            toolbar.setVisible(makeVisual);
        }
    }
    
    public void setToolBoxVisual(boolean makeVisual){
        Component toolBox = (Component) (getEditor().getSettings().getObject(
                MEditPane.KEY_TOOLBOX));
        if (toolBox != null) {
            toolBox.setVisible(makeVisual);
        }
    }
    
    public void setToolPanel(Component toolPanel) {
        m_toolPanel = toolPanel;
    }
    
    /**
     * Executes the editor action with the given name.
     * <P>
     * 
     * @param actionName
     *            Unique name for the action to execute.
     */
    public void executeAction(String actionName) {
        final JGraphEditorAction action = m_editor.getFactory().getAction(
                actionName);
        if (action != null) {
            // Deferred to the event queue so the action runs after the current event finishes; the
            // action receives a null event.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    action.actionPerformed(null);
                }
            });
        } else {
            System.err.println("Action not found ( " + actionName + " )");
        }
    }

    /**
     * Used to populate a tools toolbar.
     * 
     * @param actions
     *            Names of the actions to add to the button panel.
     */
    public void pupulateToolBar(String[] actions) {
        if (actions != null) {
            for (int i = 0; i < actions.length; ++i) {
                JGraphEditorAction action = (JGraphEditorAction) getEditor().getFactory().getAction(actions[i]);
                if (action != null) {
                    // Throws a NullPointerException if setToolBar has not yet created the button
                    // panel.
                    getButtonPanel().add(action);
                }
            }
        }
    }
    
    /**
     * Returns the button panel.
     * <P>
     * 
     * @return Button panel for this task panel.
     */
    public JToolBar getButtonPanel() {
        return buttonPanel;
    }
    
    /**
     * Sets the toolbar, replacing any previous one.
     * 
     * @param name
     *            Name of the toolbar node in the UI configuration.
     */
    public void setToolBar(String name) {
        // The old toolbar is detached from its parent before it is replaced, so repeated calls do
        // not stack toolbars.
        if ( buttonPanel != null ){
            buttonPanel.getParent().remove(buttonPanel);
        }
        
        Node n = JGraphEditorSettings.getNodeByName(
                    getEditor().getSettings().getDocument(
                        MEdit.NAME_UICONFIG).getDocumentElement().getChildNodes(), 
                name);
        
        buttonPanel = (JToolBar)getEditor().getFactory().createToolBar(n);
        buttonPanel.setFloatable(false);
        buttonPanel.setRollover(true);
        // Index 0 puts this toolbar first in the application toolbar panel; if no "uiTaskTools"
        // panel is registered, this throws a NullPointerException.
        getApplicationToolbarPanel().add(buttonPanel, 0);
    }
    
    /**
     * Returns the panel holding the application toolbars, or null if none is
     * registered.
     */
    public JPanel getApplicationToolbarPanel(){
        JPanel toolPanel = null;
        Object o = m_editor.getSettings().getObject("uiTaskTools");
        if ( o != null){
            // The settings object is assumed to be a JPanel; any other type fails with a
            // ClassCastException.
            toolPanel = (JPanel)o;
        }
        return toolPanel;
    }
    
    /**
     * Refreshes the property sheet header and the window title.
     * <P>
     * 
     * @param title
     *            New title of this task view.
     */
    public void setTitle(String title) {
        // The title argument is not used; the header and window title are rebuilt from the current
        // state.
        updatePropertySheetHeader();
        MEditPane.forceWindowTitleRefresh();
    }

    /**
     * Handles context change notification events.<br>
     * <br>
     * If this panel is the new context, its tool panel, tips, focused graph,
     * toolbar and menus are shown; otherwise its toolbar and menus are hidden.
     * 
     * @param cce
     *            Context change event.
     */
    public void doContextChange(ContextChangeEvent cce) {
        if (cce.getSource() == this) {
            // Get toolpanel out of configuration and update it 
            MEditToolPanel toolpanel = (MEditToolPanel) (m_editor.getSettings().getObject("uiTaskTool"));
            if (toolpanel != null) {
                toolpanel.updateTool(getToolPanel());
            }
            
            // Get help panel out of configuration and update it 
            MEditTipPanel tippanel = (MEditTipPanel) (m_editor.getSettings().getObject("uiTaskTip"));
            if (tippanel != null) {
                tippanel.updateTips(getTipURL());
            }
            
            //First, see if we are looking a new graph
            JGraph newGraph = getCurrentGraph();
            // Read before setFocusedGraph overwrites it. The property sheet is cleared only when
            // neither the old nor the new focus holds a graph.
            JGraph oldGraph = focusedGraph.getFocusedGraph();
            if(newGraph == null && oldGraph == null){
                clearPropertySheet();
            }
            focusedGraph.setFocusedGraph(newGraph);
            
            updatePropertySheetHeader();
            // buttonPanel must have been created by setToolBar before any context change reaches
            // this panel; otherwise both branches throw a NullPointerException.
            buttonPanel.setVisible(true);
            setEditMenuVisible(true);
            setFileMenuVisible(true);
        } else {
            if (buttonPanel.isVisible()) {
                buttonPanel.setVisible(false);
            }
            setEditMenuVisible(false);
            setFileMenuVisible(false);
        }
    }
    
    protected void setFileMenuVisible(boolean visibleStatus){
        // Reads the menu from the global MEdit.editor settings, not from this panel's editor;
        // createMenu registers menus there under their key.
        JMenu fileMenu = (JMenu) (MEdit.editor.getSettings()
                .getObject(getFileMenuKey()));
        if (fileMenu != null) {
            fileMenu.setVisible(visibleStatus);
        }
    }

    protected void setEditMenuVisible(boolean visibleStatus){
        JMenu fileMenu = (JMenu) (MEdit.editor.getSettings()
                .getObject(getEditMenuKey()));
        if (fileMenu != null) {
            fileMenu.setVisible(visibleStatus);
        }
    }

    /**
     * Assumes a PropertySheetPanel is registered under the property sheet key; a missing one
     * causes a NullPointerException.
     */
    protected void clearPropertySheet() {
        // clear the propertysheet
        ((PropertySheetPanel) (getEditor().getSettings()
                .getObject(UI_PROPERTY_SHEET)))
                .setProperties(new Property[0]);

        // The shared vertex renderer is reset only when it is the MEdit renderer.
        if ( JGraphpadVertexView.renderer instanceof MEditVertexRenderer ){
            MEditVertexRenderer mr = (MEditVertexRenderer)JGraphpadVertexView.renderer;
            mr.clear();
        }
    }
    /**
     * Default implementation of the ContextChangeListener interface.
     * 
     * @see ContextChangeListener#contextChanged(ContextChangeEvent)
     */
    public void contextChanged(ContextChangeEvent cce) {
        doContextChange(cce);
    }

    /**
     * Default implementation of the ContextChangeListener interface.
     * 
     * @see ContextChangeListener#contextAboutToChange(ContextChangeEvent)
     */
    public void contextAboutToChange(ContextChangeEvent event) {
        // Saves only when the context is leaving this panel, not when it changes between other
        // panels or is reselected.
        if (event.getPreviousSource() == this && event.getSource() != this) {
            doSaveBeforeChangingContext();
        }
    }

    /**
     * Helper method that returns a property value for this class.
     * 
     * @param suffix
     *            Suffix key used to load the appropriate value.
     */
    public String getPropertyValue(String suffix) {
        // loads the resource using the runtime classname
        return JGraphEditorResources.getString(getClass().getName() + "."
                + suffix);
    }

    /**
     * Shutdown method that gets executed before shutting down. Implement in
     * subclasses to perform any shutdown logic.
     * 
     * @see #registerToFrameworkShutdownHook()
     */
    public abstract void doShutDown();

    /**
     * Default implementation of the interface for shutting down the framework.
     * This implementation simply registers a shutdown hook with the framework's
     * settings. Classes choosing to handle graceful shutdown may override this
     * method to alter or abolish the default behaviour.
     */
    public void registerToFrameworkShutdownHook() {
        // Each constructed panel adds one hook, so doShutDown runs once per instance when the
        // settings shut down.
        getEditor().getSettings().addShutdownHook(
                new JGraphEditorSettings.ShutdownHook() {
                    public void shutdown() {
                        doShutDown();
                    }
                });
    }

    /**
     * Updates the property sheet header.
     */
    abstract protected void updatePropertySheetHeader();

    /**
     * Invoked when the context is about to change away from this panel.
     */
    abstract protected void doSaveBeforeChangingContext();
    
    public JGraph getCurrentGraph(){
        JGraph graph = null;
        JTabbedPane tabby = getTabbedPane();
        // Returns null when there are no tabs, no selected tab or no JGraph inside the selected
        // tab. The selected component must be a Container.
        if ( tabby.getTabCount() > 0 ){
            Container frame  = (Container)tabby.getSelectedComponent();
            if ( frame != null ){
                Object o = MEditUtilities.findChildOfClass(frame, JGraph.class);
                if ( o != null ){
                    graph = (JGraph)o;
                }
            }
        }
        return graph;
    }
    
    public JGraph getGraphAt(int index){
        JGraph graph = null;
        JTabbedPane tabby = getTabbedPane();
        // A negative index is not rejected here; getComponentAt throws for it.
        if ( tabby.getTabCount() > index ){
            Container frame  = (Container)tabby.getComponentAt(index);
            if ( frame != null ){
                Object o = MEditUtilities.findChildOfClass(frame, JGraph.class);
                if ( o != null ){
                    graph = (JGraph)o;
                }
            }
        }
        return graph;
    }
    
    public JGraphEditorFile getFileAt(int index){
        JGraphEditorFile file = null;
        JTabbedPane tabby = getTabbedPane();
        if ( tabby.getTabCount() > index ){
            Component frame  = tabby.getComponentAt(index);
            // Only diagram panes map to a file; any other tab content yields null.
            if ( frame != null && frame instanceof JGraphEditorDiagramPane){
                file = JGraphEditorModel.getParentFile(((JGraphEditorDiagramPane)frame).getDiagram());
            }
        }
        return file;
    }
    
    abstract protected String getFileMenuKey();
    abstract protected String getEditMenuKey();

    /**
     * Default for panels without a tree; subclasses may override.
     */
    public JTree getTree(){
        return null;
    }
}
