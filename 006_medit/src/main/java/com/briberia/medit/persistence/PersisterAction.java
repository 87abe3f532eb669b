/*
 * Turns editor menu commands into persistence work on the application's bean store: local zip
 * backups and restores, XML backups of one bean class, merging a backup into the current data,
 * remote import and export, factory-default restores, and switching the store between an embedded
 * configuration and a remote one. Each instance is bound to one command name at construction.
 * actionPerformed routes on that name, runs assertOffline first for the import, restore, remote
 * export, retrieve and merge commands, turns any thrown exception into an error dialog, and then
 * clears the widget DAO cache. Merge, remote import and remote export run on new threads with a
 * progress monitor and report back through the Swing event queue, while factory restores go
 * through the task manager. The static lastDirectory is shared by every instance as the starting
 * point of file dialogs, and AllActions builds one instance per command and enables or hides them
 * by whether DAOGateway reports a remote connection.
 */
package com.briberia.medit.persistence;

import com.jgraph.JGraphEditor;
import com.jgraph.JGraphpad;
import com.jgraph.editor.JGraphEditorAction;
import com.jgraph.editor.JGraphEditorResources;
import com.jgraph.pad.dialog.JGraphpadDialogs;
import com.briberia.adapters.gateway.commands.GetParameterInfo;
import com.briberia.common.util.StringUtilities;
import com.briberia.medit.MEdit;
import com.briberia.medit.calibration.CalibrationManager;
import com.briberia.medit.framework.MEditTaskManager;
import com.briberia.medit.framework.MEditTaskRunnable;
import com.briberia.medit.framework.factory.MEditStatusBarPane;
import com.briberia.medit.gui.component.MEditProgressMonitor;
import com.briberia.medit.gui.component.MEditStatusBar;
import com.briberia.medit.gui.utilities.XEditDialogs;
import com.briberia.medit.persistence.config.ApplicationConfig;
import com.briberia.medit.persistence.config.WorkspaceConfig;
import com.briberia.medit.persistence.dao.DAOGateway;
import com.briberia.medit.persistence.dao.DAOUtils;
import com.briberia.medit.persistence.dialogs.PersisterDialogs;
import com.briberia.medit.persistence.merge.MergeTool;
import com.briberia.medit.plugins.system.model.FederationManager;
import com.briberia.medit.util.XmlUtil;
import com.briberia.medit.util.kxgateway.KxGatewayImpl;
import com.briberia.monako.dao.BeanDAO;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.dao.DAOUtil;
import com.briberia.monako.dao.constraints.DataConstraintException;
import com.briberia.monako.data.bean.Bean;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.store.MergeConflict;
import com.briberia.store.StoreFactory;
import com.briberia.store.hibernatedb.HibernateStore;
import com.briberia.store.hibernatedb.util.StoreJdbcWrapper;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutionException;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Persister actions executed in response to select menu items in the user interface.
 *
 */
public class PersisterAction extends JGraphEditorAction {
    /**
     * Methods in this class write to either this Commons Logging logger or the log4j logger below;
     * both are static and shared by every instance.
     */
    static private final Log log = LogFactory.getLog(PersisterAction.class);

    static Logger logger = Logger.getLogger(PersisterAction.class);

    /**
     * Command names; actionPerformed compares getName() against these with equals, so an action
     * whose name matches none of them does nothing except clear the widget DAO cache.
     */
    public static final String NAME_LOCAL_EXPORT = "localExport";
    public static final String NAME_LOCAL_IMPORT = "localImport";
    public static final String NAME_REMOTE_EXPORT = "remoteExport";
    public static final String NAME_DB_REPORT = "dbReport";
    public static final String NAME_REMOTE_IMPORT = "remoteImport";
    public static final String NAME_REFRESH_FACTORIES = "refreshFactories";
    public static final String NAME_RESTORE_KXS_FACTORIES = "restoreKXSFactories";
    public static final String NAME_RESTORE_WIDGET_LIBRARIES = "restoreWidgetLibraries";
    public static final String NAME_RESTORE_RESOLUTIONS = "restoreResolutions";
    public static final String NAME_RESTORE_AUDIOSCALES = "restoreAudioscales";
    public static final String NAME_GARBAGE_COLLECTION = "garbageCollection";
    public static final String NAME_REMOTE_CONNECT = "remoteConnect";
    public static final String NAME_REMOTE_DISCONNECT = "remoteDisconnect";
    public static final String NAME_RESTORE_ALL = "restoreAll";
    public static final String NAME_EXPORT_COMPOSITES_TO_FILE_SYSTEM = "exportCompositesToFileSystem";
    public static final String NAME_RESET_CALIBRATIONS_TO_DEFAULTS = "resetCalibrationsToFactoryDefaults";
    public static final String NAME_CREATE_BACKUP_CHANNELS = "createBackupChannels";
    public static final String NAME_CREATE_BACKUP_RESOLUTION = "createBackupResolution";
    public static final String NAME_RETRIEVE_BACKUP_RESOLUTION = "retrieveBackupResolution";
    public static final String NAME_CREATE_BACKUP_AUDIOSCALE = "createBackupAudioscale";
    public static final String NAME_RETRIEVE_BACKUP_AUDIOSCALE = "retrieveBackupAudioscale";
    public static final String NAME_MERGE_BACKUP = "mergeBackup";
    /**
     * Begins with "toggle", so the constructor makes this action a toggle and seeds its selected
     * state from the stored don't-ask flag.
     */
    public static final String NAME_WORKSPACE_PREFERENCES = "togglePreferences";

    /**
     * Dialog titles, file suffixes and warnings are read from the editor resources once, when the
     * class loads; a suffix such as LOCAL_EXPORT_FILE_FORMAT is also what doLocalImport matches
     * with endsWith to choose an import path.
     */
    private static String LOCAL_EXPORT_DIALOG_TITLE = JGraphEditorResources.getString("localExport.label");
    private static String LOCAL_IMPORT_DIALOG_TITLE = JGraphEditorResources.getString("localImport.label");
    private static String MERGE_DIALOG_TITLE = JGraphEditorResources.getString("mergeBackup.label");
    private static String MERGE_WARNING = JGraphEditorResources.getString("mergeBackup.warning");
    protected static String LOCAL_IMPORT_WARNING = JGraphEditorResources.getString("localImport.warning");
    private static String LOCAL_EXPORT_FILE_FORMAT = JGraphEditorResources.getString("localExport.fileFormat");
    private static String LOCAL_EXPORT_FILE_DESCRIPTION = JGraphEditorResources.getString("localExport.fileDescription");
    protected static String EXPORT_COMPOSITES_TO_FILE_SYSTEM_DIALOG_TITLE = JGraphEditorResources.getString("exportCompositesToFileSystem.label");

    private static String CREATE_BACKUP_DIALOG_TITLE = JGraphEditorResources.getString("createBackup.label");
    private static String CREATE_BACKUP_FILE_FORMAT = JGraphEditorResources.getString("createBackup.fileFormat");
    private static String CREATE_BACKUP_FILE_DESCRIPTION = JGraphEditorResources.getString("createBackup.fileDescription");
    private static String RETRIEVE_BACKUP_FILE_FORMAT = JGraphEditorResources.getString("retrieveBackup.fileFormat");
    private static String RETRIEVE_BACKUP_FILE_DESCRIPTION = JGraphEditorResources.getString("retrieveBackup.fileDescription");
    private static String RESTORE_KXS_FACTORIES_WARNING = JGraphEditorResources.getString("restoreKXSfactories.warning");
    private static String RESET_CALIBRATIONS_TO_DEFAULTS_WARNING = JGraphEditorResources.getString("resetCalibrationsToFactoryDefaults.warning");

    /**
     * Formats the merge auto-backup stamp as year-month-day, an underscore, then
     * hours-minutes-seconds joined by hyphens, so the stamp holds no colons or slashes and can sit
     * inside a file name.
     */
    private static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'_'HH-mm-ss");
    private static String FATAL_CONNECTION_TITLE = JGraphEditorResources.getString("fatalConnection.title");
    /**
     * Kept as a key rather than a text because assertOffline resolves it with the last system IP
     * as a message argument.
     */
    private static String FATAL_CONNECTION_ERROR_KEY = "fatalConnection.error";

    /**
     * Supplies the main window for dialogs through its settings under KEY_MAINWINDOW; several
     * methods read the static MEdit.editor instead of this field.
     */
    protected JGraphEditor editor;
    /**
     * Static, so every action shares it: the file last chosen in a completed local export or
     * import, XML backup, retrieve or merge, offered as the starting point of the next file
     * dialog; null until the first such choice.
     */
    protected static File lastDirectory = null;

    /**
     * The memory window opened by doShowMemoryUsage, kept per instance so a second call while it
     * is visible brings it forward instead of building another.
     */
    private JFrame memoryFrame;

    /**
     * Binds the action to one command name, which decides both its branch in actionPerformed and
     * whether it is a toggle (names beginning with "toggle" or "ui"). For the preferences name the
     * selected state starts from ApplicationConfig.retrieveDontAsk(), the same value
     * doTogglePreferences later flips.
     */
    public PersisterAction(String name, JGraphEditor editor) {
        super(name);
        this.editor = editor;
        setToggleAction(name.startsWith("toggle") || name.startsWith("ui"));
        if (name.startsWith(NAME_WORKSPACE_PREFERENCES)) {
            setSelected(ApplicationConfig.retrieveDontAsk());
        }
    }

    /**
     * Runs the handler for this action's name on the calling thread; handlers that need long work
     * start their own thread or task and return early. assertOffline, called before the
     * data-changing commands, may end the process when the store still points at the last remote
     * system.
     */
    public void actionPerformed(ActionEvent e) {
        try {

            final String name = getName();
            if (name.equals(NAME_LOCAL_EXPORT)) {
                doLocalExport();
            } else if (name.equals(NAME_LOCAL_IMPORT)) {
                assertOffline();
                doLocalImport();
            } else if (name.equals(NAME_REMOTE_EXPORT)) {
                assertOffline();
                doRemoteExport();
            } else if (name.equals(NAME_REMOTE_IMPORT)) {
                assertOffline();
                doRemoteImport();
            } else if (name.equals(NAME_REMOTE_CONNECT)) {
                doRemoteConnect();
            } else if (name.equals(NAME_REMOTE_DISCONNECT)) {
                doRemoteDisconnect();
            } else if (name.equals(NAME_REFRESH_FACTORIES)) {
                assertOffline();
                doRefreshFactories();
            } else if (name.equals(NAME_RESTORE_KXS_FACTORIES)) {
                assertOffline();
                doRestoreKXSfactories();
            } else if (name.equals(NAME_RESTORE_WIDGET_LIBRARIES)) {
                assertOffline();
                doRestore(BeanClassEnum.WIDGETS);
            } else if (name.equals(NAME_RESTORE_AUDIOSCALES)) {
                assertOffline();
                doRestore(BeanClassEnum.AUDIO_SCALE);
            } else if (name.equals(NAME_RESTORE_ALL)) {
                assertOffline();
                doRestore(BeanClassEnum.WIDGETS, BeanClassEnum.AUDIO_SCALE, BeanClassEnum.RESOLUTION);
            } else if (name.equals(NAME_RESTORE_RESOLUTIONS)) {
                assertOffline();
                doRestore(BeanClassEnum.RESOLUTION);
            } else if (name.equals(NAME_DB_REPORT)) {
                doDBReport();
            } else if (name.equals(NAME_CREATE_BACKUP_RESOLUTION)) {
                // Creating a backup only reads beans and writes a file, so these three branches
                // skip assertOffline and also work while connected remotely.
                doCreateBackup(BeanClassEnum.RESOLUTION);
            } else if (name.equals(NAME_CREATE_BACKUP_CHANNELS)) {
                doCreateBackup(BeanClassEnum.CHANNEL);
            } else if (name.equals(NAME_CREATE_BACKUP_AUDIOSCALE)) {
                doCreateBackup(BeanClassEnum.AUDIO_SCALE);
            } else if (name.equals(NAME_RETRIEVE_BACKUP_RESOLUTION) || name.equals(NAME_RETRIEVE_BACKUP_AUDIOSCALE)) {
                assertOffline();
                // Both retrieve names share one path: the dialog result goes straight to
                // doRetrieveBackup, and the bean types written come from each element's beanType
                // in the file, not from which menu item was chosen. A null file is ignored there.
                doRetrieveBackup(PersisterDialogs.fileDialog((Window)editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW),
                    LOCAL_IMPORT_DIALOG_TITLE, true, RETRIEVE_BACKUP_FILE_FORMAT, RETRIEVE_BACKUP_FILE_DESCRIPTION, lastDirectory, PersisterDialogs.FILES_ONLY));
            } else if (name.equals(NAME_MERGE_BACKUP)) {
                assertOffline();
                doMergeBackup();
            } else if (name.equals(NAME_WORKSPACE_PREFERENCES)) {
                doTogglePreferences();
            } else if (name.equals(NAME_GARBAGE_COLLECTION)) {
                doShowMemoryUsage();
            } else if (name.equals(NAME_EXPORT_COMPOSITES_TO_FILE_SYSTEM)) {
                doExportBeansToFileSystem(EXPORT_COMPOSITES_TO_FILE_SYSTEM_DIALOG_TITLE, BeanClassEnum.WIDGETS);
            } else if (name.equals(NAME_RESET_CALIBRATIONS_TO_DEFAULTS)) {
                doResetCalibrationsToFactoryDefaults();
            }
        } catch (Exception e2) {
            // Any exception from a handler ends here: it is logged, printed, and shown as an error
            // dialog with its localized message, and is not rethrown. Work already handed to
            // another thread is not affected.
            logger.error("Error executing action e=" + e2 + " cause=" + e2.getCause());

            e2.printStackTrace();
            XEditDialogs.getSharedInstance().errorDialog((Window)editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW), e2.getLocalizedMessage());
        } finally {
            try {
                // Runs after every dispatch, including failures and unmatched names, so the widget
                // DAO cache is emptied after each command; a failure here is only logged.
                DAOManager.getFactory().getBeanDAO(BeanClassEnum.WIDGETS).clearDAOCache();
            }
            catch (Exception e3) {
                log.error("Could not clear Composite DAO cache", e3);
            }
        }
    }

    /**
     * export everything as a zip file, local filesystem
     */
    protected void doLocalExport() throws PersisterException {
        // Writes the whole store to one chosen file through PersisterManager.makeBackup on the
        // calling thread, after the workspace-switch prompt; a false answer from
        // notifyWillDisconnectFromCurrentWorkspace ends the method before any file dialog opens.
        Window mainWindow = (Window)editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW);

        // confirm workspace switch if needed
        if (PersisterManager.getInstance().notifyWillDisconnectFromCurrentWorkspace() == false) {
            return;
        }

        File file = PersisterDialogs.fileDialog(
            mainWindow,
            LOCAL_EXPORT_DIALOG_TITLE,
            false,
            LOCAL_EXPORT_FILE_FORMAT,
            LOCAL_EXPORT_FILE_DESCRIPTION,
            lastDirectory,
            PersisterDialogs.FILES_ONLY);

        // A null file or an empty path means no file was chosen, and nothing is written.
        if (file != null && file != null && file.getPath().equals("") == false) {

            try {
                // Collections are requested before and after the backup; the finally block issues
                // the second one even when makeBackup throws, and that exception then reaches
                // actionPerformed.
                System.gc();
                PersisterManager.getInstance().makeBackup(file);
                // Set only after makeBackup returns, so a failed export leaves the previous
                // starting point in place.
                lastDirectory = file;
            } finally {
                System.gc();
            }
        }
    }

    /**
     * import everything from a zip file, local filesystem
     */
    protected void doLocalImport() throws PersisterException {

        // The chosen file's suffix picks the path: the export suffix restores the whole store
        // through retrieveBackup after one confirmation, the retrieve-backup suffix merges single
        // beans through doRetrieveBackup with per-bean prompts, and any other suffix does nothing.
        Window mainWindow = (Window)editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW);

        // Offers both formats in one dialog; each description is matched by position to the format
        // at the same index in the other array.
        File file = PersisterDialogs.fileDialog(
            mainWindow,
            LOCAL_IMPORT_DIALOG_TITLE,
            true,
            new String[] { RETRIEVE_BACKUP_FILE_FORMAT, LOCAL_EXPORT_FILE_FORMAT },
            new String[] { RETRIEVE_BACKUP_FILE_DESCRIPTION, LOCAL_EXPORT_FILE_DESCRIPTION },
            lastDirectory,
            PersisterDialogs.FILES_ONLY);

        if (file != null) {
            if (file.toString().endsWith(LOCAL_EXPORT_FILE_FORMAT)) {
                // The whole-store restore runs only when the warning is confirmed, and the path
                // checks after the confirmation keep a blank path from reaching retrieveBackup.
                if (XEditDialogs.getSharedInstance().confirmDialog(
                        (Window)editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW),
                    LOCAL_IMPORT_WARNING,
                    true,
                    false) && file != null && file != null && file.getPath().equals("") == false) {

                    try {
                        System.gc();
                        PersisterManager.getInstance().retrieveBackup(file);
                        // Updated only after retrieveBackup returns without an exception.
                        lastDirectory = file;
                    } finally {
                        System.gc();
                    }
                }
            } else if (file.toString().endsWith(RETRIEVE_BACKUP_FILE_FORMAT)) {
                // No up-front confirmation on this path; updatePersister asks bean by bean before
                // overwriting an existing writable bean.
                doRetrieveBackup(file);
            }
        }
    }

    /**
     * merge a zip file, local filesystem
     */
    protected void doMergeBackup() throws PersisterException {

        // confirm workspace switch if needed
        if (PersisterManager.getInstance().notifyWillDisconnectFromCurrentWorkspace() == false) {
            return;
        }

        // get file
        final Frame parent = (Frame)editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW);

        // Merge sequence: after the workspace-switch prompt above, choose a backup in the export
        // format, confirm, then on a new thread save the current store to an auto-backup, merge
        // the chosen file in, and load the auto-backup back if the merge is cancelled or fails
        // after writing began. The main window is cast to Frame, so a non-Frame window raises
        // ClassCastException, which actionPerformed reports.
        final File backupFile = PersisterDialogs.fileDialog(
            parent,
            MERGE_DIALOG_TITLE,
            true,
            new String[] { LOCAL_EXPORT_FILE_FORMAT },
            new String[] { LOCAL_EXPORT_FILE_DESCRIPTION },
            lastDirectory,
            PersisterDialogs.FILES_ONLY);

        // Returns quietly when the dialog gives no file or a blank path.
        if (backupFile == null || backupFile.getPath().equals("")) {
            return;
        }

        // auto-backup filename
        final Date date = new Date();
        final String timestamp = DATE_FORMAT.format(date);
        // The auto-backup lands in the user's home directory: for a home of /home/op and a stamp S
        // the path is /home/op/backupS.zip. The stamp is taken when the file is chosen, before the
        // confirmation dialog.
        final String autoBackupPath = System.getProperty("user.home") + File.separator + "backup" + timestamp
                + ".zip";
        final File autoBackupFile = new File(autoBackupPath);

        // confirm
        if (XEditDialogs.getSharedInstance().confirmDialog((Window)editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW), MERGE_WARNING, true,
            false)) {

            // Created outside the runnable so the cancel and error branches inside it can ask the
            // same tool whether data writing has started.
            final MergeTool tool = new MergeTool();

            final Runnable mergeRunnable = new Runnable() {
                public void run() {

                    final MEditProgressMonitor mergeProgressMonitor = new MEditProgressMonitor(parent, "Database merge...",
                        "Initializing.", "", 0, 0, null);

                    PersisterManager instance = PersisterManager.getInstance();

                    try {

                        // show progress
                        mergeProgressMonitor.showProgress();

                        // make an auto-backup
                        {
                            // The auto-backup is written before the disconnect notice and before
                            // any merge write, so a rollback point exists before the store
                            // changes. If makeBackup throws, the catch below reports it and
                            // restores only when the tool reports that writing started.
                            System.gc();
                            String message = "Creating backup of current DB : " + autoBackupPath;
                            mergeProgressMonitor.setNote(message);
                            instance.makeBackup(autoBackupFile);
                        }

                        // cancel?
                        if (mergeProgressMonitor.isCanceled()) {
                            // Cancelling during the auto-backup skips the merge; the finally block
                            // still flushes caches, sends the reload notices and closes the
                            // monitor.
                            return;
                        }

                        // Sent before merging, so the disconnect notice precedes the reload
                        // notices that the finally block sends on every outcome.
                        PersisterManager.getInstance().notifyHasBeenDisconnectedFromCurrentWorkspace();

                        // Merge with db specified by file
                        tool.merge(backupFile.toURL(), mergeProgressMonitor);

                        // cancel ?
                        if (mergeProgressMonitor.isCanceled()) {
                            String message = "";
                            // A cancel after writing began leaves a partly merged store, so the
                            // auto-backup is loaded back; a cancel before that needs no restore
                            // and only reports the cancel.
                            if (tool.isDataWriteStarted()) {
                                message = "Merge cancelled; restoring backup.";
                                instance.retrieveBackup(autoBackupFile);
                            } else {
                                message = "Merge cancelled.";
                            }
                            mergeProgressMonitor.setNoteHeader(message);
                            MEditStatusBarPane.getStatusBar().setInfoText(message, MEditStatusBar.InfoLevel.OK);

                            // otherwise success
                        } else {
                            String message = "Merge completed.";
                            mergeProgressMonitor.setNote(message);
                            MEditStatusBarPane.getStatusBar().setInfoText(message, MEditStatusBar.InfoLevel.OK);
                        }

                        // something went wrong
                    } catch (Exception e) {
                        // Errors arrive here from the auto-backup, the merge itself, or a restore
                        // after a cancel; the message goes to the log, the monitor note and the
                        // status bar.
                        String message = "An error occured while merging backup : " + e.getMessage();
                        logger.error(message, e);

                        mergeProgressMonitor.setNote(message);
                        MEditStatusBarPane.getStatusBar().setInfoText(message, MEditStatusBar.InfoLevel.ERROR);

                        // restore backup
                        if (tool.isDataWriteStarted()) {
                            // Rolls back only when the tool has written data; a failure of the
                            // rollback itself is logged and not shown to the user.
                            message += " restoring backup.";
                            mergeProgressMonitor.setNote(message);
                            MEditStatusBarPane.getStatusBar().setInfoText(message, MEditStatusBar.InfoLevel.OK);

                            try {
                                instance.retrieveBackup(autoBackupFile);
                            } catch (Exception e2) {
                                logger.error("Could not retrieve auto backup : " + autoBackupPath, e2);
                            }
                        }

                    } finally {
                        // in all cases try to reload the workspace.
                        DAOGateway.createInstance().flushCaches();
                        // Runs on success, cancel and failure alike: DAO caches are flushed and
                        // services and workspace data are told to reload, so views are rebuilt
                        // from whatever the store now holds.
                        mergeProgressMonitor.setNote("Reloading workspace...");
                        PersisterManager.getInstance().sendReloadServicesNotification();
                        PersisterManager.getInstance().notifyLoadWorkspaceData();

                        // finally close the merge progress monitor.
                        EventQueue.invokeLater(new Runnable() {
                            // Closing is posted to the Swing event queue because this finally
                            // block runs on the merge thread.
                            public void run() {
                                mergeProgressMonitor.close();
                            }
                        });
                        System.gc();
                    }
                }
            };

            // The action returns as soon as the thread starts, so actionPerformed's cache clearing
            // runs while the merge may still be in progress, and lastDirectory below is set before
            // the merge finishes.
            Thread mergeThread = new Thread(mergeRunnable);
            mergeThread.setPriority(Thread.NORM_PRIORITY);
            mergeThread.start();

            lastDirectory = backupFile;
        }
    }

    /**
     * refresh the factories
     */
    protected void doRefreshFactories() {
        // Runs on the calling thread with collection requests on each side; no confirmation is
        // asked.
        try {
            System.gc();
            PersisterManager.getInstance().refreshFactories();
        } finally {
            System.gc();
        }
    }

    /**
     * reset the calibrations to factory defaults
     */
    protected void doResetCalibrationsToFactoryDefaults() {
        // A confirmed reset clears every stored calibration bean through its DAO; a failure of
        // clear is logged but not shown, and a CancelException from the dialog is logged as a
        // cancelled reset.
        try {
            if (XEditDialogs.getSharedInstance().confirmDialog((Window)editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW),
                    RESET_CALIBRATIONS_TO_DEFAULTS_WARNING, true, false)) {
                log.warn("Reseting all calibrations to factory defaults.");
                BeanDAO beanDAO = DAOManager.getFactory().getBeanDAO(BeanClassEnum.CALIBRATION);
                try {
                    beanDAO.clear();
                } catch (Exception e) {
                    log.error("Could not reset calibration to factory defaults.", e);
                }
            }
        }
        catch(JGraphpadDialogs.CancelException e) {
            log.warn("Reseting all calibrations to factory defaults was canceled.");
        }
    }

    /**
     * export beans to filesystem
     *
     * @param title not used; the export dialog always shows its own title
     * @param bce bean class enum
     * @throws PersisterException 
     */
    protected void doExportBeansToFileSystem(String title, BeanClassEnum bce) throws PersisterException {
        // Lets the user pick a directory and hands it to the DAO of the given bean class for
        // export; any exception is wrapped in PersisterException for the caller. lastDirectory is
        // read as the starting point but not updated, and DB report links reach this method with
        // any bean class.
        Window mainWindow = (Window)editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW);

        File file = PersisterDialogs.fileDialog(
            mainWindow,
            EXPORT_COMPOSITES_TO_FILE_SYSTEM_DIALOG_TITLE,
            false, (String)null, (String)null,
            lastDirectory,
            PersisterDialogs.DIRECTORIES_ONLY);

        if (file != null) {
            try {
                DAOManager.getFactory()
                          .getBeanDAO(bce)
                          .exportBeans(file);
            }
            catch(Exception e) {
                throw new PersisterException(e);
            }
        }
   }

    /**
     * restore kxs factories
     * @throws PersisterException
     */
    protected void doRestoreKXSfactories() throws PersisterException {
        // After confirmation, restores factories through PersisterManager on the calling thread
        // with a collection request on each side; a declined dialog does nothing.
        Window mainWindow = (Window)editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW);
        if (XEditDialogs.getSharedInstance().confirmDialog(mainWindow, RESTORE_KXS_FACTORIES_WARNING, true, false)) {
            try {
                System.gc();
                PersisterManager.getInstance().restoreFactoriesWithoutProhibitList();
            } finally {
                System.gc();
            }
        }
    }

    /**
     * create a backup
     */
    protected void doCreateBackup(BeanClassEnum<?> bce) throws PersisterException {

        // Writes every bean of one class to an XML file whose root element is MEditCollections
        // with one converted child per bean; updatePersister looks up the same root name when
        // reading the file back, so the two must change together. The parent window comes from the
        // static MEdit.editor and is cast to Frame.
        final Frame parent = (Frame)MEdit.editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW);

        // confirm workspace switch if needed
        if (PersisterManager.getInstance().notifyWillDisconnectFromCurrentWorkspace() == false) {
            return;
        }

        File file = PersisterDialogs.fileDialog(
            parent,
            CREATE_BACKUP_DIALOG_TITLE,
            false,
            CREATE_BACKUP_FILE_FORMAT,
            CREATE_BACKUP_FILE_DESCRIPTION,
            lastDirectory,
            PersisterDialogs.FILES_ONLY);

        // Nothing is written without a non-null file and a non-empty path.
        if (file != null && file != null && file.getPath().equals("") == false) {

            try {
                System.gc();

                // Init the buffer with the xml header
                StringBuffer buffer = new StringBuffer(200);
                // Header and root start tag; for beans A and B the finished text is the header,
                // the root start tag with both namespace declarations, the XML of A, the XML of B,
                // and the closing tag. With no beans the root element is empty but the file is
                // still written.
                buffer.append("<?xml version=\"1.0\"?>\n");
                buffer.append("<MEditCollections");
                buffer.append(" xmlns:miranda=\"http://www.briberia.com\"");
                buffer.append(" xmlns:smil=\"http://www.w3.org/2001/SMIL20/Language/\">\n");

                // Get the xml from each bean
                try {
                    // A failure reading or converting any bean aborts before the file is written,
                    // raised as PersisterException with the cause kept; beans are appended in the
                    // order getAllBeans returns them.
                    BeanDAO beanDAO = DAOManager.getFactory().getBeanDAO(bce);
                    for(Object object : beanDAO.getAllBeans()) {
                        Bean nextBean = (Bean)object;
                        buffer.append(beanDAO.getConverter().toXmlString(nextBean, false));
                    }
                }
                catch(Exception e) { throw new PersisterException("unable to retrieve all beans", e); }

                // End the buffer
                buffer.append("</MEditCollections>");

                // Write out the xml to the file
                XmlUtil.writeFile(file, buffer);
                // Updated only after the file has been written.
                lastDirectory = file;
            } finally {
                System.gc();
            }
        }
    }

    /**
     * read beans from xml
     */
    private void doRetrieveBackup(final File file) throws PersisterException {
        // Reads the whole file into memory, parses it, and hands the document to updatePersister;
        // a null file or an empty path does nothing.
        if (file != null && file != null && file.getPath().equals("") == false) {

            System.gc();
            StringBuffer buffer = XmlUtil.readFile(file);

            try {
                updatePersister(XmlUtil.extractDocument(buffer));
            }
            catch (ParserConfigurationException e) {
                // Parse failures are only logged: the user sees no error dialog and lastDirectory
                // is still updated below. A PersisterException from updatePersister instead
                // propagates past the finally block and skips that update.
                logger.error("unable to extract document from string buffer", e);
            }
            catch (IOException e) {
                logger.error("unable to extract document from string buffer", e);
            }
            catch (SAXException e) {
                logger.error("unable to extract document from string buffer", e);
            }
            finally {
                System.gc();
            }

            lastDirectory = file;
        }
    }

    /**
     * update persister
     *
     * @throws PersisterException
     */
    private void updatePersister(Document document) throws PersisterException {
        // Get nodelist for Beans
        NodeList collectionElements = XmlUtil.getChildNodes(document, "MEditCollections");
        // Walks the nodes returned for MEditCollections and decides bean by bean: a bean whose
        // UUID is not found is written, an existing read-only bean or one with the same content is
        // skipped, and an existing writable bean with different content is written only when the
        // user confirms overwriting it by name. A null node list writes nothing.
        if(collectionElements != null) {
            for(int i = 0; i < collectionElements.getLength(); i++) {
                // The try covers one node, so an IOException while serializing it is logged and
                // the loop moves to the next node; any other exception leaves the loop and the
                // remaining nodes are not processed.
                try{
                    // What we need to do is:
                    //  - instantiate a Bean object from the node using a DAO
                    //  - check to see whether or not to write the bean
                    //  - call writeBean(bean) to persist the Bean

                    // Get a node from the nodelist
                    Node node = (Node)collectionElements.item(i);

                    // Get the xml as a string
                    String xml = XmlUtil.serialize(node);

                    // Extract the bean class from the xml
                    String beanType = XmlUtil.getValue(node, "beanType");

                    // Instantiate a Bean object with the xml and beanType
                    Bean bean = DAOUtils.createBeanFromXml(xml, beanType);

                    // Check to see if a bean with the same UUID already exists in the Persister
                    Bean currentBean = null;
                    // A PersisterException from the lookup is taken to mean the bean is absent, so
                    // currentBean stays null and the bean is written below.
                    try{
                        currentBean = DAOUtils.readBean(bean.getUUID(), beanType);
                    }
                    catch(PersisterException e) {
                        logger.info("bean, "+bean.getFriendlyName()+" not found");
                    }

                    // Check to see if we should write the bean
                    boolean write = false;
                    // Cases for one node: absent gives a write; present and read-only gives a
                    // skip; present, writable and identical gives a skip; present, writable and
                    // different opens a confirmation whose answer decides.
                    if(currentBean != null) {
                        // If not readonly and not the same content, ask (confirm) whether to overwrite.
                        // It is an existing read/write bean...
                        if (!currentBean.isReadOnly() && !DAOUtils.isSameContent(currentBean, bean)) {
                            write = XEditDialogs.getSharedInstance().confirmDialog((Window)editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW),
                                    JGraphEditorResources.getString("retrieveBackup.confirmation",
                                            new Object[] { currentBean.getFriendlyName() }), true, false);
                        }
                    }
                    // The bean does not exist so write it
                    else {
                        write = true;
                    }
                    if(write){
                        logger.info("writing bean="+bean.getFriendlyName());
                        DAOUtils.writeBean(bean);
                    }
                }
                catch(IOException e) {
                    logger.error("unable to serialize current node", e);
                }
            }
        }
    }


    /**
     * Restore the factory defaults for each BeanClassEnum type in the parameter list
     */
    protected void doRestore(final BeanClassEnum<?> ...types) {
        // Set up the MEditTask to perform the restore
        final MEditTaskRunnable restoreRunnable = new MEditTaskRunnable() {


            @Override
            public Object run() throws Exception {
                // Restores the classes in the order given; an exception from one class leaves the
                // loop, so later classes are not restored and the task's get() reports the
                // failure.
                for (BeanClassEnum bce : types) {
                    DAOManager.getFactory().getBeanDAO(bce).restoreFactoryDefaults();
                }
                return null;
            }

        };

        // Get the description of what's being restored for the popup dialog
        String restoredDescription = "";
        // Builds the text for the result dialog, joining entries with ", " except the last two,
        // which are joined with " and ". For three types named A, B and C: i=0 adds "A, ", i=1
        // equals length-2 and adds "B and ", i=2 equals length-1 and adds "C", giving "A, B and
        // C". One type gives just its name; no types give an empty string.
        for(int i=0; i < types.length; i++) {
            BeanClassEnum bce = types[i];
            String separator = ", ";
            if(i == types.length-2) {
                separator = " and ";
            }
            else if(i == types.length-1) {
                separator = "";
            }
            restoredDescription += bce.getName() + separator;
        }
        // Copied into a final variable so the anonymous task below can capture it.
        final String restoredDescription1 = restoredDescription;

        // Set up the MEditTask and prompt the user once the restore has finished.
        MEditTaskManager.Task restoreTask = new MEditTaskManager.Task("Restoring Factory defaults...", restoreRunnable) {
            // Called when the task ends; success becomes true only when get() returns without
            // ExecutionException or InterruptedException. An interrupt counts as a failure and is
            // not logged, while an execution failure logs its cause.
            protected void done() {
                super.done();

                boolean success = false;

                try {
                    this.get();
                    success = true;
                } catch (InterruptedException e) {
                } catch (ExecutionException e) {
                    logger.warn("Restore failure e=" + e.getCause());
                }

                // Prompt the user with success/failure
                Frame parent = (Frame)MEdit.editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW);
                // A result dialog appears on every outcome, naming the classes from the
                // description built above.
                if (success)
                    JOptionPane.showMessageDialog(parent, "Restored " + restoredDescription1 + " successfully");
                else
                    JOptionPane.showMessageDialog(parent, "Failed to restore " + restoredDescription1, 
                            "Error", JOptionPane.ERROR_MESSAGE);
            }

        };

        // Execute the MEditTask for restoring factories
        try {
            // The task is handed to the task manager from the calling thread, with collection
            // requests around that hand-off.
            System.gc();
            MEditTaskManager.getInstance().executeTask(restoreTask);
        } finally {
            System.gc();
        }
    }

    /**
     * Flips the stored don't-ask flag; the toggle's selected state was seeded from the same flag
     * in the constructor.
     */
    protected void doTogglePreferences() {
        ApplicationConfig.setDontAsk(!ApplicationConfig.retrieveDontAsk());
    }

    /**
     * export db
     */
    protected void doRemoteExport() {
        // Pushes the local workspace to the system at an entered IP. Checks run in order on the
        // calling thread: workspace-switch prompt, IP dialog, blank-IP check,
        // FederationManager.validateDBExport, and, when override is selected, a confirmation whose
        // CancelException counts as a refusal. Any failed check returns before the export thread
        // starts.
        final Frame parent = (Frame)MEdit.editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW);

        final PersisterManager manager = PersisterManager.getInstance();
        if (manager.notifyWillDisconnectFromCurrentWorkspace() == false) {
            return;
        }

        IPDialog dialog = new IPDialog(parent, WorkspaceConfig.getLastSystemIP(), true);
        dialog.showDialog();
        final String ip = dialog.getIP();

        if (ip == null || ip.trim().length() == 0) {
            return;
        }

        if (!FederationManager.getInstance().validateDBExport(ip)) {
            return;
        }

        final boolean override = dialog.isOverrideSelected();
        if (override) {
            final String title = JGraphEditorResources.getString("remoteExport.title");
            final String confirmation = JGraphEditorResources.getString("remoteExport.confirmation");
            final ImageIcon image = JGraphEditorResources.getImage(JGraphEditorResources.getString("remoteExport.icon"));

            // prompt for confirmation
            boolean confirmed = false;
            try {
                confirmed = XEditDialogs.getSharedInstance().confirmDialog(parent, title, confirmation, true, false, image);
            } catch (JGraphpadDialogs.CancelException e) {
            }

            if (!confirmed) {
                return;
            }
        }

        // launch progress monitor and compute the export in another thread.
        new Thread(new Runnable() {
            public void run() {

                // The export runs on its own thread with a progress monitor; exportWorkspace
                // returns whether data was exported. MergeConflict and DataConstraintException get
                // their own error dialog at once, other exceptions are only logged, and in each of
                // these cases exported stays false.
                final MEditProgressMonitor monitor = new MEditProgressMonitor(parent, "Database export", "", 0, 0);
                monitor.showProgress();

                boolean exported = false;
                try {
                    System.gc();
                    exported = manager.exportWorkspace(ip, override, monitor);

                } catch (MergeConflict e2) {

                    final String message = JGraphEditorResources.getString("remoteExport.mergeConflict");
                    XEditDialogs.getSharedInstance().messageDialog(parent, message, JOptionPane.ERROR_MESSAGE);

                } catch (DataConstraintException e2) {

                    final String message = JGraphEditorResources.getString("remoteExport.dataConstraintException",
                            e2.getLocalizedMessage());
                    XEditDialogs.getSharedInstance().messageDialog(parent, message, JOptionPane.ERROR_MESSAGE);

                } catch (Exception e2) {

                    log.error("Cannot export", e2);

                } finally {

                    System.gc();
                }

                // get current state.
                final boolean canceled = monitor.isCanceled();
                // The monitor's note is captured before it closes and becomes the detail text of
                // the failure message.
                final String errorMsg = monitor.getNote();

                // close the monitor
                monitor.close();

                // A cancelled run that exported nothing ends silently. Otherwise one result dialog
                // is posted to the event queue; after a MergeConflict or DataConstraintException
                // this failure dialog comes in addition to the first one.
                if (!exported && canceled) {
                    return;
                }

                // notify user
                if (exported) {

                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            final String message = JGraphEditorResources.getString("remoteExport.success");
                            XEditDialogs.getSharedInstance().messageDialog(parent, message, JOptionPane.INFORMATION_MESSAGE);
                        }
                    });

                } else {

                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            final String message = JGraphEditorResources.getString("remoteExport.failure", errorMsg);
                            XEditDialogs.getSharedInstance().messageDialog(parent, message, JOptionPane.ERROR_MESSAGE);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * import db
     */
    protected void doRemoteImport() {
        // Pulls the workspace of the system at an entered IP into the local store. Unlike remote
        // export it asks no workspace-switch question and runs no federation check; the override
        // choice is read before the blank-IP check and only used after it, for the extra
        // confirmation.
        final Frame parent = (Frame)MEdit.editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW);
        IPDialog dialog = new IPDialog(parent, WorkspaceConfig.getLastSystemIP(), true);
        dialog.showDialog();

        final String ip = dialog.getIP();

        final boolean override = dialog.isOverrideSelected();

        if (ip == null || ip.trim().length() == 0) {
            return;
        }

        if (override) {
            final String title = JGraphEditorResources.getString("remoteImport.title");
            final String confirmation = JGraphEditorResources.getString("remoteImport.confirmation");
            final ImageIcon image = JGraphEditorResources.getImage(JGraphEditorResources.getString("remoteImport.icon"));

            // prompt for confirmation
            final boolean confirm = XEditDialogs.getSharedInstance().confirmDialog(parent, title, confirmation, true, false, image);
            if (!confirm) {
                return;
            }
        }

        final PersisterManager manager = PersisterManager.getInstance();
        // launch progress monitor and compute the import in another thread.
        new Thread(new Runnable() {
            public void run() {

                // On the import thread, note becomes the detail of any failure message: the
                // monitor's note after a normal return, or the exception's localized message after
                // a failure. A DataConstraintException also shows its own error dialog right away.
                final MEditProgressMonitor monitor = new MEditProgressMonitor(parent, "Database import", "", 0, 0);
                monitor.showProgress();

                String note = null;
                boolean imported = false;
                try {

                    System.gc();
                    imported = manager.importWorkspace(ip, override, monitor);
                    note = monitor.getNote();

                } catch (DataConstraintException e) {

                    final String message = JGraphEditorResources.getString("remoteImport.mergeConflict",
                        e.getLocalizedMessage());
                    XEditDialogs.getSharedInstance().messageDialog(parent, message, JOptionPane.ERROR_MESSAGE);
                    note = e.getLocalizedMessage();

                } catch (Exception e) {

                    note = e.getLocalizedMessage();

                } finally {

                    System.gc();
                }

                // get current state.
                final boolean canceled = monitor.isCanceled();

                // close the monitor
                monitor.close();

                // A cancelled run that imported nothing ends silently; otherwise success or
                // failure is reported through the event queue.
                if (!imported && canceled) {
                    return;
                }

                final String errorMsg = note;

                // notify user
                if (imported) {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            final String message = JGraphEditorResources.getString("remoteImport.success");
                            XEditDialogs.getSharedInstance().messageDialog(parent, message, JOptionPane.INFORMATION_MESSAGE);
                        }
                    });
                } else {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            final String message = JGraphEditorResources.getString("remoteImport.failure", errorMsg);
                            XEditDialogs.getSharedInstance().messageDialog(parent, message, JOptionPane.ERROR_MESSAGE);
                        }
                    });

                }
            }
        }).start();
    }


    /**
     * Opens a new window on each call showing the HTML text of DAOUtil.getDatabaseReport(), with a
     * Refresh button that fetches the report again. Links in the report open a second window,
     * created on first use and reused by every later link of this report.
     */
    protected void doDBReport() {
        JFrame frame = new JFrame();
        final JEditorPane dbReport = new JEditorPane("text/html", "");

        dbReport.addHyperlinkListener(new HyperlinkListener() {
            private JFrame    beanFrame;
            private JEditorPane beanReport;
            private URL       url;

            public void hyperlinkUpdate(HyperlinkEvent e) {
                // Only ACTIVATED events, that is clicks, act; hover enter and exit events return
                // at once.
                if (e.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED) == false) {
                    return;
                }

                // The bean window is built once and kept by this listener; it keeps the default
                // hide-on-close, so closing it only hides it and the next link shows it again.
                if (beanFrame == null) {
                    beanFrame = new JFrame();

                    beanReport = new JEditorPane();
                    beanReport.setEditable(false);
                    beanFrame.add(new JScrollPane(beanReport), BorderLayout.CENTER);

                    JButton refresh = new JButton("Refresh");
                    refresh.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            // Refresh reads the url field at click time, so it re-fetches the last
                            // followed link.
                            updateBeanReport(url);
                        }
                    });

                    beanFrame.add(refresh, BorderLayout.SOUTH);

                    beanFrame.setSize(640, 480);
                }

                try {
                    // Links whose description starts with EXPORT_TO_FS carry a bean class name
                    // after a question mark: for "EXPORT_TO_FS?Name" the split gives "Name" at
                    // index 1, which BeanClassEnum.getEnum turns into the class handed to
                    // doExportBeansToFileSystem. Export failures are logged and shown over the
                    // report pane.
                    if (e.getDescription().startsWith("EXPORT_TO_FS")) {
                        String beanClassName = e.getDescription().split("\\?")[1];
                        BeanClassEnum beanType = BeanClassEnum.getEnum(beanClassName);

                        try {
                            doExportBeansToFileSystem("Export beans to filesystem", beanType);
                        } catch (Exception e2) {
                            log.error("Cannot export " + beanClassName + " beans to fs.", e2);
                            JOptionPane.showMessageDialog(dbReport, e2.getLocalizedMessage());
                        }

                    } else {
                        // Other links open a bean page: the event's URL is used when present, and
                        // otherwise the description is parsed as a URL, which raises
                        // MalformedURLException on text that is not one.
                        url = e.getURL();
                        if (url == null) {
                            url = new URL(e.getDescription());
                        }
                        updateBeanReport(url);
                    }
                } catch (MalformedURLException e1) {
                    log.error("Cannot get bean content", e1);
                    JOptionPane.showMessageDialog(dbReport, e1.getLocalizedMessage());
                }
            }

            private void updateBeanReport(URL url) {
                try {
                    // Fetches the linked content in full before showing it: each value read from
                    // the stream is written as one character into a StringWriter until read
                    // returns -1, then the text replaces the pane's content and the bean window is
                    // made visible. Any failure is logged and shown in a message dialog.
                    beanReport.setContentType("");
                    InputStream is = url.openStream();
                    StringWriter writer = new StringWriter();
                    int c = 0;
                    while ((c = is.read()) != -1) {
                        writer.write(c);
                    }
                    beanReport.setText(writer.toString());
                    beanFrame.setVisible(true);
                } catch (Exception e1) {
                    log.error("Cannot get bean content", e1);
                    JOptionPane.showMessageDialog(dbReport, e1.getLocalizedMessage());
                }
            }
        });

        try {
            System.gc();
            dbReport.setEditable(false);
            frame.add(new JScrollPane(dbReport), BorderLayout.CENTER);
            // The report window is disposed on close, unlike the bean window, which is only
            // hidden.
            frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            dbReport.setText(DAOUtil.getDatabaseReport());
            // Refresh button
            JButton refresh = new JButton("Refresh");
            refresh.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    String report = DAOUtil.getDatabaseReport();
                    dbReport.setText(report);
                }
            });
            frame.add(refresh, BorderLayout.SOUTH);
            // Width is fixed at 640 and height follows the full screen height.
            frame.setSize(640, (int) Toolkit.getDefaultToolkit().getScreenSize().getHeight());
            frame.setVisible(true);
        } finally {
            System.gc();
        }
    }

    protected void doShowMemoryUsage() {
        // One memory window per action: while it is visible a second call brings it to the front;
        // once it is closed the next call builds a new one.
        if (memoryFrame != null && memoryFrame.isVisible()) {
            memoryFrame.toFront();
            return;
        }

        memoryFrame = new JFrame();

        memoryFrame.setTitle("XEdit - Memory");
        memoryFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

        NumberFormat format = NumberFormat.getInstance();

        JLabel total = new JLabel(format.format(Runtime.getRuntime().totalMemory()));
        // Used heap is total minus free at the moment of reading: for a total of 256,000,000 bytes
        // and 56,000,000 free the label reads 200,000,000, grouped by the default locale's
        // NumberFormat.
        JLabel current = new JLabel(format.format(Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()));

        JLabel max = new JLabel(format.format(Runtime.getRuntime().maxMemory()));
        JLabel free = new JLabel(format.format(Runtime.getRuntime().freeMemory()));

        JPanel main = new JPanel();
        main.setLayout(new BoxLayout(main, BoxLayout.Y_AXIS));

        JPanel totalPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        totalPanel.add(new JLabel("Current Total Heap Size (bytes): "));
        totalPanel.add(total);

        JPanel currentPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        currentPanel.add(new JLabel("Current Used Heap Size (bytes): "));
        currentPanel.add(current);

        JPanel maxPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        maxPanel.add(new JLabel("Current Max Allowed Size (bytes):  "));
        maxPanel.add(max);

        JPanel freePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        freePanel.add(new JLabel("Current Free Size (bytes): "));
        freePanel.add(free);

        JPanel bottomPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JButton collect = new JButton("Run Garbage Collector");
        collect.addActionListener(new ActionListener() {
            // The button only requests a collection; the labels show the effect on the next poll
            // of MemoryRunnable.
            public void actionPerformed(ActionEvent e) {
                System.gc();
            }
        });
        bottomPanel.add(collect);

        // The polling thread is built now but started only after the window is visible, because
        // MemoryRunnable loops while the frame is visible and would end at once if started
        // earlier.
        Thread runn = new Thread(new MemoryRunnable(memoryFrame, total, current, max, free));

        // Rows appear as total, used, free, max, not in the order the labels were created.
        main.add(totalPanel);
        main.add(currentPanel);
        main.add(freePanel);
        main.add(maxPanel);
        main.add(bottomPanel);

        memoryFrame.getContentPane().add(main);
        memoryFrame.pack();
        memoryFrame.setResizable(false);
        memoryFrame.setVisible(true);

        runn.start();
    }

    /**
     * Set up the remote connection.
     * @throws Exception
     */
    public void doRemoteConnect() throws Exception {
        // Asks for an address with the IP dialog (third argument false here, true in the import
        // and export dialogs) and passes the trimmed entry to remoteConnect; a null or blank entry
        // does nothing.
        final Frame parent = (Frame)MEdit.editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW);
        final IPDialog dialog = new IPDialog(parent, WorkspaceConfig.getLastSystemIP(), false);
        dialog.showDialog();
        final String ip = StringUtils.trimToNull(dialog.getIP());
        if(ip == null) {
            return;
        }
        remoteConnect(ip);
    }

    /**
     * Set up the remote connection through the frame's proxy: ProxyManager asks for the address
     * and looks the proxy up there.
     */
    protected void doRemoteProxyConnect() {
        ProxyManager.getInstance().initLookupLocator((Frame)MEdit.editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW), null);
    }

    /**
     * Tear down the remote connection
     */
    public void doRemoteDisconnect() {
        // With confirm true the user is asked about leaving the workspace, and the reload notices
        // run only when a remote connection existed.
        remoteDisconnect(true);
    }

    /**
     * Switches the store back to the embedded configuration. With confirm false, as on the
     * rollback path of remoteConnect, the workspace prompt is skipped and the disconnect and
     * reload notices run even if no remote IP was set. Declining the prompt returns before any
     * state changes.
     */
    private void remoteDisconnect(boolean confirm) {
        final String remoteIp = DAOGateway.getRemoteKxIp();

        if (remoteIp != null) {
            String messageSimple = JGraphEditorResources.getString("remote.disconnectingFrom", new Object[] { remoteIp });
            // The status text is shown before the prompt, so it appears even if the user then
            // declines.
            MEditStatusBarPane.getStatusBar().setInfoText(messageSimple, MEditStatusBar.InfoLevel.OK);
        }

        // confirm workspace switch if needed
        if (confirm && PersisterManager.getInstance().notifyWillDisconnectFromCurrentWorkspace() == false) {
            return;
        }

        try {
            System.gc();
            // unregister from remote database events
            PersisterManager.getInstance().unregisterToDatabaseEvents();
            // TODO do we need to wait here until all caching clients have stopped ?

            // switch the store back to the embedded database configuration and reinitialise it
            System.setProperty("com.briberia.store.HibernateSpecificConfig", "com/briberia/store/hibernatedb/util/hibernateDerbyEmbedwCaching.properties");
            // The store settings are set as system properties before StoreFactory and
            // HibernateStore are reinitialised below; the embedded configuration gets
            // Integer.MAX_VALUE connection retries, against "1" set by remoteConnect for the
            // remote one.
            System.setProperty("com.briberia.store.hibernatedb.maxConnectionRetries", Integer.toString(Integer.MAX_VALUE));

            // Reinitialised in order: store factory, Hibernate store, DAO cache, then the data
            // gateway; remoteConnect uses the same order for the factory, store and cache.
            StoreFactory.reinitialize();

            HibernateStore.reinitialize();
            DAOManager.getFactory().clearDAOCache();
            DAOGateway.createInstance().reinitialise();

        } catch (Throwable t) {
            // Any Throwable during the switch, errors included, is logged, and the finally block
            // still runs.
            logger.error("Error while trying to disconnect from : " + remoteIp, t);
        } finally {
            // Runs whatever happened above: the calibration link is dropped, the gateway is marked
            // local by a null remote IP, and the system name property is emptied.
            CalibrationManager.getInstance().disconnect();

            // set the data gateway as local
            DAOGateway.setRemoteIp(null);
            System.setProperty("com.briberia.executive.systemname", "");

            // The notifications and reload run if a remote connection existed or a failed connect
            // is being reverted. Disconnecting while already local just reinitialises the embedded
            // store silently.
            if (remoteIp != null || !confirm) {
                // notify that the workspace data is now offline
                PersisterManager.getInstance().notifyHasBeenDisconnectedFromCurrentWorkspace();

                MEditStatusBarPane.getStatusBar().updateCaption();

                String message = JGraphEditorResources.getString("remote.disconnected");
                // Falls back to fixed text when the resource has no entry.
                if (message == null) {
                    message = "Disconnected.";
                }

                MEditStatusBarPane.getStatusBar().setInfoText(message, MEditStatusBar.InfoLevel.OK);

                // send notification to all receivers to reload data.
                PersisterManager.getInstance().notifyLoadWorkspaceData();
            }

            System.gc();
        }
    }

    /**
     * @param ip
     */
    public void remoteConnect(String ip) {
        // Connects to the system at ip in this order: resolve and compare with the current remote
        // address, workspace prompt, calibration connection, switch of the store to the remote
        // configuration, a probe query, then gateway setup and event registration. Any Throwable
        // after the prompt shows a status error and calls remoteDisconnect(false), which returns
        // the store to the embedded configuration and reloads.
        String remoteIP = null;

        try {
            // Resolves a host name to its numeric address, so entering either a name or its
            // address for the current remote system counts as already connected.
            remoteIP = InetAddress.getByName(ip).getHostAddress();

            if (DAOGateway.getRemoteKxIp() != null && DAOGateway.getRemoteKxIp().equals(remoteIP)) {
                String message = JGraphEditorResources.getString("remote.alreadyConnected", new Object[] { remoteIP });
                MEditStatusBarPane.getStatusBar().setInfoText(message, MEditStatusBar.InfoLevel.ERROR);
                return;
            }

        } catch (UnknownHostException e) {
            // An unresolvable name is reported in the status bar before the user is asked
            // anything.
            String message = JGraphEditorResources.getString("remote.couldNotConnect", new Object[] { ip });
            MEditStatusBarPane.getStatusBar().setInfoText(message, MEditStatusBar.InfoLevel.ERROR);
            return;
        }

        // confirm workspace switch if needed
        if (PersisterManager.getInstance().notifyWillDisconnectFromCurrentWorkspace() == false) {
            return;
        }

        try {
            System.gc();
            final String tempRemoteIP = remoteIP;

            // Connect to CalibrationServer on port 13100
            CalibrationManager.getInstance().connect(ip);
            // The calibration link is made with the text as entered, not the resolved address; if
            // it fails the method returns before the store is touched, so no rollback is needed.
            if (!CalibrationManager.getInstance().isConnected()) {
                String message = JGraphEditorResources.getString("remote.couldNotConnect", new Object[] { ip });
                MEditStatusBarPane.getStatusBar().setInfoText(message, MEditStatusBar.InfoLevel.ERROR);
                logger.warn("Could not connect to Calibration server on port 13100.  Verify that the CalibrationServer is running.");
                return;
            }

            // The entered text is saved as the last system IP before the store switch;
            // assertOffline later looks for this text in the local connection URL.
            WorkspaceConfig.setLastSystemIP(ip);
            String message = JGraphEditorResources.getString("remote.connectingTo", new Object[] { tempRemoteIP });
            MEditStatusBarPane.getStatusBar().setInfoText(message, MEditStatusBar.InfoLevel.OK);

            // set system property
            System.setProperty("com.briberia.executive.machine.inetaddress", tempRemoteIP);
            // clear caches and set remote database gateway.
            System.setProperty("com.briberia.store.HibernateSpecificConfig",
                    "com/briberia/store/hibernatedb/util/hibernatePostgresql.properties");

            // One retry for the remote configuration, against Integer.MAX_VALUE that
            // remoteDisconnect sets for the embedded one.
            System.setProperty("com.briberia.store.hibernatedb.maxConnectionRetries", "1");

            StoreFactory.reinitialize();
            HibernateStore.reinitialize();
            DAOManager.getFactory().clearDAOCache();
            // Requests the store instance once reinitialisation is done, before the disconnect
            // notice and the URL change below.
            StoreFactory.getStoreInstance();

            // caution -> do not change the order of the following instructions.
            PersisterManager.getInstance().notifyHasBeenDisconnectedFromCurrentWorkspace();

            // set remote database
            String remoteDbUrl = HibernateStore.getFrameUrl();
            // The frame URL from HibernateStore becomes the connection URL in the database
            // properties used by the store.
            HibernateStore.getDatabaseProperties().setProperty("hibernate.connection.url", remoteDbUrl);

            // make a lightweight request
            DAOManager
                    .getFactory()
                    .getBeanDAO(BeanClassEnum.FEDERATION_BEAN, tempRemoteIP, 3000,
                            StoreJdbcWrapper.DEFAULT_SPECIFIC_SOCKET_TIMEOUT.intValue()).getAllBeans();
            // if there is no exception, we can continue.
            // clear data caches
            DAOManager.getFactory().clearDAOCache();
            // The probe above reads every federation bean from the remote address, passing 3000
            // and the default socket timeout as its last two arguments; if it throws, control
            // jumps to the catch and the connection is rolled back. Only after it succeeds are
            // caches cleared and the gateway reinitialised.
            DAOGateway.createInstance().reinitialise();
            // The remote IP is set only after the gateway is reinitialised, so isRemotelyConnected
            // turns true once the remote store has answered the probe.
            DAOGateway.setRemoteIp(tempRemoteIP);

            // register to database remote events
            PersisterManager.getInstance().registerToDatabaseEvents();
            // send notification to all receivers to reload data.
            PersisterManager.getInstance().notifyLoadWorkspaceData();
            MEditStatusBarPane.getStatusBar().updateCaption();

            // generate a success message.
            message = JGraphEditorResources.getString("remote.sucessConnect", new Object[] { tempRemoteIP });
            MEditStatusBarPane.getStatusBar().setInfoText(message, MEditStatusBar.InfoLevel.OK);
            // The system name is queried last; if that query throws, the catch below rolls back
            // the connection that had otherwise succeeded.
            System.setProperty("com.briberia.executive.systemname",
                    KxGatewayImpl.getInstance().getParameterInfo(GetParameterInfo.keys.systemName.name()));

        } catch (Throwable e) {
            String message = JGraphEditorResources.getString("remote.couldNotConnect", new Object[] { ip });
            MEditStatusBarPane.getStatusBar().setInfoText(message, MEditStatusBar.InfoLevel.ERROR);
            logger.error("Could not establish remote connection to : " + ip, e);
            // Rollback with confirm false: no prompt, and the disconnect and reload notices always
            // run.
            remoteDisconnect(false);
        } finally {
            System.gc();
        }
    }

    /**
     * Guards commands that change local data: if the store is a HibernateStore and the local
     * connection's URL contains the last system IP as a substring, the process logs a fatal
     * message, shows an error dialog and exits with status 2. A blank last IP or another store
     * type skips the check, and any exception during it is only logged, after which the command
     * goes ahead.
     */
    protected void assertOffline() {
        Window mainWindow = (Window)editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW);
        if (StoreFactory.getStoreInstance() instanceof HibernateStore) {
            try {
                String systemIP = WorkspaceConfig.getLastSystemIP();
                if (StringUtilities.isNotBlank(systemIP)) {
                    Connection conn = ((HibernateStore) StoreFactory.getStoreInstance()).getLocalConnection();

                    String databaseUrl = conn.getMetaData().getURL();
                    if (databaseUrl.contains(systemIP)) {
                        log.fatal("Trying to perform a \"" + getName() + "\" action while still being connected to :" + databaseUrl);
                        JOptionPane.showMessageDialog(mainWindow, JGraphEditorResources.getString(
                            FATAL_CONNECTION_ERROR_KEY, WorkspaceConfig.getLastSystemIP()), FATAL_CONNECTION_TITLE, JOptionPane.ERROR_MESSAGE);
                        // Runs once the modal message dialog is dismissed and ends the whole
                        // process, including any thread still working on a merge, import or
                        // export.
                        System.exit(2);
                    }
                }
            } catch (SQLException e) {
                log.error("Could't validate state of connection", e);
            } catch (Exception e) {
                log.error("Could't validate state of connection", e);
            }
        }
    }

    /**
     * all actions
     */
    public static class AllActions implements JGraphEditorAction.Bundle {

        // actions
        public JGraphEditorAction actionLocalExport;
        /**
         * One action field per command; the constructor fills each with a PersisterAction for its
         * name, all sharing the same editor.
         */
        public JGraphEditorAction actionLocalImport;
        public JGraphEditorAction actionRemoteExport;
        public JGraphEditorAction actionRemoteImport;
        public JGraphEditorAction actionRemoteConnect;
        public JGraphEditorAction actionRemoteDisconnect;
        public JGraphEditorAction actionRefreshFactories;

        public JGraphEditorAction actionDBReport;
        public JGraphEditorAction actionWorkspacePreferences;
        public JGraphEditorAction actionGarbageCollection;
        public JGraphEditorAction actionRestoreWidgetLibraries;
        public JGraphEditorAction actionRestoreResolutions;
        public JGraphEditorAction actionRestoreAudioscales;
        public JGraphEditorAction actionRestoreAll;
        public JGraphEditorAction actionRestoreKXSFactories;
        public JGraphEditorAction actionExportCompositesToFileSystem;
        public JGraphEditorAction actionCreateBackupResolution;
        public JGraphEditorAction actionCreateBackupChannels;
        public JGraphEditorAction actionRetrieveBackupResolution;
        public JGraphEditorAction actionCreateBackupAudioScale;
        public JGraphEditorAction actionRetrieveBackupAudioScale;
        public JGraphEditorAction actionMergeBackup;
        public JGraphEditorAction actionResetCalibrationsToFactoryDefaults;

        /**
         * @param editor any base editor
         */
        public AllActions(JGraphEditor editor) {
            // create actions
            actionLocalExport = new PersisterAction(PersisterAction.NAME_LOCAL_EXPORT, editor);
            actionLocalImport = new PersisterAction(PersisterAction.NAME_LOCAL_IMPORT, editor);
            actionRemoteExport = new PersisterAction(PersisterAction.NAME_REMOTE_EXPORT, editor);
            actionRemoteImport = new PersisterAction(PersisterAction.NAME_REMOTE_IMPORT, editor);
            actionRemoteConnect = new PersisterAction(PersisterAction.NAME_REMOTE_CONNECT, editor);
            actionRemoteDisconnect = new PersisterAction(PersisterAction.NAME_REMOTE_DISCONNECT, editor);

            actionRefreshFactories = new PersisterAction(PersisterAction.NAME_REFRESH_FACTORIES, editor);
            actionRestoreKXSFactories = new PersisterAction(PersisterAction.NAME_RESTORE_KXS_FACTORIES, editor);
            actionWorkspacePreferences = new PersisterAction(PersisterAction.NAME_WORKSPACE_PREFERENCES, editor);
            actionDBReport = new PersisterAction(PersisterAction.NAME_DB_REPORT, editor);

            actionGarbageCollection = new PersisterAction(PersisterAction.NAME_GARBAGE_COLLECTION, editor);
            actionRestoreWidgetLibraries = new PersisterAction(PersisterAction.NAME_RESTORE_WIDGET_LIBRARIES, editor);
            actionRestoreResolutions = new PersisterAction(PersisterAction.NAME_RESTORE_RESOLUTIONS, editor);
            actionRestoreAudioscales = new PersisterAction(PersisterAction.NAME_RESTORE_AUDIOSCALES, editor);
            actionRestoreAll = new PersisterAction(PersisterAction.NAME_RESTORE_ALL, editor);
            actionExportCompositesToFileSystem = new PersisterAction(PersisterAction.NAME_EXPORT_COMPOSITES_TO_FILE_SYSTEM, editor);
            actionCreateBackupResolution = new PersisterAction(PersisterAction.NAME_CREATE_BACKUP_RESOLUTION, editor);
            actionRetrieveBackupResolution = new PersisterAction(PersisterAction.NAME_RETRIEVE_BACKUP_RESOLUTION, editor);
            actionCreateBackupAudioScale = new PersisterAction(PersisterAction.NAME_CREATE_BACKUP_AUDIOSCALE, editor);
            actionRetrieveBackupAudioScale = new PersisterAction(PersisterAction.NAME_RETRIEVE_BACKUP_AUDIOSCALE, editor);
            actionCreateBackupChannels = new PersisterAction(PersisterAction.NAME_CREATE_BACKUP_CHANNELS, editor);
            actionMergeBackup = new PersisterAction(PersisterAction.NAME_MERGE_BACKUP, editor);
            actionResetCalibrationsToFactoryDefaults = new PersisterAction(PersisterAction.NAME_RESET_CALIBRATIONS_TO_DEFAULTS, editor);
        }

        /**
         * Returns all twenty-three actions in a fixed order that differs from the field order,
         * with restoreAll second.
         */
        public JGraphEditorAction[] getActions() {
            return new JGraphEditorAction[] {
                actionLocalExport, actionRestoreAll, actionLocalImport, actionRemoteExport,
                actionRemoteImport, actionRemoteConnect, actionRemoteDisconnect, actionWorkspacePreferences, actionDBReport,
                actionRefreshFactories, actionGarbageCollection, actionRestoreWidgetLibraries, actionRestoreResolutions,
                actionRestoreAudioscales, actionRestoreKXSFactories, actionExportCompositesToFileSystem,
                actionCreateBackupResolution, actionRetrieveBackupResolution, actionCreateBackupAudioScale,
                actionRetrieveBackupAudioScale, actionCreateBackupChannels, actionMergeBackup,
                actionResetCalibrationsToFactoryDefaults };
        }

        /**
         * Enables commands by DAOGateway.isRemotelyConnected(): local import, merge, remote import
         * and export, the restores, refresh and both retrieves are disabled while connected, while
         * local export, connect, preferences, backup creation and calibration reset stay enabled.
         * DB report, garbage collection, refresh factories, the KXS restore and composite export
         * are hidden.
         */
        public void update() {
            actionLocalExport.setEnabled(true);
            actionLocalImport.setEnabled(!DAOGateway.isRemotelyConnected());
            actionMergeBackup.setEnabled(!DAOGateway.isRemotelyConnected());
            actionRemoteExport.setEnabled(!DAOGateway.isRemotelyConnected());
            actionRemoteImport.setEnabled(!DAOGateway.isRemotelyConnected());
            actionRemoteConnect.setEnabled(true);
            actionRemoteDisconnect.setEnabled(DAOGateway.isRemotelyConnected());
            actionWorkspacePreferences.setEnabled(true);

            actionDBReport.setVisible(false);
            actionGarbageCollection.setVisible(false);

            actionRestoreWidgetLibraries.setVisible(true);
            actionRestoreWidgetLibraries.setEnabled(!DAOGateway.isRemotelyConnected());
            actionRestoreResolutions.setVisible(true);
            actionRestoreResolutions.setEnabled(!DAOGateway.isRemotelyConnected());
            actionRestoreAudioscales.setVisible(true);
            actionRestoreAudioscales.setEnabled(!DAOGateway.isRemotelyConnected());
            actionRefreshFactories.setVisible(false);
            actionRefreshFactories.setEnabled(!DAOGateway.isRemotelyConnected());
            actionRestoreAll.setVisible(true);
            actionRestoreAll.setEnabled(!DAOGateway.isRemotelyConnected());
            actionRestoreKXSFactories.setVisible(false);
            actionRestoreKXSFactories.setEnabled(!DAOGateway.isRemotelyConnected());

            actionExportCompositesToFileSystem.setVisible(false);
            actionCreateBackupResolution.setEnabled(true);
            actionCreateBackupChannels.setEnabled(true);
            actionRetrieveBackupResolution.setEnabled(!DAOGateway.isRemotelyConnected());
            actionCreateBackupAudioScale.setEnabled(true);
            actionRetrieveBackupAudioScale.setEnabled(!DAOGateway.isRemotelyConnected());
            actionResetCalibrationsToFactoryDefaults.setEnabled(true);
        }
    }

    /**
     * Polls heap figures once a second for the memory window and stops once the frame is no longer
     * visible; the check comes after each sleep and update, so closing the window ends the thread
     * after at most one more update.
     */
    private class MemoryRunnable implements Runnable {
        private JFrame frame;
        private JLabel heap;
        private JLabel used;
        private JLabel max;
        private JLabel free;

        public MemoryRunnable(JFrame frame, JLabel heap, JLabel used, JLabel max, JLabel free) {
            this.frame = frame;
            this.heap = heap;
            this.used = used;
            this.max = max;
            this.free = free;
        }

        public void run() {
            NumberFormat format = NumberFormat.getInstance();
            while (this.frame.isVisible()) {
                try {
                    // An interrupt only cuts the current sleep short; the loop keeps running while
                    // the frame is visible.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {  }
                // Total and free are read once per tick and reused, so the used figure equals heap
                // minus free within the same tick.
                long heapSize = Runtime.getRuntime().totalMemory();
                long freeSpace = Runtime.getRuntime().freeMemory();
                heap.setText(format.format(heapSize));
                used.setText(format.format(heapSize - freeSpace));
                max.setText(format.format(Runtime.getRuntime().maxMemory()));
                free.setText(format.format(freeSpace));
            }
        }
    }
}
