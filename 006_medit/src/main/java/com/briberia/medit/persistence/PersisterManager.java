/*
 * Coordinates workspace persistence (backup and restore, factory refresh and reset, import from
 * and export to a remote system) and keeps registered workspace listeners in step with these
 * operations. A single, lazily created instance registers itself as a JMX MBean, owns the listener
 * list and, once registered, observes the store for disconnect, reconnect and reload events.
 * Several operations follow one order: notify listeners that the current workspace is going or
 * gone, call the DAO gateway, then ask listeners to reload. Import and export run the store
 * operation on the calling thread, while a helper thread polls the progress monitor and cancels or
 * aborts that operation.
 */
package com.briberia.medit.persistence;

import com.jgraph.JGraphEditor;
import com.jgraph.JGraphpad;
import com.jgraph.editor.JGraphEditorResources;
import com.briberia.medit.MEdit;
import com.briberia.medit.gui.component.MEditProgressMonitor;
import com.briberia.medit.jmx.Server;
import com.briberia.medit.persistence.config.WorkspaceConfig;
import com.briberia.medit.persistence.dao.DAOFactory;
import com.briberia.medit.persistence.dao.DAOGateway;
import com.briberia.medit.persistence.dao.DAOUtils;
import com.briberia.medit.persistence.dialogs.DirectoryLauncherDialog;
import com.briberia.medit.util.kxgateway.KxGatewayImpl;
import com.briberia.monako.dao.BeanDAO;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.dao.constraints.DataConstraintException;
import com.briberia.monako.dao.impl.client.ClientDAOFactory;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.equipmentlayout.EquipmentLayoutBean;
import com.briberia.store.MergeConflict;
import com.briberia.store.Store;
import com.briberia.store.StoreException;
import com.briberia.store.StoreFactory;
import com.briberia.store.hibernatedb.HibernateStore;
import com.briberia.store.hibernatedb.event.DatabaseEvent;
import com.briberia.store.hibernatedb.operation.ExportToRemote;
import com.briberia.store.hibernatedb.operation.ImportFromRemote;
import com.briberia.store.hibernatedb.operation.SendReloadServicesNotification;

import java.awt.Frame;
import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.management.ObjectName;

import org.apache.commons.lang.ClassUtils;
import org.apache.log4j.Logger;

/**
 * PersisterManager plays the role of a mediator between Actions, GUI and persistence.
 */
public class PersisterManager implements PersisterManagerMBean, Observer {
    static Logger logger = Logger.getLogger(PersisterManager.class);
    /**
     * Receives the per-run success and failure lines of the periodic export thread.
     */
    static Logger testLogger = Logger.getLogger("testLogger");

    /**
     * 5 * 60 * 1000 = 300000 ms, checked by the import watcher thread before it aborts the
     * operation.
     */
    private static final long IMPORT_TIMEOUT = 5*60*1000; // 5 min timeout for import

    /**
     * Factory ids handed to DAOGateway; getFactoryId picks one from a frame type, and FR7 is the
     * fallback.
     */
    private static final String FR7_FACTORY_ID = "FR7";
    private static final String FR4_FACTORY_ID = "FR4";
    private static final String FR7EXP_FACTORY_ID = "FR7EXP";
    private static final String FR1_FACTORY_ID = "FR1";
    private static final String FR1S_FACTORY_ID = "FR1S";
    private static final String AXO_FACTORY_ID = "AXO";

    /**
     * Frame types as returned by getFrameType, which reads the device model id; getFactoryId
     * matches these strings exactly.
     */
    public static final String FR7_FRAME_TYPE = "2";
    public static final String FR4_FRAME_TYPE = "0";
    public static final String FR7EXP_FRAME_TYPE = "3";
    public static final String FR1_FRAME_TYPE = "5";
    public static final String FR1S_FRAME_TYPE = "7";
    public static final String AXO_FRAME_TYPE = "6";

    public static final String IP_CONNECTION_TAG = "IP:";

    /**
     * Built from the package of PersisterManagerMBean plus ":name=PersisterManagement"; the
     * constructor registers under this name.
     */
    public static final String MBEAN_NAME = ClassUtils.getPackageName(PersisterManagerMBean.class) + ":" +
            "name=PersisterManagement";


    private static PersisterManager manager = null;
    /**
     * Vector-backed, so each add or remove is synchronized; duplicates are kept, and listeners are
     * notified in insertion order.
     */
    private List<WorkspaceDataListener> workspaceDataListeners = new Vector<WorkspaceDataListener>();

    /**
     * Shared between update(), which runs on the store's notifying thread, and the disconnect
     * dialog thread: disconnected is set on DISCONNECT and cleared on RECONNECT, and waitCanceled
     * becomes true when the user closes or cancels the dialog.
     */
    private volatile boolean disconnected = false;
    private volatile boolean waitCanceled = false;
    /**
     * Loop flag for the periodic export thread; stopDatabaseExport clears it, and the loop exits
     * after its current export and sleep.
     */
    private static boolean isExportThreadRunning = false;

    /**
     * Creates the instance on the first call; creating it also registers the MBean.
     */
    public static PersisterManager getInstance() {
        if (manager == null) {
            manager = new PersisterManager();
        }
        return manager;
    }

    private PersisterManager() {
        try {
            // A registration failure is only logged, so the manager still works without JMX.
            Server.getInstance().registerMBean(this, new ObjectName(MBEAN_NAME));
        } catch (Exception e) {
            logger.warn("Failed to register MBean: e=" + e);
        }
    }

    /**
     * The editor may be null, in which case DAOFactory is not initialized; the DAO factory
     * implementation property is set before the gateway instance is created.
     */
    public static void initialize(JGraphEditor editor) {
        if (editor != null) {
            DAOFactory.initialize(editor);
        }
        System.setProperty("com.briberia.monako.dao.factoryImpl", ClientDAOFactory.class.getName()); 
        DAOGateway.createInstance();
    }

    public static void showStartupGUI(Frame frame) {
        // The dialog is preset with the current database location, and whatever it returns becomes
        // the new location.
        String location = DirectoryLauncherDialog.showDialog(frame, DAOGateway.getDatabaseLocation());
        DAOGateway.setDatabaseLocation(location);
    }

    /**
     * Delegates to the gateway without notifying listeners, since the current workspace stays
     * loaded.
     */
    public void makeBackup(File file) throws PersisterException {
        DAOGateway gateway = DAOGateway.createInstance();
        gateway.makeBackup(file);
    }

    public void retrieveBackup(File file) throws PersisterException {
        // Listeners are detached before the restore; if it fails they are reloaded with whatever
        // data remains and the exception is rethrown, otherwise they reload the restored data.
        notifyHasBeenDisconnectedFromCurrentWorkspace();

        try {
            DAOGateway gateway = DAOGateway.createInstance();
            gateway.retrieveBackup(file);
        } catch (PersisterException e) {
            notifyLoadWorkspaceData();
            throw e;
        }

        notifyLoadWorkspaceData();
    }

    public void refreshFactories() {

        // The listeners' answer is not checked here, so the refresh runs even if a listener
        // declines.
        notifyWillDisconnectFromCurrentWorkspace();

        // parameter is the default factory id
        DAOGateway.refreshFactories(FR7_FACTORY_ID);
        notifyLoadWorkspaceData();
    }

    public void restoreFactoriesWithoutProhibitList() throws PersisterException {
        // The factory id comes from the frame type stored in the current data; a null or unknown
        // frame type gives FR7.
        String factoryId = getFactoryId(getFrameType());

        notifyWillDisconnectFromCurrentWorkspace();

        DAOGateway.restoreFactoriesWithoutProhibitList(factoryId);
        notifyLoadWorkspaceData();
    }

    public String getFrameType() throws PersisterException {

        EquipmentLayoutBean equipmentLayoutBean = null;
        String frameType = null;

        try {
            // Reads the singleton equipment layout bean; any failure, including a missing bean or
            // missing device model, is logged and leaves frameType null.
            equipmentLayoutBean = (EquipmentLayoutBean) DAOManager.getFactory().getBeanDAO(BeanClassEnum.EQUIPMENT).retrieve("EquipmentLayoutBeanSingleton");
            frameType = equipmentLayoutBean.getDeviceModel().getId();
        } catch (Exception e) {
            logger.error("Could not get frame type", e);
        }

        return frameType;
    }

    /**
     * Resets the workspace using the factory id matching the given frame type.
     */
    public void resetWorkspace(String frameType) {

        String factoryId = getFactoryId(frameType);

        // Listeners are detached before the DAO reset and reloaded after it.
        notifyHasBeenDisconnectedFromCurrentWorkspace();

        // parameter is the new factory id
        DAOGateway.resetDAO(factoryId);
        notifyLoadWorkspaceData();
    }

    /**
     * Compute a factory id from frame type
     */
    private String getFactoryId(String frameType) {

        // FR7 is the default for null or unmatched input; for example "5" gives FR1, while "9" or
        // null gives FR7.
        String factoryId = FR7_FACTORY_ID;

        if (FR7_FRAME_TYPE.equals(frameType)) {

            factoryId = FR7_FACTORY_ID;
        } else if (FR4_FRAME_TYPE.equals(frameType)) {

            factoryId = FR4_FACTORY_ID;
        } else if (FR7EXP_FRAME_TYPE.equals(frameType)) {

            factoryId = FR7EXP_FACTORY_ID;
        } else if (FR1_FRAME_TYPE.equals(frameType)) {

            factoryId = FR1_FACTORY_ID;
        } else if (FR1S_FRAME_TYPE.equals(frameType)) {

            factoryId = FR1S_FACTORY_ID;
        } else if (AXO_FRAME_TYPE.equals(frameType)) {

            factoryId = AXO_FACTORY_ID;
        }

        return factoryId;
    }

    /**
     * Resets the workspace with the default factory id FR7.
     */
    public void resetWorkspace() {
        // Unlike the frame-type overload, this one neither detaches nor reloads listeners.
        DAOGateway.resetDAO(FR7_FACTORY_ID);
    }

    public void addWorkspaceDataListener(WorkspaceDataListener listener) {
        workspaceDataListeners.add(listener);
    }

    public void removeWorkspaceDataListener(WorkspaceDataListener listener) {
        workspaceDataListeners.remove(listener);
    }

    /**
     * Stops at the first listener that returns false, so later listeners are not asked; a listener
     * that throws is logged and counts as agreeing, and an empty list gives true.
     */
    public boolean notifyWillDisconnectFromCurrentWorkspace() {
        for (WorkspaceDataListener listener : workspaceDataListeners) {
            try {
                if (!listener.willDisconnectFromCurrentWorkspace()) {
                    return false;
                }
            } catch (Exception e) {
                logger.error("notifyWillDisconnectFromCurrentWorkspace failed with listener=" + listener, e);
            }
        }

        return true;
    }

    /**
     * Each listener's exception is logged (without stack trace) and does not stop the remaining
     * listeners.
     */
    public void notifyLoadWorkspaceData() {
        for (WorkspaceDataListener listener : workspaceDataListeners) {
            try {
                listener.loadWorkspaceData();
            } catch (Exception e) {
                logger.error("notifyLoadWorkspaceData failed with listener=" + listener);
            }
        }
    }

    public void notifyHasBeenDisconnectedFromCurrentWorkspace() {
        for (WorkspaceDataListener listener : workspaceDataListeners) {
            try {
                listener.hasBeenDisconnectedFromCurrentWorkspace();
            } catch (Exception e) {
                logger.error("notifyHasBeenDisconnectedFromCurrentWorkspace failed with listener=" + listener);
            }
        }
    }

    public boolean exportWorkspace(String toRemoteIP, boolean compressed, final MEditProgressMonitor monitor) throws MergeConflict, DataConstraintException, PersisterException {

        try {
            BeanDAO dao = DAOManager.getFactory().getBeanDAO(BeanClassEnum.ROOM);
            try {
                // The integrity check runs before anything is sent; a constraint failure becomes a
                // note on the monitor and the method returns false without exporting.
                dao.checkDAOIntegrity();
            } catch (DataConstraintException dce) {
                String message = dce.getLocalizedMessage();
                String irmess;
                // The message text is used as a resource key with a suffix, for example "X" looks
                // up "X_ONEXPORT_MSG"; if no such resource exists the raw message is shown.
                irmess = JGraphEditorResources.getString(message + "_ONEXPORT_MSG");
                if (irmess != null) {
                    message = irmess;
                }

                monitor.setNote(message);

                return false;
            }

            final ExportToRemote operation;
            HibernateStore store = (HibernateStore) StoreFactory.getStoreInstance();

            // Two progress steps: one after the export completes and one after the remote IP is
            // saved.
            monitor.setMaximum(2);
            monitor.setNote("Exporting database...");
            monitor.setIndeterminate(true);

            operation = new ExportToRemote(new ExportDataValidatorImpl(toRemoteIP));
            operation.setProgressMonitor(monitor);
            // Watcher thread polls the monitor every 500 ms and asks the operation to cancel if
            // the user cancels; it only ends once the monitor is closed or canceled, so the caller
            // must close the monitor.
            new Thread(new Runnable() {
                public void run() {
                    while (!monitor.isClose() && !monitor.isCanceled()) {
                        try {
                            Thread.sleep(500);
                        } catch (Exception e) {
                        }
                    }
                    if (monitor.isCanceled()) {
                        logger.warn("Trying to abort export.");
                        monitor.setNote("Trying to abort export...");
                        operation.cancel();
                    }
                    logger.info("Export cancel monitor completed.");
                }
            }).start();
            // Runs on the calling thread; the watcher is the only way to stop it early.
            store.executeOperation(operation, new Object[] {toRemoteIP, compressed});

            // A canceled export returns false and does not record the remote IP.
            if (monitor.isCanceled()) {
                return false;
            }

            monitor.increaseProgress(1);
            monitor.setNote("Export sucessfull");

            // save the remote access
            WorkspaceConfig.setLastSystemIP(toRemoteIP);
            monitor.increaseProgress(1);

            return true;
        } catch (StoreException e) {
            logger.error("StoreException while exporting : " + e.getMessage());
            monitor.setNote(DAOUtils.getDetailedMessageFromStoreException(e));
        } catch (Exception e) {
            logger.error("Unknown exception while exporting", e);
            monitor.setNote(DAOUtils.getDetailedMessageFromStoreException(e));
        } finally {
            // reset the caches
            DAOGateway.createInstance().flushCaches();
        }

        return false;
    }

    /**
     * Import workspace data from the remote system at fromRemoteIP.
     **/
    public boolean importWorkspace(String fromRemoteIP, boolean compressed, MEditProgressMonitor monitor) throws Exception, DataConstraintException {

        // Listeners are detached before importing; on exception they are reloaded with the
        // previous data before rethrowing. On a false result they are reloaded as well.
        monitor.setNote("Preparing import...");

        // The listener order follows the comment above; doImportWorkspace catches Exception itself
        // and reports failure as false.
        notifyHasBeenDisconnectedFromCurrentWorkspace();
        boolean success = false;
        try {
            success = doImportWorkspace(fromRemoteIP, compressed, monitor);
        } catch (Exception e) {
            // try to restore with previous settings if any problem occurs
            notifyLoadWorkspaceData();
            throw e;
        }

        if (success) {
            monitor.setNote("Reloading configuration...");
            notifyLoadWorkspaceData();
            monitor.setNote("Import successful");
        } else {
            notifyLoadWorkspaceData();
        }

        return success;
    }

    /**
     * JMX entry point; rate is in seconds between exports, and the result is a status string for
     * the caller.
     */
    public String startDatabaseExport(int rate, String destIpAddr) {
        Thread t  = createExportThread(rate, destIpAddr);

        if (t != null) {
            t.start();
        }
        return  t != null ? "thread started" : "unable to start thread";
    }

    public void stopDatabaseExport() {
        // Only clears the flag, so a running export finishes and the thread stops after its
        // current sleep.
        isExportThreadRunning = false;
    }

    private Thread createExportThread(final int rate, final String destIpAddr) {

        // The main window is read once, when the thread is created, and used as parent for every
        // monitor.
        final Frame parent = (Frame) MEdit.editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW);
        return new Thread(new Runnable() {
            public void run() {

                isExportThreadRunning = true;

                testLogger.info("Export thread to " + destIpAddr + " at " + rate + " seconds rate started");
                while (isExportThreadRunning) {
                    boolean success;
                    // Each iteration gets a new monitor; closing it below also ends the watcher
                    // thread that exportWorkspace started for it.
                    final MEditProgressMonitor monitor = new MEditProgressMonitor(parent, "Database export", "", 0, 0);
                    monitor.showProgress();
                    try {
                        success =  exportWorkspace(destIpAddr, true, monitor);
                        if (success) {
                            testLogger.info("[SUCCESS] - Database export to " + destIpAddr);
                        } else {
                            testLogger.info("[FAILURE] - Database export to " + destIpAddr);
                        }
                    } catch (Exception e) {
                        testLogger.info("[FAILURE] - Database export to " + destIpAddr + " cause=" + e.getMessage());
                    }
                    monitor.close();

                    try {
                        // For example, rate 30 sleeps 30000 ms; an interrupted sleep ends the
                        // loop.
                        Thread.sleep(rate * 1000);
                    } catch (Exception e) {
                        testLogger.error("unable to wait " + rate + " seconds");
                        isExportThreadRunning = false;
                    }
                }
                testLogger.info("Export thread stopped");
            }
        }, "exportThread");
    }

    public void sendReloadServicesNotification() {

        // Only sent while remotely connected and when the store is a HibernateStore; failures are
        // only logged.
        if (!DAOGateway.isRemotelyConnected()) {
            return;
        }

        try {
            Store store = StoreFactory.getStoreInstance();

            if (store instanceof HibernateStore) {
                SendReloadServicesNotification operation = new SendReloadServicesNotification();
                ((HibernateStore) store).executeOperation(operation, new Object[] {});
            }
        } catch (Exception e) {
            logger.warn("Could not sendDatabaseExportNotification", e);
        }
    }

    /**
     * Subscribes this manager to store events so that update() receives them; a no-op when not
     * remotely connected.
     */
    public void registerToDatabaseEvents() {
        if (!DAOGateway.isRemotelyConnected()) {
            return;
        }

        try {
            Store store = StoreFactory.getStoreInstance();

            if (store instanceof HibernateStore) {
                HibernateStore hstore = (HibernateStore) store;
                hstore.addObserver(this);
            }
        } catch (Exception e) {
            logger.error("Could not register to database events", e);
        }
    }

    /**
     * Mirror of registerToDatabaseEvents, with failures logged as warnings.
     */
    public void unregisterToDatabaseEvents() {
        if (!DAOGateway.isRemotelyConnected()) {
            return;
        }

        try {
            Store store = StoreFactory.getStoreInstance();

            if (store instanceof HibernateStore) {
                HibernateStore hstore = (HibernateStore) store;
                hstore.deleteObserver(this);
            }
        } catch (Exception e) {
            logger.warn("Could not unregister from database events : " + e);
        }
    }

    public void update(Observable observable, Object arg) {

        // Only Map arguments from a Store are handled; keys are checked in the order RECONNECT,
        // DISCONNECT, UPDATE_ALL, so a map with several keys is handled by the first match.
        if (!(observable instanceof Store) || !(arg instanceof Map)) {
            return;
        }

        Map eventProperties = (Map) arg;

        if (eventProperties.get("RECONNECT") != null) {
            // Blocks the notifying thread, polling every 5 s until the gateway reports available
            // or the user has canceled the disconnect dialog; only then is disconnected cleared.
            while (!KxGatewayImpl.getInstance().isAvailable() && !waitCanceled) {
                try {
                    Thread.sleep(5000);
                } catch (Exception e) {
                }
            }

            if (!waitCanceled) {
                logger.warn("Database reconnected!");
                disconnected = false;
            }
        } else if (eventProperties.get("DISCONNECT") != null) {
            logger.warn("Database disconnected!");
            disconnected = true;
            // Reset so a cancel left over from an earlier disconnect does not end this wait at
            // once.
            waitCanceled = false;

            final Frame parent = (Frame) MEdit.editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW);
            // Dialog thread polls every second; it ends when the user closes or cancels (which
            // also sets waitCanceled and stops the RECONNECT wait) or when RECONNECT clears
            // disconnected.
            new Thread(
                    new Runnable() {
                        public void run() {
                            String remoteKxIp = DAOGateway.getRemoteKxIp();
                            String message = JGraphEditorResources.getString("Disconnect.message", new Object[]{remoteKxIp});
                            String note = JGraphEditorResources.getString("Disconnect.note");
                            final MEditProgressMonitor monitor = new MEditProgressMonitor(parent, message, note, 0, 0);
                            monitor.showProgress();
                            while (true) {
                                waitCanceled = monitor.isClose() || monitor.isCanceled();
                                if (waitCanceled || !disconnected) {
                                    break;
                                }

                                try {
                                    Thread.sleep(1000);
                                } catch (Exception e) {
                                }
                            }

                            // A user cancel falls back to the local workspace through the
                            // remote-disconnect action, while a reconnect reloads listeners from
                            // the remote data; the final note then stays on screen for 5 s before
                            // the monitor closes.
                            if (monitor.isClose() || monitor.isCanceled()) {
                                logger.warn("Canceled, reloading local workspace");
                                monitor.setNote("Reloading local workspace");
                                (new PersisterAction("", MEdit.editor)).doRemoteDisconnect();
                            } else {
                                logger.warn("Reloading remote workspace.");
                                monitor.setNote("Reconnected, reloading remote workspace.");
                                notifyLoadWorkspaceData();
                            }
                            try {
                                Thread.sleep(5000);
                            } catch (Exception e) {}
                            monitor.close();
                        }
                    }).start();
        } else if (eventProperties.get("UPDATE_ALL") != null) {
            logger.info("Received UPDATE_ALL message from the db.  Will reload all tasks.");
            notifyLoadWorkspaceData();
        }
    }

    public boolean isLocalEvent(PersisterEvent persisterEvent) {
        // Without a remote connection every event counts as local; otherwise an event is local
        // only when its client port equals that of the current store session.
        if (!DAOGateway.isRemotelyConnected()) { 
            return true;
        }

        try {
            Store store = StoreFactory.getStoreInstance();
            if (store.getSessionInfo().getClientPort() != persisterEvent.clientPort) {
                return false;
            }
            return true;
        } catch (Exception e) {
            // If the session or port cannot be read, the failure is logged and the event is
            // treated as local.
            logger.warn("Could not determine if : " + persisterEvent + " is a local event : " + e.getMessage());
        }

        return true;
    }

    /**
     * Same rule as the PersisterEvent overload, reading the port through the event's getter.
     */
    public boolean isLocalEvent(DatabaseEvent databaseEvent) {
        if (!DAOGateway.isRemotelyConnected()) { 
            return true;
        }

        try {
            Store store = StoreFactory.getStoreInstance();
            if (store.getSessionInfo().getClientPort() != databaseEvent.getClientPort()) {
                return false;
            }
            return true;
        } catch (Exception e) {
            logger.warn("Could not determine if : " + databaseEvent + " is a local event : " + e.getMessage());
        }

        return true;
    }

    /**
     * Static synchronized, so at most one import runs at a time on the class lock.
     */
    private static synchronized boolean doImportWorkspace(String fromRemoteIP, boolean compressed, MEditProgressMonitor monitor) {
        try {
            HibernateStore store = (HibernateStore) StoreFactory.getStoreInstance();

            monitor.setNote("Connecting...");
            monitor.setMaximum(2);
            monitor.setNote("Importing database...");
            monitor.setIndeterminate(true);

            final ImportFromRemote operation = new ImportFromRemote();
            // Watcher polls every 500 ms for close, cancel or the 5 min limit; a user cancel calls
            // cancel(), an expired limit calls abort(), and a plain close does neither.
            new Thread(new Runnable() {
                public void run() {
                    long importTime = System.currentTimeMillis();
                    while (!monitor.isClose() && !monitor.isCanceled() && (System.currentTimeMillis() - importTime < IMPORT_TIMEOUT)) {
                        try {
                            Thread.sleep(500);
                        } catch (Exception e) {}

                    }
                    if (monitor.isCanceled()) {
                        logger.warn("Trying to cancel import because of user cancel.");
                        monitor.setNote("Trying to abort import...");
                        operation.cancel();
                    } else if (System.currentTimeMillis() - importTime > IMPORT_TIMEOUT) {
                        logger.warn("Trying to abort import because of 5 min timeout.");
                        monitor.setNote("Trying to abort import because of 5 min timeout...");
                        operation.abort();
                    }
                }
            }).start();
            store.executeOperation(operation, new Object[] {fromRemoteIP, compressed});

            // A canceled import returns false and does not record the remote IP.
            if (monitor.isCanceled()) {
                return false;
            }

            monitor.increaseProgress(1);
            // save the remote access
            WorkspaceConfig.setLastSystemIP(fromRemoteIP, true);
            monitor.increaseProgress(1);

            return true;
        } catch (StoreException e) {
            logger.error("StoreException while importing : " + e.getMessage());
            monitor.setNote(DAOUtils.getDetailedMessageFromStoreException(e));
            return false;
        } catch (Exception e) {
            logger.error("Unknown exception while importing", e);
            monitor.setNote(DAOUtils.getDetailedMessageFromStoreException(e));
            return false;
        } finally {
            // clear all the caches
            DAOGateway.createInstance().flushCaches();
        }
    }

    public void restoreFalseDisconnect() {
        // Restores the remote IP from the last saved system IP, only when the gateway is not
        // already remotely connected.
        if (!DAOGateway.isRemotelyConnected()) {
            DAOGateway.setRemoteIp(WorkspaceConfig.getLastSystemIP());
        }
    }

    public void simulateFalseDisconnect() {
        // Clears the gateway's remote IP; restoreFalseDisconnect puts the saved one back.
        DAOGateway.setRemoteIp(null);
    }
}
