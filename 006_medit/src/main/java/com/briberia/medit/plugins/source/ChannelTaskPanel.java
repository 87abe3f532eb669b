/*
 * Builds the channel editing task: a grid whose rows are channels and whose columns are levels
 * grouped into sections, shown beside a physical explorer tree and a shared property sheet. Data
 * starts in ChannelTableCache and is copied into ChannelTableModel for display. Edits come back
 * through the model, the property sheet listener and clipboard paste, and every model event marks
 * the cache as changed until it is saved or reloaded. Selection changes drive both the property
 * sheet (somethingSelected) and the explorer filter (valueChanged), and the reloading flag
 * silences both during bulk rebuilds. One column holds router source numbers, which are read and
 * written through the router manager rather than the cache.
 */
package com.briberia.medit.plugins.source;

import com.jgraph.JGraphEditor;
import com.jgraph.editor.JGraphEditorResources;
import com.jgraph.editor.factory.JGraphEditorFactoryMethod;
import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.propertysheet.PropertySheetPanel;
import com.briberia.medit.ContextManager;
import com.briberia.medit.MEdit;
import com.briberia.medit.MEditPane;
import com.briberia.medit.event.ContextChangeEvent;
import com.briberia.medit.framework.MEditTaskPanel;
import com.briberia.medit.framework.MirandaEditorSettings;
import com.briberia.medit.framework.factory.MEditPropertySheetHeader;
import com.briberia.medit.gui.component.table.ChannelIncrementalCopyHandler;
import com.briberia.medit.gui.component.table.ChannelTableModel;
import com.briberia.medit.gui.component.table.ExternalValueHandler;
import com.briberia.medit.gui.component.table.MultiHeaderTable;
import com.briberia.medit.gui.component.table.RowHeaderUpdateListener;
import com.briberia.medit.gui.utilities.MEditIconUtilities;
import com.briberia.medit.gui.utilities.MEditTransferAdapter;
import com.briberia.medit.persistence.PersisterException;
import com.briberia.medit.persistence.PersisterManager;
import com.briberia.medit.plugins.common.LoadingPanel;
import com.briberia.medit.plugins.common.MEditBeanInfo;
import com.briberia.medit.plugins.system.SystemDocumentTrackerListener;
import com.briberia.medit.plugins.system.SystemFile;
import com.briberia.medit.plugins.system.SystemHelper;
import com.briberia.medit.plugins.system.SystemTaskActions;
import com.briberia.medit.plugins.system.SystemTaskPlugin;
import com.briberia.medit.plugins.system.explorer.PhysicalExplorerFilter;
import com.briberia.medit.plugins.system.explorer.PhysicalExplorerPanel;
import com.briberia.medit.plugins.system.explorer.PhysicalExplorerPlugin;
import com.briberia.medit.plugins.system.explorer.mediators.PhysicalExplorerActionPopupMediator;
import com.briberia.medit.plugins.system.model.KXRouterManager;
import com.briberia.monako.dao.BeanDAO;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.channel.ChannelBean;
import com.briberia.monako.data.bean.channel.ChannelItemBean;
import com.briberia.monako.data.bean.channel.LevelBean;
import com.briberia.store.hibernatedb.event.DatabaseEvent;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class ChannelTaskPanel extends MEditTaskPanel implements
		SystemDocumentTrackerListener {

	private static final long serialVersionUID = -3042971837284651125L;

	static Logger logger = Logger.getLogger(ChannelTaskPanel.class);
    protected final static String EMPTY_TEXT = "";
    public final static String SECTION_NODE = "sections";

    public static String PATH_CHANNEL_CONFIG = "/com/briberia/medit/plugins/source/channels.xml";
    public static String PATH_PHYSICALCONFIG = "/com/briberia/medit/plugins/source/physical.xml";

    /** the ignored string. */
    private static final String IMPORT_IGNORE_STRING = "<MEditTransferable>";

    public final static String PHYSICAL_CONFIG = "CHANNEL_CONFIG";
    public static final String KEY_NAME = "uiChannelTaskPanel";
    public static final String KEY_URL = "uiChannelTaskPanel.url";
    private static final String UI_PROPERTY_SHEET = MEditPane.KEY_PROPERTYSHEET;
    private static final String UI_PROPERTY_SHEET_HEADER = MEditPane.KEY_PROPERTYSHEETHEADER;

    public static final String CHANNEL_FILEMENU = "fileSourceMenu";
   
    public static final String SOURCE_NAME_LEVEL_ID = "others.sourceNumber";
    
    private static final String CHANNEL_TOOLBAR_KEY = "sourceToolBar";

    /**
     * Prefix that SourceIDValueHandler strips from an incoming value before parsing the source
     * number; text after it is the number, and text without it yields an empty fragment, which
     * clears the number.
     */
    private static final String DATA_PREFIX = "data:,";
    private MultiHeaderTable table = null;
    private ChannelTableModel tableModel = null;
    private ChannelTableCache channelTableCache = null;

    private PhysicalExplorerPanel physicalPanel;

    private PropertySheetPanel ps = null;
    private MEditPropertySheetHeader psh = null;

    private LevelBeanInfo levelBeanInfo = new LevelBeanInfo();
    private ChannelBeanInfo channelBeanInfo = new ChannelBeanInfo();
    private ChannelItemBeanInfo channelItemBeanInfo = new ChannelItemBeanInfo();

    /**
     * Path of the channel last loaded into the property sheet; SourcePropertyListener compares the
     * edited path against it to decide whether the new path must be copied onto every selected
     * row.
     */
    private String oldChannelPath = null;
    /**
     * Object currently shown in the property sheet; for a level this is the LevelBeanAdapter
     * wrapper, not the LevelBean itself, which is what SourcePropertyListener's instanceof checks
     * rely on.
     */
    private Object selectedObject = null;

    /**
     * Column under a drag in the table body, or -1 when no drag is in progress; set on the first
     * drag event and reset on mouse release.
     */
    private int draggingColumn = -1;

    private ChannelTableTransferHandler channelTableTransferHandler;

    public final static String CHANNEL_CONFIG = "CHANNEL_CONFIG";

    private PopupMenusListener popupMenusListener;
    private SourcePropertyListener sourcePropertyListener;
    private TableModelListener channelTableModelListener = null;
    /**
     * Cleared while somethingSelected fills the property sheet, so change events fired by
     * readFromObject are not written straight back into the object being loaded.
     */
    private boolean writeToObjectEnabled = true;

    public static final String ASSIGN_CHANNEL = JGraphEditorResources.getString("assignChannelItem.label");
    public static final String UNASSIGN_CHANNEL_ITEM = JGraphEditorResources.getString("unassignChannelItem.label");
    public static final String COPY_ITEM = JGraphEditorResources.getString("copyItem.label");
    public static final String PASTE_ITEM = JGraphEditorResources.getString("pasteItem.label");
    public static final String ADD_LEVEL = JGraphEditorResources.getString("addLevel.label");
    public static final String DELETE_CHANNEL = JGraphEditorResources.getString("deleteChannel.label");
    public static final String UNDELETE_CHANNELS = JGraphEditorResources.getString("undeleteChannels.label");
    public static final String ADD_CHANNEL = JGraphEditorResources.getString("addChannel.label");
    public static final String DELETE_LEVEL = JGraphEditorResources.getString("deleteLevel.label");
    public static final String CHANNEL_LEVEL_NAME = JGraphEditorResources.getString("sections.source.table.name"); //$NON-NLS-1$
    public static final String LEVEL_CATEGORY_NAME = JGraphEditorResources.getString("sections.source");
    public static final String CHANNEL_TABLE_TITLE = JGraphEditorResources.getString("uiSourceTask.label"); //$NON-NLS-1$
    
    public static final String SECTION_NAME = "sections."; //$NON-NLS-1$
    public static final String SORT = JGraphEditorResources.getString("sort.label");

    private JMenuItem addLevelMenuItem = new JMenuItem(ADD_LEVEL);
    private JMenuItem deleteLevelMenuItem = new JMenuItem(DELETE_LEVEL);
    private JMenuItem addChannelMenuItem = new JMenuItem(ADD_CHANNEL);
    private JMenuItem addChannelMenuItem2 = new JMenuItem(ADD_CHANNEL);
    private JMenuItem deleteChannelMenuItem = new JMenuItem(DELETE_CHANNEL);
    private JMenuItem sortMenuItem = new JMenuItem(SORT);
    private JMenuItem sortMenuItem2 = new JMenuItem(SORT);
    private JMenuItem unassignChannelMenuItem;
    private JMenuItem copyAssignmentChannelMenuItem;
    private JMenuItem pasteAssignmentChannelMenuItem;
    /**
     * While true, somethingSelected returns at once and valueChanged does not push a filter to the
     * explorer, so the column selections made while levels are added during a rebuild stay silent.
     */
    private boolean reloading = false;

    private final LoadingPanel loadingPanel;

    private final JScrollPane scrollPane;
    /**
     * Zero when no text paste is running; otherwise the time the current pasteTableCell started,
     * used by SourceIDValueHandler as a batch key so that the steal question is asked at most once
     * per paste.
     */
    private long isImportingData = 0;
    /**
     * Batch key (incremental copy timestamp or paste start time) under which stealIdUserAnswer was
     * given; a later conflict with the same key reuses that answer instead of prompting again.
     */
    private long stealIdUserAnswerTimestamp = 0;
    private boolean stealIdUserAnswer = false;
    /**
     * Clipboard owner for copyTableCell; losing ownership to another program needs no action, so
     * the callback is empty.
     */
    private final ClipboardOwner clipboardOwner = new ClipboardOwner() {
        @Override
        public void lostOwnership(final Clipboard clipboard,
                final Transferable contents) {
        }
    };
    /**
     * Wires the panel in a fixed order: explorer and configuration, then cache, menus, model,
     * table and listeners, then the sections, and only after that the property sheet and DAO
     * listeners. Throws PersisterException from the cache setup.
     */
    public ChannelTaskPanel(JGraphEditor editor) throws PersisterException {
        super(editor);
        setTaskId(KEY_NAME);
        // ==== Init Physical Explorer ====
        physicalPanel = (PhysicalExplorerPanel) editor.getFactory()
                .executeMethod(PhysicalExplorerPlugin.FactoryMethod.NAME);
        // The physical explorer becomes the task's tool panel, and its tree gets its own popup
        // mediator.
        setToolPanel(physicalPanel);
        new PhysicalExplorerActionPopupMediator(physicalPanel.getTree());
        MirandaEditorSettings settings = (MirandaEditorSettings) getEditor()
                .getSettings();
        // ==== Init Configuration ====
        settings.addXmlConfiguration(PATH_PHYSICALCONFIG, PHYSICAL_CONFIG);
        PhysicalExplorerFilter filter = new PhysicalExplorerFilter(settings
                .getDocument(CHANNEL_CONFIG));
        physicalPanel.setFilter(filter);
        // ==== Init the toolbar ====
        setToolBar(CHANNEL_TOOLBAR_KEY);

        // ==== Init Change Cache ====
        
        List sectionNames = (List) retrieveLevelDataClassEnums();
        
        // The cache is created from the section names in the channel configuration; this list may
        // be null when the configuration has no sections.
        channelTableCache = ChannelTableCache.createInstance(sectionNames);
        popupMenusListener = new PopupMenusListener();
        sourcePropertyListener = new SourcePropertyListener();

        // Kept in a field because the same listener instance marks the cache as changed on every
        // model event, including those fired by initializeSections below.
        channelTableModelListener = new ChannelTableModelListener();
        
        // ==== create popup menu for channel level table header ====
        JPopupMenu channelHeaderPopupMenu = createChannelHeaderPopupMenu();
        // ==== create popup menu for channels ====
        JPopupMenu channelPopupMenu = this.createChannelPopupMenu();
        ChannelPopupMediator channelPopupMediator = new ChannelPopupMediator(
                channelPopupMenu);

        // ==== create popup menu for channel item ====
        JPopupMenu channelItemPopupMenu = this.createChannelItemPopupMenu();
        ChannelItemPopupMediator channelItemPopupMediator = new ChannelItemPopupMediator(
                channelItemPopupMenu);

        
        // ==== create popup menu for channel level ====
        
        JPopupMenu levelPopupMenu = this.createLevelPopupMenu();
        
        
        LevelPopupMediator levelPopupMediator = new LevelPopupMediator(levelPopupMenu);

        // ==== create popup menu for channel level extra ====
        JPopupMenu levelCategoryPopupMenu = this
                .createLevelCategoryPopupMenu();
        LevelCategoryPopupMediator levelCategoryPopupMediator = new LevelCategoryPopupMediator(
                levelCategoryPopupMenu);

        // ==== add column and channel ====
        tableModel = new ChannelTableModel();

        tableModel.addTableModelListener(channelTableModelListener);
        // When the model reports a row header change, the property sheet is refreshed with
        // whatever object is currently selected, so a renamed channel shows its new label.
        tableModel.setRowHeaderListener(new RowHeaderUpdateListener() {
            public void rowHeaderModified(int value) {
                somethingSelected(selectedObject);
            }
        });
        table = new MultiHeaderTable(tableModel);
        
        table.setDefaultEditor(Object.class, new ChannelTableCellEditor());
        table.setDefaultRenderer(Object.class, new ChannelTableCellRenderer());

        // ==== init copy handler ===
        table.setIncrementalCopyHandler(new ChannelIncrementalCopyHandler(table, physicalPanel));
        table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        table.setUpperLeftCornerText(CHANNEL_TABLE_TITLE);

        ListSelectionListener lsl = new ChannelItemSelectionListener();
        // A click on the row header selects a channel only when it lands outside the resize zone
        // and on a row that is already selected; clicks used to resize rows leave the property
        // sheet alone.
        table.getTableRowHeader().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                final int x = e.getX();
                if (!table.getTableRowHeader().isOverResizeZone(x)) {
                    final int row = table.rowAtPoint(e.getPoint());
                    if (table.isRowSelected(row)) {
                        final ChannelBean channelBean = tableModel
                                .getRowValue(row);
                        somethingSelected(channelBean);
                    }
                }

            }
        });
        // Dragging across the row header follows the rows being selected, so the property sheet
        // tracks the row under the pointer while a multi-row selection grows.
        table.getTableRowHeader().addMouseMotionListener(
                new MouseMotionAdapter() {
                    @Override
                    public void mouseDragged(final MouseEvent e) {
                        final int row = table.rowAtPoint(e.getPoint());
                        if (table.isRowSelected(row)) {
                            final ChannelBean channelBean = tableModel
                                    .getRowValue(row);
                            somethingSelected(channelBean);
                        }
                    }
                });
        // A click on a column header shows that column's level in the property sheet;
        // columnAtPoint returns -1 over empty space, in which case the model's answer for -1
        // decides what is shown.
        table.getTableHeader().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                int columnIndex = table.columnAtPoint(e.getPoint());
                LevelBean levelBean = tableModel.getColumnType(columnIndex);
                somethingSelected(levelBean);
            }
        });

        // The row selection only refreshes the property sheet while a channel is being shown, so
        // moving between rows keeps the channel view current without replacing a level or item
        // view.
        table.getSelectionModel().addListSelectionListener(
                new ListSelectionListener() {
                    public void valueChanged(ListSelectionEvent e) {
                        if (selectedObject instanceof ChannelBean) {
                            final int viewRowIndex = table.getSelectedRow();
                            if (viewRowIndex != -1) {
                                ChannelBean ch = tableModel
                                        .getRowValue(viewRowIndex);
                                somethingSelected(ch);
                            }
                        }
                    }
                });

        // Holding Control while clicking turns on the model's force-edit mode for that click; a
        // plain click turns it off again.
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent ev) {
                tableModel.setForceEdit(ev.isControlDown());
            }

        });

        // ==== add listener ====
        table.getModel().addTableModelListener(new TableModelListener() {
            public void tableChanged(final TableModelEvent e) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        valueChanged();
                    }
                });
            }

        });

        // The Delete key is routed through execute with the unassign command, so it clears the
        // selected cells exactly as the popup menu item does.
        table.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent e) {
                switch (e.getKeyCode()) {
                case KeyEvent.VK_DELETE:
                    execute(UNASSIGN_CHANNEL_ITEM);
                    e.consume();
                    break;
                }
            }

        });

        // ==== add popup menu ====
        table.getUpperLeftCorner().addMouseListener(
                new PopUpMouseAdapter(channelHeaderPopupMenu));
        table.addMouseListener(new PopUpMouseAdapter(channelItemPopupMenu));
        table.getTableRowHeader().addMouseListener(
                new PopUpMouseAdapter(channelPopupMenu));
        table.getTableHeader().addMouseListener(
                new PopUpMouseAdapter(levelPopupMenu));
        table.getExtraTableHeaderLayer(0).addMouseListener(
                new PopUpMouseAdapter(levelCategoryPopupMenu));

        // The transfer handler is kept in a field because copyTableCell and pasteTableCell call it
        // directly as well as through the table's transfer adapter.
        channelTableTransferHandler = new ChannelTableTransferHandler(this);
        MEditTransferAdapter mta = new MEditTransferAdapter(table,
                channelTableTransferHandler);
        table.setTransferHandler(mta);
        mta.initializeLocationSupport();

        // Control+C and Control+V on the table body copy and paste cell assignments through the
        // same methods the popup menu uses, and the events are consumed.
        table.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.isControlDown()) {
                    if (e.getKeyCode() == KeyEvent.VK_C) {
                        // ctrl + c : copy
                        copyTableCell();
                        e.consume();
                    } else if (e.getKeyCode() == KeyEvent.VK_V) {
                        // ctrl + v : paste
                        pasteTableCell();
                        e.consume();
                    }
                }
            }

        });
        // Control+V on the row header pastes channel names (one per line) instead of cell values.
        table.getTableRowHeader().addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.isControlDown() && e.getKeyCode() == KeyEvent.VK_V) {
                    importChannelNamesFromClipboard();
                    e.consume();
                }
            }
        });
        
        // Sections must be set up after all the listeners are attached, because adding levels
        // selects columns and fires events. As in a reload, the explorer does not follow those
        // selections (the panel is built off the event thread, which runs them meanwhile).
        reloading = true;
        initializeSections(sectionNames);
        reloading = false;
        scrollPane = new JScrollPane(table);
        // The loading overlay starts visible and stays so until setSystemFile receives a non-null
        // file.
        loadingPanel = new LoadingPanel(this, scrollPane);
        loadingPanel.setLoading(true);
        ps = (PropertySheetPanel) getEditor().getSettings().getObject(
                UI_PROPERTY_SHEET);
        psh = (MEditPropertySheetHeader) getEditor().getSettings()
                .getObject(UI_PROPERTY_SHEET_HEADER);
        // Adding the sections, levels and channels above fired model events that marked the cache
        // as changed; clearing the flag here means a freshly opened table is not reported as
        // modified.
        channelTableCache.clearTableChanged();
        setTipURL(JGraphEditorResources.getString(KEY_URL));
        // The same listener instance observes both the level DAO and the channel DAO, so changes
        // made outside this editor to either kind of bean reload the table; a failure to bind is
        // logged and the panel still opens.
        try {
            ChannelLevelDAOListener dAOListener = new ChannelLevelDAOListener();
            
            BeanDAO levelDAO = DAOManager.getFactory().getBeanDAO(
                    BeanClassEnum.LEVEL);
            BeanDAO channelDAO = DAOManager.getFactory().getBeanDAO(
                    BeanClassEnum.CHANNEL);
            levelDAO.bindDAOListener(dAOListener);
            channelDAO.bindDAOListener(dAOListener);
        } catch (Exception e) {
            logger
                    .error("Could not bind channel or level DAO listener", e); //$NON-NLS-1$
        }
        SystemTaskPlugin.getSystemDocumentTracker().addSystemDocumentListener(
                this);
    }

    public void setSystemFile(SystemFile systemFile) {
        // Shows the loading overlay whenever there is no system file and hides it once one is set.
        loadingPanel.setLoading(systemFile == null);
    }

    /**
     * Fills the model for the first time: the "others" section goes first, then each configured
     * section in configuration order, then the built-in source-number level, the cached levels,
     * and finally the cached channels, so every channel added finds all of its columns present.
     */
    private void initializeSections(List sectionNames) {
        
        String sourceCategory = "others";
    
        String displayName = getDisplayName(sourceCategory);
        tableModel.addSection(sourceCategory, displayName);
        if(sectionNames != null) {
            for (int i = 0; i < sectionNames.size(); i++) {
            	
                String section = sectionNames.get(i).toString();
                String displayName2 = getDisplayName(section);
                tableModel.addSection(section, displayName2);
            }
                   
        }
     
        // The built-in source-number level is not read from the cache; it is created here with the
        // id "others_1", and its cells are bound below to SourceIDValueHandler, which reads and
        // writes router source numbers instead of stored item values.
        LevelBean defaultLevelBean = new LevelBean("others_1");
        defaultLevelBean.setFriendlyName(getDisplayName(SOURCE_NAME_LEVEL_ID));
        addLevelToTable(defaultLevelBean, false);
        
        tableModel.setExternalValueHandler(defaultLevelBean,  new SourceIDValueHandler());
        
        
        
        
        
        for (LevelBean levelBean : channelTableCache.getLevels()) {
            addLevelToTable(levelBean, false);

            
        }
       
        for(ChannelBean cb : channelTableCache.getChannels()) {
        	
            tableModel.addChannel(cb);
            
        }
        // addLevelToTable selects each column it adds, so the last added column would otherwise
        // stay selected after setup.
        table.getColumnModel().getSelectionModel().clearSelection();
    }

    /**
     * For any name other than "others", falls back to the raw name when the resource lookup gives
     * null or an empty string. For example, "video" with no "sections.video" entry is shown as
     * "video", while "others" keeps whatever the lookup returned, even if that is empty.
     */
    private static String getDisplayName(final String name) {
        // Try to retrieve the name for the bean
    	
        String displayName = JGraphEditorResources.getString("sections." + name); //$NON-NLS-1$
        // If the bean is not others and the name is not supplied by the
        // resources use the one supplied by the data
        if(!"others".equals(name)) {
            if (displayName == null || displayName.equals("")) { //$NON-NLS-1$
                displayName = name;
            }
        }
        return displayName;
    }

    /**
     * Registers the channel configuration XML under CHANNEL_CONFIG and returns the element names
     * under its sections node, or null when there are none.
     */
    private List retrieveLevelDataClassEnums() {
        MirandaEditorSettings settings = (MirandaEditorSettings) getEditor().getSettings();
        settings.addXmlConfiguration(PATH_CHANNEL_CONFIG, CHANNEL_CONFIG);
        List sectionsNames = ChannelTaskPanel.retrieveSections(settings.getDocument(CHANNEL_CONFIG));
        return sectionsNames;
    }

    /*
     * This method is called when importing data.
     */
    public void reloadAfterImport() {
        // The table is rebuilt while holding the explorer's update-task lock, so an explorer
        // update running at the same time cannot observe a half-emptied model.
        synchronized (physicalPanel.getUpdateTaskLock()) {
            reloadTable(true);
        }
        // After an import the DAO listener is bound again, with a new listener instance, on both
        // the level and the channel DAO.
        try {
            ChannelLevelDAOListener dAOListener = new ChannelLevelDAOListener();
            BeanDAO levelDAO = DAOManager.getFactory().getBeanDAO(
                    BeanClassEnum.LEVEL);
            BeanDAO channelDAO = DAOManager.getFactory().getBeanDAO(
                    BeanClassEnum.CHANNEL);
            levelDAO.bindDAOListener(dAOListener);
            channelDAO.bindDAOListener(dAOListener);
        } catch (Exception e) {
            logger
                    .error("Could not bind channel or level DAO listener", e); //$NON-NLS-1$
        }
    }

    /**
     * Rebuilds the model from a reset cache: channels are deleted before levels, then levels are
     * added (starting with the source-number level) and channels after them. The cache's changed
     * flag and the reloading flag are reset in finally, so a PersisterException still leaves the
     * panel in a usable, unmodified state.
     */
    public void reloadTable(final boolean resizeColumns) {
        synchronized (physicalPanel.getUpdateTaskLock()) {
            reloading = true;

            tableModel.deleteAllChannels();
            tableModel.deleteAllLevels();
            try {
                channelTableCache.resetCache(retrieveLevelDataClassEnums(), resizeColumns);
                // The source-number level is recreated here with the same id and name as in
                // initializeSections, because deleteAllLevels also removed it.
                LevelBean defaultLevelBean = new LevelBean("others_1");
                defaultLevelBean.setFriendlyName(getDisplayName(SOURCE_NAME_LEVEL_ID));
                addLevelToTable(defaultLevelBean, false);

                for (LevelBean levelBean : channelTableCache.getLevels()) {
                    addLevelToTable(levelBean, false);
                }
                table.getColumnModel().getSelectionModel().clearSelection();

                for (ChannelBean cb : channelTableCache.getChannels()) {
                    tableModel.addChannel(cb);
                }
            } catch (PersisterException e) {
                logger.error("unable to reset channel table cache e=" + e);
            } finally {
                channelTableCache.clearTableChanged();
                reloading = false;
            }
            // Column widths are recalculated after the rebuild has finished on the event thread,
            // and only while the loading overlay is hidden, when the table is actually on screen.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    if (!loadingPanel.isLoading()) {
                        table.defaultAutoResizeColumns();
                    }
                }
            });
        }
    }

    /**
     * Returns the names of the element children of the first sections node, in document order, for
     * example ["video", "audio"] for <sections><video/><audio/></sections>. Returns null when the
     * document is null or the node has no element children, never an empty list.
     */
    private static List retrieveSections(Document document) {
        List sectionsNames = null;

        if (document != null) {
            Node beanProperties = MirandaEditorSettings.getFirstSubNodeByName(document
                    .getDocumentElement(), SECTION_NODE);

            List sections = MirandaEditorSettings.getSubNodesByType(beanProperties, Node.ELEMENT_NODE);

            // The list is created only when at least one section exists; with zero sections the
            // loop below does not run, so null is returned.
            if(sections.size() > 0) {
            	sectionsNames = new ArrayList();
            }
            for (int i = 0; i < sections.size(); i++) {

                Node sectionNode = (Node) sections.get(i);

                sectionsNames.add(sectionNode.getNodeName());
            }
        }
        return sectionsNames;
    }

    public void saveChannelTable() throws PersisterException {
        channelTableCache.save();
    }

    public void exportChannelTable(File file) throws PersisterException {
        channelTableCache.exportTableToFile(file);
    }

    /**
     * Asks the cache for a new channel, appends it to the model, then selects that row, scrolls to
     * it, shows it in the property sheet and moves focus to the row header, ready for the name to
     * be typed or pasted. A persistence failure is only logged.
     */
    public void addChannel() {

        try {
            ChannelBean channelBean = channelTableCache.newChannel();
            int selectedChannelRow = tableModel.addChannel(channelBean);

            table.setRowSelectionInterval(selectedChannelRow,
                    selectedChannelRow);
            table.scrollRectToVisible(table.getCellRect(selectedChannelRow, 0,
                    false));
            somethingSelected(channelBean);
            table.getTableRowHeader().requestFocus();
        } catch (PersisterException ex) {
            logger.error("unable to create a new channel e=" + ex);
        }
    }

    /**
     * Converts every view row to its channel before deleting anything, because each deletion
     * shifts the rows below it. For example, with rows 2 and 3 selected, deleting row 2 first
     * would make the old row 3 become row 2. Rows with no channel are skipped, and each deleted
     * channel also loses its router source number.
     */
    public void deleteChannel(final int... viewRows) {
        final List<ChannelBean> selectedChannelBeans = new ArrayList<ChannelBean>();
        
        for(final int viewRow : viewRows) {
            final ChannelBean channelBean = tableModel.getRowValue(viewRow);
            if(channelBean != null) {
                selectedChannelBeans.add(channelBean);
            }
        }
        for(final ChannelBean channelBean : selectedChannelBeans) {
            channelTableCache.deleteChannel(channelBean);
            tableModel.deleteChannel(channelBean);
            getRouterManager().clearSourceNumber(channelBean.getUUID());
        }

    }

    /**
     * Single-row form: removes the channel from the cache and the model, but unlike the varargs
     * form it does not clear the router source number.
     */
    public void deleteChannel(final int viewRow) {
        ChannelBean channelBean = tableModel.getRowValue(viewRow);
        channelTableCache.deleteChannel(channelBean);

        tableModel.deleteChannel(channelBean);
    }

    

    /**
     * Read-only levels are never shown. A level that gets a column becomes the selected column and
     * is shown in the property sheet; scrolling waits for the event thread, when the new column
     * has a width, and is skipped when the table is not yet displayable.
     */
    private void addLevelToTable(LevelBean lb, final boolean resizeColumns) {
        if (!lb.isReadOnly()) {
            tableModel.addLevel(lb);
            final int columnNumber = tableModel.getColumnForLevel(lb);
            if (columnNumber != -1) {
                if (resizeColumns) {
                    table.defaultAutoResizeColumns();
                }
                table.setColumnSelectionInterval(columnNumber, columnNumber);
                if (table.isDisplayable()) {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            // Checks again because the table may have been hidden or the column
                            // removed between scheduling and running; the scroll target keeps the
                            // current vertical position and moves only horizontally to the new
                            // column.
                            if (table.isDisplayable()
                                    && columnNumber < table.getColumnCount()) {
                                try {
                                    Rectangle rect = table.getCellRect(0,
                                            columnNumber, false);
                                    Rectangle vr = table.getVisibleRect();
                                    final int x = rect.x;
                                    final int y = vr.y;
                                    final int height = table.getRowHeight();
                                    final int width = table.getColumnModel()
                                            .getColumn(columnNumber).getWidth();
                                    table
                                            .scrollRectToVisible(new Rectangle(
                                                    x, y, width, height));
                                } catch (Exception e) {
                                    logger.error(
                                            "Unable to scroll to column: "
                                                    + columnNumber, e);
                                }
                            }
                        }
                    });
                }
                somethingSelected(lb);
            }
        }

    }

    /**
     * The category label itself is not a section id, so a request naming it adds nothing;
     * otherwise the cache creates the level in that section and the columns are resized to fit it.
     */
    public void addLevel(String sectionName) {
        if(!sectionName.equals(LEVEL_CATEGORY_NAME)) {
            try {
                final LevelBean levelBean = channelTableCache.newLevel(sectionName);
                addLevelToTable(levelBean, true);
            } catch (PersisterException ex) {
                logger.error("unable to add a level e=" + ex);
            }
        }
    }

    /**
     * Returns the section id of the selected column, or null when no column is selected.
     */
    public String getCurrentSectionName() {
        final int viewColumn = table.getSelectedColumn();
        if (viewColumn == -1) {
            return null;
        }
        return tableModel.getSectionIdForColumn(viewColumn);
    }

    /**
     * Writes the URI into the selected column of every selected row and returns false when no row
     * was selected, meaning nothing was assigned.
     */
    public boolean addChannelItem(String uri) {
        int[] viewRows = table.getSelectedRows();
        for (int viewRow : viewRows) {
            addSingleChannelItem(viewRow, uri);
        }
        // item is added
        return viewRows.length != 0;
    }

    public void addSingleChannelItem(String uri) {
        addSingleChannelItem(table.getSelectedRow(), uri);
    }

    private void addSingleChannelItem(final int viewRow,
            final String uri) {

        tableModel.setValueAt(uri, viewRow, table.getSelectedColumn());
    }

    /**
     * The last level of a section is never deleted, so every section keeps at least one column;
     * otherwise the level is removed from the cache and the model and the columns are resized.
     */
    public void deleteLevel(final int column) {
        LevelBean levelBean = tableModel.getColumnType(column);
        if (!tableModel.isTheOnlyLevelInTheSection(levelBean)) {

            channelTableCache.deleteLevel(levelBean);

            tableModel.removeLevel(levelBean);
            table.defaultAutoResizeColumns();
        }
    }

    public void removeCurrentlySelectedChannels() {
        deleteChannel(table.getSelectedRows());
    }

    /**
     * Entering this task clears the shared property sheet and attaches the listener that writes
     * edits back into the table; leaving detaches it, so edits made in other tasks are not written
     * into the channel data. The sheet is read again on each change because the settings object
     * may have been replaced.
     */
    public void doContextChange(final ContextChangeEvent evt) {
        super.doContextChange(evt);
        ps = (PropertySheetPanel) getEditor().getSettings().getObject(
                UI_PROPERTY_SHEET);
        if (evt.getSource() == this) {
            // ***** INTO the task ********************
            if (ps != null) {
                ps.setProperties(new Property[0]);
                ps.addPropertySheetChangeListener(sourcePropertyListener);
            }
            setToolBarVisual(false);
            setToolBoxVisual(false);

        } else {
            // ***** OUT the task ********************
            if (ps != null) {
                ps.removePropertySheetChangeListener(sourcePropertyListener);
            }
        }
    }

    /**
     * Loads the object into the shared property sheet with the bean info that matches its type:
     * channels record their path for later comparison, levels are wrapped in LevelBeanAdapter, and
     * any other type gets an empty sheet. It does nothing before the sheet exists or while
     * reloading, and a null argument clears the sheet and the selection.
     */
    public void somethingSelected(Object obj) {
        if (ps == null) {
            return;
        }
        if (reloading) {
            return;
        }
        MEditBeanInfo beanInfo = null;
        writeToObjectEnabled = false;
        if (obj != null) {
        	
         
            if (obj instanceof ChannelBean) {
                final ChannelBean channelBean = (ChannelBean) obj;
                oldChannelPath = channelBean.getPath();
                beanInfo = channelBeanInfo;
            } else if (obj instanceof LevelBean) {
                beanInfo = levelBeanInfo;
                obj = new LevelBeanAdapter((LevelBean) obj);
            } else if (obj instanceof ChannelItemBean) {
                beanInfo = channelItemBeanInfo;
            }
            if (beanInfo != null) {
                ps.setBeanInfo(beanInfo);
            } else {
                ps.setProperties(new PropertyDescriptor[] {});
            }
            ps.readFromObject(obj);
            ps.invalidate();
            selectedObject = obj;
        } else {
            ps.setProperties(new PropertyDescriptor[] {});
            ps.invalidate();
            selectedObject = null;
        }
        writeToObjectEnabled = true;
    }

    /**
     * On shutdown the channels are saved with a prompt, unless the application exit was cancelled.
     */
    public void doShutDown() {
        logger.debug(">>>>> ChannelTaskPanel doShutDown");
        final boolean exitCancelled = MEdit.isExitCancelled();
        if (!exitCancelled) {
            doSaveAll(true);
        }
    }

    /**
     * Before the task is left, the system data is saved first and then the channel table, both
     * without prompting.
     */
    protected void doSaveBeforeChangingContext() {
        SystemTaskActions.doSaveSystem(false);
        doSaveAll(false);
    }

    /**
     * Delegates to ChannelTaskActions, passing whether the cache holds unsaved changes and whether
     * to prompt; the result is that action's answer.
     */
    public boolean doSaveAll(final boolean prompt) {
        ChannelTaskActions defaultActions = new ChannelTaskActions(
                getEditor(), "saveSources");
        if (defaultActions != null) {
            return defaultActions.doSaveAll(channelTableCache
                    .isTableChanged(), prompt);
        }
        return true;
    }
    
    protected void updatePropertySheetHeader() {
        if (psh != null) {
            psh.clearCaption();
        }
    }

    /**
     * Menu for the upper-left corner of the table: sort all channels, or add a channel through the
     * shared popup listener.
     */
    private JPopupMenu createChannelHeaderPopupMenu() {
        JPopupMenu channelHeaderPopupMenu = new JPopupMenu();
        
        sortMenuItem2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                tableModel.sortChannels();
            }
        });
        channelHeaderPopupMenu.add(sortMenuItem2);

        channelHeaderPopupMenu.addSeparator();

        addChannelMenuItem2.addActionListener(popupMenusListener);
        channelHeaderPopupMenu.add(addChannelMenuItem2);
       
        return channelHeaderPopupMenu;
    }

    private JPopupMenu createChannelPopupMenu() {
        JPopupMenu channelPopupMenu = new JPopupMenu();
       
        addChannelMenuItem.addActionListener(popupMenusListener);
        channelPopupMenu.add(addChannelMenuItem);

        deleteChannelMenuItem.addActionListener(popupMenusListener);
        channelPopupMenu.add(deleteChannelMenuItem);
        return channelPopupMenu;
    }

    /**
     * Menu for cells: copy, paste and unassign. All three go through PopupMenusListener, whose
     * action command is the item's label, so the labels must match the constants that execute
     * compares against.
     */
    private JPopupMenu createChannelItemPopupMenu() {
        JPopupMenu channelItemPopupMenu = new JPopupMenu();

        ImageIcon icon = MEditIconUtilities.getInstance().getImage("channelCopy");
        copyAssignmentChannelMenuItem = new JMenuItem(COPY_ITEM, icon);
        copyAssignmentChannelMenuItem.addActionListener(popupMenusListener);
        channelItemPopupMenu.add(copyAssignmentChannelMenuItem);

        icon = MEditIconUtilities.getInstance().getImage("channelPaste");
        pasteAssignmentChannelMenuItem = new JMenuItem(PASTE_ITEM, icon);
        pasteAssignmentChannelMenuItem.addActionListener(popupMenusListener);
        channelItemPopupMenu.add(pasteAssignmentChannelMenuItem);

        icon = MEditIconUtilities.getInstance().getImage("deleteSource");
        unassignChannelMenuItem = new JMenuItem(UNASSIGN_CHANNEL_ITEM, icon);
        unassignChannelMenuItem.addActionListener(popupMenusListener);
        channelItemPopupMenu.add(unassignChannelMenuItem);
        return channelItemPopupMenu;
    }

    private JPopupMenu createLevelPopupMenu() {
        JPopupMenu levelPopupMenu = new JPopupMenu();
               
        // Sorts by the column under the header click that opened the menu; when that position is
        // no longer known the sort is skipped.
        sortMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                // The column is the one under the header click that opened the menu, resolved
                // when the item is chosen.
                final Point position = table.getPrimaryHeaderMousePosition();
                if (position == null) {
                    return;
                }
                final int viewColumn = table
                        .columnAtPoint(position);
                tableModel.sortChannels(viewColumn);
            }
        });
        levelPopupMenu.add(sortMenuItem);
        
        levelPopupMenu.addSeparator();
        
        // Deletes the level under the header position recorded when the menu opened; deleteLevel
        // itself still refuses the last level of a section.
        deleteLevelMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                final Point position = table.getPrimaryHeaderMousePosition();
                if (position == null) {
                    return;
                }
                final int col = table.columnAtPoint(position);
                deleteLevel(col);
            }
        });
        levelPopupMenu.add(deleteLevelMenuItem);
        return levelPopupMenu;
    }

    private JPopupMenu createLevelCategoryPopupMenu() {
        JPopupMenu sectionPopupMenu = new JPopupMenu();
        // The column is found from the x position on the category header layer, so the new level
        // goes into the section under the click; when the pointer has left the layer, or the
        // column has no section, nothing is added.
        addLevelMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                final Point position = table.getExtraTableHeaderLayer(0)
                        .getMousePosition();
                if (position == null) {
                    return;
                }
                final int x = position.x;
                final int col = table.getTableHeader().getColumnModel()
                        .getColumnIndexAtX(x);
                final String sectionName = tableModel.getSectionIdForColumn(col);
                if (sectionName == null) {
                    return;
                }
                addLevel(sectionName);
            }
        });
        sectionPopupMenu.add(addLevelMenuItem);
        return sectionPopupMenu;
    }

    public MultiHeaderTable getTable() {
        return table;
    }

    protected String getFileMenuKey() {
        return CHANNEL_FILEMENU;
    }

    /**
     * Commands are the localized menu labels, so a key press and a menu item reach the same code.
     * Selection is read once up front, for example Delete with rows {1, 4} selected in column 3
     * clears both cells in column 3. Unknown commands are ignored.
     */
    public void execute(final String command) {
        final int col = table.getSelectedColumn();
        final int[] rows = table.getSelectedRows();

        if (command.equals(DELETE_CHANNEL)) {
            deleteChannel(rows);
        } else if (command.equals(ADD_CHANNEL)) {
            addChannel();
        } else if (command.equals(UNASSIGN_CHANNEL_ITEM)) {
            clearChannelItem(col, rows);
        } else if (command.equals(COPY_ITEM)) {
            copyTableCell();  
        } else if (command.equals(PASTE_ITEM)) {
            pasteTableCell();
        }
    }

    /**
     * Clearing means writing the empty string through the model, which handles it like any other
     * edited value.
     */
    private void clearChannelItem(final int col, final int[] rows) {
        for (final int row : rows) {
            tableModel.setValueAt(EMPTY_TEXT, row, col);
        }
    }

    public ChannelTableModel getTableModel() {
        return tableModel;
    }

    /**
     * Finds the selected cell's URI and hands it to the explorer together with the column's
     * section. When the cell is empty or holds a static URI (such as a source number), the URI
     * from the first video column in the same row is used instead, so the explorer still points to
     * that channel's video source.
     */
    public void valueChanged() {
        final int row = table.getSelectedRow();
        final int modelColumn = table.getSelectedColumn();
        String section = null;
        String uri = null;

        if(modelColumn!=-1){

            section = tableModel.getColumnSectionId(modelColumn);
        }
        final ChannelItemBean cell = tableModel.getChannelItemBean(row, modelColumn);
        if (cell != null) {
            uri = cell.getValue();
        }
        if (uri == null || uri.length() == 0 || SystemHelper.isStaticUri(uri)) {
            final int firstVideoLevelIndex = getFirstVideoLevelColumn();
            if (firstVideoLevelIndex != -1) {
                final ChannelItemBean cell1 = tableModel.getChannelItemBean(row, firstVideoLevelIndex);
                if (cell1 != null) {
                    uri = cell1.getValue();
                }
            }
        }

        // The property sheet is refreshed with the selected item, which may be null when no cell
        // is selected.
        somethingSelected(cell);

        if(!reloading) {
            physicalPanel.updateFilterAndPathAsynchronously(section, uri);
        }
    }

    /**
     * Returns the model index of the first level whose data type is "video", scanning left to
     * right, or -1 when none exists.
     */
    private int getFirstVideoLevelColumn() {
        for (int index = 0; index < tableModel.getColumnCount(); index++) {
            final LevelBean levelBean = tableModel.getColumnType(index);
            if ("video".equals(levelBean.getDataType())) {
                return index;
            }
        }
        return -1;
    }
    /**
     * Pastes clipboard lines as channel names, starting at the selected row and moving down until
     * the lines or the rows run out. Tabs become slashes and doubled slashes collapse, so
     * "Studio\t\tCam1" becomes the label "Studio/Cam1". Any exception ends the import silently,
     * and rows already labelled keep their new names.
     */
    public void importChannelNamesFromClipboard() {
        final Transferable transferable = Toolkit.getDefaultToolkit()
            .getSystemClipboard().getContents(null);
        try {
            final Object data = transferable.getTransferData(DataFlavor.stringFlavor);
            if (!(data instanceof String)) {
                return;
            }
            String dataString = (String) data;
            if (dataString.startsWith(IMPORT_IGNORE_STRING)) {
                return;
            }
            dataString = dataString.replaceAll("\t", "/");
            dataString = dataString.replaceAll("//", "/");
            String[] rowStrings = dataString.split("\r?\n");
            int row = table.getSelectedRow();

            if (row != -1) {
                for (final String rowString : rowStrings) {
                    final String label = rowString.trim();
                    tableModel.setRowLabel(row, label);
                    somethingSelected(tableModel.getRowValue(table.getSelectedRow()));
                    row++;
                    if (row >= table.getRowCount()) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
        }
    }
    /**
     * Copies through the transfer handler's own copy format; when it produces nothing the
     * clipboard is left unchanged.
     */
    public void copyTableCell() {
        Transferable contents = channelTableTransferHandler.createCopyTransferable();
        if (contents != null) {
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(contents, clipboardOwner);
        }
    }
    
    /**
     * First offers the clipboard to the transfer handler for the selected column; only when that
     * import fails is the content read as tab-separated text and written into a block of cells
     * that starts at the selected cell. For example, "a\tb\nc" pasted at row 2, column 1 writes
     * (2,1)=a, (2,2)=b and (3,1)=c. Cells past the last row or column are dropped.
     */
    public void pasteTableCell() {
        int column = table.getSelectedColumn();
        final Transferable clipboardContents = Toolkit.getDefaultToolkit()
                .getSystemClipboard().getContents(null);
        if (!channelTableTransferHandler.importData(clipboardContents, column)) {
            try {
                // Marks the whole paste as one batch so that SourceIDValueHandler asks about
                // duplicate source numbers at most once; the finally block resets it to zero.
                isImportingData = System.currentTimeMillis();
                final Object data = clipboardContents
                        .getTransferData(DataFlavor.stringFlavor);
                if (!(data instanceof String)) {
                    return;
                }
                final String dataString = (String) data;
                if (dataString.startsWith(IMPORT_IGNORE_STRING)) {
                    return;
                }
                final String[] rowStrings = dataString.split("\r?\n"); //$NON-NLS-1$
                int row = table.getSelectedRow();
                for (final String rowString : rowStrings) {
                    if (row >= table.getRowCount()) {
                        break;
                    }
                    final String[] columnStrings = rowString.trim().split("\t"); //$NON-NLS-1$
                    int col = column;
                    for (final String columnString : columnStrings) {
                        if (col >= table.getColumnCount()) {
                            break;
                        }
                        // A value that is neither static nor carries a scheme is turned into a
                        // static URI, so a bare number like "12" is stored in the static form.
                        String uri = columnString.trim();
                        if (!SystemHelper.isStaticUri(uri)
                                && !SystemHelper.containsScheme(uri)) {
                            uri = SystemHelper.makeStaticUri(uri);
                        }
                        // Validity is checked against the flavor of the column being written.
                        if (SystemHelper.isValidUri(tableModel
                                .getFlavor(col), uri)) {
                            table.setValueAt(uri, row, col);
                        }
                        col++;
                    }
                    row++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                isImportingData = 0;
            }
        }
    }

    protected String getEditMenuKey() {
        return "editSourceMenu";
    }

    /**
     * The router manager comes from the current SystemFile singleton on each call, so it follows
     * whichever system is loaded.
     */
    public KXRouterManager getRouterManager() {
        return SystemFile.getInstance().getKXRouterManager();
    }

    public JTree getTree() {
        return physicalPanel.getTree();
    }

    /**
     * Factory entry that builds the panel for the editor; when construction throws
     * PersisterException the error is logged and null is returned.
     */
    public static class FactoryMethod extends JGraphEditorFactoryMethod {
        public static String NAME = "createChannelTaskPanel";
        protected JGraphEditor g;

        /**
         * Constructs an instance of FactoryMethod for the given editor.
         */
        public FactoryMethod(JGraphEditor g) {
            super(NAME);
            this.g = g;
        }

        /**
         * Creates a new instance.
         */
        @Override
        public Component createInstance(Node node) {
            ChannelTaskPanel ctp = null;
            try {
                ctp = new ChannelTaskPanel(g);
            } catch (PersisterException ex) {
                logger
                        .error("unable to create an instance of ChannelTaskPanel e="
                                + ex);
            }
            return ctp;
        }

    }

    /**
     * Opens its menu where the right button was clicked, using mouseClicked rather than the
     * platform popup trigger.
     */
    private static class PopUpMouseAdapter extends MouseAdapter {
        private JPopupMenu menu;

        public PopUpMouseAdapter(JPopupMenu menu) {
            this.menu = menu;
        }

        @Override
        public void mouseClicked(MouseEvent e) {
            if (e.getButton() == MouseEvent.BUTTON3) {
                menu.show(e.getComponent(), e.getX(), e.getY());
            }

        }
    }

    /**
     * Binds the source-number column to the router manager: reading turns a channel's number into
     * a static URI, and writing parses, validates and assigns the number, with conflicts resolved
     * by taking the number from the channel that holds it.
     */
    class SourceIDValueHandler implements ExternalValueHandler{
    	
        public SourceIDValueHandler() {
    		super();
    		
    	}
    	
    	/**
    	 * Returns null for a channel without a UUID or without an assigned number; otherwise the
    	 * number in static URI form.
    	 */
    	public String getValue(final ChannelBean channelBean) {
    	    final String channelUUID = channelBean.getUUID();
            if (channelUUID == null) {
    	        logger.error("Null channelUUID.");
    	        return null;
    	    }
    	    final Integer sourceNumber = getRouterManager().getSourceNumber(channelUUID);
    	    if (sourceNumber == null) {
    	        return null;
    	    }
    	    return SystemHelper.makeStaticUri(sourceNumber.toString());
    	}
    	
    	public boolean isEditable() {
            return true;
        }
    	
    	/**
    	 * Takes the text after the data prefix as the number. An empty or missing fragment clears
    	 * the channel's number, a value outside 1 to the maximum is rejected, and the same number
    	 * as before is a no-op. For example, with a maximum of 100, "data:,0" and "data:,101" are
    	 * rejected, while "data:," clears the number.
    	 */
    	public void setValue(final ChannelBean channelBean, final String value) {
    	    final int maxSourceId = KXRouterManager.getMaxSourceId();
    	    final String channelUUID = channelBean.getUUID();
            if (channelUUID == null) {
    	        logger.error("Null channelUUID.");
    	        return;
    	    }
            String uri = value;
            final String fragment = StringUtils.substringAfter(uri, DATA_PREFIX);
            if (fragment == null || fragment.trim().length() == 0) {
                getRouterManager().clearSourceNumber(channelUUID);
                return;
            }
    	    try {
                final Integer sourceNumber = Integer.parseInt(fragment);
                if (sourceNumber <= 0 || sourceNumber > maxSourceId) {
                    // During an incremental copy the error dialog is suppressed so a long fill
                    // does not stop at every bad value; the value is still rejected.
                    if (!table.isHandlingIncrementalCopy()) {
                        JOptionPane.showMessageDialog(ChannelTaskPanel.this,
                           "You must set a number between 1 and " + maxSourceId + ".",
                           "Invalid number.", JOptionPane.ERROR_MESSAGE);
                    }
                    return;
                }
                final Integer oldSourceNumber = getRouterManager().getSourceNumber(channelUUID);
                if (sourceNumber.equals(oldSourceNumber)) {
                    return;
                }
                // A number already held by another channel needs a decision: during an incremental
                // copy or a text paste the answer is stored under that operation's timestamp and
                // reused for every later conflict in the same operation, while a single edit asks
                // every time. A "no" leaves the channel unchanged.
                final String channelToBeSteledUUID = getRouterManager().getChannelUUID(sourceNumber);
                if (channelToBeSteledUUID != null) {
                    boolean isToSteal;
                    if (table.isHandlingIncrementalCopy()) {
                        if (table.getIncrementalCopyHandlingTimestamp() == stealIdUserAnswerTimestamp) {
                            isToSteal = stealIdUserAnswer;
                        } else {
                            int answer = JOptionPane.showConfirmDialog(ChannelTaskPanel.this, 
                                "The source ID must be unique. Do you want to steal all the already assigned source IDs?",
                                "Duplicated source ID.", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
                            isToSteal = answer == JOptionPane.YES_OPTION;
                            stealIdUserAnswer = isToSteal;
                            stealIdUserAnswerTimestamp = table.getIncrementalCopyHandlingTimestamp();
                        }
                    } else if (isImportingData != 0) {
                        if (isImportingData == stealIdUserAnswerTimestamp) {
                            isToSteal = stealIdUserAnswer;
                        } else {
                            int answer = JOptionPane.showConfirmDialog(ChannelTaskPanel.this, 
                                "The source ID must be unique. Do you want to steal all the already assigned source IDs?",
                                "Duplicated source ID.", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
                            isToSteal = answer == JOptionPane.YES_OPTION;
                            stealIdUserAnswer = isToSteal;
                            stealIdUserAnswerTimestamp = isImportingData;
                        }
                    } else {

                        int answer = JOptionPane.showConfirmDialog(ChannelTaskPanel.this, 
                            "The source ID must be unique. Do you want to steal the source ID?",
                            "Duplicated source ID.", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
                        isToSteal = answer == JOptionPane.YES_OPTION;
                    }
                    if (!isToSteal) {
                        return;
                    }
                    table.repaint();
                }
                // The channel's old number is released before the new one is recorded, so the
                // channel never holds two numbers at once.
                if (oldSourceNumber != null) {
                    getRouterManager().clearSourceNumber(channelUUID);
                }
                getRouterManager().setSourceNumber(channelUUID, sourceNumber);
            } catch (NumberFormatException e) {
                if (!table.isHandlingIncrementalCopy()) {
                    JOptionPane.showMessageDialog(ChannelTaskPanel.this,
                        "You must set a number between 1 and " + maxSourceId + ".",
                        "Invalid number.", JOptionPane.ERROR_MESSAGE);
                }
                return;
            }
            
        }
    }
    
    private class ChannelItemPopupMediator implements PopupMenuListener {

        public ChannelItemPopupMediator(JPopupMenu menu) {
            menu.addPopupMenuListener(this);
        }

        public void popupMenuCanceled(PopupMenuEvent e) {
        }

        public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        }

        /**
         * Before the cell menu opens, the call blocks until the physical explorer is ready, so
         * copy and paste work against a loaded explorer.
         */
        public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            physicalPanel.waitForPhysicalPanelReady();
        }
    }
    private class LevelPopupMediator implements PopupMenuListener {

        public LevelPopupMediator(JPopupMenu menu) {
            menu.addPopupMenuListener(this);
        }

        public void popupMenuCanceled(PopupMenuEvent e) {
        }

        public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        }

        /**
         * Delete is enabled only when the pointer is on a column whose level is not of the
         * "others" type and is not the only level in its section; with no recorded pointer
         * position it stays disabled.
         */
        public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            boolean enableDeleteLevel = false;
            final Point position = table.getPrimaryHeaderMousePosition();
            if (position != null) {
                final int x = position.x;
                int col = table.getTableHeader().getColumnModel()
                        .getColumnIndexAtX(x);
                LevelBean level = tableModel.getColumnType(col);
                if (level != null && !"others".equals(level.getDataType())) {
                    enableDeleteLevel = !tableModel.isTheOnlyLevelInTheSection(level);
                }
            }
            deleteLevelMenuItem.setEnabled(enableDeleteLevel);
        }
    }
    private class LevelCategoryPopupMediator implements PopupMenuListener {

        public LevelCategoryPopupMediator(JPopupMenu menu) {
            menu.addPopupMenuListener(this);
        }

        public void popupMenuCanceled(PopupMenuEvent e) {
        }

        public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        }

        /**
         * Adding a level is allowed only when the pointer is over the category header layer on a
         * column whose level is not of the "others" type, so the built-in source-number section
         * never gets extra columns.
         */
        public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            boolean addNewLevelEnabled = true;
            final Point position = table.getExtraTableHeaderLayer(0)
                    .getMousePosition();
            if (position != null) {
                final int x = position.x;
                int col = table.getTableHeader().getColumnModel()
                        .getColumnIndexAtX(x);
                LevelBean levelBean = tableModel.getColumnType(col);
                if (levelBean != null) {
                    addNewLevelEnabled = !"others".equals(
                            levelBean.getDataType());
                } else {
                    addNewLevelEnabled = false;
                }
            } else {
                addNewLevelEnabled = false;
            }
            addLevelMenuItem.setEnabled(addNewLevelEnabled);
        }
    }
    public boolean isChannelCacheModified() {
        return channelTableCache.isTableChanged();
    }

    /**
     * Reloads the table when the DAO reports changes made elsewhere. Only the first event of a
     * non-empty list is checked to tell whether the batch is local, and the reload runs later on
     * the event thread because DAO notifications may arrive on other threads.
     */
    private class ChannelLevelDAOListener implements Observer {
        public void update(final Observable o, final Object obj) {
            if(obj instanceof List) {
                final List list = (List) obj;
                // process only external events
                if(list.size() > 0
                        && !PersisterManager.getInstance().isLocalEvent((DatabaseEvent) list.get(0))) {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            reloadTable(false);
                        }
                    });
                }
            }
        }
    }

    private class ChannelPopupMediator implements PopupMenuListener {
    
        public ChannelPopupMediator(JPopupMenu menu) {
            menu.addPopupMenuListener(this);
        }
    
        public void popupMenuCanceled(PopupMenuEvent e) {
        }
    
        public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        }
    
        /**
         * Delete is enabled only while at least one row is selected.
         */
        public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            final boolean removeChannelsEnabled = table.getSelectedRowCount() != 0;
            deleteChannelMenuItem.setEnabled(removeChannelsEnabled);
        }
    
    }

    /**
     * Lets selection events update the explorer only when the user is working in the table: the
     * flag is set when the pointer enters, moves or clicks and cleared when it leaves, and
     * keyboard focus also counts. It also tracks which column a drag started in.
     */
    private class ChannelItemSelectionListener extends MouseAdapter implements
            ListSelectionListener, MouseListener, MouseMotionListener {
        private boolean enableSelectionAction = false;

        public ChannelItemSelectionListener() {
            table.getSelectionModel().addListSelectionListener(this);
            table.getColumnModel().getSelectionModel().addListSelectionListener(
                    this);
            table.addMouseListener(this);
            table.addMouseMotionListener(this);
        }

        public void executeSelectionAction() {
            // -- react only when the mouse is over the table or the table has the focus
            if (enableSelectionAction || table.hasFocus()) {
                ChannelTaskPanel.this.valueChanged();
            }
        }

        public void valueChanged(ListSelectionEvent e) {
            // Events fired while the selection is still being adjusted are ignored, so one drag
            // produces a single update when it ends.
            if (!e.getValueIsAdjusting()) {
                executeSelectionAction();
            }
        }

        // -- MouseListener methods.
        public void mouseClicked(MouseEvent e) {
            enableSelectionAction = true;
            executeSelectionAction();
        }

        public void mouseReleased(MouseEvent e) {
            if (draggingColumn != -1) {
                draggingColumn = -1;
            }
        }

        public void mouseEntered(MouseEvent e) {
            enableSelectionAction = true;
        }

        public void mouseExited(MouseEvent e) {
            enableSelectionAction = false;
        }

        // -- MouseMotionListener methods
        public void mouseMoved(MouseEvent e) {
            enableSelectionAction = true;
        }

        public void mouseDragged(MouseEvent e) {
            if (draggingColumn == -1) {
                draggingColumn = table.getSelectedColumn();
            }

        }
    }

    private class PopupMenusListener implements ActionListener {
    
        /**
         * For menu items the action command defaults to the item's text, which is the same
         * localized label that execute compares against.
         */
        public void actionPerformed(final ActionEvent e) {
            logger.info("popup menu item selected e=" + e);
            execute(e.getActionCommand());
        }
    }

    private class SourcePropertyListener implements PropertyChangeListener {
    
        /**
         * Writes property sheet edits back to the selected object only when something is selected,
         * loading has finished and this panel is the current context. Item edits repaint the data,
         * level edits rebuild the columns and resize them, and channel edits mark the cache as
         * changed and redraw the row header.
         */
        public void propertyChange(PropertyChangeEvent e) {
            if (selectedObject == null) {
                return;
            }
            if (!writeToObjectEnabled) {
                return;
            }
            if (ContextManager.getInstance().getCurrentContext() == ChannelTaskPanel.this) {
                ps.writeToObject(selectedObject);
                logger.debug("reloading table model....");
                if (selectedObject instanceof ChannelItemBean) {
                    tableModel.fireTableDataChanged();
                } else if (selectedObject instanceof LevelBeanAdapter) {
                    tableModel.fireTableStructureChanged();
                    table.defaultAutoResizeColumns();
                } else if (selectedObject instanceof ChannelBean) {
                    ChannelBean channelBean = (ChannelBean) selectedObject;
                    if (channelBean != null) {
                        final String channelPath = channelBean.getPath();

                        // When the path has changed, the new path is applied to every selected
                        // row's channel, so one edit renames the folder of a multi-row selection;
                        // an unchanged or null path leaves the other rows alone.
                        if (channelPath != null && !channelPath.equals(oldChannelPath)) {
                            final int[] selectedViewRows = table.getSelectedRows();
                            for (final int viewRow : selectedViewRows) {
                                final ChannelBean viewRowChannelBean = tableModel
                                        .getRowValue(viewRow);
                                if (viewRowChannelBean != null) {
                                    viewRowChannelBean.setPath(channelPath);
                                }
                            }
                        }
                    }
                    channelTableCache.setTableChanged();
                    table.getTableRowHeader().repaint();
                }
            }
        }
    }

    private class ChannelTableModelListener implements TableModelListener {
                  
        /**
         * Any model event counts as an unsaved change, including the ones fired while rows and
         * columns are rebuilt, which is why setup and reload clear the flag afterwards.
         */
        public void tableChanged(TableModelEvent e) {
            channelTableCache.setTableChanged();
        }
    }
	
}
