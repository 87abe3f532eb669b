/*
 * Installs the system task into the editor. initialize adds the property sheet configuration,
 * creates the shared static document tracker and subscribes it to the editor model, then registers
 * factory methods, actions and UI configuration. It then opens the system and subscribes to
 * workspace data events. loadWorkspaceData reloads the system on a background thread; a
 * class-level lock and counter keep reloads from overlapping and drive isCurrentlyReloadingSystem.
 * willDisconnectFromCurrentWorkspace decides whether the workspace may be left and offers to save
 * a modified system file first.
 */
package com.briberia.medit.plugins.system;

import com.jgraph.JGraphEditor;
import com.jgraph.JGraphpad;
import com.jgraph.editor.JGraphEditorPlugin;
import com.jgraph.editor.JGraphEditorResources;
import com.jgraph.editor.JGraphEditorSettings;
import com.jgraph.pad.dialog.JGraphpadDialogs;
import com.briberia.medit.ContextManager;
import com.briberia.medit.MEdit;
import com.briberia.medit.framework.MEditEditorKit;
import com.briberia.medit.framework.MEditTaskManager;
import com.briberia.medit.framework.factory.ComboBoxFactoryMethod;
import com.briberia.medit.gui.utilities.XEditDialogs;
import com.briberia.medit.persistence.PersisterManager;
import com.briberia.medit.persistence.WorkspaceDataListener;
import com.briberia.medit.plugins.l2f.MirandaL2FPlugin;
import com.briberia.medit.plugins.system.destination.DestinationTaskPanel;

import java.awt.Window;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class SystemTaskPlugin implements JGraphEditorPlugin, WorkspaceDataListener
{
	private static final Log log = LogFactory.getLog(SystemTaskPlugin.class);
	
	/**
	 * Runs once when the class is loaded, so the bundles are in place before initialize reads any
	 * resource.
	 */
	static
	{
		// Adds the plugin's resource bundles:
		JGraphEditorResources.addBundles(new String[] { 
				"com.briberia.medit.plugins.system.strings", 
				"com.briberia.medit.plugins.system.ui",
				"com.briberia.medit.plugins.system.actions" });
	}
	
	public static String PATH_PROPERTYSHEETCONFIG = "/com/briberia/medit/plugins/system/propertySheetConfig.xml";
	public static String PATH_UICONFIG = "/com/briberia/medit/plugins/system/ui.xml";

	/**
	 * Holds the editor document tracker.
	 */
	private static SystemDocumentTracker documentTracker;
	
	/**
	 * Returns the document tracker.
	 */
	public static SystemDocumentTracker getSystemDocumentTracker()
	{
		// Null until initialize has run.
		return documentTracker;
	}
	
	/**
	 * Counter for reloadSystemThreads.
	 */
	private static volatile int reloadSystemThreadCount = 0; 
	
	/**
	 * Returns true while a system reload is in progress.
	 */
	public static boolean isCurrentlyReloadingSystem()
	{
		// Nonzero from the moment a reload thread takes its turn until its finally block runs.
		return reloadSystemThreadCount != 0;
	}
	
	public void initialize(JGraphEditor editor, Node root) throws ParserConfigurationException, SAXException, IOException, Exception
	{
		try
		{
			// Adds the property sheet configuration:
			MirandaL2FPlugin.addXmlConfiguration(editor,PATH_PROPERTYSHEETCONFIG);
						
			// The tracker must exist before the SystemTaskPanel factory method below can build a
			// panel, because the panel subscribes to it.
			documentTracker = new SystemDocumentTracker(editor);
			editor.getModel().addTreeModelListener(documentTracker);
			editor.getFactory().addMethod(new SystemTaskPanel.FactoryMethod(editor));
			editor.getFactory().addMethod(new DestinationTaskPanel.DestinationsFactoryMethod(editor));
			editor.getFactory().addMethod(new ComboBoxFactoryMethod(editor,"uiFilterEditBox"));
			editor.getKit().addBundle(new SystemTaskActions.AllActions(editor));
			editor.getSettings().add(JGraphpad.NAME_UICONFIG,JGraphEditorSettings.parse(JGraphEditorResources.getInputStream(PATH_UICONFIG)));
	
			// Opens the system only after the factories, actions and UI configuration are
			// registered.
			SystemTaskActions.doOpenSystem();
			
			PersisterManager.getInstance().addWorkspaceDataListener(this);
		}
		catch (Exception e)
		{
			log.fatal("Cannot create system plugin", e);
			// Logs the failure, then rethrows it so the caller still sees the original exception.
			throw e;
		}
	}

	public void loadWorkspaceData()
	{
		MEditTaskManager.getInstance().getActiveTask().setNote("Reloading system config...");
		// Runs on the calling thread. The matching forceContextChange runs on the worker thread
		// once the reload has finished.
		ContextManager.getInstance().prepareForceContextChange();

		Runnable r = new Runnable() {
			public void run() {
				try
				{
					// Waiting on the class lock holds this thread until any earlier reload has
					// finished. The check and the increment happen under the same lock, so only
					// one thread passes the wait at a time.
					synchronized (SystemTaskPlugin.class)
					{
						while (reloadSystemThreadCount > 0) 
						{
							SystemTaskPlugin.class.wait();
						}
						
			    		( (MEditEditorKit) MEdit.editor.getKit() ).setUpdateEnabled(false);
						reloadSystemThreadCount++;
					}
					SystemTaskActions.AllActions.actions.actionReloadSystem.doReloadSystem();
				}
				catch (Exception e)
				{
					log.error("An error occured in ReloadSystemThread",e);
				}
				finally
				{
					synchronized (SystemTaskPlugin.class)
					{
						reloadSystemThreadCount--;
						// Wakes threads waiting in the loop above so the next reload can start.
						SystemTaskPlugin.class.notifyAll();
					}
					( (MEditEditorKit) MEdit.editor.getKit() ).setUpdateEnabled(true);
				}
				// Reached after both success and a caught Exception, since the catch block does
				// not rethrow.
				ContextManager.getInstance().forceContextChange();
			}
			
		};
		
		Thread t = new Thread(r,"ReloadSystemThread");
		// The reload runs off the calling thread, so loadWorkspaceData returns before the reload
		// ends.
		t.setPriority(Thread.NORM_PRIORITY);
		t.start();
	}

	public void hasBeenDisconnectedFromCurrentWorkspace()
	{
	}

	public boolean willDisconnectFromCurrentWorkspace()
	{
		SystemFile systemFile = (SystemFile) SystemTaskPlugin.getSystemDocumentTracker().getCurrentDocument();
		// With no open system document, nothing needs saving and disconnecting is allowed.
		if (systemFile == null) return true;
		
		if (systemFile.isModified())
		{
			try
			{
				XEditDialogs dialogs = XEditDialogs.getSharedInstance();
				String text = JGraphEditorResources
					.getString("system.save.confirm");
				
				// If the user confirms, the result depends on whether the save succeeds. If the
				// user declines, disconnecting goes ahead without saving. A cancel in the dialog
				// blocks the disconnect.
				if (dialogs.confirmDialog((Window) MEdit.editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW), text, true, true))
				{
					if (SystemTaskActions.doSaveSystem(false))
					{
						return true;
					}
					return false;
				}
			}
			catch (JGraphpadDialogs.CancelException e)
			{
				return false;
			}
		}
		
		return true;
	}
}
