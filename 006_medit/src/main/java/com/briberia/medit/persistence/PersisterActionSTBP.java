/*
 * Adds backup export, backup import and calibration reset actions to the persister actions,
 * carried out through a backup manager proxy obtained from ProxyManager. actionPerformed picks a
 * handler by the action's name, shows any exception in an error dialog and always clears the
 * widget DAO cache afterwards. Export and import hand a file to the proxy with a
 * NotificationListener that hides the wait dialog and shows the message of an "ERROR"
 * notification; import also reloads workspace data through PersisterManager. Before restoring,
 * import checks that the frame type read from the backup zip equals the current one.
 * STBPAllActions builds the three added actions and appends them to the parent's list.
 */
package com.briberia.medit.persistence;

import com.jgraph.JGraphEditor;
import com.jgraph.JGraphpad;
import com.jgraph.editor.JGraphEditorAction;
import com.jgraph.editor.JGraphEditorResources;
import com.jgraph.pad.dialog.JGraphpadDialogs;
import com.briberia.medit.gui.utilities.XEditDialogs;
import com.briberia.medit.persistence.dialogs.PersisterDialogs;
import com.briberia.medit.persistence.dialogs.WaitDialog;
import com.briberia.monako.dao.BeanDAO;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.widget.WidgetBean;
import com.briberia.stbprobe.stbbacupfile.BackupXMLBinding;
import com.briberia.stbprobe.stbbacupfile.FrameTypeItem;
import com.briberia.stbprobe.stbbacupfile.StbBackupManagerInterface;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.rmi.RemoteException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.management.Notification;
import javax.management.NotificationListener;

import javolution.xml.XMLObjectReader;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.log4j.Logger;

public class PersisterActionSTBP extends PersisterAction
{
	private static final Log log = LogFactory.getLog(PersisterActionSTBP.class);
	
	
    /**
     * Used only for the error logged by actionPerformed; every other message in this class goes
     * through log.
     */
    static Logger logger = Logger.getLogger(PersisterActionSTBP.class);
    
    /**
     * Each name selects a branch in actionPerformed and also keys resource strings such as name +
     * ".title".
     */
    public static final String NAME_STB_LOCAL_EXPORT = "stbLocalExport";
    public static final String NAME_STB_LOCAL_IMPORT = "stbLocalImport";
    public static final String NAME_STB_RESET_CALIBRATIONS_TO_DEFAULTS = "stbResetCalibrationsToFactoryDefaults";

    public static final String NAME_WORKSPACE_PREFERENCES = "togglePreferences";


	/**
	 * Resolved once, when the class loads; the import dialog reuses the export file format and
	 * description.
	 */
	private static String LOCAL_STB_EXPORT_DIALOG_TITLE = JGraphEditorResources.getString(NAME_STB_LOCAL_EXPORT + ".title");
	private static String LOCAL_STB_IMPORT_DIALOG_TITLE = JGraphEditorResources.getString(NAME_STB_LOCAL_IMPORT + ".title");
	private static String LOCAL_STB_EXPORT_FILE_FORMAT = JGraphEditorResources.getString(NAME_STB_LOCAL_EXPORT + ".fileFormat");
	private static String LOCAL_STB_EXPORT_FILE_DESCRIPTION = JGraphEditorResources.getString(NAME_STB_LOCAL_EXPORT + ".fileDescription");
	private static String LOCAL_STB_EXPORT_CONFIRMATION = JGraphEditorResources.getString(NAME_STB_LOCAL_EXPORT + ".confirmation");
    private static String RESET_STB_CALIBRATIONS_TO_DEFAULTS_WARNING = JGraphEditorResources.getString(NAME_STB_RESET_CALIBRATIONS_TO_DEFAULTS + ".warning");


    public PersisterActionSTBP(String aName, JGraphEditor aEditor)
    {
    	super(aName, aEditor);
    }

	/**
	 * Runs the handler whose name equals getName(); a name with no branch does nothing except the
	 * cache clearing in finally. Several branches call assertOffline first; if it throws, the
	 * handler never runs and the catch shows the error.
	 */
	@Override
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            final String name = this.getName();
            if (name.equals("localExport"))
            {
                doLocalExport();
            }
            else if (name.equals("localImport"))
            {
                assertOffline();
                doLocalImport();
            }
            else if (name.equals("remoteExport"))
            {
                assertOffline();
                doRemoteExport();
            }
            else if (name.equals("remoteImport"))
            {
                assertOffline();
                doRemoteImport();
            }
            else if (name.equals("remoteConnect"))
            {
                doRemoteConnect();
            }
            else if (name.equals("remoteProxyConnect"))
            {
                doRemoteProxyConnect();
            }
            else if (name.equals("remoteDisconnect"))
            {
                doRemoteDisconnect();
            }
            else if (name.equals("refreshFactories"))
            {
                assertOffline();
                doRefreshFactories();
            }
            else if (name.equals("restoreKXSFactories"))
            {
                assertOffline();
                doRestoreKXSfactories();
            }
            else if (name.equals("restoreWidgetLibraries"))
            {
                assertOffline();
                // restoreAll passes three bean classes to a single doRestore call rather than
                // running the single restores in turn.
                doRestore(BeanClassEnum.WIDGETS);
            }
            else if (name.equals("restoreAudioscales"))
            {
                assertOffline();
                doRestore(BeanClassEnum.AUDIO_SCALE);
            }
            else if (name.equals("restoreAll"))
            {
                assertOffline();
                doRestore(BeanClassEnum.WIDGETS, BeanClassEnum.AUDIO_SCALE, BeanClassEnum.RESOLUTION);
            }
            else if (name.equals("restoreResolutions"))
            {
                assertOffline();
                doRestore(BeanClassEnum.RESOLUTION);
            }
            else if (name.equals("dbReport"))
            {
                doDBReport();
            }
            else if (name.equals("createBackupResolution"))
            {
                doCreateBackup(BeanClassEnum.RESOLUTION);
            }
            else if (name.equals("createBackupChannels"))
            {
                doCreateBackup(BeanClassEnum.CHANNEL);
            }
            else if (name.equals("createBackupAudioscale"))
            {
                doCreateBackup(BeanClassEnum.AUDIO_SCALE);
            }
            else if (name.equals("mergeBackup"))
            {
                assertOffline();
                doMergeBackup();
            }
            else if (name.equals(NAME_WORKSPACE_PREFERENCES))
            {
                doTogglePreferences();
            }
            else if (name.equals("garbageCollection"))
            {
                doShowMemoryUsage();
            }
            else if (name.equals("exportCompositesToFileSystem"))
            {
                doExportBeansToFileSystem(EXPORT_COMPOSITES_TO_FILE_SYSTEM_DIALOG_TITLE, BeanClassEnum.WIDGETS);
            }
            else if (name.equals(NAME_STB_RESET_CALIBRATIONS_TO_DEFAULTS))
            {
                // The stbLocalExport, stbLocalImport and reset names are the ones this class adds;
                // the other handlers are inherited from PersisterAction.
                doResetCalibrationsToFactoryDefaults();
            }            
            else if (name.equals(NAME_STB_LOCAL_EXPORT))
            {
                doStbLocalExport();
            }
            else if (name.equals(NAME_STB_LOCAL_IMPORT))
            {
                doStbLocalImport();
            }
        }
        catch (Exception ex)
        {
        	// Every exception from a handler ends here: it is logged with its cause, then its
        	// localized message is shown over the main window.
        	logger.error("Error executing action e=" + ex +" cause=" + ex.getCause(),ex);
            XEditDialogs.getSharedInstance().errorDialog((Window) editor.getSettings().getObject(
                    JGraphpad.KEY_MAINWINDOW), ex.getLocalizedMessage());
        }
        finally
        {
        	// Runs after every action, failed or not, so the next read of widget beans starts from
        	// a cleared cache; a failure here is only logged, so it cannot replace the action's
        	// own error dialog.
        	try
        	{
                final BeanDAO<WidgetBean> compositeDAO = DAOManager.getFactory().getBeanDAO(BeanClassEnum.WIDGETS);
                compositeDAO.clearDAOCache();
            }
        	catch (Exception ex)
        	{
        		log.error("Could not clear Composite DAO cache", ex);
        	}
        }            
    }

    
    /**
     * Asks PersisterManager whether the current workspace may be left, lets the user pick a target
     * file, confirms overwriting an existing one and then asks the proxy to write the backup. A
     * cancelled file dialog returns null and ends the method with no message.
     */
    private void doStbLocalExport() throws PersisterException
    {
    	final Window parent = (Window) editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW);
		final PersisterManager persisterManager = PersisterManager.getInstance();
		
		// A false answer vetoes the export before any dialog opens.
		if(!persisterManager.notifyWillDisconnectFromCurrentWorkspace())
		{
			return;
		}	
		
        final File zipFile = PersisterDialogs.fileDialog(parent,
        		LOCAL_STB_EXPORT_DIALOG_TITLE, false, 
        		LOCAL_STB_EXPORT_FILE_FORMAT, LOCAL_STB_EXPORT_FILE_DESCRIPTION, 
        		lastDirectory,PersisterDialogs.FILES_ONLY);
        
        // Stays true for a new file, so only an existing file needs confirmation.
        boolean confirmed = true;

        if(zipFile != null)
        {
	        if (zipFile.exists())
	        {
	        	confirmed = PersisterDialogs.confirmDialog(
	                    parent, zipFile+" "+ LOCAL_STB_EXPORT_CONFIRMATION);
	        }
	        
	        // getStbProxy returns null when the proxy is missing or has the wrong type; the export
	        // then stops with a message, as the import does.
	        final StbBackupManagerInterface proxy = getStbProxy();
	        // An empty path or a declined overwrite skips the backup silently; the proxy check
	        // inside comes after both, so a missing proxy is reported only for a confirmed target.
	        if(zipFile != null && !zipFile.getPath().equals("") && confirmed)
	        {
	        	if(proxy == null)
	        	{
					PersisterDialogs.errorDialog(parent, "Could not make backup. No backup manager is connected. "+zipFile.getName());
					return;
	        	}
	        	try
	        	{
	        	    // The wait dialog is hidden both by the listener and in finally, so it closes
	        	    // once makeBackup returns even if no notification has arrived.
	        	    WaitDialog.showDialog();
		            System.gc();
	
	        		proxy.makeBackup(zipFile, new NotificationListener()
		            {
		            	public void handleNotification(Notification notification, Object handback)
		            	{   
							// Any notification type other than "ERROR" is treated as completion.
							if (notification.getType().equals("ERROR"))
							{													
		        	        	WaitDialog.hideDialog();
		        	        	Window parent = (Window) editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW);
								PersisterDialogs.errorDialog(parent, notification.getMessage());
							}
							else
							{
								WaitDialog.hideDialog();							
							}
		        	    }            	         		        
		        	});
	        		
	            	// Remembered as the start directory of the next file dialog; skipped when
	            	// makeBackup throws.
	            	lastDirectory = zipFile;	     
	        	}
	        	catch(RemoteException e)
	        	{
	        		// A RemoteException is only logged here; unlike the import, the user sees no
	        		// dialog for it.
	        		log.error("Can't make EdgeVision backup backup file is " + zipFile + " EdgeVision proxy is " + proxy, e);
	        	}
	        	finally
	        	{
		            System.gc();
	        		WaitDialog.hideDialog();	        	    
	        	}	        	
	        }
        }    	
    }

    /**
     * Checks the chosen backup in order (extension, user confirmation, existence, readable frame
     * type, matching frame type, connected proxy) and only then tells PersisterManager the
     * workspace has been disconnected and asks the proxy to restore. A cancelled file dialog or a
     * declined confirmation returns silently; every other failed check shows a message and returns
     * before the workspace is touched.
     */
    private void doStbLocalImport() throws PersisterException
    {
		final Window parent = (Window) editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW);
        final File backupFile = PersisterDialogs.fileDialog(parent,
			LOCAL_STB_IMPORT_DIALOG_TITLE, true, 
			LOCAL_STB_EXPORT_FILE_FORMAT, LOCAL_STB_EXPORT_FILE_DESCRIPTION, 
			lastDirectory,PersisterDialogs.FILES_ONLY); 
        
        if(backupFile == null) 
        {
        	return;
        }
                
        /* check that filename has a supported file extension */
        if (!backupFile.toString().toLowerCase().endsWith(LOCAL_STB_EXPORT_FILE_FORMAT))
        {
    	    // The whole path is lower-cased but the format string is not, so only a lower-case
    	    // format value can match.
    	    String sentence = JGraphEditorResources.getString("localImport.invalidExtension");
    	    XEditDialogs.getSharedInstance().messageDialog(parent, sentence, 0);
    	    return;
        }
        
        boolean confirmed = XEditDialogs.getSharedInstance().confirmDialog(
                (Window) editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW),LOCAL_IMPORT_WARNING, true, false);
	    if(!confirmed)
	    {
	    	 return;
	    }

		final PersisterManager persisterManager = PersisterManager.getInstance();
        if(backupFile != null && !backupFile.getPath().equals(""))
        {
        	if(!backupFile.exists())
        	{
				PersisterDialogs.errorDialog(parent, "Could not retrieve non existing backup file! "+backupFile.getName());
				return;
        	}
        	else
        	{
        		String frameType = persisterManager.getFrameType();
        		String frameTypeFromBackup = getFrameTypeFromBackupFile(backupFile);
        		
        		// Null covers a missing config entry, an unreadable zip and XML that does not
        		// yield a FrameTypeItem.
        		if(frameTypeFromBackup == null)
        		{
    				PersisterDialogs.errorDialog(parent, "Could not retrieve non valid back up file! "+backupFile.getName());
    				return;        			
        		}
        		
        		// If the current frame type is null, every backup is refused, since equals(null)
        		// is false.
        		if(!frameTypeFromBackup.equals(frameType))
        		{
    				PersisterDialogs.errorDialog(parent, "Could not retrieve backup. It has been made on a different frame type unit."+backupFile.getName());
    				return;
        		}
        	}
        	final StbBackupManagerInterface proxy = getStbProxy();
        	if(proxy == null)
        	{
				PersisterDialogs.errorDialog(parent, "Could not retrieve backup. No backup manager is connected. "+backupFile.getName());
				return;
        	}
        	// Sent only after every check has passed, so a rejected file leaves the workspace as
        	// it was; from here the listener and the RemoteException handler both call
        	// notifyLoadWorkspaceData to bring the workspace back.
        	persisterManager.notifyHasBeenDisconnectedFromCurrentWorkspace();
        	
        	try
        	{
    	        // Unlike in the export, the wait dialog is not hidden in finally; the listener or
    	        // the catch block hides it.
    	        WaitDialog.showDialog();
	            System.gc();
        
				proxy.retrieveBackup(backupFile, new NotificationListener()
				{
					public void handleNotification(Notification notification, Object handback)
					{
						// Workspace data is reloaded before the wait dialog closes, on both error
						// and success.
						if (notification.getType().equals("ERROR"))
						{
							PersisterManager.getInstance().notifyLoadWorkspaceData();
							WaitDialog.hideDialog();	
	        	        	Window parent = (Window) editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW);
							PersisterDialogs.errorDialog(parent, notification.getMessage());
						}
						else
						{
							PersisterManager.getInstance().notifyLoadWorkspaceData();
							WaitDialog.hideDialog();						
						}
					}
				});
				
            	lastDirectory = backupFile;	                			
        	}
        	catch(RemoteException e)
        	{
        		log.error("Can't retrive backup file.", e);
        		PersisterManager.getInstance().notifyLoadWorkspaceData();
        		WaitDialog.hideDialog();
        		PersisterDialogs.errorDialog(parent, "Could not retrieve backup file. "+backupFile.getName());
        	}
        	finally
        	{
	            System.gc();
        	}
        }    	
    }


    /**
	 * Clears the calibration and streaming settings, notifies the frame and
	 * reloads the workspace data.
	 */    
    @Override
    protected void doResetCalibrationsToFactoryDefaults()
    {
		// CancelException from the confirm dialog is logged as a cancellation. Errors while
		// clearing or notifying are logged and shown to the user, and the workspace is reloaded.
		try
        {
            boolean res = XEditDialogs.getSharedInstance().confirmDialog(
                    (Window) editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW),
                    RESET_STB_CALIBRATIONS_TO_DEFAULTS_WARNING, true, false);
            if (res)
            {
            	log.warn("Reseting all calibrations to factory defaults.");
            	// A missing proxy stops the reset before either DAO is cleared.
            	final StbBackupManagerInterface proxy = getStbProxy();
            	if (proxy == null)
            	{
            		PersisterDialogs.errorDialog((Window) editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW), "Could not reset calibration to factory defaults.");
            		return;
            	}
                final BeanDAO calibrationDao = DAOManager.getFactory().getBeanDAO(BeanClassEnum.CALIBRATION);
                final BeanDAO streamingDao = DAOManager.getFactory().getBeanDAO(BeanClassEnum.STREAMING_MANAGER_CONFIG_BEAN);
            	try
            	{
            	    // Calibration is cleared before streaming; if the first clear throws, the
            	    // streaming DAO is left as it was and the catch still reloads the workspace.
            	    calibrationDao.clear();
            	    streamingDao.clear();

            	    proxy.notifyDatabaseExport();
            	    

            	    final PersisterManager persisterManager = PersisterManager.getInstance();
					persisterManager.notifyLoadWorkspaceData();
            	}
            	catch(Exception e)
            	{
            		log.error("Could not reset calibration to factory defaults.", e);
            		PersisterManager.getInstance().notifyLoadWorkspaceData();
            		PersisterDialogs.errorDialog((Window) editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW), "Could not reset calibration to factory defaults.");
            	}
            }
        }
        catch (JGraphpadDialogs.CancelException e)
        {
        	log.warn("Reseting all calibrations to factory defaults was canceled.");
        }
    }    
    
    /**
     * Reads the frame type stored in the configuration entry of a backup zip file.
     * Returns null if it cannot be read.
     */
    public String getFrameTypeFromBackupFile(File backupFile)
    {
    	try 
    	{
			// The config entry is copied to a temp file and parsed from there; the inner finally
			// deletes the temp file whatever the outcome.
			File tmpFile = File.createTempFile("frameTypeRetreiveBackup", ".tmp");
			try
			{
		    	FileInputStream fis = new FileInputStream(backupFile.getAbsolutePath());
		    	ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));
		        ZipEntry entry = null;
		        
		        boolean configFileFound = false;
		        // Every entry is scanned, even after a match; if the zip holds the name twice, the
		        // later copy overwrites the temp file and wins.
		        while((entry = zis.getNextEntry()) != null) 
		        {
		        	String entryName = entry.getName();
		        	if(entryName.equals("BackupConfigFile.xml"))
		        	{
		        		configFileFound = true;
		                log.debug("Unzipping: " + entryName);

		                int size;
		                // Copied in 2048-byte chunks; read returns -1 at the end of the current
		                // entry, not at the end of the whole zip.
		                byte[] buffer = new byte[2048];
		        	    
		        	    FileOutputStream fos = new FileOutputStream(tmpFile.getAbsolutePath());
		        	    BufferedOutputStream bos = new BufferedOutputStream(fos, buffer.length);    		        	    
		        	    while ((size = zis.read(buffer, 0, buffer.length)) != -1) 
		        	    {
		        	    	bos.write(buffer, 0, size);
		        	    }
		        	    
		        	    bos.flush();
		        	    bos.close();
		        	}    		            
		        }
		        
	            zis.close();
	        	fis.close();
	        	
	        	// Without the entry the method falls through to return null.
	        	if(configFileFound)
	        	{
	        		InputStreamReader is = new InputStreamReader(new FileInputStream(tmpFile));    	
	        		FrameTypeItem frameType = null;
		        	
		            XMLObjectReader reader = XMLObjectReader.newInstance(is);
		            reader.setBinding(new BackupXMLBinding());  
		            try
		            {
		            	// Only the first object in the XML is read; if it is not a FrameTypeItem
		            	// the cast throws, the error is logged and frameType stays null.
		            	frameType = (FrameTypeItem) reader.read();
		            }
		            catch(Exception e)
		            {
		            	log.error("Exception while parsing xml",e);
		            }
		            finally
		            {
		            	reader.close();
		            }

		            if(frameType != null)
		            {
		            	return frameType.getFrameType();
		            }	        		
	        	}			
			}
			catch(Exception e) 
			{
				log.error("Exception while getting frame type from backup file",e);
			}	
			finally
			{
				tmpFile.delete();
			}
		} 
		catch (IOException e) 
		{
			// Reached only when the temp file cannot be created; the backup is then never opened.
			log.error("Exception while creatin temp file", e);
		}
				
		return null;
    }


    /**
     * Fetched again on each call, so export, import and reset each use the proxy that ProxyManager
     * holds at that moment.
     */
    private StbBackupManagerInterface getStbProxy()
	{
		StbBackupManagerInterface proxy = null;
		Object obj = ProxyManager.getInstance().getProxy();
		if(obj != null && obj instanceof StbBackupManagerInterface)
		{
			proxy = (StbBackupManagerInterface) obj;
		}
		else
		{
			log.error("Proxy is not an instance of StbBackupManagerInterface "+obj);			
		}
		return proxy;
	}


	/**
	 * Holds one PersisterActionSTBP per added name, on top of the parent's actions.
	 */
	public static class STBPAllActions extends PersisterAction.AllActions
	{
		/**
		 * Must equal the length of stbpActions in getActions, since the merge loop sizes the
		 * result and indexes stbpActions from it.
		 */
		private static final int NUMBER_OF_ACTIONS = 3;
		public JGraphEditorAction actionStbLocalExport;
		public JGraphEditorAction actionStbLocalImport;
		public JGraphEditorAction actionStbResetCalibrationsToFactoryDefaults;

	    public STBPAllActions(JGraphEditor editor)
	    {
	    	super(editor);
	    	
	        actionStbLocalExport = new PersisterActionSTBP(NAME_STB_LOCAL_EXPORT, editor);
	        actionStbLocalImport = new PersisterActionSTBP(NAME_STB_LOCAL_IMPORT, editor);
	        actionStbResetCalibrationsToFactoryDefaults = new PersisterActionSTBP(NAME_STB_RESET_CALIBRATIONS_TO_DEFAULTS, editor);
	    }
	
	    /**
	     * Returns the parent actions followed by the STB Probe actions in reverse order.
	     */
	    @Override
	    public JGraphEditorAction[] getActions()
	    {
	    	// With 10 parent actions the result has 13 entries: indexes 0 to 9 copy the parent,
	    	// and i = 10, 11, 12 take stbpActions[2], [1], [0], because 13 - (i+1) counts down
	    	// from 2.
	    	final JGraphEditorAction stbpActions[] =
	    	{
	    		actionStbLocalExport,
	    		actionStbLocalImport,
	    		actionStbResetCalibrationsToFactoryDefaults
	        };
	                
	        JGraphEditorAction parentActions[] = super.getActions();	        
	                
	        final int numberOfActions = parentActions.length + NUMBER_OF_ACTIONS;
	        
	        final JGraphEditorAction actions[] = new JGraphEditorAction[numberOfActions];
	        
	        for(int i = 0; i < numberOfActions; ++i)
	        {
	        	if(  i < parentActions.length)
	        	{
	        		actions[i] = parentActions[i];
	        	}
	        	else
	        	{
	        		actions[i] = stbpActions[numberOfActions - (i+1)];
	        	}
	        }
	        return actions;
	    }
	    
	    /**
	     * The three added actions are enabled unconditionally, after super.update() has run.
	     */
	    @Override
	    public void update()
	    {
	    	super.update();
	    	
	        this.actionStbLocalExport.setEnabled(true);
	        this.actionStbLocalImport.setEnabled(true);
	        this.actionStbResetCalibrationsToFactoryDefaults.setEnabled(true);	        
	    }
	}	
}
