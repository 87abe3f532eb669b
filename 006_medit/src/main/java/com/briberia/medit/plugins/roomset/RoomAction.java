/*
 * Implements the room-editing and display-library commands as one Swing action class whose
 * behaviour is picked by its action name. actionPerformed dispatches to the matching do* method,
 * then refreshes the enabled state of every command through the static AllActions bundle. Rooms
 * are RoomFile nodes in the editor model, shown as tabs of the room pane. Saving rebuilds a room's
 * RoomZone from the graph's head and fullscreen-zone cells and persists it, while opening builds a
 * graph through RoomGraphAdapter. Display libraries are MEditGenericLibrary nodes written to and
 * read from XML files on disk. Static fields share the last-used directories, the naming counters
 * and the pending reload prompts across all instances.
 */
package com.briberia.medit.plugins.roomset;

import com.jgraph.JGraphEditor;
import com.jgraph.JGraphpad;
import com.jgraph.editor.JGraphEditorAction;
import com.jgraph.editor.JGraphEditorDiagram;
import com.jgraph.editor.JGraphEditorFile;
import com.jgraph.editor.JGraphEditorModel;
import com.jgraph.editor.JGraphEditorResources;
import com.jgraph.editor.factory.JGraphEditorDiagramPane;
import com.jgraph.pad.JGraphpadDiagram;
import com.jgraph.pad.JGraphpadFile;
import com.jgraph.pad.action.JGraphpadFileAction;
import com.jgraph.pad.dialog.JGraphpadDialogs;
import com.jgraph.pad.factory.JGraphpadLibraryPane;
import com.jgraph.pad.util.JGraphpadFileFilter;
import com.l2fprod.common.swing.JOutlookBar;
import com.briberia.medit.MEdit;
import com.briberia.medit.MEditDiagram;
import com.briberia.medit.MEditGenericLibrary;
import com.briberia.medit.MEditPane;
import com.briberia.medit.framework.MEditEditorAction;
import com.briberia.medit.framework.MirandaEditorFactory;
import com.briberia.medit.framework.factory.MEditDockablePanel;
import com.briberia.medit.graph.MEditBusinessObject;
import com.briberia.medit.graph.MEditDefaultGraphModel;
import com.briberia.medit.graph.MEditGraph;
import com.briberia.medit.gui.utilities.MEditUtilities;
import com.briberia.medit.gui.utilities.XEditDialogs;
import com.briberia.medit.persistence.PersistableType;
import com.briberia.medit.persistence.PersisterException;
import com.briberia.medit.persistence.PersisterManager;
import com.briberia.medit.persistence.config.WorkspaceConfig;
import com.briberia.medit.persistence.dao.DAOGateway;
import com.briberia.medit.persistence.dao.DAOUtils;
import com.briberia.medit.persistence.data.RoomZone;
import com.briberia.medit.plugins.common.DimensionFormatType;
import com.briberia.medit.plugins.common.HeadInfo;
import com.briberia.medit.plugins.l2f.DisplayLibraryPane;
import com.briberia.medit.plugins.l2f.MirandaL2FPropertySheet;
import com.briberia.medit.plugins.layout.MEditTabbedLayoutPane;
import com.briberia.medit.plugins.roomset.zone.FsZoneBusinessObject;
import com.briberia.medit.plugins.system.model.FederationManager;
import com.briberia.monako.data.bean.executive.MachineConfigBean;
import com.briberia.monako.data.bean.head.HeadBean;
import com.briberia.monako.data.bean.room.FullscreenZoneBean;
import com.briberia.monako.data.bean.room.RoomBean;
import com.briberia.monako.data.bean.user.RoomPreferences;
import com.briberia.store.hibernatedb.event.DatabaseEvent;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.geom.Rectangle2D;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.jgraph.JGraph;
import org.jgraph.graph.DefaultGraphCell;

public class RoomAction extends MEditEditorAction
{
	private static final Logger log = Logger.getLogger(RoomAction.class);
	
	/**
	 * User-settings list key under which each saved or opened library path is pushed, capped at
	 * JGraphpadFileAction.MAX_RECENTFILES entries.
	 */
	public static final String KEY_RECENTDISPLAY_LIBRARIES = "recentDisplayLibraries";
	/**
	 * Command names; actionPerformed compares getName() against them, so each RoomAction instance
	 * performs the one command it was built with.
	 */
	public static final String NAME_SAVEROOM = "saveRoom";
	public static final String NAME_SAVEROOMAS = "saveRoomAs";
	public static final String NAME_OPENROOM = "openRoom"; 
	public static final String NAME_NEWROOM = "newRoom";
	public static final String NAME_CLOSEROOM = "closeRoom";
	public static final String NAME_DELETEROOM = "deleteRoom";
	public static final String NAME_PROPERTIESROOM = "propertiesRoom";
	public static final String NAME_TOGGLEROOM = "uiRoomTask";
	public static final String NAME_NEWDISPLAYLIBRARY = "newDisplayLibrary";
	public static final String NAME_CLOSEDISPLAYLIBRARY = "closeDisplayLibrary";
	public static final String NAME_SAVEDISPLAYLIBRARY = "saveDisplayLibrary";
	public static final String NAME_OPENDISPLAYLIBRARY = "openDisplayLibrary";
	public static final String KEY_DISPLAYS = "displays";
	
	/**
	 * Start directory for the display-library open and save choosers; set to the parent folder of
	 * each library saved or opened, and shared by all instances.
	 */
	private static File fileSystemLastDirectory = null;
	/**
	 * Start directory handed to the room dialogs; after each save or open it holds the room's full
	 * filename rather than its folder.
	 */
	private static File roomLastDirectory = null;

	/**
	 * Instance initializers run after super(editor, name) returns, so the adapter is built with
	 * the editor the superclass was given.
	 */
	private RoomGraphAdapter mAdapter = new RoomGraphAdapter(editor);
	/**
	 * Counters for default names; being static, numbering continues across all RoomAction
	 * instances.
	 */
	private static int mRoomCount = 0;
	private static int mLibraryCount = 0;
	/**
	 * Keys (file.toString()) of rooms with a reload prompt queued or showing; guarded by
	 * synchronizing on the set itself.
	 */
	private static Set isUp = new HashSet();
	
	public RoomAction(String name, JGraphEditor editor)
	{
		super(editor, name);
	}

	protected String getToggleActionName()
	{
		return NAME_TOGGLEROOM;
	}

	/**
	 * Runs the base action first, then dispatches on the action name. The room commands (save,
	 * save as, delete, close, properties) run only when the tracker's selected file is a RoomFile;
	 * otherwise an error is logged and nothing happens. An exception escaping a command is logged
	 * and shown in an error dialog, and the enabled state of all commands is refreshed afterwards
	 * either way.
	 */
	public void actionPerformed(ActionEvent ae)
	{
		super.actionPerformed(ae);

		try
		{
			// Read before dispatch; only the room-file commands further down use it.
			JGraph selectedGraph = RoomDocumentTracker.getInstance().getSelectedGraph();
			
			if(getName().equals(NAME_OPENROOM))                         	{ doOpenRoom(); }
			else if(getName().equals(NAME_NEWROOM))                    		{ doNewRoom(); }
			else if (getName().equals(NAME_TOGGLEROOM))                 	{ doTogglePanel(getName()); } 
			else if (getName().equals(NAME_NEWDISPLAYLIBRARY))          	{ doNewDisplayLibrary(); } 
			else if (getName().equals(NAME_CLOSEDISPLAYLIBRARY))        	{ doCloseDisplayLibrary(getCurrentDisplayLibrary(editor), true, true, true); } 
			else if (getName().equals(NAME_SAVEDISPLAYLIBRARY))         	{ doSaveDisplayLibrary(getCurrentDisplayLibrary(editor)); } 
			else if (getName().equals(NAME_OPENDISPLAYLIBRARY))         	{ 
				
				try
				{
					JFileChooser fileChooser = new JFileChooser();
					fileChooser.setDialogTitle(getString(NAME_OPENDISPLAYLIBRARY + ".label"));
					fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
					fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
					fileChooser.setAcceptAllFileFilterUsed(false);
					fileChooser.addChoosableFileFilter(new JGraphpadFileFilter(getString(NAME_SAVEDISPLAYLIBRARY + ".fileExt"), getString(NAME_SAVEDISPLAYLIBRARY + ".description")));
					
	                // The chooser starts in the last library directory; if setting it throws, a
	                // warning is logged and the dialog still opens.
	                try
					{
	                	fileChooser.setCurrentDirectory(fileSystemLastDirectory);
					}
	                catch (Exception e)
					{
						log.warn("unable to set current directory e=" + e);
					}
					
					int option = fileChooser.showDialog((Window)editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW), null);
	
					if (option == JFileChooser.APPROVE_OPTION)
					{
						// Only an approved choice opens a library; closing the dialog does
						// nothing.
						doOpenDisplayLibrary(fileChooser.getSelectedFile());
					}
				}
				catch (Exception e)
				{
					
				}
			} 
			else
			{
				JGraphEditorFile file = RoomDocumentTracker.getInstance().getSelectedFile();
				
				if (file instanceof RoomFile)
				{
					RoomFile sf = (RoomFile)file;
					
					if(getName().equals(NAME_SAVEROOM))   				{ doSaveRoom(selectedGraph, sf, false); }
					else if(getName().equals(NAME_SAVEROOMAS))			{ doSaveRoom(selectedGraph, sf, true); }
					else if(getName().equals(NAME_DELETEROOM)) 			{ doDeleteRoom(selectedGraph, sf); }
					else if(getName().equals(NAME_CLOSEROOM))  			{ doCloseRoom(selectedGraph, sf, isRoomEditable(null), true); }
					else if(getName().equals(NAME_PROPERTIESROOM))		{ doPropertyRoom(sf); }
				}
				else
					log.error("actionPerformed - file not instance of RoomFile file=" + file);
			}
		}
		catch (Exception e)
		{
			log.error("Error executing room action e=", e);
			XEditDialogs.getSharedInstance().errorDialog((Window)editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW), e.getLocalizedMessage());
		}

		if(AllActions.actions != null)
			AllActions.actions.update(); // Update action enable state
	}
	
	
	// 
	// ---------- RoomAction
	//

	public boolean doSaveAll(boolean forceSave, boolean canCancelSave, boolean confirmCancel)
	{
		MEditTabbedLayoutPane pane = (MEditTabbedLayoutPane)editor.getSettings().getObject(RoomTaskPanel.KEY_ROOMPANE);
		
		if (pane == null)
			return true;
			
		// Tabs, graphs and files are copied into arrays before any room is closed, so the second
		// loop works from a fixed list even if the pane changes while rooms close.
		JGraph[] graph = new JGraph[pane.getTabCount()];
		JGraphEditorFile[] file = new JGraphEditorFile[graph.length];
		Component[] key = new Component[graph.length];
		int index = pane.getSelectedIndex();

		for (int i = 0; i < pane.getTabCount(); i++)
		{
			key[i] = pane.getComponent(i);
			graph[i] = pane.getGraph(key[i]);
			file[i] = pane.getFile(key[i]);
		}

		// True means no close has been cancelled so far; it is the return value. Once false, the
		// short-circuit AND skips doCloseRoom for every remaining tab.
		boolean cancelled = true;

		for (int i = 0; i < graph.length; i++)
		{
			// Saves all files if forceSave is true, otherwise
			// only the ones that are marked as modified
			if (file[i] != null && (file[i].isModified() || forceSave))
			{
				if (file[i] instanceof RoomFile)
				{
					RoomFile personality = (RoomFile)file[i];
	
					if (graph[i] != null)
					{
						try
						{
							// Same as "not confirming, or exit not yet cancelled": during a
							// confirmed exit, rooms after a cancellation are skipped.
							if ((confirmCancel && !MEdit.isExitCancelled()) || !confirmCancel)
							{
								// Selects the tab before any prompt, so the room being closed is
								// the one on screen.
								pane.setSelectedComponent(key[i]);
								RoomBean roomBean = (RoomBean)personality.getBean();
								// Passed as doCloseRoom's canCancelSave, which decides whether a
								// save prompt appears at all: only when the caller allows it and
								// the room is editable.
								boolean isPersonalityEditable = canCancelSave && isRoomEditable(roomBean);
								cancelled = cancelled && doCloseRoom(graph[i], personality, isPersonalityEditable, forceSave);
							}
						}
						catch (Exception e)
						{
							String errorMessage = e.getLocalizedMessage();
							log.error("Could not save room : " + personality.getFilename() + " because : " + errorMessage);
							Window owner = (Window)editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW);
							
							// On failure during a confirmed exit the user chooses between exiting
							// anyway and cancelling the exit; otherwise the error is only shown.
							if(confirmCancel)
							{
								String msg = JGraphEditorResources.getString("exitAnyway.msg");
								errorMessage += " - " + msg;
								if (!XEditDialogs.getSharedInstance().confirmDialog(owner, errorMessage, true, false))
									MEdit.cancelExit(true);
							}
							else
								XEditDialogs.getSharedInstance().errorDialog(owner, e.getLocalizedMessage());
						}						
					}
				}
				else
				{
					log.error("doCloseAll - file not instanceof RoomFile, file=" + file);
				}
			}
		}

		// A forced run leaves the selection where the last visited tab put it; a normal run
		// restores the tab selected on entry.
		if (!forceSave)
			pane.setSelectedIndex(index);

		return cancelled;
	}
	
	//
	// ---------- Display libraries
	//
	
	private void doNewDisplayLibrary()
	{
		// Post-increment: the first library gets suffix 0, the next 1, and so on, after the
		// "displays" resource text.
		String title = JGraphEditorResources.getString(KEY_DISPLAYS) + String.valueOf(mLibraryCount++);
		MEditGenericLibrary lib = new MEditGenericLibrary(title, "DisplayLibrary");
		editor.getModel().addRoot(lib);
	}

	/**
	 * Asks to save a modified library when confirmSave is set, then optionally removes it from the
	 * model. Returns false, and marks the application exit as cancelled, when the save throws or
	 * the dialog is cancelled. A null library counts as closed and gives true.
	 */
	private boolean doCloseDisplayLibrary(MEditGenericLibrary lib, boolean removeFromModel, boolean canCancelSave, boolean confirmSave)
	{
    
		if (lib != null)
		{
			try
			{
				XEditDialogs dialogs = XEditDialogs.getSharedInstance();
                
				// A library that is not modified, or is closed without confirmSave, is never saved
				// here. A failed save is reported and the library stays open.
				if (lib.isModified() && confirmSave)
				{
					// canCancelSave is handed to the dialog; a CancelException from it is caught
					// below and aborts the close before removal.
					if (dialogs.confirmDialog((Window)editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW), JGraphEditorResources.getString("SaveChanges", lib), true, canCancelSave))
					{
						try
						{
							doSaveDisplayLibrary(lib);
						}
						catch (Exception ex)
						{
							log.error("Could not save display library : " + lib.getFilename(), ex);
							dialogs.errorDialog((Window)editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW), ex.getLocalizedMessage());
							MEdit.cancelExit(true);
							return false;
						}
					}
				}

				if (removeFromModel)
					editor.getModel().removeNodeFromParent(lib);
			}
			catch (JGraphpadDialogs.CancelException ance)
			{
				MEdit.cancelExit(true);
				return false;
			}
		}
		return true;
	}
	
	public JTabbedPane getLibraryPane()
	{
		// The library tab pane registered in settings, or null when none is registered.
		JTabbedPane libraryPane = (JTabbedPane)editor.getSettings().getObject("uiRoomDisplayLibraryPanel");
		return libraryPane;
	}
	
	public DisplayLibraryPane getDisplayLibraryPane(Object component)
	{
		// Searches the component's children for a DisplayLibraryPane; non-containers, including
		// null, give null.
		return component instanceof Container? (DisplayLibraryPane)MEditUtilities.findChildOfClass((Container)component, DisplayLibraryPane.class) : null;
	}
	
	public MEditGenericLibrary getLibrary(Object component)
	{
		// Anything but a DisplayLibraryPane gives null, which doCloseDisplayLibrary treats as
		// nothing to close.
		MEditGenericLibrary lib = null;
		if (component instanceof DisplayLibraryPane)
			lib = (MEditGenericLibrary)((DisplayLibraryPane)component).getLibrary();
		return lib;
	}
	
	/**
	 * Closes every library, asking to save modified ones, and stops as soon as the exit is
	 * cancelled.
	 */
	public void doCloseAllDisplayLibraries()
	{
		if (!MEdit.isExitCancelled())
		{
			JTabbedPane libraryPane = getLibraryPane();
			if (libraryPane != null)
			{
				int count = libraryPane.getTabCount();
				for (int i = 0; i < count && !MEdit.isExitCancelled(); i++)
				{
					// Reads tab 0 on every pass instead of tab i: the loop expects each close to
					// take the front tab away so the next library moves into place, with count
					// capping the passes.
					Component component = libraryPane.getComponentAt(0);
					DisplayLibraryPane pane = getDisplayLibraryPane(component);
					MEditGenericLibrary lib = getLibrary(pane);
					doCloseDisplayLibrary(lib, true, true, true);
				}
			}
		}
	}
	
	/**
	 * Closes libraries from the last tab to the first; walking downward keeps the indices of tabs
	 * still to visit valid if a close removes a tab. After one close returns false, the
	 * short-circuit AND skips the rest and false is returned.
	 */
	public boolean doSaveAllDisplayLibraries(boolean removeFromModel, boolean canCancelSave, boolean confirmSave)
	{
		boolean res = true;
		MEditGenericLibrary lib;
		JTabbedPane libraryPane = getLibraryPane();
		if (libraryPane != null)
		{
			DisplayLibraryPane pane;
			for (int i = libraryPane.getTabCount() -1; i >= 0; i--)
			{
				Component component = libraryPane.getComponentAt(i);
				pane = getDisplayLibraryPane(component);
				lib = getLibrary(pane);
				res = res && doCloseDisplayLibrary(lib, removeFromModel, canCancelSave, confirmSave);
			}
		}
		return res;
	}
	
	
	/**
	 * A null library throws IOException. New libraries get a path from a save chooser; others
	 * reuse their filename. A cancelled chooser leaves f null, so nothing is written.
	 */
	private void doSaveDisplayLibrary(MEditGenericLibrary lib) throws IOException, PersisterException {
		if (lib == null)
		{
			throw new IOException();
		}
        
        
		JGraphEditorModel model = editor.getModel();
		File f = null;
		if (lib.isNew())
		{
			JFileChooser fileChooser = new JFileChooser();
			fileChooser.setDialogTitle(getString(NAME_SAVEDISPLAYLIBRARY + ".label"));
			fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
			fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			fileChooser.setAcceptAllFileFilterUsed(false);
			fileChooser.addChoosableFileFilter(new JGraphpadFileFilter(getString(NAME_SAVEDISPLAYLIBRARY + ".fileExt"), getString(NAME_SAVEDISPLAYLIBRARY + ".description")));
			
            try
			{
            	fileChooser.setCurrentDirectory(fileSystemLastDirectory);
			}
            catch (Exception e)
			{
				log.warn("unable to set current directory e=" + e);
			}
			int option = fileChooser.showDialog((Window)editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW), null);

			if (option == JFileChooser.APPROVE_OPTION)
			{
				f = fileChooser.getSelectedFile();

				// Appends the extension when missing: a chosen path "lobby" becomes "lobby"
				// followed by the extension resource text.
				if (!f.getPath().endsWith(getString(NAME_SAVEDISPLAYLIBRARY + ".fileExt")))
				{
					f = new File(f.getPath().concat(getString(NAME_SAVEDISPLAYLIBRARY + ".fileExt")));
				}
			}
		}
		else
		{
			f = new File(lib.getFilename());
		}

		if (f != null)
		{
			// Another open node already using this path blocks the save; finding the library
			// itself is allowed.
			JGraphEditorFile dup = model.getFileByFilename(f.getPath());

			if (dup != null && dup != lib)
			{
				XEditDialogs.getSharedInstance().errorDialog(getPermanentFocusOwner(), getString("FileAlreadyOpen"));
			}
			else
			{			
				boolean saveAllowed = true;
				// Only new libraries ask before overwriting; an existing library's file is
				// rewritten without asking.
				if (f.exists() && lib.isNew())
				{
					Window owner = (Window)editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW);
					String msg = "The filename chosen already exist. Do you want to overwrite it?";
					saveAllowed = XEditDialogs.getSharedInstance().confirmDialog(owner, msg, true, false);
				}
					
				if (saveAllowed)
				{
					fileSystemLastDirectory = f.getParentFile();
					// The whole library is written as one XML string; afterwards the model gets
					// the new filename only if it changed, the new and modified flags are cleared,
					// and the path goes on the recent list.
					String data = lib.getXmlRepresentation();
					PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(f.getPath())));
					pw.print(data);
					pw.close();
	
					if (lib.getFilename() == null || !lib.getFilename().equals(f.getPath()))
					{
						model.setFilename(lib, f.getPath());
					}
	
					lib.setNew(false);
					model.setModified(lib, false);
					editor.getSettings().pushListEntryProperty(JGraphpad.NAME_USERSETTINGS, KEY_RECENTDISPLAY_LIBRARIES, f.getPath(), JGraphpadFileAction.MAX_RECENTFILES);
				}
			}
		}
	}
	
	/**
	 * Loads a library from a local file: null and URL paths are ignored, and a path already open
	 * only gets an information dialog.
	 */
	protected void doOpenDisplayLibrary(File f) throws MalformedURLException, IOException, PersisterException
	{		
		if (f != null)
		{
			JGraphEditorModel model = editor.getModel();
			
			if (model.getFileByFilename(f.getPath()) == null)
			{
				if (!JGraphEditor.isURL(f.getPath()))
				{
					fileSystemLastDirectory = f.getParentFile();
					if (model.getFileByFilename(f.getPath()) == null)
					{
						MEditGenericLibrary lib = new MEditGenericLibrary(f.getPath(), "DisplayLibrary");

						BufferedReader reader = new BufferedReader(new FileReader(f.getPath()));
						String line;
						StringBuffer data = new StringBuffer();

						// readLine drops line terminators, so the XML is parsed with its lines
						// joined end to end.
						while ((line = reader.readLine()) != null)
							data.append(line);

						lib.loadFromXmlString(data.toString()); 
						lib.setNew(false);

						model.addRoot(lib);
						model.setModified(lib, false); // after addRoot
						editor.getSettings().pushListEntryProperty(JGraphpad.NAME_USERSETTINGS, KEY_RECENTDISPLAY_LIBRARIES, f.getPath(), JGraphpadFileAction.MAX_RECENTFILES);
					}
				}
			}
			else
				XEditDialogs.getSharedInstance().informationDialog(getPermanentFocusOwner(), getString("FileAlreadyOpen"));
		}
	}
	
	/**
	 * Static so AllActions.update can call it; returns null when no library panel is registered,
	 * no tab is selected or the selected tab holds no DisplayLibraryPane.
	 */
	public static MEditGenericLibrary getCurrentDisplayLibrary(JGraphEditor editor)
	{
		MEditGenericLibrary lib = null;

		JTabbedPane libraryPane = (JTabbedPane)editor.getSettings().getObject("uiRoomDisplayLibraryPanel");

		if (libraryPane != null)
		{
			Container com = (Container)libraryPane.getSelectedComponent();
			if (com == null)
				return null;
			
			DisplayLibraryPane displayLibraryPane = (DisplayLibraryPane)MEditUtilities.findChildOfClass(com, DisplayLibraryPane.class);
			
			if (displayLibraryPane != null)
			{
				lib = (MEditGenericLibrary)displayLibraryPane.getLibrary();
			}
		}

		return lib;
	}
	
	//
	// ---------- Actions for rooms
	//

	private void doDeleteRoom(JGraph graph, RoomFile file) throws PersisterException
	{
		
		// A RoomFile without a bean is left alone; a cancelled confirmation counts as no.
		RoomBean bean = (RoomBean)file.getBean();
		
		if (bean != null)
		{
			boolean deleteChoice = false;
			
			try
			{
				deleteChoice = XEditDialogs.getSharedInstance().confirmDialog((Window)editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW), "Are you sure you want to delete " + file.getFilename() + "?", true, false);
			}
			catch (JGraphpadDialogs.CancelException ce)
			{
				deleteChoice = false;
			}
			
			if (deleteChoice)
			{
                // The bean is deleted through FederationManager, then other services are told to
                // reload.
                FederationManager.getInstance().deleteBean(bean);			    
                PersisterManager.getInstance().sendReloadServicesNotification();
			}
		}
	}	
	
	/**
	 * Applies head info to the selected cell of the selected room graph when it holds a
	 * HeadBusinessObject, then refreshes the property sheet for that graph; other cells are left
	 * unchanged.
	 */
	public void doAssignHeadId(HeadInfo headInfo)
	{
		MirandaL2FPropertySheet propertySheet = (MirandaL2FPropertySheet)editor.getSettings().getObject(MEditPane.KEY_PROPERTYSHEET);
		JGraph graph = RoomDocumentTracker.getInstance().getSelectedGraph();
		DefaultGraphCell cell = (DefaultGraphCell)graph.getSelectionCell();
		Object bo =cell.getUserObject();
		if (bo != null && bo instanceof HeadBusinessObject)
		{
			HeadBusinessObject headBusinessObject = (HeadBusinessObject)bo;
			headBusinessObject.setHeadInfo(headInfo);
			propertySheet.update(graph);
		}
	}
	
	private void doSaveRoom(JGraph graph, RoomFile file, boolean saveAsNewRoom) throws PersisterException
	{
		String oldFilename = file.getFilename();
		
		// New rooms and save-as go through the DAO save dialog, which yields the file to save
		// into, or null when the user backs out, in which case nothing is saved.
		if (file.isNew() || saveAsNewRoom)
		{
			DAOGateway personalityDAO = DAOGateway.createInstance();
			
			file = (RoomFile)personalityDAO.fileSaveDialog(PersistableType.ROOM_ENUM, file, (Window)editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW), getString("roomSaveActionTitle"), getString("roomFileExtension"), getString("roomSaveActionDescription"), roomLastDirectory, true);
		}
		
		if (file != null)
		{
			roomLastDirectory = new File(file.getFilename());

			Object[] objects = graph.getRoots();
			// The overlap check runs before the bean, zone or flags are touched, so a rejected
			// save leaves the room as it was and still modified.
			if(isHeadsOverlapping(objects))
			{
				String errorMessage = getString("headsOverlappingError");
				XEditDialogs.getSharedInstance().errorDialog((Window)editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW), errorMessage );
				log.error(errorMessage);
				return;

			}
			
			if (saveAsNewRoom)
			{
				RoomBean roomBean = (RoomBean)file.getBean();
				RoomBean newRoom = new RoomBean();
				// Create a new UUID in order to create a new room
				DAOUtils.initializeUUID(newRoom);
				// Keep the path of the original room
				newRoom.setPath(roomBean.getPath());
				file.setBean(newRoom);
			}

			RoomBean roomBean = (RoomBean)file.getBean();
			// The friendly name always follows the file name, so a save-as under a new name
			// renames the room.
			roomBean.setFriendlyName(file.getName());

			List objectList = Arrays.asList(objects);
			RoomZone roomZone = file.getRoomZone();
			// The zone is emptied and refilled from the graph's roots on each save, so cells
			// deleted from the graph vanish from the room; roots holding neither a head nor a
			// fullscreen zone are not stored.
			roomZone.removeHeads();
			roomZone.removeZones();
			
			for (Iterator iter = objectList.iterator(); iter.hasNext();)
			{								
				DefaultGraphCell cell = (DefaultGraphCell)iter.next();

				if (cell.getUserObject() != null)
				{
					Object userObject = cell.getUserObject();

					if (userObject instanceof HeadBusinessObject)
					{
						HeadBusinessObject headBusinessObject = (HeadBusinessObject)userObject;
						MEditHead head = (MEditHead)headBusinessObject.getBean();
						roomZone.addHead(head);
					}
					else if (userObject instanceof FsZoneBusinessObject)
					{
						FsZoneBusinessObject bizObject = (FsZoneBusinessObject)userObject;
						FullscreenZoneBean fsBean = (FullscreenZoneBean)bizObject.getBean();
						roomZone.addZone(fsBean);
					}
				}
			}
			
			// Ensures to save the default room preferences
			roomBean.setDefaultRoomPreferences(roomBean.getDefaultRoomPreferences());

			
			roomZone.save(saveAsNewRoom);

			file.setModified(false);
			JGraphEditorModel model = editor.getModel();

			// The model only gets the filename when it differs from the one on entry, as after a
			// save-as to a new name.
			if (file.getFilename() == null || !file.getFilename().equals(oldFilename))
			{
				model.setFilename(file, file.getFilename());
			}

			file.setNew(false);
			model.setModified(file, false);
			// After persisting, other services are told to reload and the physical explorer panel,
			// when present, is refreshed.
			PersisterManager.getInstance().sendReloadServicesNotification();
			RoomTaskPanel taskPanel = (RoomTaskPanel)editor.getSettings().getObject("uiRoomTaskPanel");
			if(taskPanel != null)
				taskPanel.updatePhysicalExplorerPanel();
		}
	}

	/**
	 * Builds a rectangle per head cell from its position and rotated size in millimetres, rounded
	 * to the nearest unit by adding 0.5 before truncation (1919.6 mm becomes 1920), and asks
	 * MEditBusinessObject.boundsIntersects whether any overlap. Roots without a HeadBusinessObject
	 * are ignored.
	 */
	private boolean isHeadsOverlapping(Object[] heads)
	{
		List boundingRectList = new Vector();
		for (int i = 0; i < heads.length; i++)
		{
			DefaultGraphCell head = (DefaultGraphCell)heads[i];
			if(head.getUserObject() != null && head.getUserObject() instanceof HeadBusinessObject)
			{
				HeadBusinessObject hbo = (HeadBusinessObject)head.getUserObject();
				MEditHead modelHead = hbo.getHead();
				boundingRectList.add(new Rectangle(modelHead.getPosition().getX(), modelHead.getPosition().getY(),(int)(modelHead.getRotatedWidth().getFormattedValue(DimensionFormatType.MM) + 0.5), (int)(modelHead.getRotatedHeight().getFormattedValue(DimensionFormatType.MM)  + 0.5)));
			}
		}		
		Rectangle2D[] rects = (Rectangle2D[])boundingRectList.toArray(new Rectangle[0]);
		return MEditBusinessObject.boundsIntersects(rects);
	}
	
	private void doNewRoom() throws PersisterException
	{
		JGraphEditorModel model = editor.getModel();
		
		// The count is raised before the diagram is named, so the first new room's diagram is
		// "Diagram1". The file is added to the model before its diagram, and child 0 looked up
		// afterwards is that diagram, whose graph gets setMoveOverMax(true).
		incrementRoomCount();
		
		JGraphpadFile file = null;
		file = new RoomFile(new RoomBean());
		model.addRoot(file);
		doNewDiagram(file);
		((MEditGraph)MirandaEditorFactory.getGraphFromDiagram((JGraphpadDiagram)file.getChildAt(0))).setMoveOverMax(true);
	}	
	
	public void closeFile(RoomFile room) throws Exception
	{
		// Removes the room from the model first, then detaches its children.
		editor.getModel().removeNodeFromParent(room);
		room.removeAllChildren();
	}
	/**
	 * Offers to save only when canCancelSave is set and the room is modified; accepting saves it
	 * in place. confirmSave is handed to the dialog and also decides whether the room leaves the
	 * model. A CancelException cancels the exit and returns false; otherwise action states are
	 * refreshed and true is returned.
	 */
	private boolean doCloseRoom(JGraph graph, RoomFile room, boolean canCancelSave, boolean confirmSave) throws PersisterException
	{
		try 
		{ 
			if (canCancelSave && room.isModified() && XEditDialogs.getSharedInstance().confirmDialog((Window)editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW), JGraphEditorResources.getString("SaveChanges", room), true, confirmSave))
				doSaveRoom(graph, room, false); 
			
			if(confirmSave)
				editor.getModel().removeNodeFromParent(room);

		} 
		catch (JGraphpadDialogs.CancelException ance) 
		{
			MEdit.cancelExit(true);
			log.info("Operation canceled by user.");
			return false; 
		}
		if(AllActions.actions != null)
			AllActions.actions.update(); // Update action enable state
		return true;
	}
	
	/**
	 * Gives a RoomBean without default preferences a new set tied to its UUID before the task
	 * panel shows the room's properties; without a task panel nothing happens.
	 */
	private void doPropertyRoom(RoomFile room)
	{
		RoomTaskPanel taskPanel = (RoomTaskPanel)editor.getSettings().getObject("uiRoomTaskPanel");
		if (taskPanel != null)
		{
			RoomBean roomBean = (RoomBean)room.getBean();
			if (roomBean != null && roomBean.getDefaultRoomPreferences() == null)
			{
				RoomPreferences prefs = new RoomPreferences();
				prefs.setRoomUuid(roomBean.getUUID());
                roomBean.setDefaultRoomPreferences(prefs);
			}
			taskPanel.doPropertiesRoom(room);
		}
	}	
	
	public static JGraphEditorFile getPermanentFocusOwnerFile()
	{
		// Parent file of the focused diagram, or null when no diagram has focus.
		JGraphEditorDiagram dia = getPermanentFocusOwnerDiagram();
		return dia != null ? JGraphEditorModel.getParentFile(dia) : null;
	}	

	/**
	 * Adds a "Diagram<n>" child named from the current room count; display libraries get no
	 * diagram.
	 */
	private void doNewDiagram(JGraphEditorFile diagram)
	{
		if (!isLibrary(diagram))
		{
			JGraphEditorModel model = editor.getModel();
			int count = getRoomCount();
			model.addChild(new MEditDiagram("Diagram" + count), diagram);
		}
	}

	private int getRoomCount()
	{
		return mRoomCount;
	}

	private void incrementRoomCount()
	{
		mRoomCount++;
	}

	private boolean isLibrary(JGraphEditorFile file)
	{
		if (file != null)
		{
			// True only for an MEditGenericLibrary of type "DisplayLibrary"; null gives false.
			return file instanceof MEditGenericLibrary && ((MEditGenericLibrary)file).getLibraryType().equals("DisplayLibrary");
		}
		else
			return false;
	}
	
	private void doOpenRoom() throws PersisterException
	{
		Window owner = (Window)editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW);

		// The DAO open dialog starts in roomLastDirectory; its null result when nothing is chosen
		// is passed on and ignored.
		RoomFile personalityFile = (RoomFile)DAOGateway.createInstance().fileOpenDialog(PersistableType.ROOM_ENUM, owner, getString("roomOpenActionTitle"), getString("roomFileExtension"), getString("roomOpenActionDescription"), roomLastDirectory);

		doOpenRoom(personalityFile);
	}
	
	private void doOpenRoom(RoomFile f) throws PersisterException
	{
		if (f != null)
		{
			JGraphEditorModel model = editor.getModel();

			// A room whose filename is already open only gets an information dialog.
			if (model.getFileByFilename(f.getFilename()) == null)
			{
				roomLastDirectory = new File(f.getFilename());
				// The adapter builds and fills the graph from the room's zone; the lookup by
				// filename that follows expects this to have registered the file in the model, as
				// its result is used without a null check, and the undo history is then cleared so
				// loading cannot be undone.
				JGraph graph = mAdapter.createEmptyGraph(f);					
				RoomZone roomZone = f.getRoomZone();
				mAdapter.updateGraphWithRoom(graph, roomZone, null, false);

				RoomFile file = (RoomFile)model.getFileByFilename(f.getFilename());
				((MEditDefaultGraphModel)graph.getModel()).getGraphUndoManager().discardAllEdits();
															
				// A file flagged as needing a save is saved straight away and the flag cleared.
				if (file.isSaveNeeded())
				{
					doSaveRoom(graph, file, false);
					file.setSaveNeeded(false);
				}
				
				editor.getModel().setModified(file, file.isSaveNeeded());
				file.setNew(false);
				
				Window owner = (Window)editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW);
				
				// A room that is not editable still opens, with a warning dialog.
				if(!isRoomEditable((RoomBean)f.getBean()))
					JOptionPane.showMessageDialog(owner, getString("offlineFederationRoomOpenWarningMessage"), getString("offlineFederationRoomOpenWarningTitle"), JOptionPane.WARNING_MESSAGE);								
			}
			else
				XEditDialogs.getSharedInstance().informationDialog(getPermanentFocusOwner(), getString("FileAlreadyOpen"));
		}
	}
	
	// A room is read-only in an offline federation when one of its heads belongs to another system
	public static boolean isRoomEditable(RoomBean room)
	{
		// Outside an offline federation every room is editable.
		if(!FederationManager.getInstance().isFederated() || !FederationManager.getInstance().isOffline())
			return true;

		// With no room given it falls back to the selected file; a selection that is not a
		// RoomFile, or has no bean, counts as not editable.
		if(room == null)
		{
			JGraphEditorFile currentSelectedFileNode = RoomDocumentTracker.getInstance().getSelectedFile();
			if(!(currentSelectedFileNode instanceof RoomFile))
				return false;

			RoomFile personalityFile = (RoomFile)currentSelectedFileNode;
			room = (RoomBean)personalityFile.getBean();
			
			if(room == null )
				return false;
		}

		// With no machine configuration there is no system name to compare, so the room counts as
		// editable.
		MachineConfigBean systemConfig = WorkspaceConfig.getMachineConfigBean();
		if(systemConfig == null)
			return true;
		String systemName = systemConfig.getSystemName();

		List headList = room.getHeads();
		for (Iterator iter = headList.iterator(); iter.hasNext();) 
		{
			HeadBean head = (HeadBean)iter.next();
			String frameName = head.getFrameName();
			// Heads with an empty frame name are ignored. Example: system name "A" with head
			// frames "" and "A" gives true; one head framed "B" gives false.
			if(!StringUtils.isEmpty(frameName) && !StringUtils.equals(systemName, frameName))
				return false;
		}
		return true;
	}
	
	public static final boolean allowRoomModification()
	{
		// False only while federated and offline; unlike isRoomEditable it does not look at the
		// room's heads.
		return !(FederationManager.getInstance().isFederated() && FederationManager.getInstance().isOffline());
	}
	
	public void updateRoomModifiedFlag(DatabaseEvent de)
	{
		// Marks the first open room tab whose file UUID equals the event's UUID as changed
		// remotely and records the client IP; later tabs are not checked. Does nothing without a
		// room pane.
		MEditTabbedLayoutPane pane = (MEditTabbedLayoutPane)editor.getSettings().getObject(RoomTaskPanel.KEY_ROOMPANE);
		if (pane == null)
			return;
		
		String uuid 	= de.getUuid();
		String clientIp = de.getClientIp();
		
		for (int i=0; i< pane.getTabCount(); i++)
		{
			RoomFile file = (RoomFile)pane.getFile(pane.getComponent(i));
			if(file.getUuid().equals(uuid))
			{
				file.setRoomModified(true);
				file.setModifiedBy(clientIp);
				break;
			}
		}
	}
	
	/* 
	 * Asks the user whether to reload a room that was modified remotely
	 * */
	public void reloadRoom(final RoomFile file, final JGraph graph)throws Exception
	{		
		// At most one prompt per file key is pending: the key is added under the lock before
		// scheduling, later calls with the same key do nothing, and the Runnable removes it when
		// done, including after an exception it logs.
		synchronized (isUp) 
		{
			final String key = file.toString();
			
			if(!isUp.contains(key))
			{
				isUp.add(key);
				SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                    	try
                    	{                    	
                        	boolean reload = false;
                        	
							try
							{
								// Runs on the Swing event thread and asks only if the file is
								// still flagged as changed remotely.
								if(file.isRoomModified())
								{
									String roomName = file.getName();								
									String modBy = file.getModifiedBy() != null ? file.getModifiedBy() : "unknown";
	                            	String remKxIp = DAOGateway.getRemoteKxIp();
									// A change reported from the loopback address is attributed to
									// the remote address from DAOGateway when one is known.
									if(modBy.equals("127.0.0.1") && remKxIp != null) // Remote kx case
										modBy = remKxIp;
	                            	log.info("Room : " + roomName + " was modified by : " + modBy);									
									reload = XEditDialogs.getSharedInstance().confirmDialog((Window)editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW), JGraphEditorResources.getString("ReloadRoomRemoteChange", new Object[]{roomName}), true, false);
								}
							} 
							catch (JGraphpadDialogs.CancelException e)
							{
								reload = false;
							}
	                        
                        	RoomFile newFile = file;
                            // Reloading closes the open file, fetches a fresh file with the same
                            // path and friendly name, and opens it; declining keeps the current
                            // file. Either way the remote-change flags are cleared on the file
                            // that ends up in use.
                            if(reload)
                        	{
                            	closeFile(file);
            					newFile = (RoomFile)DAOGateway.createInstance().getFileWithSamePathAndFriendlyName(file);
    							doOpenRoom(newFile);
                        	}
                            newFile.setModifiedBy(null);
                            newFile.setRoomModified(false);
                    	}
                    	catch(Exception t)
                    	{
                    		log.warn("unable to reload room: " + file, t);
                    	}
                    	isUp.remove(key);
                    }
                }
			);
			}
		}
	}

	// 
	// ----------  AllActions
	//

	public static class AllActions implements JGraphEditorAction.Bundle
	{
		public static AllActions actions = null;
		private JGraphEditor editor = null;

		public JGraphEditorAction actionSaveRoom;
		public JGraphEditorAction actionSaveRoomAs;
		public JGraphEditorAction actionOpenRoom;
		public JGraphEditorAction actionNewRoom;
		public JGraphEditorAction actionCloseRoom;
		public JGraphEditorAction actionPropertiesRoom;
		public JGraphEditorAction actionDeleteRoom;
		public JGraphEditorAction actionToggleRoom = null;
		public JGraphEditorAction actionNewDisplayLibrary = null;
		public JGraphEditorAction actionCloseDisplayLibrary = null;
		public JGraphEditorAction actionOpenDisplayLibrary = null;
		public JGraphEditorAction actionSaveDisplayLibrary = null;

		public AllActions(JGraphEditor editor)
		{
			this.editor = editor;
			actions = this;
			actionSaveRoom = new RoomAction(NAME_SAVEROOM, editor);
			actionSaveRoomAs = new RoomAction(NAME_SAVEROOMAS, editor);
			actionOpenRoom = new RoomAction(NAME_OPENROOM, editor);
			actionNewRoom = new RoomAction(NAME_NEWROOM, editor);
			actionCloseRoom = new RoomAction(NAME_CLOSEROOM, editor);
			actionDeleteRoom = new RoomAction(NAME_DELETEROOM, editor);
			actionPropertiesRoom = new RoomAction(NAME_PROPERTIESROOM, editor);
			actionToggleRoom = new RoomAction(NAME_TOGGLEROOM, editor);
			actionNewDisplayLibrary = new RoomAction(NAME_NEWDISPLAYLIBRARY, editor);
			actionCloseDisplayLibrary = new RoomAction(NAME_CLOSEDISPLAYLIBRARY, editor);
			actionOpenDisplayLibrary = new RoomAction(NAME_OPENDISPLAYLIBRARY, editor);
			actionSaveDisplayLibrary = new RoomAction(NAME_SAVEDISPLAYLIBRARY, editor);
		}

		public JGraphEditorAction[] getActions()
		{
			return new JGraphEditorAction[] {
				actionSaveRoom, 
				actionOpenRoom,
				actionNewRoom, 
				actionCloseRoom, 
				actionDeleteRoom, 
				actionPropertiesRoom, 
				actionSaveRoomAs, 
				actionToggleRoom,
				actionNewDisplayLibrary,
				actionCloseDisplayLibrary,
				actionOpenDisplayLibrary,
				actionSaveDisplayLibrary
			};
		}

		/**
		 * Recomputes which commands are enabled from the current room tab and library selection;
		 * open room and new room are always enabled, and the toggle follows whether the room dock
		 * panel is registered.
		 */
		public void update()
		{
			actionOpenRoom.setEnabled(true);
			actionNewRoom.setEnabled(true);

			// When an editor is set, the library block further down sets actionSaveDisplayLibrary
			// again and decides its final state.
			if(getCurrentDisplayLibrary(editor) != null)
				actionSaveDisplayLibrary.setEnabled(!getCurrentDisplayLibrary(editor).isReadOnly());
						
			if (editor != null)
			{
				MEditDockablePanel dp = (MEditDockablePanel)editor.getSettings().getObject("uiRoomTask");
				actionToggleRoom.setEnabled(dp != null);
				
				RoomTaskPanel taskPanel = (RoomTaskPanel)editor.getSettings().getObject("uiRoomTaskPanel");
				if (taskPanel != null)
				{
					actionOpenRoom.setEnabled(true);

					// Room commands need a selected room tab: save needs the room modified or new
					// and editable, save as needs it editable, delete needs a saved editable room,
					// and properties need a saved room.
					JGraphEditorDiagramPane comp = (JGraphEditorDiagramPane)taskPanel.getTabbedPane().getSelectedComponent();
					if (comp != null)
					{
						actionCloseRoom.setEnabled(true);
						JGraphEditorFile file = RoomDocumentTracker.getInstance().getSelectedFile();
						boolean roomIsModified = file != null && (file.isModified() || file.isNew());
						boolean roomIsNew = file != null && file.isNew();
						boolean roomIsEditable = isRoomEditable(null);
						actionSaveRoom.setEnabled(roomIsModified && roomIsEditable);
						actionSaveRoomAs.setEnabled(roomIsEditable);
						actionDeleteRoom.setEnabled(!roomIsNew && roomIsEditable);
						actionPropertiesRoom.setEnabled(!roomIsNew);
					}
					else
					{
						actionCloseRoom.setEnabled(false);
						actionSaveRoom.setEnabled(false);
						actionSaveRoomAs.setEnabled(false);
						actionDeleteRoom.setEnabled(false);
						actionPropertiesRoom.setEnabled(false);
					}
				}
				
				actionNewDisplayLibrary.setEnabled(true);
				
				JOutlookBar libraryPanel = (JOutlookBar)editor.getSettings().getObject("uiRoomDisplayLibraryPanel");				
				// With a library panel holding tabs, save follows the selected library's modified
				// flag and close its closeable flag; with no panel, no tabs or no library pane in
				// the selected tab, both are disabled.
				if (libraryPanel != null && libraryPanel.getTabCount() > 0)
				{					
					JGraphpadLibraryPane libraryPane = (JGraphpadLibraryPane)MEditUtilities.findChildOfClass((Container)libraryPanel.getSelectedComponent(), JGraphpadLibraryPane.class);
					
					if (libraryPane != null)
					{
						MEditGenericLibrary currLibrary = (MEditGenericLibrary)libraryPane.getLibrary();
						actionSaveDisplayLibrary.setEnabled(currLibrary.isModified());
						actionCloseDisplayLibrary.setEnabled(currLibrary.isCloseable());
					}
					else
					{
						actionSaveDisplayLibrary.setEnabled(false);
						actionCloseDisplayLibrary.setEnabled(false);						
					}
				}
				else
				{
					actionCloseDisplayLibrary.setEnabled(false);					
					actionSaveDisplayLibrary.setEnabled(false);					
				}
			}
		}
	}
}
