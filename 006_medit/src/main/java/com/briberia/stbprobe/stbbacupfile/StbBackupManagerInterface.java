package com.briberia.stbprobe.stbbacupfile;

import java.io.File;
import java.rmi.Remote;
import java.rmi.RemoteException;

import javax.management.NotificationListener;

/**
 * Backup service of an STB probe frame, reached through the frame's proxy. The end of a backup or
 * restore is told to the listener by a notification, of type "ERROR" when it failed.
 */
public interface StbBackupManagerInterface extends Remote {

    /**
     * Writes a backup of the frame to the zip file.
     */
    void makeBackup(File zipFile, NotificationListener listener) throws RemoteException;

    /**
     * Restores the frame from the backup zip file.
     */
    void retrieveBackup(File backupFile, NotificationListener listener) throws RemoteException;

    /**
     * Tells the frame that its database was changed and must be read again.
     */
    void notifyDatabaseExport() throws RemoteException;
}
