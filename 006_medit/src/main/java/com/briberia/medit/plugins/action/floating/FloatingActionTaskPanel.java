/*
 * Builds and drives an editing panel for floating action beans: a tree of beans on top and a
 * one-row table of six event columns below, plus a side panel with an action item library and a
 * filtered physical explorer. Selecting a tree node loads its ActionBean into the shared property
 * sheet and parses each event script into the matching ActionGroup cell. Edits flow back the other
 * way: property sheet changes are written into the bean, and list or selection changes in a column
 * are turned into script text and stored on the bean. Two flags, allowUpdatingActionBean and
 * PropertyListenerEnabled, stop the panel's own refreshes from being written back as user edits.
 */
package com.briberia.medit.plugins.action.floating;

import com.jgraph.JGraphEditor;
import com.jgraph.JGraphpad;
import com.jgraph.editor.JGraphEditorResources;
import com.jgraph.editor.factory.JGraphEditorFactoryMethod;
import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.swing.JOutlookBar;
import com.briberia.icontrol.common.gui.syntax.JEditTextArea;
import com.briberia.icontrol.common.gui.syntax.JEditTextAreaPanel;
import com.briberia.icontrol.common.gui.syntax.JavaScriptTokenMarker;
import com.briberia.medit.ContextManager;
import com.briberia.medit.MEdit;
import com.briberia.medit.MEditPane;
import com.briberia.medit.event.ContextChangeEvent;
import com.briberia.medit.framework.MEditTaskPanel;
import com.briberia.medit.framework.MirandaEditorSettings;
import com.briberia.medit.framework.factory.MEditJSplitPane;
import com.briberia.medit.framework.factory.MEditPropertySheetHeader;
import com.briberia.medit.gui.component.JComponentTable;
import com.briberia.medit.gui.utilities.MEditConstants;
import com.briberia.medit.gui.utilities.XEditDialogs;
import com.briberia.medit.plugins.action.ActionGroup;
import com.briberia.medit.plugins.action.ActionJavaScriptConverter;
import com.briberia.medit.plugins.action.ActionJavaScriptData;
import com.briberia.medit.plugins.action.ActionLibrary;
import com.briberia.medit.plugins.action.ActionModel;
import com.briberia.medit.plugins.action.ActionPanel;
import com.briberia.medit.plugins.action.ActionUI;
import com.briberia.medit.plugins.action.ActionUIContainer;
import com.briberia.medit.plugins.action.BackgroundActionLibrary;
import com.briberia.medit.plugins.action.InvalidActionScriptException;
import com.briberia.medit.plugins.action.MEditCheckJavaScriptSyntax;
import com.briberia.medit.plugins.l2f.MirandaDefaultProperty;
import com.briberia.medit.plugins.l2f.MirandaL2FPropertySheet;
import com.briberia.medit.plugins.l2f.editors.ActionUIEditor;
import com.briberia.medit.plugins.l2f.renderers.ActionUIRenderer;
import com.briberia.medit.plugins.system.explorer.PhysicalExplorerFilter;
import com.briberia.medit.plugins.system.explorer.PhysicalExplorerPanel;
import com.briberia.medit.plugins.system.explorer.PhysicalExplorerPlugin;
import com.briberia.medit.plugins.system.explorer.mediators.PhysicalExplorerActionPopupMediator;
import com.briberia.monako.data.bean.StringHolder;
import com.briberia.monako.data.bean.script.ActionBean;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;

/**
 * This is the floating action task panel.
 */
public class FloatingActionTaskPanel extends MEditTaskPanel implements TreeSelectionListener, PropertyChangeListener {

    /**
     * Shared by every instance; errors from script parsing, saving and tree updates are logged
     * here before or instead of being shown.
     */
    static Logger logger
            = Logger.getLogger(FloatingActionTaskPanel.class);


    /**
     * The task id. This field is typically the MEditApplication identifier name
     * of this panel.
     */
    public static final String KEY_NAME          = "uiFloatingActionTaskPanel";
    /**
     * Resolves to "uiFloatingActionTaskPanel.url"; the constructor looks this key up in the editor
     * resources to get the tip URL.
     */
    public static final String KEY_URL           = KEY_NAME + ".url";

    public static final String KEY_FLOATING_ACTION_TASK = "uiFloatingActionTask";

    public static final String KEY_ACTION_ITEM_LIST = "actionItemList";
    public static final String KEY_SYSTEM_TREE = "actionSystemTree";
    public static final String FLOATING_ACTION_FILEMENU = "fileFloatingActionMenu";
    /**
     * Must match the six event columns that updateTable and setActionBean handle one by one;
     * createTable builds exactly this many ActionGroup cells in row 0.
     */
    public static final int TABLE_COLUMN_COUNT = 6;

    /**
     * Both keys point at the editor-wide property sheet and its header, which are shared with
     * other task panels, so this panel reconfigures them on each context change.
     */
    private static final String UI_PROPERTY_SHEET = MEditPane.KEY_PROPERTYSHEET;
    private static final String UI_PROPERTY_SHEET_HEADER = MEditPane.KEY_PROPERTYSHEETHEADER;
    private static final String NODENAME_TREE_POPUPMENU = "FloatingActionPopupMenu";
    private static final String NODENAME_FLOATING_ACTION_TOOLBAR = "FloatingActionToolBar";
    private static final String POPUP_MENU = "actionItemsPopupMenu";


    /**
     * Classpath resource loaded in createToolPanel and registered under PHYSICAL_CONFIG; the
     * explorer filter is built from the parsed document.
     */
    public static String PATH_PHYSICALCONFIG="/com/briberia/medit/plugins/action/physical.xml";
    public static final String PHYSICAL_CONFIG="FLOATING_ACTION_CONFIG";

    /**
     * Both labels are resolved once, when the class is initialised, so later resource changes do
     * not affect them.
     */
    public static final String ACTION_ITEMS_TITLE=JGraphEditorResources.getString("FloatingActionTaskPanel.actionItemsList.label");
    public static final String ACTION_ITEM_LABEL=JGraphEditorResources.getString("FloatingActionTaskPanel.actionItem.label");

    //--- Singleton
    static FloatingActionTaskPanel singleton = null;
    /**
     * Returns null until FactoryMethod.createInstance has run; each later call of createInstance
     * replaces the returned instance.
     */
    public static FloatingActionTaskPanel getSingleton() {
        return singleton;
    }


    /**
     * Cleared by updateActionGroups while it refills a column, so that list events fired during
     * the refill do not overwrite the bean's scripts with partial content.
     */
    private boolean allowUpdatingActionBean=true;

    //--- Inner factory class definitions ----------------------------------------------------------------------------
    public static class FactoryMethod extends JGraphEditorFactoryMethod
    {
        /**
         * Name under which the editor factory finds this method; callers use it to ask the factory
         * for a new panel.
         */
        public static String NAME="createFloatingActionTaskPanel";

        protected JGraphEditor m_editor;
        public FactoryMethod(final JGraphEditor editor)
        {
            super(NAME);
            m_editor=editor;
        }

        /**
         * Builds a fresh panel each time and stores it as the singleton, so getSingleton always
         * reflects the most recently created panel.
         */
        public java.awt.Component createInstance(final Node predefinedData)
        {
            //--- 'predefinedData' is not used to configure the task panel.
            singleton = new FloatingActionTaskPanel(m_editor);
            return singleton;
        }
    }

    //--- Panel variable members -------------------------------------------------------------------------------------
    private MirandaL2FPropertySheet ps = null;
    private MEditPropertySheetHeader psh = null;

    private JTree actionTree = null;
    private JTable actionTable = null;
    private ActionTreeModel actionTreeModel = null;
    /**
     * Starts false and is only switched on by valueChanged after the sheet is filled, so
     * propertyChange ignores everything until the first selection refresh.
     */
    public boolean PropertyListenerEnabled=false;

    /**
     * Created in createToolPanel and shown in the outlook bar of the tool panel.
     */
    private ActionLibrary actionItemsList;

    private JGraphEditor editor = null;
    private PhysicalExplorerPanel physicalPanel;
    /**
     * Created in the constructor before the table, because every ActionGroup cell receives this
     * container when createTable runs.
     */
    private ActionUIContainer actionUIContainer = null;

    //--- Methods ----------------------------------------------------------------------------------------------------
    /**
     * Creates the central panel with the action tree on top and the action table below.
     *
     * @return Returns the panel.
     */
    private JComponent createCentralPanel()
    {
        // The split pane comes from the editor factory rather than being constructed here, so its
        // look matches other editor split panes.
        JSplitPane splitpane =
                (JSplitPane) getEditor().getFactory().executeMethod(MEditJSplitPane.FactoryMethod.NAME);

        splitpane.setOrientation(JSplitPane.VERTICAL_SPLIT);

        actionTree = createTree();

        JScrollPane scrollPane = new JScrollPane(actionTree);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        splitpane.setTopComponent(scrollPane);

        actionTable = createTable();
        // Kept disabled until a tree node holding an ActionBean is selected;
        // setSelectedNodeProperties turns it on and off.
        actionTable.setEnabled(false);

        scrollPane  = new JScrollPane(actionTable);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        splitpane.setBottomComponent(scrollPane);
        // Row height is recomputed whenever the table's scroll pane is resized; the cast holds
        // because createTable always builds a JComponentTable.
        scrollPane.addComponentListener(new ComponentAdapter(){
            public void componentResized(ComponentEvent evt){
                final Component c = evt.getComponent();
                ((JComponentTable)actionTable).updateRowHeight();
            }
        });

        return splitpane;
    }

    private JTree createTree()
    {
        actionTreeModel = new ActionTreeModel();
        JTree tree = new JTree(actionTreeModel);
        tree.setBorder(MEditConstants.STANDARD_EMPTY_BORDER);
        // The root is hidden, so the top-level children appear as separate branches, each with its
        // own expand handle.
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);

        final ActionTreeRenderer renderer = new ActionTreeRenderer();
        tree.setCellRenderer(renderer);
        tree.addTreeSelectionListener(this);
        // Listening on the model rather than the tree means changes made programmatically, such as
        // reloads and sorts, also refresh the header and property sheet.
        tree.getModel().addTreeModelListener(new ActionTreeModelListener());// Capture all event directly from the model and not from the JTree

        tree.addMouseListener(new ActionTreeMouseAdapter(editor,NODENAME_TREE_POPUPMENU));
        // Drops onto the tree are handled by ActionTreeDropTargetListener, which receives the tree
        // so it can resolve the drop location.
        tree.setDropTarget(new DropTarget(tree, new ActionTreeDropTargetListener(tree)));
        return tree;
    }

    /**
     * Passes every selected path to the model in one call, so several actions can be linked to the
     * same alarm at once.
     */
    public void addAlarmToSelectedAction(String alarmuuid){

        // getSelectionPaths returns null when nothing is selected, and that null is handed to the
        // model unchanged.
        TreePath paths[]=actionTree.getSelectionPaths();
        actionTreeModel.addAlarmToAction(paths, alarmuuid);
    }
    /**
     * Goes through the same model call as addAlarmToSelectedAction, passing an empty alarm
     * identifier.
     */
    public void clearSelectedAction(){
        addAlarmToSelectedAction("");
    }
    public ActionTreeModel getActionTreeModel(){
        return actionTreeModel;
    }

    /**
     * Re-entrancy guard: clearing one column's selection fires selection events that call
     * updateActionBean and thus clearSelections again, and this flag stops that nested call.
     */
    private boolean alreadyClearingSelection = false;
    /**
     * used to clear the selection of each Actionsgroup that are not selected
     * @param ignoredColumn
     */
    private void clearSelections(int ignoredColumn)
    {
        // Example: a click in column 2 calls clearSelections(2); columns 0, 1, 3, 4 and 5 lose
        // their selection and may not clear the shared UI container, while column 2 may.
        if (!alreadyClearingSelection)
        {
            alreadyClearingSelection = true;
            for (int i=0; i < actionTable.getColumnCount(); i++)
            {
                // Every column holds its ActionGroup in row 0, the only row the table has.
                ActionGroup action = (ActionGroup) actionTable.getValueAt(0, i);                
                if (i != ignoredColumn)
                {
                    // Turned off before clearSelection so that clearing a non-selected column does
                    // not empty the ActionUI container the selected column is using.
                    action.canClearActionUIContainer(false);
                    action.clearSelection();
                }
                else
                {
                    action.canClearActionUIContainer(true);
                }
            }
            // Reset only after the loop completes; the nested calls triggered inside the loop
            // return at once.
            alreadyClearingSelection = false;
        }
    }

    /**
     * Refreshes each of the six columns from the bean's matching event script, locating the column
     * by its header name. With a null bean every column is emptied and disabled.
     */
    private void updateTable(ActionBean actionBean)
    {
        //--- On Normal/OK ----------------------
        String action = null;
        // The script is read only when a bean exists; otherwise action stays null and
        // updateActionGroups just clears the group.
        if (actionBean != null)
            action = actionBean.getOnNormal_OKAction().getString();
        // getColumnIndex maps the header text to a column position, so these literals must match
        // the names ActionTableModel defines.
        ActionGroup actionGroup =  (ActionGroup) actionTable.getValueAt(0, ActionTableModel.getColumnIndex("On Normal/OK"));
        updateActionGroups(actionGroup, action);
        // A column is editable only while a bean is loaded.
        actionGroup.setEnabled(actionBean != null);

        //--- On Critical/Error --------------------
        action = null;
        if (actionBean != null)
            action = actionBean.getOnCritical_ErrorAction().getString();
        actionGroup =  (ActionGroup) actionTable.getValueAt(0, ActionTableModel.getColumnIndex("On Critical/Error"));
        updateActionGroups(actionGroup, action);
        actionGroup.setEnabled(actionBean != null);

        //--- On Change ---------------------------
        action = null;
        if (actionBean != null)
            action = actionBean.getOnChangeAction().getString();
        actionGroup =  (ActionGroup) actionTable.getValueAt(0, ActionTableModel.getColumnIndex("On Change"));
        updateActionGroups(actionGroup, action);
        actionGroup.setEnabled(actionBean != null);

        //--- On Major -----------------------------
        action = null;
        if (actionBean != null)
            action = actionBean.getOnMajorAction().getString();
        actionGroup =  (ActionGroup) actionTable.getValueAt(0, ActionTableModel.getColumnIndex("On Major"));
        updateActionGroups(actionGroup, action);
        actionGroup.setEnabled(actionBean != null);

        //--- On Minor/Warning ----------------------
        action = null;
        if (actionBean != null)
            action = actionBean.getOnMinor_WarningAction().getString();
        actionGroup =  (ActionGroup) actionTable.getValueAt(0, ActionTableModel.getColumnIndex("On Minor/Warning"));
        updateActionGroups(actionGroup, action);
        actionGroup.setEnabled(actionBean != null);

        //--- On Disabled -----------------------
        action = null;
        if (actionBean != null)
            action = actionBean.getOnDisabledAction().getString();
        actionGroup =  (ActionGroup) actionTable.getValueAt(0, ActionTableModel.getColumnIndex("On Disabled"));
        updateActionGroups(actionGroup, action);
        actionGroup.setEnabled(actionBean != null);

        // A single repaint after all six cells are refreshed, since each group was changed in
        // place inside the table.
        actionTable.repaint();
    }

    /**
     * Fill the actionGroup with all the actionItems found in the javaScript
     * @param actionGroup
     * @param itsJavaScript
     */
    private void updateActionGroups(ActionGroup actionGroup, String itsJavaScript)
    {
        // Every list event raised from here until the flag is reset reaches updateActionBean,
        // which then skips writing back to the bean.
        allowUpdatingActionBean = false; // stop updating the monako bean
        actionGroup.clearActionItems();

        // A null or empty script leaves the group cleared, with no parse attempted.
        if (itsJavaScript != null && !itsJavaScript.equals(""))
        {
            ActionJavaScriptConverter actionConverter = new ActionJavaScriptConverter();
            try
            {
                ActionJavaScriptData actionData = actionConverter.readJavaScript(itsJavaScript);
                // The script is split into named blocks, and each block's action nodes are added
                // to the same group in the order the converter returns the names.
                String[] blockNames = actionData.getBlockNames();
                for (int i=0; i < blockNames.length; i++)
                    actionGroup.updateActionNodes(actionData.getActionBlock(blockNames[i]));
            }
            catch (InvalidActionScriptException actionScript)
            {
                // On a parse error the group keeps whatever blocks were added before the failure,
                // the error is logged, and a dialog is shown over the main window.
                logger.error("Cannot updateActionGroups", actionScript);
                XEditDialogs.getSharedInstance().errorDialog(
                        (java.awt.Window) editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW),
                        actionScript.getLocalizedMessage());
            }
        }

        // Reached both after success and after a caught parse error, so writing back to the bean
        // is always re-enabled.
        allowUpdatingActionBean = true; // start updating the monako bean
    }

    /**
     * Exposes the explorer's tree model after the physical.xml filter is applied, not the full
     * model.
     */
    public TreeModel getPhysicalTreeModel(){
        return physicalPanel.getFilteredTreeModel()    ;
    }

    public PhysicalExplorerPanel getPhysicalPanel(){
        return physicalPanel;
    }
    private JTable createTable()
    {
        // One row and six columns; each cell holds a component (an ActionGroup), not a plain
        // value.
        JTable table = new JComponentTable(new ActionTableModel(1, TABLE_COLUMN_COUNT)); // 1 row

        // Set the cellEditor of each cell of the row[0]
        ActionGroup actionGroup = null;
        for (int i=0; i < TABLE_COLUMN_COUNT; i++)
        {
            // All groups share the same ActionUIContainer, which is why clearSelections controls
            // which column may clear it.
            actionGroup = new ActionGroup(actionUIContainer, false);
            table.setValueAt(actionGroup, 0, i);
            // Two separate listener instances carry the same column index: one reacts to list
            // content changes and the other to selection changes, and both end in updateActionBean
            // for that column.
            actionGroup.addModelListener(new ActionListDataListener(i));
            actionGroup.addListSelectionListener(new ActionListDataListener(i));
        }
        // Column order is fixed because updateActionBean and clearSelections rely on column
        // indexes.
        table.getTableHeader().setReorderingAllowed(false);

        return table;
    }

    /**
     * The order of steps matters: the property sheet must be fetched before the ActionUIContainer
     * is built from its description pane, and the container must exist before createCentralPanel
     * builds the table.
     */
    public FloatingActionTaskPanel(final JGraphEditor editor)
    {
        //--- Store editor reference into 'super' instance ----------------------
        super(editor);
        this.editor=editor;
        setTaskId(KEY_NAME);

        // The sheet is read from the editor settings, so it must be registered there before this
        // panel is created; a missing sheet would fail on the next line.
        ps = (MirandaL2FPropertySheet) getEditor().getSettings().getObject(UI_PROPERTY_SHEET);
        actionUIContainer = new ActionUIContainer(ps.getDescriptionPane());

        //--- Remove old tabbedPane and replace with new panel ------------------
        final javax.swing.JTabbedPane pane = getTabbedPane();
        // The inherited tabbed pane is detached from its parent and the tree/table split pane is
        // added in its place.
        pane.getParent().remove(pane);
        // createToolPanel runs after the central panel is added; it builds the action library and
        // sets physicalPanel, which setSelectedNodeProperties needs later.
        add(createCentralPanel(), "Center");

        //--- Create floating action tool panel ---------------------------------
        setToolPanel(createToolPanel());
        setToolBar(NODENAME_FLOATING_ACTION_TOOLBAR);

        //--- Read tip URL form xml -------------------------------------------
        setTipURL(JGraphEditorResources.getString(KEY_URL));
    }
    /**
     * Builds a vertical split with the filtered physical explorer on top and an outlook bar
     * holding the action item library below.
     */
    private JComponent createToolPanel()
    {
        // A new library is created on each call, replacing any previous one in actionItemsList.
        actionItemsList = new BackgroundActionLibrary();

        JSplitPane splitpane =
                (JSplitPane) getEditor().getFactory().executeMethod(MEditJSplitPane.FactoryMethod.NAME);

        splitpane.setOrientation(JSplitPane.VERTICAL_SPLIT);

        final JOutlookBar outlookbar = new JOutlookBar();
        outlookbar.add(ACTION_ITEMS_TITLE, actionItemsList);
        splitpane.setBottomComponent(outlookbar);

        // The XML must be registered under PHYSICAL_CONFIG before getDocument can return it for
        // the filter.
        MirandaEditorSettings settings=(MirandaEditorSettings)getEditor().getSettings();
        settings.addXmlConfiguration(PATH_PHYSICALCONFIG,PHYSICAL_CONFIG);
        PhysicalExplorerFilter pef=new PhysicalExplorerFilter(settings.getDocument(PHYSICAL_CONFIG));

        // The explorer panel comes from the editor factory; the filter is applied before the panel
        // is put into the split pane.
        physicalPanel=(PhysicalExplorerPanel)editor.getFactory().executeMethod(PhysicalExplorerPlugin.FactoryMethod.NAME);
        physicalPanel.setFilter(pef);

        splitpane.setTopComponent(physicalPanel);
        // A popup mediator is built over the explorer tree; this panel keeps no reference to it.
        new PhysicalExplorerActionPopupMediator(physicalPanel.getTree());
        return splitpane;
    }

    public JTree getActionTree()
    {
        return actionTree;
    }

    /**
     * Scans the columns from left to right and returns the shared UI of the first selected action,
     * or null if no column has a selection.
     */
    public ActionUI getSelectedActionUI()
    {
        ActionUI actionUI = null;
        for (int i=0; i < actionTable.getColumnCount(); i++)
        {
            // Because clearSelections leaves at most one column selected, the first match is
            // normally the only one.
            ActionModel action = ((ActionGroup) actionTable.getValueAt(0, i)).getSelectedAction();
            if (action != null)
            {
                actionUI = action.getSharedActionUI();
                break;
            }
        }
        return actionUI;
    }

    /* (non-Javadoc)
    * @see
    com.briberia.medit.framework.MEditTaskPanel#doContextChange(com.briberia.medit.event.ContextChangeEvent)
    */
    public void doContextChange(ContextChangeEvent evt)
    {
        // The inherited handling runs first; then the sheet and header are fetched again because
        // they are shared across task panels.
        super.doContextChange(evt);

        ps = (MirandaL2FPropertySheet) getEditor().getSettings().getObject(UI_PROPERTY_SHEET);
        psh = (MEditPropertySheetHeader) getEditor().getSettings().getObject(UI_PROPERTY_SHEET_HEADER);

        // This branch runs when this panel becomes the active context; the else branch runs when
        // another panel does.
        if (evt.getSource() == this)
        {
            if (ps != null) {
                ps.setToolBarVisible(false);
                ps.setMode(0);
                // Emptying the sheet first means no stale rows from another panel stay visible
                // before the deferred refresh refills it.
                ps.setProperties(new Property[] {});            // clean

            }
            //--- IMPORTANT: We call 'valueChanged()' manually here, because we know for sure
            //---            that we are on the active task panel now, so we can simply update the page.
            SwingUtilities.invokeLater(new Runnable(){
                public void run(){
                    valueChanged(null);
                }
            });

            // This panel hides both the tool bar and the tool box visuals while it is active.
            setToolBarVisual(false);
            setToolBoxVisual(false);
        }
        else {
            // Gives the shared sheet back its tool bar and mode 1 for the other panels.
            if (ps != null){
                ps.setToolBarVisible(true);
                ps.setMode(1);
            }
            // This Description has been assigned to ActionUIEditor
            // Since it's being reused here, we have to remove it!
            actionUIContainer.setActionUI(null);
        }
    }

    /* (non-Javadoc)
    * @see
    com.briberia.medit.framework.MEditTaskPanel#doShutDown()
    */
    public void doShutDown()
    {
        // only save if the exit has not been cancelled
        if (!MEdit.isExitCancelled()) {
            // Runs only when the application exit has not been cancelled; it saves the tree model
            // through the task actions, with both flags set to true.
            new FloatingActionTaskActions(getEditor(), "saveAction").doSave(this, actionTreeModel, true, true);
        }
    }

    /**
     * Same save path as shutdown, but with the last flag set to false.
     */
    protected void doSaveBeforeChangingContext() {
        new FloatingActionTaskActions(getEditor(), "saveAction").doSave(this, actionTreeModel, true, false);
    }



    /**
     * Refreshes the property sheet and the action table from the selected tree node.
     */
    public void setSelectedNodeProperties()
    {
        // Refreshes the header first; in this class that call does nothing unless a subclass
        // overrides it.
        updatePropertySheetHeader();
        if (ps != null)
        {
            // The sheet is always cleared, so a selected node that is not an ActionBean leaves it
            // empty while the table keeps its previous state.
            ps.setProperties(new Property[] {});
            if (actionTree.getSelectionPath() != null){
                Object node=((DefaultMutableTreeNode) actionTree.getSelectionPath().getLastPathComponent()).getUserObject();

                // Only ActionBean user objects are shown; other nodes, such as grouping nodes,
                // fill nothing.
                if(node instanceof ActionBean){
                    ActionBean ab = (ActionBean) node;
                    ps.update(this, ab);
                    addActionUIProperty();
                    // The table is enabled before updateTable so the refreshed groups are shown in
                    // an active table.
                    actionTable.setEnabled(true);
                    updateTable(ab);// update the ActionTable cells with value from ActionBean properties

                    // Expand the tree so the user acknowledge to which alarm this action is associated to
                    if (ab.getAlarmURI() != null)
                        physicalPanel.expandToPath(ab.getAlarmURI());
                }
            }
            else
            {
                // With no selection, every column is emptied and the table is disabled.
                updateTable(null);
                actionTable.setEnabled(false);
            }
        }

    }

    /**
     * Adds the "action item" row to the sheet, backed by ActionProperty with a custom editor and
     * renderer; it is called after ps.update so it sits among the bean's own properties in the
     * "1-General" category.
     */
    private void addActionUIProperty()
    {
        MirandaDefaultProperty prop =
                new MirandaDefaultProperty(ActionProperty.class, ACTION_ITEM_LABEL);
        prop.setPropertyEditor(new ActionUIEditor());
        prop.setPropertyRenderer(new ActionUIRenderer());
        prop.setCategory("1-General");
        ps.addProperty(prop);
        prop.getValue();
    }

    /**
     * Returns the first selected ActionModel across the columns from left to right, or null when
     * none is selected.
     */
    private ActionModel getSelectedAction()
    {
        ActionModel action = null;
        for (int i=0; i < actionTable.getColumnCount(); i++)
        {
            action = ((ActionGroup) actionTable.getValueAt(0, i)).getSelectedAction();
            if (action != null)
                break;
        }
        return action;
    }

    /**
     * Rebuilds the "Source" row: it is removed every time and added back only while some column
     * has a selected action, so the row disappears when the selection is cleared.
     */
    private void updateSourceProerty()
    {
        ActionModel actionModel = getSelectedAction();
        MirandaDefaultProperty prop =
                new MirandaDefaultProperty(String.class, "Source");
        prop.setCategory("1-General");
        prop.setShortDescription("Java script source associated to the selected action");

         // Removal uses a freshly built property with the same name and category, not the instance
         // added earlier.
         ps.removeProperty(prop);

        if (actionModel != null)
        {
            final ActionUI ui = getEditScriptActionUI(actionModel);

            // The editor returns the same button panel every time, so opening the row shows the
            // script button built for this action.
            prop.setPropertyEditor(new ActionUIEditor()
            {
                public Component getCustomEditor()
                {
                    return ui;
                }
            });
            // The renderer shows the same UI, so the row displays the button even when it is not
            // being edited.
            final ActionUIRenderer renderer = new ActionUIRenderer();
            renderer.setActionUI(ui);
            prop.setPropertyRenderer(renderer);
            ps.addProperty(prop);
        }
    }

    /**
     * Wraps a single button in an ActionUI; clicking it opens a dialog with the script generated
     * from the model, and OK stores the edited text as the model's script template.
     */
    private ActionUI getEditScriptActionUI(final ActionModel actionModel)
    {
        final ActionUI ui = new ActionUI();

        // The label is "Edit script" only when the model allows script editing; otherwise the
        // dialog opens read-only.
        String buttonString = "View script";
        if (actionModel.isScriptEditable())
            buttonString = "Edit script";
        JButton button = new JButton(buttonString);
        button.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                // A new text area with JavaScript highlighting is created for each click, so each
                // dialog starts from the model's current script.
                final JEditTextArea scriptArea = new JEditTextArea();
                scriptArea.setTokenMarker(new JavaScriptTokenMarker());

                JEditTextAreaPanel scriptPanel = new JEditTextAreaPanel(scriptArea);

                // The shown text is regenerated from the model, not read back from the bean, so it
                // reflects the current action items.
                String script = new ActionJavaScriptConverter().writeActionModel(actionModel);
                scriptArea.setText(script);
                scriptArea.setEditable(actionModel.isScriptEditable());

                Box buttonBox = Box.createHorizontalBox();
                buttonBox.setBorder(MEditConstants.STANDARD_EMPTY_BORDER);
                // The check-syntax button and checkSyntax work on a text area set through a static
                // setter, so the last opened dialog's area is the one checked.
                JButton checkSyntax = MEditCheckJavaScriptSyntax.buildCheckJS();
                MEditCheckJavaScriptSyntax.setTextArea(scriptArea);
                buttonBox.add(checkSyntax);
                scriptPanel.add(buttonBox, BorderLayout.SOUTH);

                // The dialog is parented to whatever component currently has keyboard focus, which
                // is typically the property sheet row that was clicked.
                Component parent =
                        KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
                Object options[] = new Object[] { ActionPanel.OK, ActionPanel.CANCEL };
                String title = JGraphEditorResources.getString("customEditorTitle");

                // Focus is requested after the current event is handled, so it applies once the
                // dialog is on screen.
                SwingUtilities.invokeLater(new Runnable(){
                    public void run(){
                        scriptArea.requestFocus();
                    }
                });

                // Index 0 is the first option, ActionPanel.OK; Cancel, closing the dialog or any
                // other result leaves the model unchanged.
                if (XEditDialogs.showOptionDialog(
                        parent, scriptPanel, title,
                        JOptionPane.YES_NO_OPTION,
                        JOptionPane.PLAIN_MESSAGE,
                        null, options, null, true) == 0)
                {
                    // keep the edited script only if its syntax is valid
                    if (MEditCheckJavaScriptSyntax.checkSyntax(false)){
                        // Reached only when the syntax check passes; a failing script is dropped
                        // without being stored.
                        String text = scriptArea.getText();
                        // Ensures the template ends with a newline, for example "run();" becomes
                        // "run();\n", while text that already ends with one is kept as is.
                        if (!text.endsWith("\n"))  text += "\n";
                        actionModel.setScriptTemplate(text);
                    }

                }
            }
        });
        ui.add(button);

        return ui;
    }

    /**
     * Fires a property change named "Action item" with null old and new values straight into the
     * sheet model, so the sheet redraws the action item row after the selection or script changes.
     */
    private void updateActionUIProperty()
    {
        ps.getTable().getSheetModel().propertyChange(new PropertyChangeEvent(this, "Action item", null, null));
    }

    /**
     * The valueChanged is called everytime a line is clicked into on the tree
     * The PS is first cleared and then refilled
     *
     * @param tse
     */
    public void valueChanged(TreeSelectionEvent tse)
    {
        // Refresh the state of the task actions
        if (FloatingActionTaskActions.AllActions.actions!=null)
            FloatingActionTaskActions.AllActions.actions.update();
        // Suppresses propertyChange while the sheet is refilled, so loading a bean is not treated
        // as a user edit and written back.
        PropertyListenerEnabled=false;
        setSelectedNodeProperties();
        // Turned on only after the refill completes, so later edits in the sheet reach
        // propertyChange.
        PropertyListenerEnabled=true;
    }

    /**
     * This method catches the changes of value commited by the user using the Property Sheet in the
     * right pane.
     * @param e
     */
    public void propertyChange(PropertyChangeEvent e){
        // Events are ignored while the property sheet is being filled
        if (!PropertyListenerEnabled)
            return;

        // Any exception raised while saving, sorting or reloading is logged and swallowed, so a
        // failed update does not break the sheet's event dispatch.
        try {
            //--- Only update tree if this task panel is the current context -------------------
            if (ContextManager.getInstance().getCurrentContext()==this) {
                // Get the TreePath corresponding to whoom the event is triggered
                TreePath selectedTreePath = this.actionTree.getSelectionPath();
                // With no tree selection there is nothing to save into; only the header is
                // refreshed.
                if (selectedTreePath != null)
                {
                    DefaultMutableTreeNode nodeAction = (DefaultMutableTreeNode) selectedTreePath.getLastPathComponent();

                    // Save the values edited into the PS to the node (ActionBean)
                    if (ps != null)
                    {
                        // Save Property Sheet changes
                        Object object = nodeAction.getUserObject();
                        // Only ActionBean nodes receive the sheet values, but the node is reloaded
                        // in either case.
                        if (object instanceof ActionBean)
                        {
                            ActionBean actionBean = (ActionBean) object;

                            // Every sheet property is written into the bean, not only the one that
                            // changed.
                            saveProperties(actionBean);

                            // Sort the parent of this node
                            DefaultMutableTreeNode parent = (DefaultMutableTreeNode) nodeAction.getParent();
                            // A changed property can move the node among its siblings; the old
                            // selection path is set again afterwards so the edited node stays
                            // selected, then the bean is marked modified and the node reloaded.
                            if (parent != null)
                                ((ActionTreeModel)actionTree.getModel()).sortChild(parent, nodeAction);

                            // Restore the selection after sorting
                            actionTree.setSelectionPath(selectedTreePath);

                            ((ActionTreeModel)actionTree.getModel()).setModified(actionBean);
                        }
                        ((ActionTreeModel)actionTree.getModel()).reload(nodeAction);// Need to simulate that the node has been modified
                    }
                }
                // Runs for every accepted event while this panel is the current context, whether
                // or not a node was selected.
                updatePropertySheetHeader();
            }
        }
        catch (Exception ex)
        {
            logger.error("An error occured while updating tree nodes.", ex);
        }

    }

    /**
     * Saves the properties from the ps into the given bean.
     * @param bean The object where the data are saved
     */
    private void saveProperties(Object bean)
    {
        // Properties are written in the order the sheet returns them; a property that does not
        // match the bean is passed to writeToObject as is.
        Property[] prop = ps.getProperties();
        Property p;

        //--- Restore property settings from PS.
        for (int i = 0; i < prop.length; i++)
        {
            p = prop[i];
            p.writeToObject(bean);
        }
    }

    /**
     * Empty here, so every call in this class has no effect; subclasses can override it to refresh
     * the header.
     */
    protected void updatePropertySheetHeader(){}

    /**
     * The menu keys name the file and edit menus that the framework shows while this panel is
     * active.
     */
    protected String getFileMenuKey(){
        return FLOATING_ACTION_FILEMENU;
    }

    protected String getEditMenuKey()
    {
        return "editFloatingActionMenu";
    }

    /**
     * Validates the whole tree model before saving it; if validation throws, save is never called
     * and the error is shown in a dialog over the main window.
     */
    public void save()
    {
        try{
            actionTreeModel.validate();
            actionTreeModel.save();
        }catch (InvalidActionScriptException invalidScript)
        {
            logger.error("Error executing layout action e=", invalidScript);
            XEditDialogs.getSharedInstance().errorDialog(
                    (java.awt.Window)editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW),invalidScript.getLocalizedMessage());
        }
    }

    /**
     * Called for every list or selection event of a column; it clears the other columns'
     * selections, writes the column's script into the selected bean when allowed, and always
     * refreshes the action item row.
     */
    private void updateActionBean(int columnId)
    {
        // Clear the selection of all the other columns
        clearSelections(columnId);

        // False while updateActionGroups refills a column, so refill events skip the write but
        // still clear selections and refresh the row.
        if (allowUpdatingActionBean)
        {
                // This else belongs to the selection test, so the warning is logged when the tree
                // has no selected path.
                TreePath selectedTreePath = actionTree.getSelectionPath();
                if (selectedTreePath != null)
                {
                    Object selectedNode = (Object) selectedTreePath.getLastPathComponent();
                    if (selectedNode instanceof DefaultMutableTreeNode)
                    {
                        Object object = ((DefaultMutableTreeNode) selectedNode).getUserObject();
                        if (object instanceof ActionBean)
                        {
                            ActionBean actionBean = (ActionBean) object;
                            ActionGroup actionGroup = (ActionGroup) actionTable.getValueAt(0, columnId);

                            String columnName = actionTable.getModel().getColumnName(columnId);
                            String identifier = null;
                            String blockName = null;
                            // Only columns identified by ActionBlockColumnIdentifier supply a
                            // script name and block name; other columns pass both as null to
                            // getScriptCode.
                            Object column = ((ActionTableModel) actionTable.getModel()).getColumnIdentifier(columnId);
                            if (column instanceof ActionTableModel.ActionBlockColumnIdentifier)
                            {
                                identifier = ((ActionTableModel.ActionBlockColumnIdentifier) column).getScriptName();
                                blockName = ((ActionTableModel.ActionBlockColumnIdentifier) column).getBlockName();
                            }

                            try
                            {
                                // The group builds the full script text for its column from its
                                // current action items.
                                String actionScript = actionGroup.getScriptCode(blockName, identifier);
                                // The bean is marked modified only when setActionBean reports that
                                // the stored script actually changed.
                                if (setActionBean(actionBean, actionScript, actionTable.getColumnName(columnId)))
                                    ((ActionTreeModel)actionTree.getModel()).setModified(actionBean);
                            }
                            catch (InvalidActionScriptException actionScriptex)
                            {
                                logger.error("Error executing layout action e=", actionScriptex);
                                XEditDialogs.getSharedInstance().errorDialog(
                                        (java.awt.Window) editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW),
                                        actionScriptex.getLocalizedMessage());
                            }
                        }
                    }
                }
            else
            {
                // Logged when a column changes while no tree node is selected.
                logger.warn("not suppose to rech this point!");
            }
        }
        // Runs on every call, including when the write-back is suppressed or fails.
        updateActionUIProperty();
    }

    // return true if actionBean has been changed
    private boolean setActionBean(ActionBean actionBean, String value, String columnName)
    {
        // The script text is wrapped in a StringHolder so it can be compared with the bean's
        // current value and set on it directly.
        StringHolder actionBeanValue = new StringHolder(value);
        boolean modified = false;
        // The column header name selects which of the six event scripts to set. Example: for the
        // ONMAJOR_NAME column, a script equal to the current one returns false and leaves the bean
        // untouched, while a different one is set and returns true.
        if (columnName.equals(ActionTableModel.ONCHANGE_NAME))
        {
            if (actionBean.getOnChangeAction().equals(actionBeanValue) == false)
            {
                modified = true;
                actionBean.setOnChangeAction(actionBeanValue);
            }
        }
        else if (columnName.equals(ActionTableModel.ONCRITICAL_ERROR_NAME))
        {
            if (actionBean.getOnCritical_ErrorAction().equals(actionBeanValue) == false)
            {
                modified = true;
                actionBean.setOnCritical_ErrorAction(actionBeanValue);
            }
        }
        else if (columnName.equals(ActionTableModel.ONDISABLED_NAME))
        {
            if (actionBean.getOnDisabledAction().equals(actionBeanValue) == false)
            {
                modified = true;
                actionBean.setOnDisabledAction(actionBeanValue);
            }
        }
        else if (columnName.equals(ActionTableModel.ONMAJOR_NAME))
        {
            if (actionBean.getOnMajorAction().equals(actionBeanValue) == false)
            {
                modified = true;
                actionBean.setOnMajorAction(actionBeanValue);
            }
        }
        else if (columnName.equals(ActionTableModel.ONMINOR_NAME))
        {
            if (actionBean.getOnMinor_WarningAction().equals(actionBeanValue) == false)
            {
                modified = true;
                actionBean.setOnMinor_WarningAction(actionBeanValue);
            }
        }
        else if (columnName.equals(ActionTableModel.ONNORMAL_OK_NAME))
        {
            if (actionBean.getOnNormal_OKAction().equals(actionBeanValue) == false)
            {
                modified = true;
                actionBean.setOnNormal_OKAction(actionBeanValue);
            }
        }
        // A column name that matches none of the six constants leaves the bean unchanged and
        // returns false.
        return modified;
    }

    public JTree getTree()
    {
        return actionTree;
    }


    /**
     * Forwards the list data and selection changes of an action group column to updateActionBean.
     */
    public class ActionListDataListener implements ListDataListener, ListSelectionListener
    {
        /**
         * Fixed at creation, so each listener always reports the column it was registered for in
         * createTable.
         */
        int columnId;
        public ActionListDataListener(int columnId)
        {
            this.columnId = columnId;
        }

        /**
         * Additions, removals and content changes in a column's list are all handled the same way,
         * by rewriting that column's script into the selected bean.
         */
        public void intervalAdded(ListDataEvent e)
        {
            updateActionBean(columnId);
        }

        public void intervalRemoved(ListDataEvent e)
        {
            updateActionBean(columnId);
        }

        public void contentsChanged(ListDataEvent e)
        {
            updateActionBean(columnId);
        }

        /**
         * The bean is updated on every selection event, but the Source row is rebuilt only once
         * the selection stops adjusting, so it is rebuilt once per change.
         */
        public void valueChanged(ListSelectionEvent e)
        {
            updateActionBean(columnId);
            if (! e.getValueIsAdjusting())
                updateSourceProerty();
        }
    }

    public class ActionTreeModelListener implements TreeModelListener
    {
        /**
         * Reacts only to node changes and full structure changes; insertions and removals are
         * ignored here.
         */
        public void treeNodesChanged(TreeModelEvent e)
        {
            updatePropertySheetHeader();
        }

        public void treeNodesInserted(TreeModelEvent e)
        {
        }

        public void treeNodesRemoved(TreeModelEvent e)
        {

        }

        /**
         * After a structure change, the sheet and table are reloaded from whatever selection the
         * tree still holds.
         */
        public void treeStructureChanged(TreeModelEvent e)
        {
            // update the nodes properties in the PS
            setSelectedNodeProperties();
        }
    }

}
