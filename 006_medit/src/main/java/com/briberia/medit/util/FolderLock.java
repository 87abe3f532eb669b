package com.briberia.medit.util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

/**
 * Holds an operating-system file lock on lock.dat inside a folder. The RandomAccessFile stays open
 * because closing its channel would also end the lock.
 */
public class FolderLock {

    public static final String LOCK_FILE_NAME = "lock.dat";
    private FileLock lock = null;
    private RandomAccessFile file = null;
    
    public FolderLock() {
        lock = null;
        file = null;
    }
    
	/**
	 * Take a lock on lock.dat
	 * @param workspaceFolder the folder containing the lock file
	 * @return true if the lock was taken, false otherwise
	 */
	public boolean takeLock(String workspaceFolder) {
        // Calling again while the lock is held returns true without reopening the file.
        if ( lock == null ) {
        
            String lockFilePath = workspaceFolder + File.separator + LOCK_FILE_NAME;
            try {
                file = new RandomAccessFile(lockFilePath,"rw");
                // tryLock does not block. It returns null when another program holds the lock, so
                // takeLock then returns false.
                lock = file.getChannel().tryLock();
            } catch (IOException e) {
                lock = null;
            }
        }
        return (lock != null);
    }
	
	/**
	 * Releases the lock on the folder
	 * @throws IOException
	 */
	public void releaseLock() throws IOException {
        if (lock != null) {
            // The lock is released before the file is closed, and both fields are reset so
            // takeLock can run again.
            lock.release();
            lock = null;
            file.close();
            file = null;
        }
    }
}
