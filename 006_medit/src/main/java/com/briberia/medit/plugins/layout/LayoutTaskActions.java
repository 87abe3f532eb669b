/*
 * Routes the layout task panel's commands to handlers, with one instance created per action name
 * and actionPerformed choosing the handler from that name. Layout file commands are passed to
 * other kit actions or to MirandaSmilAction, while selection commands act on the graph that
 * LayoutDocumentTracker reports as selected. Composite widget libraries are created, opened, saved
 * as XML files and closed against the editor model. Open layouts are found through the tabbed
 * layout pane in editor settings, and their modified flags are set by the update methods and
 * cleared in reloadLayout after the user answers a prompt. The nested AllActions bundle builds the
 * actions and refreshes their enabled states.
 */
package com.briberia.medit.plugins.layout;

import com.jgraph.JGraphEditor;
import com.jgraph.JGraphpad;
import com.jgraph.editor.JGraphEditorAction;
import com.jgraph.editor.JGraphEditorFile;
import com.jgraph.editor.JGraphEditorModel;
import com.jgraph.editor.JGraphEditorResources;
import com.jgraph.editor.factory.JGraphEditorDiagramPane;
import com.jgraph.editor.factory.JGraphEditorNavigator;
import com.jgraph.pad.action.JGraphpadFileAction;
import com.jgraph.pad.dialog.JGraphpadDialogs;
import com.jgraph.pad.factory.JGraphpadLibraryPane;
import com.jgraph.pad.util.JGraphpadFileFilter;
import com.l2fprod.common.swing.JOutlookBar;
import com.briberia.icontrol.widget.MonitorWallRouterDestination;
import com.briberia.medit.MEdit;
import com.briberia.medit.MEditGenericLibrary;
import com.briberia.medit.MEditPane;
import com.briberia.medit.framework.MEditEditorAction;
import com.briberia.medit.framework.factory.MEditDockablePanel;
import com.briberia.medit.gui.utilities.MEditUtilities;
import com.briberia.medit.gui.utilities.XEditDialogs;
import com.briberia.medit.persistence.PersisterException;
import com.briberia.medit.persistence.dao.DAOGateway;
import com.briberia.medit.persistence.data.RoomZone;
import com.briberia.medit.plugins.l2f.CompositeLibraryPane;
import com.briberia.medit.plugins.l2f.MirandaL2FPropertySheet;
import com.briberia.medit.plugins.roomset.HeadBusinessObject;
import com.briberia.medit.plugins.roomset.zone.FsZoneBusinessObject;
import com.briberia.medit.plugins.smil.MirandaSmilAction;
import com.briberia.medit.plugins.widgets.WidgetBusinessObject;
import com.briberia.medit.util.kxgateway.KxGatewayImpl;
import com.briberia.medit.util.kxgateway.KxGatewayInterface;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.data.bean.Bean;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.BeanURIEncoderException;
import com.briberia.monako.data.bean.BeanURIEncoderManager;
import com.briberia.monako.data.bean.channel.ChannelBean;
import com.briberia.monako.data.bean.layout.MultiHeadLayoutBean;
import com.briberia.monako.data.bean.room.RoomBean;
import com.briberia.store.hibernatedb.event.DatabaseEvent;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URI;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JFileChooser;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.jgraph.JGraph;
import org.jgraph.graph.DefaultGraphCell;

/**
 * Actions for the layout task panel.
 */
public class LayoutTaskActions extends MEditEditorAction {
	
	
	private static final Logger log = Logger.getLogger(LayoutTaskActions.class);
	
	
	/**
	 * Toggles the state of the navigator
	 */
	public static final String NAME_TOGGLENAVIGATOR = "toggleNavigator";

	/**
	 * Action name that toggles display of the panel.
	 */
	public static final String NAME_TOGGLELAYOUT = "uiLayoutTask";

	/**
	 * Displays the properties sheet for the current active layout
	 */
	public static final String NAME_PROPERTIESLAYOUT = "propertiesLayout";

	/**
	 * Opens a layout
	 */
	public static final String NAME_OPENLAYOUT = "openLayout";

	/**
	 * Closes a layout
	 */
	public static final String NAME_CLOSELAYOUT = "closeLayout";
	
	/**
	 * Closes all layouts
	 */
	public static final String NAME_CLOSEALLLAYOUT = "closeAllLayout";

	/**
	 * Saves a layout
	 */
	public static final String NAME_SAVELAYOUT = "saveLayout";

	/**
	 * Deletes a layout
	 */
	public static final String NAME_DELETELAYOUT = "deleteLayout";

	/**
	 * Saves a layout under a new name
	 */
	public static final String NAME_SAVELAYOUTAS = "saveLayoutAs";
	
	/**
	 * Saves all layouts
	 */
	public static final String NAME_SAVEALLLAYOUT = "saveAllLayout";

	/**
	 * Creates a new layout
	 */
	public static final String NAME_NEWLAYOUT = "newLayout";
	
	/**
	 * Creates a new library
	 */
	public static final String NAME_NEWCOMPOSITELIBRARY = "newCompositeLibrary";
	
	/**
	 * Closes a library
	 */
	public static final String NAME_CLOSECOMPOSITELIBRARY = "closeCompositeLibrary";
	
	/**
	 * Saves a library
	 */
	public static final String NAME_SAVECOMPOSITELIBRARY = "saveCompositeLibrary";

	/**
	 * Opens a library
	 */
	public static final String NAME_OPENCOMPOSITELIBRARY = "openCompositeLibrary";
	
	/**
	 * Saves all libraries
	 */
	public static final String NAME_SAVEALLCOMPOSITELIBRARIES = "saveAllCompositeLibraries";
	
	/**
	 * Clear the selected widget's channel ID.
	 */
	public static final String NAME_CLEAR_CHANNEL = "clearChannel";
	
	/** ui composite library key name */
	public static final String KEY_COMPOSITEWIDGETS = "compositeWidgets";
	
	/**
	 * Run the Head Properties command
	 */
	public static final String NAME_HEAD_PROPERTIES = "headProperties";
	
	/**
	 * Load selected layout
	 */
	public static final String NAME_LOAD_LAYOUT = "loadLayout";
	/**
	 * Static counter appended to each new composite library label. It is shared by every instance
	 * and incremented after use, so the first label ends in 0.
	 */
	private static int mLibraryCount = 0;
	
	/**
	 * Directory of the last library file opened or saved through this instance, used as the
	 * chooser's start directory. Each action instance keeps its own value, and it stays null until
	 * a file has been chosen.
	 */
	private File lastDirectory = null;
	
	/**
	 * Keys of layouts whose reload prompt is queued or showing. Guarded by synchronizing on the
	 * set itself, so a second request for the same key is dropped while the first is pending.
	 */
	private static Set isUp = new HashSet();


	/**
	 * Creates a layout action with the given name.
	 */
	public LayoutTaskActions(JGraphEditor editor, String name) {
		super(editor, name);
	}

	/**
	 * Returns the same name that actionPerformed passes to doTogglePanel.
	 */
	protected String getToggleActionName() {
		return NAME_TOGGLELAYOUT;
	}

	/**
	 * @see JGraphEditorAction#actionPerformed(ActionEvent)
	 */
	public void actionPerformed(ActionEvent ev) {
		// The base class handling runs before the name dispatch below.
		super.actionPerformed(ev);

		// An exception from any handler is caught at the end of this method, logged and shown in
		// an error dialog on the main window.
		try {
			// Names are compared in order and the first match wins. A name that matches none of
			// these falls into the final else and is treated as a library close or save.
			if (getName().equals(NAME_TOGGLENAVIGATOR)) {
				doToggleNavigator();
			} else if (getName().equals(NAME_TOGGLELAYOUT)) {
				doTogglePanel(NAME_TOGGLELAYOUT);
			} else if (getName().equals(NAME_PROPERTIESLAYOUT)) {
				doPropertiesLayout();
			} else if (getName().equals(NAME_LOAD_LAYOUT)) {
				doLoadSelectedLayout();
			} else if (getName().equals(NAME_OPENLAYOUT)) {
				// Opening, creating, closing, saving, deleting and save-as for layouts are
				// forwarded to kit actions with the smil names shown here.
				doDefaultAction("openSmil");
			} else if (getName().equals(NAME_NEWLAYOUT)) {
				doDefaultAction("newSmilLayout");
			} else if (getName().equals(NAME_CLOSELAYOUT)) {
				doDefaultAction("closeSmil");
			} else if (getName().equals(NAME_CLOSEALLLAYOUT)) {
				// Close-all reuses doSaveAll with saveAll true, so each tab that has a graph and a
				// file is passed to a silent save, whether or not it is modified.
				doSaveAll(true, true, false);
			} else if (getName().equals(NAME_SAVELAYOUT)) {
				doDefaultAction("saveSmil");
			} else if (getName().equals(NAME_DELETELAYOUT)) {
				doDefaultAction("deleteSmil");
			} else if (getName().equals(NAME_SAVELAYOUTAS)) {
				doDefaultAction("saveSmilAs");
			} else if (getName().equals(NAME_SAVEALLLAYOUT)) {
				// Save-all passes saveAll false, so only modified files are saved and the
				// previously selected tab is reselected afterwards.
				doSaveAll(false, true, false);
			} else if (getName().equals(NAME_NEWCOMPOSITELIBRARY)) {
				doNewCompositeLibrary();
			} else if (getName().equals(NAME_HEAD_PROPERTIES)) {
				doHeadProperties();
			} else if (getName().equals(NAME_CLEAR_CHANNEL)) {
				doClearChannel();
			} else if (getName().equals(NAME_OPENCOMPOSITELIBRARY)) {
				// Exceptions from the chooser or from doOpenCompositeLibrary are swallowed here,
				// so they never reach the outer error dialog.
				try {
					JFileChooser fc = new JFileChooser();
					fc.setDialogTitle(getString(NAME_OPENCOMPOSITELIBRARY + ".label"));
			    	fc.setDialogType(JFileChooser.OPEN_DIALOG);
					fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
					// Only the library filter is offered. Its extension and description come from
					// resources keyed by the save action's name, so open and save use one file
					// type.
					fc.setAcceptAllFileFilterUsed(false);

					JGraphpadFileFilter libFileFilter = new JGraphpadFileFilter(getString(NAME_SAVECOMPOSITELIBRARY + ".fileExt"), getString(NAME_SAVECOMPOSITELIBRARY + ".description"));
					fc.addChoosableFileFilter(libFileFilter);
					
					// set the current directory

					try {
						// When lastDirectory is null, JFileChooser falls back to its default
						// directory.
						fc.setCurrentDirectory(this.lastDirectory);
					} catch (Exception e) {
						log.warn("unable to set current directory e="+e);
					}	
					
					// Display it.
					if (fc.showDialog((Window) editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW), null) == JFileChooser.APPROVE_OPTION) {

						// This line runs only on approval; cancelling the dialog opens nothing.
						File f = fc.getSelectedFile();
						doOpenCompositeLibrary(f);
					} 
				} catch (Exception ex) {
				}
			} else {
				// Close and save act on the library in the currently selected tab. If that tab
				// holds no CompositeLibraryPane, glib is null: close then does nothing, and save
				// throws an IOException that reaches the error dialog.
				JTabbedPane tp = getLibraryPane();
				MEditGenericLibrary glib = getLibrary(getCompositeLibraryPane(tp.getSelectedComponent()));

				if (getName().equals(NAME_CLOSECOMPOSITELIBRARY)) {
					// All three flags are true: the user is asked to save with a cancel option,
					// and then the library is removed from the model.
					doCloseCompositeLibrary(glib, true, true, true);
				} else if ( getName().equals(NAME_SAVECOMPOSITELIBRARY)) {
					doSaveCompositeLibrary(glib);
				}
			}
		} catch (Exception e) {
            log.error("Error executing layout action e=",e);
            
            XEditDialogs dialogs = XEditDialogs.getSharedInstance();
			dialogs.errorDialog((Window)editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW), e.getLocalizedMessage());
		}

	}
	/**
	 * Returns the library tabbed pane registered under this settings key, or null when none is
	 * registered.
	 */
	public JTabbedPane getLibraryPane() {
		JTabbedPane p = (JTabbedPane) editor.getSettings().getObject("uiLayoutCompositeLibraryPanel");
		return p;
	}
	/**
	 * Searches o's component tree with MEditUtilities.findChildOfClass. Returns null when o is not
	 * a Container, so a null tab component also gives null.
	 */
	public CompositeLibraryPane getCompositeLibraryPane(Object o) {
		CompositeLibraryPane clp = null;
		if (o instanceof Container) {
			Container c = (Container) o;
			clp = (CompositeLibraryPane) MEditUtilities.findChildOfClass(c, CompositeLibraryPane.class);
		}
		return clp;
	}
	/**
	 * Returns the library behind a CompositeLibraryPane and null for any other input, including
	 * null. That makes the chain getLibrary(getCompositeLibraryPane(x)) safe for any argument.
	 */
	public MEditGenericLibrary getLibrary(Object o) {
		MEditGenericLibrary lib = null;
		if (o instanceof CompositeLibraryPane) {
			CompositeLibraryPane clp = (CompositeLibraryPane) o;
			lib = (MEditGenericLibrary) clp.getLibrary();
		}
		return lib;
	}
	
	/**
	 * Returns the tabbed pane that holds the open layouts. The methods below return early, or
	 * report success, when it is null.
	 */
	public MEditTabbedLayoutPane getLayoutPane() {
		MEditTabbedLayoutPane p = (MEditTabbedLayoutPane) editor.getSettings().getObject(LayoutTaskPanel.KEY_LAYOUTPANE);
		return p;
	}
	
	/**
	 * Resolves a head from the primary selected cell. A widget or zone yields the first head under
	 * it, and a head object is returned as is. Anything else, or an empty selection, yields null.
	 * The tracker must have a selected graph, because g is used without a null check.
	 */
	public Object getHeadBean() {
		DefaultGraphCell cell = null;
		Object headBean = null;
		
		JGraph g = LayoutDocumentTracker.getInstance().getSelectedGraph();
		Object selectedCell = g.getSelectionCell();
		if (selectedCell != null)
		{
			// Every selected cell is assumed to be a DefaultGraphCell; any other type throws
			// ClassCastException.
			cell = (DefaultGraphCell) selectedCell;
			Object userObject = cell.getUserObject();

			if (userObject != null) {
				if (userObject instanceof WidgetBusinessObject) {
					WidgetBusinessObject o = (WidgetBusinessObject) userObject;
					headBean = o.getFirstHeadUnder();
				} else if (userObject instanceof FsZoneBusinessObject) {
					FsZoneBusinessObject o = (FsZoneBusinessObject) userObject;
					headBean = o.getFirstHeadUnder();
				} else if (userObject instanceof HeadBusinessObject) {
					headBean = userObject;
				}
			}
		} 
		
		return headBean;
	}
	/**
	 * Shows the head's properties through the LayoutTaskPanel stored under "uiLayoutTaskPanel".
	 * Nothing happens when that panel is missing or when no head resolves.
	 */
	public void doHeadProperties() {
		LayoutTaskPanel l = (LayoutTaskPanel) editor.getSettings().getObject("uiLayoutTaskPanel");
		if (l != null) {
			Object headBean = getHeadBean();
			if (headBean != null) {
				l.doProperties(headBean);
			}
		}
	}
	/**
	 * Encodes the channel's UUID as a CHANNEL bean URI, stores it on the selected widget and
	 * refreshes the property sheet for the graph. A selection is required because c1 is
	 * dereferenced. Non-widget cells are ignored.
	 */
	public void doAssignChannel(ChannelBean c) {
		MirandaL2FPropertySheet propertySheet = (MirandaL2FPropertySheet) editor.getSettings().getObject(MEditPane.KEY_PROPERTYSHEET);
		JGraph g = LayoutDocumentTracker.getInstance().getSelectedGraph();
		DefaultGraphCell c1 = (DefaultGraphCell) g.getSelectionCell();
		Object userObject = c1.getUserObject();
		if (userObject != null)
		{
			if (userObject instanceof WidgetBusinessObject) 
			{
				try {
					// Encoding happens before the setter, so a BeanURIEncoderException leaves the
					// widget's old channel in place and is only logged.
					URI channelURI = BeanURIEncoderManager.getURIEncoder().getBeanURI(BeanClassEnum.CHANNEL, c.getUUID());
					WidgetBusinessObject o = (WidgetBusinessObject) userObject;
					o.setChannelURI(channelURI); 
					propertySheet.update(g);
				} catch (BeanURIEncoderException e) {
					log.error("unable to assign channel URI to widget - channel="+c+" e="+e);
				}
			}
		}
	}
	
	/**
	 * Unlike doAssignChannel, this loops over every selected cell. Each widget gets an empty
	 * channel URI and the property sheet is refreshed once per widget. Other cells are skipped,
	 * and an empty selection changes nothing.
	 */
	public void doClearChannel() {
		MirandaL2FPropertySheet propertySheet = (MirandaL2FPropertySheet) editor.getSettings().getObject(MEditPane.KEY_PROPERTYSHEET);
		JGraph g = LayoutDocumentTracker.getInstance().getSelectedGraph();

		Object[] selectedCells = g.getSelectionCells();

		for (int i=0; i<selectedCells.length; i++) {
			Object s = selectedCells[i];
			DefaultGraphCell c1 = (DefaultGraphCell) s;
			Object userObject = c1.getUserObject();
			if (userObject != null)
			{
				if (userObject instanceof WidgetBusinessObject) 
				{
					WidgetBusinessObject o = (WidgetBusinessObject) userObject;
					o.setChannelURI(URI.create(""));          // clear channel uri
					propertySheet.update(g);
				}
			}
		}
	}

	/**
	 * Uses the same pattern as doAssignChannel, with no encoding step: the destination object is
	 * stored on the selected widget as given, and the sheet is refreshed.
	 */
	public void doAssignMonitorWallRouterDestination(MonitorWallRouterDestination destination) {
		MirandaL2FPropertySheet propertySheet = (MirandaL2FPropertySheet) editor.getSettings().getObject(MEditPane.KEY_PROPERTYSHEET);
		JGraph g = LayoutDocumentTracker.getInstance().getSelectedGraph();
		DefaultGraphCell c1 = (DefaultGraphCell) g.getSelectionCell();
		Object userObject = c1.getUserObject();
		if (userObject != null)
		{
			if (userObject instanceof WidgetBusinessObject) 
			{
				WidgetBusinessObject o = (WidgetBusinessObject) userObject;
				o.setMonitorWallDestination(destination); 
				propertySheet.update(g);
			}
		}
	}

	/**
	 * Passes the close to a MirandaSmilAction named "close" that is created for this one call.
	 */
	public void closeFile(LayoutFile layoutFile, boolean showCancel) throws Exception {
		MirandaSmilAction s = new MirandaSmilAction("close", editor);
		s.closeFile(layoutFile);
	}

	/**
	 * Queues a reload prompt on the Swing event thread. The check-and-add inside the synchronized
	 * block allows only one pending prompt per file key. Calls for a key already queued return
	 * without doing anything, and the key is freed at the end of run().
	 */
	public void reloadLayout(final LayoutFile file, final JGraph graph) throws Exception {
			synchronized (isUp) {
				// Files whose toString values are equal share one slot in isUp.
				final String key = file.toString();// a key that identifies this file
				if (!isUp.contains(key)) {
					isUp.add(key);
				
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						boolean reloadLayout = false;
						try {
							XEditDialogs dialogs;
							try {
								dialogs = XEditDialogs.getSharedInstance();
								String layoutName = file.getName();
								// A room change takes precedence and produces a prompt that names
								// both the room and the layout. Any other case is treated as a
								// layout change made elsewhere.
								if (file.isRoomModified())
								{
									String roomFriendlyName = file.getCachedRoom().getFriendlyName();	
									reloadLayout = dialogs.confirmDialog( (Window)editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW), JGraphEditorResources.getString("ReloadLayout",new Object[]{roomFriendlyName,layoutName}),true,false );
								}
								else
								{
									// The modifier's IP falls back to "unknown". A loopback
									// address is replaced by the remote Kx IP when one exists. The
									// value is only logged; the prompt shows just the layout name.
									String nodeIp=null;
									if (file.getModifiedBy()!=null)
										nodeIp = file.getModifiedBy();
									else
										nodeIp = "unknown";
									String remoteKx = DAOGateway.getRemoteKxIp();
									if (nodeIp.equals("127.0.0.1") && remoteKx !=null)
										nodeIp = remoteKx;
									log.info("Layout : "+layoutName+" was modified by : "+nodeIp);
									reloadLayout = dialogs.confirmDialog( (Window)editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW), JGraphEditorResources.getString("ReloadLayoutRemoteChnage",new Object[]{layoutName}),true,false );

								}
							} catch (JGraphpadDialogs.CancelException e1) {
								// Cancelling the dialog counts as declining the reload.
								reloadLayout = false;
							}

							// When the reload is accepted, the flags are cleared on the freshly
							// fetched file; otherwise they are cleared on the original. In both
							// cases the recorded change is marked as handled.
							LayoutFile layoutFileToSave = file;
							if (reloadLayout) {
								// The old tab is closed before the replacement file is fetched
								// from DAOGateway and opened.
								closeLayout(graph, file);
								
								layoutFileToSave = (LayoutFile)DAOGateway.createInstance().getFileWithSamePathAndFriendlyName(file);
								openLayout(layoutFileToSave);

							} 
							layoutFileToSave.setLayoutModified(false);
							layoutFileToSave.setModifiedBy(null);
							layoutFileToSave.setRoomModified(false);
						} catch (Exception ex) {
							log.warn("unable to reload layout: "+file+" e="+ex);
						}
						
						// This runs after the catch-all above, so a failed reload still frees the
						// key for later prompts.
						isUp.remove(key);
					}
				});
				}
			}
	}
	
	/**
	 * Closes the given graph's layout through MirandaSmilAction; the third argument is passed as
	 * true.
	 */
	private void closeLayout(JGraph graph, LayoutFile layoutFile) throws Exception {
		MirandaSmilAction s = new MirandaSmilAction("close", editor);
		s.closeFile(graph, layoutFile, true);
	}

	/**
	 * Opens the layout through openSmil on a MirandaSmilAction that is also named "close".
	 */
	private void openLayout(LayoutFile layoutFile) throws Exception {
		MirandaSmilAction s = new MirandaSmilAction("close", editor);
		s.openSmil(layoutFile);
	}


	/**
	 * For each open multi-head layout whose cached room has this UUID, compares the cached room
	 * with the one read now from its RoomZone. Any difference sets roomModified, which
	 * reloadLayout later clears. The cache is replaced in every matching case, so the next
	 * comparison is made against the latest room. Each such file must have a cached room.
	 */
	public void updateRoomModifiedFlags(String roomUUID)
	{
		// we just look at all open layouts and when we find
		// the room with the same UUID we will compare it to the database 
		// room and update the room modified flag.
		MEditTabbedLayoutPane layoutPane = getLayoutPane();
		
		if (layoutPane == null)
			return;
		
		for (int i=0; i<layoutPane.getTabCount(); i++) {
			// Tab components are read by child index, which is paired with tab index i.
			Component c = layoutPane.getComponent(i);
			LayoutFile file = (LayoutFile)layoutPane.getFile(c);
			if (file instanceof MultiHeadLayoutFile) {
				MultiHeadLayoutFile mhFile = (MultiHeadLayoutFile)file;
				RoomBean cachedRoom = mhFile.getCachedRoom();
				if (cachedRoom.getUUID().equals(roomUUID))
				{
					RoomZone roomZone = mhFile.getRoomZone();
					RoomBean latestRoomFromKomunity = roomZone.getRoomBean();
					
					// update the room modified flag
					if (!latestRoomFromKomunity.equals(cachedRoom))
					{
						file.setRoomModified(true);
					}
					
					// cache the latest room from komunity 
					mhFile.setCachedRoom(latestRoomFromKomunity);
				}
			}
		}
	}
	
	/**
	 * Marks the first open layout whose UUID equals the event's UUID and records the event's
	 * client IP for the reload prompt. The loop stops at that match. Every tab must hold a
	 * LayoutFile with a non-null UUID.
	 */
	public void updateLayoutModifiedFlags(DatabaseEvent dbEvent)
	{
		// mark the open layout whose UUID matches the event as modified
		MEditTabbedLayoutPane layoutPane = getLayoutPane();
		
		if (layoutPane == null)
			return;
		
		String layoutUUID = dbEvent.getUuid();
		String nodeIp = dbEvent.getClientIp();

		for (int i=0; i<layoutPane.getTabCount(); i++) {
			
			Component c = layoutPane.getComponent(i);
			LayoutFile file = (LayoutFile)layoutPane.getFile(c);
			
			if (file.getUuid().equals(layoutUUID)) {
				file.setLayoutModified(true);
				file.setModifiedBy(nodeIp);
				break;
			}
		}
	}

	/**
	 * Sets roomModified on every open tab, so a later reload prompt for any of them uses the room
	 * wording.
	 */
	public void forceDirtyLayouts() {
		// mark every open layout as room-modified
		MEditTabbedLayoutPane layoutPane = getLayoutPane();
		
		if (layoutPane == null)
			return;
		
		for (int i=0; i<layoutPane.getTabCount(); i++) {
			
			Component c = layoutPane.getComponent(i);
			LayoutFile layoutFile = (LayoutFile) layoutPane.getFile(c);
			layoutFile.setRoomModified(true);
		}
	}

	/**
	 * @return true iff all files saved, false if at least one file was not saved
	 */
	public boolean doSaveAll(boolean saveAll, boolean silent, boolean savingOnExit) {

		// With no layout pane there is nothing to save, so the method reports success.
		MEditTabbedLayoutPane layoutPane = getLayoutPane();
		
		if (layoutPane == null)
			return true;

		// The tabs are copied into parallel arrays before any save changes the selection.
		JGraph[] g = new JGraph[layoutPane.getTabCount()];
		JGraphEditorFile[] f = new JGraphEditorFile[g.length];
		Component[] c = new Component[g.length];

		// Store the index of the active tab
		int active = layoutPane.getSelectedIndex();

		// Find the graphs and files for all tabs
		MirandaSmilAction s = new MirandaSmilAction("close", editor);

		for (int i=0; i<layoutPane.getTabCount(); i++) {
			c[i] = layoutPane.getComponent(i);
			g[i] = layoutPane.getGraph(c[i]);
			f[i] = layoutPane.getFile(c[i]);
		}

		// Saves the graphs
		boolean savedAll = true;
		// A tab is skipped without changing savedAll when it has no file, is unmodified and
		// saveAll is false, has a file that is not a LayoutFile (which is logged), has no graph,
		// or an exit was cancelled during an exit save. For example, with three modified tabs
		// where the second save returns false and the third returns true, the third is still saved
		// and the method returns false.
		for (int i = 0; i < g.length; i++) {
			if (f[i]!=null &&
					(
							f[i].isModified()
							|| saveAll
					)
			)
			{
				if (f[i] instanceof LayoutFile) {
					LayoutFile layoutFile = (LayoutFile)f[i];
					if (g[i] != null)
					{
						if ( 
								(savingOnExit && !MEdit.isExitCancelled())
								||
								!savingOnExit
						)
						{
							try {
								// The tab being saved is made the selected tab before its save
								// call.
								layoutPane.setSelectedComponent(c[i]);
								// The save comes first, so a failed or cancelled one does not
								// skip the later files.
								savedAll = s.doSaveSpecificFile(g[i], layoutFile, saveAll, silent) && savedAll;
							
							} catch (Exception ex) {
								log.error("unable to save layout: "+layoutFile+" e=", ex);
								// A thrown save counts as not saved, and the loop continues to the
								// next tab.
								savedAll = false;
							}
						}
					}
				} else {
					log.error("File="+f[i]+" is not a layout file");
				}
			}
		}
		// The original tab is reselected only when saveAll is false; after a full save, the last
		// tab saved stays selected.
		if (!saveAll)
			layoutPane.setSelectedIndex(active);
		return savedAll;
	}

	/**
	 * The label is the resource string followed by the counter, so successive calls end in 0, 1,
	 * 2. The new library is added as a model root and has no filename until it is saved.
	 */
	private void doNewCompositeLibrary() {
		String label = JGraphEditorResources.getString("compositeWidgets") + mLibraryCount++;
		MEditGenericLibrary library = new MEditGenericLibrary(label, "CompositeLibrary");
		editor.getModel().addRoot(library);
	}

	/**
	 * Returns false, and calls MEdit.cancelExit(true), when the user cancels or the save throws;
	 * otherwise it returns true, including for a null library. Declining the save still lets the
	 * close go ahead. When deleteFile is false, the library stays in the model.
	 */
	public boolean doCloseCompositeLibrary(MEditGenericLibrary library, boolean deleteFile, boolean cancellable, boolean verifySave) {

		if (library != null) {
			try {
				// The save prompt is shown only when asked for and the library has changes; a
				// failed save stops the close and leaves the library open.
				if (library.isModified() && verifySave) {
		        	XEditDialogs dialogs = XEditDialogs.getSharedInstance();
		            if (dialogs.confirmDialog((Window)editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW), JGraphEditorResources.getString("SaveChanges", library), true, cancellable))
		            {
		            	try {
		        			doSaveCompositeLibrary(library);
		        		} catch (Exception ex) {
		        			log.error("unable to save library: "+library+" e=", ex);
		        			dialogs.errorDialog((Window)editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW), ex.getLocalizedMessage());
		        			MEdit.cancelExit(true);
		        			return false;
		        		}					    		
		            }						
				}

				// The library is removed only after the save prompt and save are settled.
				if (deleteFile) {
					editor.getModel().removeNodeFromParent(library);
				}
			} catch (JGraphpadDialogs.CancelException ex) {
				MEdit.cancelExit(true);
				return false;
			}
		}

		return true;
	}

	/**
	 * Prompts each library in tab order without removing any (deleteFile is false). The loop stops
	 * once an exit is cancelled, which a cancel or a failed save triggers inside
	 * doCloseCompositeLibrary.
	 */
	public void doCloseAllCompositeLibraries() {

		if (!MEdit.isExitCancelled()) {

			JTabbedPane tp = getLibraryPane();

			if (tp != null) {
				int n = tp.getTabCount();
				for (int i=0; i<n && !MEdit.isExitCancelled(); i++) {
				
					MEditGenericLibrary glib = getLibrary(getCompositeLibraryPane(tp.getComponentAt(i)));
					doCloseCompositeLibrary(glib, false, true, true);
				}
			}
		}
	}

	/**
	 * Same as the four-argument form with onExit false.
	 */
	public boolean doSaveAllCompositeLibraries(boolean deleteFile, boolean cancellable, boolean verifySave) {
		return doSaveAllCompositeLibraries(deleteFile,cancellable,verifySave,false);
	}
	/**
	 * Walks the tabs from last to first, so removing a tab when deleteFile is true does not shift
	 * the indices still to visit. Because of the && short circuit, once one close returns false,
	 * the remaining libraries are neither prompted nor closed. For example, if tab 2 is cancelled,
	 * tabs 1 and 0 are skipped and the result is false.
	 */
	public boolean doSaveAllCompositeLibraries(boolean deleteFile, boolean cancellable, boolean verifySave, boolean onExit) {

		JTabbedPane tp = (JTabbedPane) getLibraryPane();

		boolean closedAll = true;
		if (tp != null) {
			for (int i=tp.getTabCount()-1; i>=0; i--) {
			
				MEditGenericLibrary library = getLibrary(getCompositeLibraryPane(tp.getComponentAt(i)));
				// Read-only libraries are skipped only during an exit. Each tab must hold a
				// library, because library is dereferenced here.
				if ( !library.isReadOnly() || !onExit) {
					closedAll = closedAll && doCloseCompositeLibrary(library, deleteFile, cancellable, verifySave);
				}
				
			}
		}
		
		return closedAll;

	}
	
	/**
	 * A new library gets a save chooser, and an existing one reuses its stored filename.
	 * Cancelling the chooser leaves f null, so nothing is written and no exception is thrown. A
	 * null library throws IOException.
	 */
	private void doSaveCompositeLibrary(MEditGenericLibrary library) throws IOException, PersisterException {
		if (library == null) {
			throw new IOException();
		}
		
		JGraphEditorModel model = (JGraphEditorModel) editor.getModel();
		File f = null;
		
		if (library.isNew()) {
			JFileChooser fc = new JFileChooser();
			fc.setDialogTitle(getString(NAME_SAVECOMPOSITELIBRARY + ".label"));
	    	fc.setDialogType(JFileChooser.SAVE_DIALOG);
			fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
			fc.setAcceptAllFileFilterUsed(false);

			JGraphpadFileFilter libFileFilter = new JGraphpadFileFilter(getString(NAME_SAVECOMPOSITELIBRARY + ".fileExt"), getString(NAME_SAVECOMPOSITELIBRARY + ".description"));
			fc.addChoosableFileFilter(libFileFilter);
			
			// set the current directory

			try {
				fc.setCurrentDirectory(this.lastDirectory);
			} catch (Exception e) {
				log.warn("unable to set current directory e="+e);
			}	
			
			// Display it.
			if (fc.showDialog((Window) editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW), null) == JFileChooser.APPROVE_OPTION) {

			    f = fc.getSelectedFile();
			    // The resource extension is appended when it is missing. For example, a chosen
			    // name of "widgets" becomes "widgets" followed by the extension, while a name that
			    // already ends with it is kept.
			    if (!f.getPath().endsWith(getString(NAME_SAVECOMPOSITELIBRARY + ".fileExt"))) {
			    	f = new File(f.getPath().concat(getString(NAME_SAVECOMPOSITELIBRARY + ".fileExt")));
			    }
			} 


		} else {
			f = new File(library.getFilename());
		}
		
		if (f != null) {
			JGraphEditorFile file = model.getFileByFilename(f.getPath());
			
			// Writing proceeds only when no other open file in the model already uses this path.
			if ( file == null || file == library) {
				boolean write = true;
				
				// Overwrite confirmation is asked only when a new library targets an existing
				// file. The dialog has no cancel, and answering no skips the write without any
				// message.
				if (f.exists() && library.isNew()) {
					Window window = (Window)editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW);
				    XEditDialogs dialogs = XEditDialogs.getSharedInstance();
				    write = dialogs.confirmDialog( 
					    		window, 
					    		"The filename chosen already exist. Do you want to overwrite it?" , true , false
				    		);
					
				}
	
				if (write) {
					// Updates last directory and converts library to XML
					this.lastDirectory = f.getParentFile();
					String xml = library.getXmlRepresentation();
	
					// FileWriter truncates the target, so the XML replaces any previous content.
					PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(f.getPath())));
					out.print(xml);
					out.close();
	
					// The filename is changed through the model, and only when it differs from the
					// chosen path.
					if (library.getFilename() == null	|| !library.getFilename().equals(f.getPath())) {
							model.setFilename(library, f.getPath());
					}
					library.setNew(false);
					model.setModified(library, false);
					// The path is pushed onto the "recentCompositeLibraries" user setting list,
					// which is capped at MAX_RECENTFILES entries.
					editor.getSettings().pushListEntryProperty(JGraphpad.NAME_USERSETTINGS,
							"recentCompositeLibraries",
							f.getPath(), JGraphpadFileAction.MAX_RECENTFILES);
				}	
			}
			else {
	            // Another open file already uses this path, so the save is refused with an error
	            // dialog.
	            XEditDialogs dialogs = XEditDialogs.getSharedInstance();
	            dialogs.errorDialog(getPermanentFocusOwner(), getString("FileAlreadyOpen"));
			}
		}
	}

	/**
	 * A null file does nothing, a path that is already open shows an information dialog, and a URL
	 * path is skipped silently. Otherwise the file is read, parsed into a new library named by its
	 * full path, added as a model root and recorded in the recent list.
	 */
	public void doOpenCompositeLibrary(File f) throws MalformedURLException, IOException, PersisterException {
		if (f != null) {
			JGraphEditorModel model = (JGraphEditorModel) editor.getModel();
	    	// make sure that the file has not been open.
			if (model.getFileByFilename(f.getPath())==null)
			{
		    	if (!JGraphEditor.isURL(f.getPath())) {
		    		log.info("Opening widget library : "+f.getName());
		    		lastDirectory = f.getParentFile();
		    		
		    		if (model.getFileByFilename(f.getPath())==null)
		    		{
			    		MEditGenericLibrary library = new MEditGenericLibrary(f.getPath(), "CompositeLibrary");
						BufferedReader in = new BufferedReader(new FileReader(f.getPath()));
		
						// Lines are joined without separators, so text that spans lines is
						// concatenated directly.
						StringBuffer sb = new StringBuffer();
						String s;
						while ((s = in.readLine()) != null) {
							sb.append(s);
						}
						in.close();
		
						library.loadFromXmlString(sb.toString());
						library.setNew(false);
						// The library is marked unmodified only after it has been added to the
						// model.
						model.addRoot(library);
						model.setModified(library, false);
						// Register in the recent files list
						editor.getSettings().pushListEntryProperty(JGraphpad.NAME_USERSETTINGS,
								"recentCompositeLibraries", f.getPath(), JGraphpadFileAction.MAX_RECENTFILES);		    			
		    		}
		
		    	}
			}
			else
			{
	            XEditDialogs dialogs = XEditDialogs.getSharedInstance();
	            dialogs.informationDialog(getPermanentFocusOwner(), getString("FileAlreadyOpen"));
			}
		}
	}
	
	/**
	 * Toggles the visibility of the navigator's parent container rather than the navigator itself.
	 * Nothing happens when the editor or the navigator is missing.
	 */
	public void doToggleNavigator() {

		if (editor != null){
			JGraphEditorNavigator nav = (JGraphEditorNavigator)editor.getSettings().getObject(LayoutTaskPanel.KEY_NAVIGATOR);

			if (nav != null) {
				nav.getParent().setVisible(!nav.getParent().isVisible());
			}
		}
	}

	/**
	 * Passes the request to the task panel; nothing happens when the panel is not registered.
	 */
	public void doPropertiesLayout() {
		LayoutTaskPanel l = (LayoutTaskPanel) editor.getSettings().getObject("uiLayoutTaskPanel");
		if (l != null) {
			l.doPropertiesLayout();
		}
	}
	
	/**
	 * Acts only when the selected file is a LayoutFile holding a MultiHeadLayoutBean. The room and
	 * layout friendly names are sent to the Kx gateway, but only if connect() succeeds.
	 */
	public void doLoadSelectedLayout() {
		JGraphEditorFile f = LayoutDocumentTracker.getInstance().getSelectedFile();
		
		// load selected layout
		if (
				f instanceof LayoutFile
				&&
				((LayoutFile)f).getBean() instanceof MultiHeadLayoutBean
			)
		{
			String roomName = ((LayoutFile)f).getCachedRoom().getFriendlyName();  
			String layoutName = ((LayoutFile)f).getBean().getFriendlyName();
			
			KxGatewayInterface gw = KxGatewayImpl.getInstance();
			if (gw!=null)
			{

				if (gw.connect())
				{
					gw.dispatchLoadLayout(roomName, layoutName);

					try {
						// Clears the room DAO cache so later room reads, such as the
						// current-layout check in AllActions.update, are not served from the
						// cache. Errors here are ignored.
						DAOManager.getFactory().getBeanDAO(BeanClassEnum.ROOM).clearDAOCache();
					} catch (Exception ex){
					}

					// update the layout menu to reflect the newly loaded layout
					editor.getKit().update();
				}
			}
		}
	}


	/**
	 * Looks up a kit action by name and runs it with a null event. A missing action throws, and
	 * the exception reaches actionPerformed's error dialog.
	 */
	public void doDefaultAction(String actionName) {
		editor.getKit().getAction(actionName).actionPerformed(null);
	}
	
	/**
	 * Bundles one LayoutTaskActions per command. getActions lists them for registration, and
	 * update sets their enabled and selected states from the current editor state.
	 */
	public static class AllActions implements JGraphEditorAction.Bundle
	{
		/**
		 * Kept for update; when it is null, update changes nothing.
		 */
		private JGraphEditor editor = null;

		public JGraphEditorAction actionToggleNavigator = null;

		public JGraphEditorAction actionToggleLayout = null;

		public JGraphEditorAction actionPropertiesLayout = null;

		public JGraphEditorAction actionOpenLayout = null;

		public JGraphEditorAction actionNewLayout = null;

		public JGraphEditorAction actionCloseLayout = null;

		public JGraphEditorAction actionCloseAllLayout = null;

		public JGraphEditorAction actionSaveLayout = null;

		public JGraphEditorAction actionDeleteLayout = null;

		public JGraphEditorAction actionSaveLayoutAs = null;

		public JGraphEditorAction actionSaveAllLayout = null;

		public JGraphEditorAction actionNewCompositeLibrary = null;

		public JGraphEditorAction actionCloseCompositeLibrary = null;

		public JGraphEditorAction actionSaveCompositeLibrary = null;

		public JGraphEditorAction actionOpenCompositeLibrary = null;
		
		public JGraphEditorAction actionHeadProperties = null;
		
		// ui options
		public JGraphEditorAction paintBrushOption = null;
		public JGraphEditorAction paintSizeOption = null;
		public JGraphEditorAction actionClearChannel = null;
		
		public JGraphEditorAction actionLoadLayout = null;
		/**
		 * Each command gets its own instance, so fields such as lastDirectory are not shared
		 * between commands.
		 */
		public AllActions(JGraphEditor editor) {
			
			this.editor =editor;
			
			actionToggleNavigator  = new LayoutTaskActions( editor, LayoutTaskActions.NAME_TOGGLENAVIGATOR );

			actionToggleLayout = new LayoutTaskActions(editor, NAME_TOGGLELAYOUT);

			actionPropertiesLayout = new LayoutTaskActions(editor, NAME_PROPERTIESLAYOUT);

			actionOpenLayout = new LayoutTaskActions( editor, NAME_OPENLAYOUT );
			
			actionNewLayout = new LayoutTaskActions( editor, NAME_NEWLAYOUT );

			actionCloseLayout = new LayoutTaskActions(editor, NAME_CLOSELAYOUT);

			actionCloseAllLayout = new LayoutTaskActions( editor, NAME_CLOSEALLLAYOUT );

			actionSaveLayout = new LayoutTaskActions(editor, NAME_SAVELAYOUT);

			actionDeleteLayout = new LayoutTaskActions(editor, NAME_DELETELAYOUT);

			actionSaveLayoutAs = new LayoutTaskActions(editor, NAME_SAVELAYOUTAS);

			actionSaveAllLayout = new LayoutTaskActions(editor, NAME_SAVEALLLAYOUT);

			actionNewCompositeLibrary= new LayoutTaskActions( editor, NAME_NEWCOMPOSITELIBRARY );
			
			actionHeadProperties = new LayoutTaskActions(editor, NAME_HEAD_PROPERTIES);

			actionCloseCompositeLibrary = new LayoutTaskActions(editor, NAME_CLOSECOMPOSITELIBRARY);

			actionSaveCompositeLibrary = new LayoutTaskActions(editor, NAME_SAVECOMPOSITELIBRARY);

			actionOpenCompositeLibrary = new LayoutTaskActions(editor, NAME_OPENCOMPOSITELIBRARY);

			paintBrushOption = new LayoutTaskActions(editor, "paintbrushTool");
			paintSizeOption = new LayoutTaskActions(editor, "paintSizeTool");
			actionClearChannel = new LayoutTaskActions(editor, NAME_CLEAR_CHANNEL);
			
			actionLoadLayout = new LayoutTaskActions(editor,NAME_LOAD_LAYOUT);
			
		}
		/**
		 * Returns a new array of the 20 actions on each call.
		 */
		public JGraphEditorAction[] getActions()
		{
			JGraphEditorAction[] actions = new JGraphEditorAction[] {
					actionToggleNavigator, 
					actionPropertiesLayout,
					actionToggleLayout, 
					actionOpenLayout,
					actionNewLayout, 
					actionCloseLayout,
					actionCloseAllLayout, 
					actionSaveLayout, 
					actionDeleteLayout,
					actionSaveLayoutAs,
					actionSaveAllLayout,
					actionNewCompositeLibrary,
					actionCloseCompositeLibrary,
					actionSaveCompositeLibrary,
					actionOpenCompositeLibrary,
					actionHeadProperties,
					paintBrushOption,
					paintSizeOption,
					actionClearChannel,
					actionLoadLayout
				};
			return actions;
		}
		public void update()
		{
			if (editor!=null)
			{
				// The panel toggle is enabled only while a panel is registered under its name.
				MEditDockablePanel layoutPanel = (MEditDockablePanel) editor.getSettings().getObject(LayoutTaskActions.NAME_TOGGLELAYOUT);
				actionToggleLayout.setEnabled(layoutPanel != null);

				JGraphEditorNavigator nav = (JGraphEditorNavigator)editor.getSettings().getObject(LayoutTaskPanel.KEY_NAVIGATOR);

				if (nav != null) {
					actionToggleNavigator.setSelected(nav.getParent().isVisible());
				}
				else
				{
					actionToggleNavigator.setEnabled(false);
				}

				actionOpenLayout.setEnabled(true);
				
				LayoutTaskPanel l = (LayoutTaskPanel) editor.getSettings().getObject("uiLayoutTaskPanel");
				
				if (l != null)
				{
					// Layout actions follow the task panel's selected tab. The file is read from
					// the pane's client property, which is keyed by the pane itself. If the panel
					// is not registered, these actions keep their previous states.
					JGraphEditorDiagramPane pane = (JGraphEditorDiagramPane) l.getTabbedPane().getSelectedComponent();
					
					if (pane != null) {
						actionCloseLayout.setEnabled(true);
						
						JGraphEditorFile file = (JGraphEditorFile) pane.getClientProperty(pane);
						// A file counts as having changes when it is modified or still new. Delete
						// is disabled only for new files.
						boolean changes = (file != null && (file.isModified() || file.isNew()));
						boolean deleteActive = (file != null && file.isNew());
						
						actionCloseAllLayout.setEnabled(changes);
						actionSaveLayout.setEnabled(changes);
						actionSaveLayoutAs.setEnabled(true);
						actionDeleteLayout.setEnabled(!deleteActive);
						actionSaveAllLayout.setEnabled(changes);
						actionPropertiesLayout.setEnabled(true);
						
					} else {
						actionCloseLayout.setEnabled(false);
						actionCloseAllLayout.setEnabled(false);
						actionSaveLayout.setEnabled(false);
						actionDeleteLayout.setEnabled(false);
						actionSaveLayoutAs.setEnabled(false);
						actionSaveAllLayout.setEnabled(false);
						actionPropertiesLayout.setEnabled(false);
					}
				}

				actionNewCompositeLibrary.setEnabled(true);
				
				// The same settings object that getLibraryPane casts to JTabbedPane is cast to
				// JOutlookBar here. Save is enabled only for a modified library, and close only
				// for a closeable one.
				JOutlookBar outlook = (JOutlookBar) editor.getSettings().getObject("uiLayoutCompositeLibraryPanel");
				if (outlook != null && outlook.getTabCount()>0) {
					JGraphpadLibraryPane lib = (JGraphpadLibraryPane) MEditUtilities.findChildOfClass((Container) outlook.getSelectedComponent(), JGraphpadLibraryPane.class);
	
					if (lib != null) {
						MEditGenericLibrary library = (MEditGenericLibrary) lib.getLibrary();
						actionSaveCompositeLibrary.setEnabled(library.isModified());
						actionCloseCompositeLibrary.setEnabled(library.isCloseable());
					} else {
						actionCloseCompositeLibrary.setEnabled(false);
						actionSaveCompositeLibrary.setEnabled(false);
					}
				} else {
					actionCloseCompositeLibrary.setEnabled(false);
					actionSaveCompositeLibrary.setEnabled(false);
				}
				
				// Without a tracker instance, the selection and load-layout states below are left
				// unchanged.
				if (LayoutDocumentTracker.getInstance()==null)
					return;
				
				
				JGraph selectedGraph = LayoutDocumentTracker.getInstance().getSelectedGraph();
				if ( 
						(selectedGraph != null) 
						&& 
						(selectedGraph.getSelectionCell() != null)
					)
				{
					// The brush, size and clear-channel actions are enabled only when the selected
					// graph has a selected cell. In the else branch the final calls leave all
					// three disabled.
					paintBrushOption.setEnabled(true);
					paintSizeOption.setEnabled(true);
					actionClearChannel.setEnabled(true);
				} else {
					paintBrushOption.setEnabled(true);
					paintSizeOption.setEnabled(true);
					actionClearChannel.setEnabled(true);
					paintBrushOption.setEnabled(false);
					paintSizeOption.setEnabled(false);
					actionClearChannel.setEnabled(false);
				}
				
				// load layout
				actionLoadLayout.setEnabled(false);
				
				if (DAOGateway.isRemotelyConnected())
				{
					JGraphEditorFile f = LayoutDocumentTracker.getInstance().getSelectedFile();
					if (
							f instanceof LayoutFile
							&&
							!f.isNew()
							&&
							!f.isModified()
					)
					{
						Bean bean = ((LayoutFile)f).getBean();
						if (bean instanceof MultiHeadLayoutBean)
						{
							try {
								MultiHeadLayoutBean layout = (MultiHeadLayoutBean)bean;
								RoomBean roomBean = (RoomBean)DAOManager.getFactory().getBeanDAO(BeanClassEnum.ROOM).retrieve(layout.getRoomUUID());
								String docentPrimaryLayout = roomBean.getCurrentLayoutUrl();	
								String remoteUrlToFile = DAOManager.getFactory().getBeanDAO(BeanClassEnum.LAYOUT).encodeBeanUrl(layout.getUUID()).toString();
								if (remoteUrlToFile.equals(docentPrimaryLayout))
								{
									actionLoadLayout.setEnabled(false);
								}
								else
									actionLoadLayout.setEnabled(true);
							} catch (Exception ex) {
								
							}
						}
					}
				}
			}
		}
	}

}
