package com.briberia.medit.plugins.roomset;

import com.jgraph.JGraphEditor;
import com.jgraph.editor.JGraphEditorFile;
import com.jgraph.editor.JGraphEditorModel;
import com.jgraph.editor.JGraphEditorResources;
import com.jgraph.editor.JGraphEditorSettings;
import com.jgraph.editor.factory.JGraphEditorFactoryMethod;
import com.jgraph.editor.factory.JGraphEditorToolbox;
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
import com.briberia.medit.framework.factory.MEditJSplitPane;
import com.briberia.medit.framework.factory.MEditPropertySheetHeader;
import com.briberia.medit.framework.factory.MEditStatusBarPane;
import com.briberia.medit.gui.component.DynamicMenuTreeHierarchy;
import com.briberia.medit.gui.component.MEditMenuItem;
import com.briberia.medit.gui.component.MEditStatusBar;
import com.briberia.medit.gui.utilities.MEditUtilities;
import com.briberia.medit.persistence.PersistableType;
import com.briberia.medit.persistence.PersisterManager;
import com.briberia.medit.persistence.WorkspaceDataListener;
import com.briberia.medit.persistence.dao.DAOGateway;
import com.briberia.medit.plugins.common.Flavors;
import com.briberia.medit.plugins.common.HeadInfo;
import com.briberia.medit.plugins.l2f.DisplayLibraryPane;
import com.briberia.medit.plugins.l2f.MirandaL2FPropertySheet;
import com.briberia.medit.plugins.layout.MEditTabbedLayoutPane;
import com.briberia.medit.plugins.system.SystemDocumentTrackerListener;
import com.briberia.medit.plugins.system.SystemFile;
import com.briberia.medit.plugins.system.SystemTaskPlugin;
import com.briberia.medit.plugins.system.explorer.PhysicalExplorerFilter;
import com.briberia.medit.plugins.system.explorer.PhysicalExplorerPanel;
import com.briberia.medit.plugins.system.explorer.PhysicalExplorerPlugin;
import com.briberia.medit.plugins.system.explorer.SystemNode;
import com.briberia.medit.util.JGraphEditorModelUtil;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.store.hibernatedb.event.DatabaseEvent;
import com.briberia.store.hibernatedb.event.DatabaseEventTypeEnum;

import java.awt.Component;
import java.awt.Container;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JMenu;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import org.jgraph.JGraph;
import org.w3c.dom.Node;

/**
 * this task handles tab pane with roomset node graph, roomset toolbox and roomset helper bean inforation.
 */
public class RoomTaskPanel extends MEditTaskPanel implements ChangeListener, PropertyChangeListener, Observer, WorkspaceDataListener {
	private static final Logger log = Logger.getLogger(RoomTaskPanel.class);
	
    public static final String KEY_NAME = "uiRoomTaskPanel";
    public static String KEY_SAVE = KEY_NAME + ".save";
    public static String KEY_CLOSE = KEY_NAME + ".close";
    public static final String KEY_CAPTION = KEY_NAME + ".caption";
    public static final String KEY_URL = KEY_NAME + ".url";
    public static final String KEY_DISPLAY_LAYOUT_TAB = KEY_NAME + ".displayLayoutTab";
    
    public static final String NAME_ROOM_TOOL_SPLITPANE  = "uiRoomToolSplitPane";
    public static final String NAME_ROOM_DISPLAY_LIBRARY_PANEL  = "uiRoomDisplayLibraryPanel";
    
    // used to lookup room pane in settings
    public static String KEY_ROOMPANE = "uiRoomPane";
    
    public static String PATH_DEFAULTLIBRARY = "/com/briberia/medit/plugins/roomset/Display.dlib";
    
    public static String KEY_ROOM_TOOLBOX  = "uiRoomToolBox";
    public static String NODENAME_ROOM_TOOLBOX = "roomToolBox";
    
    public static String NODENAME_ROOM_TOOLBAR  = "roomToolBar";
    
    
    private static final String UI_PROPERTY_SHEET = MEditPane.KEY_PROPERTYSHEET;
    private static final String UI_PROPERTY_SHEET_HEADER = MEditPane.KEY_PROPERTYSHEETHEADER;
    
    private static final String ROOM_FILEMENU = "fileRoomMenu";
    /**
     * graph editor panel
     */
    private MEditTabbedLayoutPane mRoomPane = null;
    /**
     * property sheet used to display information on currently selected panel
     */
    private MirandaL2FPropertySheet ps = null;
    private MEditPropertySheetHeader psh = null;
    
    /**
     * bean defining information needed for editing room files
     */
    private RoomHelperBeanInfo roomHelperBeanInfo = new RoomHelperBeanInfo();
    
    /**
     * toolbox to display room
     */
    private JGraphEditorToolbox toolBox = null;
    
    private PhysicalExplorerPanel physicalExplorerPanel;
    
    public static String PATH_PHYSICALCONFIG = "/com/briberia/medit/plugins/roomset/physical.xml";
    public static final String PHYSICAL_CONFIG = "ROOM_CONFIG";
    
    public static final String ASSIGN_HEAD_LABEL = JGraphEditorResources.getString("assignHead.label");
    
    private MEditDocumentTracker tracker = null;
    
    private RoomTaskPanel currentRoomPanel = null;
    
    private static JMenu assignHeadMenu = new JMenu(ASSIGN_HEAD_LABEL);
    
    private DynamicMenuTreeHierarchy dynamicMenuTreeHierarchy = null;

	/**
     * default constructor which also constructs tab pane
     */
    public RoomTaskPanel(final JGraphEditor editor) {
        super(editor);
        setTaskId(KEY_NAME);
        
        createTabbedPane();
        createToolPanel();
        createToolBox();
        createToolBar();
        // Set before the focus listener is added because that listener and update() compare the
        // current context against this field.
        currentRoomPanel = this;
        
        // Update the Toolbox if the Focus Changes
		focusedGraph.addPropertyChangeListener
		(new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent event)
			{			
				String propertyName = event.getPropertyName();
				// The focused graph is read before the property name is checked, so it is fetched
				// on every property change; only "focusedGraph" events act on it.
				JGraph graph = (JGraph) focusedGraph.getFocusedGraph();
				if ("focusedGraph".equals(propertyName))
				{	
					// Several task panels share the focus tracker; only the panel that is the
					// current context may retarget the toolbox, otherwise another task's graph
					// would be wired into this room toolbox.
					if(ContextManager.getInstance().getCurrentContext() == currentRoomPanel) {
						RoomTaskPanel.this.toolBox.setGraph(graph);
						// A null focused graph leaves the toolbox disabled, so tools cannot act
						// without a graph.
						RoomTaskPanel.this.toolBox.setEnabled(graph != null);	
					}
				}
			}
		});

        setTipURL(JGraphEditorResources.getString(KEY_URL));  
        // assign head menu is constructed dynamically depending on the system tree from the sources panel
        
        createAssignHeadMenu();
        // Registers for database events
        PersisterManager.getInstance().addWorkspaceDataListener(this);
        // A failed bind is only logged; loadWorkspaceData binds again when workspace data is
        // loaded, so room database events can start arriving later.
        installDAOListener();

        // When needed, update the model of the explorer nodes for the resources menu
        SystemTaskPlugin.getSystemDocumentTracker().addSystemDocumentListener(new SystemDocumentTrackerListener() {
		    public void setSystemFile(SystemFile file) {
				// The system file and the assign head menu hierarchy must both exist; the
				// constructor creates the hierarchy only after this panel is built, so early
				// notifications are ignored.
				if (null != file && null != dynamicMenuTreeHierarchy) {
					TreeModel model = physicalExplorerPanel.getFilteredTreeModel();
					dynamicMenuTreeHierarchy.setTreeModel(model);
				}
		    }
		});

    }
    
	private void installDAOListener() {
		// listen for changes to the room beans
        try {
			// Registers this panel as an Observer of room bean changes; update() then receives the
			// batched DatabaseEvent list.
			DAOManager.getFactory().getBeanDAO(BeanClassEnum.ROOM).bindDAOListener(this);
		} catch (Exception e) {
			log.error("Could not bind listener on Room DAO", e);
		}
	}

    public void createToolBar() {
        setToolBar(NODENAME_ROOM_TOOLBAR);
    }
    
    /**
     * creates the editing pane and stores it in settings using {@value #KEY_ROOMPANE} key.
     * it also adds the a tab pane listener to be notified on tab change
     */
    public void createTabbedPane() {
    	// If the factory returns null, mRoomPane and tracker stay null, and stateChanged,
    	// updatePropertySheetHeader and propertyChange would then fail on them.
    	Component component = (Component)getEditor().getFactory().executeMethod(MEditTabbedLayoutPane.FactoryMethod.NAME);
        if (component != null) {
            // remember the room pane
            getEditor().getSettings().putObject(KEY_ROOMPANE, component);
            
            mRoomPane = (MEditTabbedLayoutPane) component;
            
            //ensure it is in the panel
            replaceTabbedPane(mRoomPane);
            // The tracker must be created from the same pane that is stored under KEY_ROOMPANE so
            // that model tree events and tab selection refer to the same graphs.
            tracker = RoomDocumentTracker.createInstance(getEditor(),mRoomPane);
            getEditor().getModel().addTreeModelListener(tracker);
            
            mRoomPane.addChangeListener(this);
            
        }
    }
    
    /**
     * creates the tool panel holding the display library and the physical explorer.
     */
    public void createToolPanel() {
    	
		Container physicalExplorerComponent = (Container)getEditor().getFactory().executeMethod(PhysicalExplorerPlugin.FactoryMethod.NAME);
		// find the explorer panel inside the component to configure its filter
		this.physicalExplorerPanel = (PhysicalExplorerPanel)MEditUtilities.findChildOfClass(physicalExplorerComponent, PhysicalExplorerPanel.class);
		// Without an explorer panel no tool panel is built; createAssignHeadMenu later reads this
		// field and would fail on null.
		if (null == this.physicalExplorerPanel) {
			return;
		}
		// add first xml configuration file
		MirandaEditorSettings settings = (MirandaEditorSettings)getEditor().getSettings();
		// The XML configuration must be registered before getDocument(PHYSICAL_CONFIG) is called
		// on the next line, which builds the filter from it.
		settings.addXmlConfiguration(PATH_PHYSICALCONFIG, PHYSICAL_CONFIG);
		// create first filter
		PhysicalExplorerFilter physicalFilter = new PhysicalExplorerFilter(settings.getDocument(PHYSICAL_CONFIG));
		this.physicalExplorerPanel.setFilter(physicalFilter);

		Component displayLibraryComponent = (Component)getEditor().getFactory().executeMethod(DisplayLibraryPane.FactoryMethod.NAME);
        if (displayLibraryComponent != null) {
            // remember the display library panel
            getEditor().getSettings().putObject(NAME_ROOM_DISPLAY_LIBRARY_PANEL, displayLibraryComponent);
        }
    
        // create a splitter pane with the display library on top and the explorer in the bottom
		JSplitPane splitPane = (JSplitPane) ((JGraphEditor)getEditor()).getFactory().
		executeMethod(MEditJSplitPane.FactoryMethod.NAME);
		
		// The explorer check repeats the early return above; the display library and split pane
		// can still be missing, in which case only an error line is printed and no tool panel is
		// set.
		if ((physicalExplorerPanel != null) && (displayLibraryComponent != null) && (splitPane != null)) {
			
			// configure the split pane before changing its orientation
            if (splitPane instanceof MEditFactoryComponent) {
                // Factorizing applies the settings stored under NAME_ROOM_TOOL_SPLITPANE; it runs
                // before the orientation is set so that the vertical layout below wins.
                MEditComponentFactoryMethod.factorize((MEditFactoryComponent) splitPane, getEditor(), NAME_ROOM_TOOL_SPLITPANE);
            }
			// now construct the split panes
		    splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
		    splitPane.setTopComponent(displayLibraryComponent);
		    splitPane.setBottomComponent(physicalExplorerComponent);
		    // The default library is loaded only once the display library component exists to show
		    // it.
		    loadDefaultLibraries();
		    setToolPanel(splitPane);
		}
		else
			System.err.println("Unable to contruct room task tool panel.");
	}

	protected void reloadAfterImport() {
		// if the default library is not in the workspace load it.
		loadDefaultLibraries();

	}

	/**
	 * Idempotent: a library already present under PATH_DEFAULTLIBRARY is left as it is, so this
	 * method can be called again after an import.
	 */
	protected void loadDefaultLibraries() {
		
		try {
			JGraphEditorModel model = (JGraphEditorModel)getEditor().getModel();
			// verify not already loaded
			if (model.getFileByFilename(PATH_DEFAULTLIBRARY) != null)
				return;
			// create default file name
			MEditGenericLibrary library = new MEditGenericLibrary(PATH_DEFAULTLIBRARY, "DisplayLibrary");
			library.setCloseable(false);
			// The library is added to the model before its XML is read; if reading fails, the
			// empty root stays in the model and the error is only logged.
			model.addRoot(library);

			// load the xml for it
			BufferedReader  configRetriever = new BufferedReader (new InputStreamReader(JGraphEditorResources.getInputStream(PATH_DEFAULTLIBRARY)));

			// Read in the configuration document
			StringBuffer  buffer = new StringBuffer ();
			String s;
			// readLine strips the line terminators, so the lines are joined without newlines
			// before the XML is parsed.
			while ((s = configRetriever.readLine()) != null)
				buffer.append(s);
			// load it and set them equal
			Object oldContext = (ContextManager.getInstance().getCurrentContext());
			// Parsing runs with this panel as the temporary context so that objects created while
			// loading are bound to the room task; the previous context is restored afterwards.
			if(oldContext != this) {
				ContextManager.getInstance().setTempContext(this);
			}
			library.loadFromXmlString(buffer.toString());
			// This restore is skipped if loadFromXmlString throws, which leaves this panel as the
			// temporary context.
			ContextManager.getInstance().setTempContext(oldContext);
			// we got here it is OK
			library.setNew(false);
			// A freshly loaded default library counts as unchanged, so it does not prompt for a
			// save.
			model.setModified(library, false);


		} catch (Exception e) {
			log.error("Could not open default disply library : " + PATH_DEFAULTLIBRARY + " because " + e.getMessage(),e);
			
		}
   
	}
	
    /**
     * creates a toolbox specific to roomset editing and stores it in settings using {@value #KEY_ROOM_TOOLBOX} key.
     */
    public void createToolBox() {
        Node node = JGraphEditorSettings.getNodeByName(
                getEditor().getSettings().getDocument(MEdit.NAME_UICONFIG).getDocumentElement().getChildNodes(), NODENAME_ROOM_TOOLBOX);
        // The toolbox is defined by the "roomToolBox" node of the UI configuration document; if it
        // is absent, createToolbox may return null and no toolbox is registered.
        toolBox = (JGraphEditorToolbox) getEditor().getFactory().createToolbox(node);
        if (toolBox != null) {
            getEditor().getSettings().putObject(KEY_ROOM_TOOLBOX, toolBox);
            toolBox.setFloatable(false);
            toolBox.setRollover(true);
            getApplicationToolbarPanel().add(toolBox);
        }
    }
    
    /**
     * change the current document tracker based on context derived from event
     * @param event
     */
    public void doContextChange(ContextChangeEvent event) {
    	// first let the super do default processing
    	super.doContextChange(event);

        // ensure property sheet and property sheet header are registered
        ps = (MirandaL2FPropertySheet) getEditor().getSettings().getObject(UI_PROPERTY_SHEET);
        psh = (MEditPropertySheetHeader) getEditor().getSettings().getObject(UI_PROPERTY_SHEET_HEADER);
        
        // perform context specific task updates
        if (event.getSource() == this) {
            if (ps != null) {
                // remove and add incase it is already registered and prevent copies
                ps.removePropertySheetChangeListener(this);
                // Removing first makes the add idempotent, so switching back to this task
                // repeatedly never registers duplicate listeners.
                ps.addPropertySheetChangeListener(this);
            }
            // and the toolbox
            toolBox.setVisible(true);
            // show the room tool bar
            setToolBarVisual(true);
            // show the assign head menu
            assignHeadMenu.setEnabled(true);
            assignHeadMenu.setVisible(true);
            
            // Set the Toolbox back to the currently selected Graph
			JGraph graph = (JGraph) focusedGraph.getFocusedGraph();
			if(graph != null) {
				// Clearing and restoring the selection re-fires selection events so that the
				// toolbox and property sheet resync to this graph. This fails to restore anything
				// when nothing is selected.
				Object obj = graph.getSelectionCell();
				graph.clearSelection();
				graph.setSelectionCell(obj);
			}
			// if we have come to focus on this make sure any modified roomset files are reloaded
			checkForRoomReload();
			
        }
        // for all other tasks
        else {
            if (ps != null) {
                ps.removePropertySheetChangeListener(this);
            }
            // Assumes createToolBox produced a toolbox; a null toolbox would fail here and in the
            // branch above.
            if (toolBox.isVisible()) {
                toolBox.setVisible(false);
            }
            // hide the assign head menu
            assignHeadMenu.setEnabled(false);
            assignHeadMenu.setVisible(false);
            
        }
    }
    
    /**
     * show properties on property sheet for the given room file.
     */

    public void doPropertiesRoom(final RoomFile currentFile) {
        // fetch property sheet
        ps = (MirandaL2FPropertySheet) getEditor().getSettings().getObject(UI_PROPERTY_SHEET);
        psh = (MEditPropertySheetHeader) getEditor().getSettings().getObject(UI_PROPERTY_SHEET_HEADER);

        // Clearing the graph selection makes propertyChange treat sheet edits as room-level edits,
        // because that method only writes back when no cell is selected.
        RoomDocumentTracker.getInstance().getSelectedGraph().clearSelection();
        // update property sheet header
        if (psh != null) {
            psh.setCaption(null, JGraphEditorResources.getString("uiRoomTask.label"));
            if (currentFile != null){
                psh.addToCaption(null, currentFile.getFilename());
            }
        }
        // update property sheet
        if (ps != null) {
            // Sheet updates are deferred to the event thread, after the caller's current event has
            // finished.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    ps.setBeanInfo(roomHelperBeanInfo);
                    if (currentFile != null ) {
                        ps.readFromObject(currentFile.getRoomHelper());
                    }
                    ps.invalidate();
                }
            });
        }
    }
    
    /**
     * called to process state change for tabbed pane of graph editor panels.
     * changes the current selected graph based on tab index
     */
    public void stateChanged(ChangeEvent e) {
        int tabIndex = mRoomPane.getSelectedIndex();
        // getSelectedIndex returns -1 when no tab is open, so the title becomes empty.
        setTitle(tabIndex > -1 ? mRoomPane.getTitleAt(tabIndex) : "");
         JGraph graph = getCurrentGraph();
         focusedGraph.setFocusedGraph(graph);
        
    }

    
    public void doAssignHeadId(HeadInfo info) {
    		
    		RoomAction action = new RoomAction("closeRoom", getEditor()); 
    		// A newly created object is never null, so this check always passes; the same holds
    		// for the other RoomAction checks below.
    		if(action != null) {
    		    action.doAssignHeadId(info);
    		}
    	
    }

    
    public void doShutDown()  {
         if(!MEdit.isExitCancelled()) {
    		RoomAction action = new RoomAction("closeRoom", getEditor()); 
    		if(action != null) {
    		    // Saving everything is skipped when the exit has been cancelled, so nothing is
    		    // written or closed.
    		    action.doSaveAll(true, true, true);
    		    // while shutting down close the display libraries
    		    action.doCloseAllDisplayLibraries();
    		}
    	}
    }

    /**
     * called to give task a chance to save stuff before changing context to another task
     */
    protected void doSaveBeforeChangingContext() {
		RoomAction action = new RoomAction("closeRoom", getEditor()); 
		if(action != null) {
			// Before leaving the task, open rooms and display libraries are saved; the boolean
			// flags select the prompting and saving behaviour of RoomAction.
			action.doSaveAll(false, true, false);
			// also save the display libraries
			action.doSaveAllDisplayLibraries(false, false, true);
		}
    }
    
    protected void updatePropertySheetHeader() {
    	// The shared header belongs to whichever task is current, so other tasks' headers are left
    	// untouched.
    	if(ContextManager.getInstance().getCurrentContext() != this) {
    		return;
    	}
    	// get the property sheet header
        psh = (MEditPropertySheetHeader) getEditor().getSettings().getObject(UI_PROPERTY_SHEET_HEADER);

        if (psh != null) {
        	// update with current file
            JGraphEditorFile file = tracker.getSelectedFile();
            psh.setCaption(null, JGraphEditorResources.getString("uiRoomTask.label"));
            if (file != null)
                psh.addToCaption(null, file.getFilename());
        }    
    }
    
    
	public void propertyChange(PropertyChangeEvent event) {
		if(ContextManager.getInstance().getCurrentContext() != this) {
			return;
		}
        
        // set modified flag for room file
        JGraph graph = RoomDocumentTracker.getInstance().getSelectedGraph();

        // With no open graph there is no room file to write the sheet values into.
        if(graph == null)
        	return;
        
        
        // Writes back only when no cell is selected, meaning the sheet shows the room helper
        // rather than a cell; a real change needs non-null, unequal old and new values.
        if(graph.getSelectionCell() == null) {
        	// to get around the changes the property sheet makes to my bean when 
        	// a new file is opened (bug)
        	// this check is added
        	Object newValue = event.getNewValue();
        	Object oldValue = event.getOldValue();
        	if(newValue != null && oldValue != null && !newValue.equals(oldValue) ){
	            RoomFile file = (RoomFile) tracker.getSelectedFile();
	            // write the output to the collector
	            ps.writeToObject(file.getRoomHelper());
	            file.setModified(true);
	            // The model filename follows the helper's pathname, so editing the path in the
	            // sheet renames the file.
	            getEditor().getModel().setFilename(file, file.getRoomHelper().getPathname());
        	}
        }
	}

    private void createAssignHeadMenu() {
    	// how many entries to be displayed in the assign head menu for the first level of the tree ("System") and
    	// before a separator is displayed
    	Map<String, Integer> overflowNodes = new HashMap<String, Integer>();
    	// Values give how many entries are shown before a separator for each named tree level.
    	overflowNodes.put("System", new Integer(0));
    	overflowNodes.put("Kaleido-KX", new Integer(1));
    	// for the Head subfolder
    	overflowNodes.put("Heads", new Integer(3));
    	// Requires physicalExplorerPanel; createToolPanel returns early without it, and this line
    	// would then fail.
    	dynamicMenuTreeHierarchy = new DynamicMenuTreeHierarchy(physicalExplorerPanel.getFilteredTreeModel(), new AssignHeadListener(), assignHeadMenu, overflowNodes);
    }


	public void update(Observable o, Object arg) {
		
		// The argument is expected to be a list of DatabaseEvent; any other argument type fails
		// this cast or the loop.
		List<DatabaseEvent> events = (List)arg;
		for (DatabaseEvent event : events) {
			PersistableType entity = DAOGateway.createInstance().getTypeFromDaoCollectionName(event.getBeanType());
			// the room has been deleted from the workspace (either locally or remotely, close it
			if (entity == PersistableType.ROOM_ENUM && event.getOptype() == DatabaseEventTypeEnum.DELETE && event.getUuid() != null) {
				roomDeleted(event);
			}
			// ignore the updates because they are cause by our save operation when we save the file
			else if (!PersisterManager.getInstance().isLocalEvent(event) && entity == PersistableType.ROOM_ENUM 
					&& (event.getOptype() == DatabaseEventTypeEnum.UPDATE || event.getOptype() == DatabaseEventTypeEnum.ADD) && event.getUuid() != null) {
				// if we are currently displaying please reload if not let room action process
				if (ContextManager.getInstance().getCurrentContext() == currentRoomPanel) {
					// A visible room is reloaded at once; otherwise RoomAction marks it modified,
					// and checkForRoomReload picks it up when this task regains focus.
					reloadModifiedRoom(event);
				} else {
					// it will set the flag so when the action gets back in focus it will reload itself
					RoomAction action = (RoomAction)new RoomAction("closeRoom", MEdit.editor);
					action.updateRoomModifiedFlag(event);
				}

			}
		}
        }

	/**
	 * close the room when it has been deleted from the workspace
	 * @param event
	 */
	private void roomDeleted(DatabaseEvent event) {

		// get the uuid of the room
		String uuid = event.getUuid();
		// try to find it on the list of loaded rooms
		JGraphEditorFile file = JGraphEditorModelUtil.getFileByUUID(getEditor().getModel(), uuid);
		// The status message names the remote client so the user knows who removed the room.
		if(file != null && !PersisterManager.getInstance().isLocalEvent(event)) {	// has been loaded lets close it
			String fileName = file.getFilename();
			String modifiedByHostName = event.getClientIp();
			String message = JGraphEditorResources.getString("remote.roomDeleted", new Object[] { fileName, modifiedByHostName });
			MEditStatusBarPane.getStatusBar().setInfoText(message, MEditStatusBar.InfoLevel.OK);
		}
		// Always called; closeRoom ignores a null file, meaning a room that was never loaded.
		closeRoom(file);
	}

	private void closeRoom(JGraphEditorFile file) {
		 
		// has been loaded lets close it
		if(file != null) {
			// get the room action
			RoomAction action = (RoomAction)new RoomAction("closeRoom", getEditor());
			try {
				if(action != null && file instanceof RoomFile) {
					action.closeFile((RoomFile)file);
				}
			} catch (Exception e) {
				log.warn("unable to close layout: " + file + " e=" + e) ;
			}
		}
	}
	
	/**
	 * return the key to allow tasks to store their own file menu or retrieve another tasks menu thru
	 * settings . see override for more detail
	 * @return
	 */
    protected String getFileMenuKey() {
    	return ROOM_FILEMENU;
    }
    
    /**
     * override this method for tasks which want their own edit menu
     * @return key of the room edit menu
     */
    protected String getEditMenuKey() {
    	return "editRoomMenu";
    }
    
    /**
     * force the reload of a modified room
     * @param event
     */
	private void reloadModifiedRoom(DatabaseEvent event) {
		String uuid = event.getUuid();
		String modifiedByHostName = event.getClientIp();
		// iterate the tab pane to see if we have that room 
		for(int i = 0; i < getTabbedPane().getTabCount(); i++) {
			JGraph graph = getGraphAt(i);
			RoomFile file = (RoomFile)getFileAt(i);
			// Assumes every tab holds a RoomFile with a uuid; the null check inside comes after
			// this dereference. Only the first match is reloaded.
			if(file.getUuid().equals(uuid)) {
				// get the room action
				RoomAction action = (RoomAction)new RoomAction("closeRoom", getEditor());
				try {
					if(file != null) {
						file.setRoomModified(true);
						file.setModifiedBy(modifiedByHostName);
						action.reloadRoom(file, graph);
						return;
					}
				} catch (Exception e) {
					log.warn("unable to reload room : " + file, e) ;
				}
			}
		}
	}
	
	private void checkForRoomReload() {
		
		// iterate the tab pane to see if we have marker that it needs update
		for(int i = 0; i < getTabbedPane().getTabCount(); i++) {
			JGraph graph = getGraphAt(i);
			RoomFile file = (RoomFile)getFileAt(i);
			// The flag is set by updateRoomModifiedFlag while another task was current.
			if(file.isRoomModified()) {
				// get the room action
				RoomAction action = (RoomAction)new RoomAction("closeRoom", getEditor());
				try {
						action.reloadRoom(file,graph) ;
				} catch (Exception e) {
					log.warn("unable to reload room : " + file, e) ;
				}
			}
		}
	}
	
	public void updatePhysicalExplorerPanel() {
		// repaint the explorer after a short delay
		Runnable test = new Runnable() {
			public void run() {
				try {
					// Runs on a separate thread; the delay lets pending explorer updates land
					// before the repaint, and an interruption just skips the repaint.
					Thread.sleep(1000);
					if (physicalExplorerPanel != null) {
						physicalExplorerPanel.repaint();
					}
				} catch (Exception ex) {};
			}
		};
		Thread refresher = new Thread(test);
		refresher.setPriority(Thread.NORM_PRIORITY);
		refresher.start();
	}

	/**
	 * listener method for workspace data
	 */
	public void loadWorkspaceData() {
		installDAOListener();
	}

	/*******************************************************************************************************************
	 * Method for listeners... decide if changes are OK
	 * 
	 ******************************************************************************************************************
	 */
	public boolean willDisconnectFromCurrentWorkspace() {
		// The room task never vetoes a workspace disconnect.
		return true;
	}
	
	/*******************************************************************************************************************
	 * Method for listeners... called after the current workspace has been disconnected
	 * 
	 ******************************************************************************************************************
	 */
	public void hasBeenDisconnectedFromCurrentWorkspace() {
	}

    public static class FactoryMethod extends JGraphEditorFactoryMethod {
        public static String NAME = "createRoomTaskPanel";

        protected JGraphEditor m_editor;

        public FactoryMethod(JGraphEditor editor) {
            super(NAME);
            m_editor = editor;
        }

        public Component createInstance(Node nd) {
            return new RoomTaskPanel(m_editor);
        }
    }

    public static class AssignHeadMenuFactoryMethod extends JGraphEditorFactoryMethod {
        public static String NAME = "createAssignHeadMenu";

        protected JGraphEditor m_editor;

        public AssignHeadMenuFactoryMethod(JGraphEditor editor) {
            super(NAME);
            m_editor = editor;
        }

        public Component createInstance(Node nd) {
            // Every instance returns the same static menu, so all room panels share and toggle one
            // assign head menu.
            return assignHeadMenu;
        }
    }

	private class AssignHeadListener implements ActionListener {
		public void actionPerformed(final ActionEvent evt) {
			Object obj = evt.getSource();
			if(obj instanceof MEditMenuItem) {
				Object userObject = ((MEditMenuItem)obj).getUserObject();
				if (userObject instanceof TreePath) {
					TreePath itemPath = (TreePath)userObject;
					SystemNode treeNode = (SystemNode)itemPath.getLastPathComponent();
					Transferable transferable = treeNode.createTransferable(itemPath);
					try {
						// Nodes that cannot supply head data throw UnsupportedFlavorException,
						// which is ignored, so choosing such an item does nothing.
						HeadInfo info = (HeadInfo)transferable.getTransferData(Flavors.HeadFlavor);
						doAssignHeadId(info);
					} catch (UnsupportedFlavorException e) {
						// ignored
					} catch (IOException e) {
						log.error("Could not get head info", e);
					}
				}
			}
		}
	}
	
}
