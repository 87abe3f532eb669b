package com.briberia.icontrol.common.gui.filechooser;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Makes a <code>File</code> compatible for display in {@link JFileChooser}.
 * All file queries are delegated to a {@link DirectoryService}.
 */
public class DirectoryFile extends File {

	/** Instance delegates file-ish calls to this directory service. */
    private DirectoryService directoryService;
    
    /**
     * Constructor based on {@link File#File(java.io.File, String)}.
     * 
     * @param parent
     *            parent
     * @param child
     *            child
     * @param aDirectoryService
     *            the directory service where the file resides
     */
    public DirectoryFile(File parent, String child, DirectoryService aDirectoryService) {
        // All constructors require a non-null service: nearly every query below calls it, so with
        // assertions off a null service fails only on first use.
        super(parent, child);
    	assert aDirectoryService != null;
    	this.directoryService = aDirectoryService;
    }
    
    /**
     * Constructor based on {@link File#File(String)}.
     * 
     * @param absolutePath
     *            absolute path
     * @param aDirectoryService
     *            the directory service where the file resides
     */
    public DirectoryFile(String absolutePath, DirectoryService aDirectoryService) {
    	super(absolutePath);
    	assert aDirectoryService != null;
    	this.directoryService = aDirectoryService;
    }
    
    /**
     * Constructor based on {@link File#File(String, String)}.
     * 
     * @param parent
     *            parent
     * @param child
     *            child
     * @param aDirectoryService
     *            the directory service where the file resides
     */
    public DirectoryFile(String parent, String child, DirectoryService aDirectoryService) {
    	super(parent, child);
    	assert aDirectoryService != null;
    	this.directoryService = aDirectoryService;
    }
    
    /**
     * Tests whether the directory denoted by this abstract pathname is a
     * directory.
     * 
     * {@inheritDoc}
     */
    public boolean isDirectory() {
        // The answer comes only from the service, never from the local disk, so the path need not
        // exist locally.
        return this.directoryService.isDirectory(this);
    }
    
    /**
     * Tests whether the file denoted by this abstract pathname is a normal
     * file.
     * 
     * {@inheritDoc}
     */
    public boolean isFile() {
        // Anything the service does not report as a directory counts as a file, including a path
        // the service does not know.
        return !this.isDirectory();
    }
    
    /**
     * Tests whether the file named by this abstract pathname is a hidden file.
     * 
     * {@inheritDoc}
     */
    public boolean isHidden() {
        return this.directoryService.isHidden(this);
    }
    
    /**
     * Returns the time that the file denoted by this abstract pathname was last
     * modified.
     * 
     * {@inheritDoc}
     */
    public long lastModified() {
        return this.directoryService.lastModified(this);
    }
    
    /**
     * Returns the length of the file denoted by this abstract pathname. The
     * return value is unspecified if this pathname denotes a directory.
     * 
     * {@inheritDoc}
     */
    public long length() {
        return this.directoryService.getLength(this);
    }
    
    /**
     * Returns an array of strings naming the files and directories in the
     * directory denoted by this abstract pathname.
     * 
     * {@inheritDoc}
     */
    public String[] list() {
        // Stays null when the service returns null, as File.list does for a non-directory. Hidden
        // children are included because file hiding is passed as false.
        String[] childrenNames = null;
        File[] childrenFiles = this.directoryService.getChildren(this, false);
        if (childrenFiles != null) {
            childrenNames = new String[childrenFiles.length];
            for (int i = 0; i < childrenFiles.length; i++) {
                childrenNames[i] = childrenFiles[i].getName();
            }
        }
        return childrenNames;
    }
    
    /**
     * Returns an array of abstract pathnames denoting the files and directories
     * in the directory denoted by this abstract pathname.
     * 
     * {@inheritDoc}
     */
    
    public File[] listFiles() {
        // Hidden entries are listed; hiding is applied only by
        // DirectoryServiceFileSystemView.getFiles.
        return this.directoryService.getChildren(this, false);
    }
    
    /**
     * Returns an array of abstract pathnames denoting the files and directories
     * in the directory denoted by this abstract pathname that satisfy the
     * specified filter.
     * 
     * {@inheritDoc}
     */
    public File[] listFiles(FileFilter filter) {
        File[] files = null;
        String[] names = this.list();
        // A null listing stays null rather than becoming an empty array.
        if (names == null) {
            return null;
        }
        ArrayList matches = new ArrayList();
        for (int i = 0; i < names.length; i++) {
            // Children are rebuilt from their names under this path so each one carries this
            // service. The filter sees these objects, not the ones the service returned.
            File f = new DirectoryFile(this.getPath(), names[i], this.directoryService);
            if ((filter == null) || filter.accept(f)) {
                matches.add(f);
            }
        }
        files = (File[]) matches.toArray(new File[matches.size()]);
        return files;
    }
    
    /**
     * Returns an array of abstract pathnames denoting the files and directories
     * in the directory denoted by this abstract pathname that satisfy the
     * specified filter.
     * 
     * {@inheritDoc}
     */
    public File[] listFiles(FilenameFilter filter) {
        File[] files = null;
        String[] names = this.list();
        if (names == null) {
            return null;
        }
        ArrayList matches = new ArrayList();
        for (int i = 0; i < names.length; i++) {
            File f = new DirectoryFile(this.getPath(), names[i], this.directoryService);
            // A FilenameFilter receives this directory and the bare child name, as File's contract
            // specifies.
            if ((filter == null) || filter.accept(this, names[i])) {
                matches.add(f);
            }
        }
        files = (File[]) matches.toArray(new File[matches.size()]);
        return files;
    }
    
    /**
     * Folders cannot be created through File methods here; new folders come only from
     * DirectoryService.createNewFolder via the file system view.
     */
    public boolean mkdir() {
        return false;
    }
    
    public boolean mkdirs() {
        return false;
    }
    
    /**
     * Renames the file denoted by this abstract pathname.
     * 
     * {@inheritDoc}
     */
    public boolean renameTo(File dest) {
        return this.directoryService.renameTo(this, dest);
    }
    
    /**
     * Timestamps and read-only state cannot be changed through this class.
     */
    public boolean setLastModified(long time) {
        return false;
    }
    
    public boolean setReadOnly() {
        return false;
    }
    
    /**
     * Tests whether the application can read the file denoted by this abstract
     * pathname.
     * 
     * {@inheritDoc}
     */
    public boolean canRead() {
        // Every entry reports readable; only write access is asked of the service.
        return true;
    }
    
    /**
     * Tests whether the application can modify the file denoted by this
     * abstract pathname.
     * 
     * {@inheritDoc}
     */
    public boolean canWrite() {
        return this.directoryService.canWrite(this);
    }
    
    /**
     * {@inheritDoc}
     * 
     * @see java.io.File#compareTo(java.io.File)
     */
    public int compareTo(File pathname) {
        // Orders by raw path string, with case significant. File.toString returns the path, so two
        // files with the same path compare equal whatever their class.
        int compareValue = this.getPath().compareTo(pathname.toString());
        return compareValue;
    }
    
    public boolean createNewFile() throws IOException {
        return false;
    }
    
    /**
     * Deletes the file or directory denoted by this abstract pathname.
     * 
     * {@inheritDoc}
     */
    public boolean delete() {
        return this.directoryService.delete(this);
    }
    
    /**
     * Nothing is scheduled, so the entry is not deleted at exit.
     */
    public void deleteOnExit() {
    }
    
    /**
     * Tests whether the file or directory denoted by this abstract pathname
     * exists.
     * 
     * {@inheritDoc}
     */
    public boolean exists() {
        return this.directoryService.exists(this);
    }
    
    /**
     * Returns the absolute pathname string of this abstract pathname.
     * 
     * {@inheritDoc}
     */
    public String getAbsolutePath() {
        // Paths are taken as already absolute (see isAbsolute). The absolute and canonical forms
        // are the plain path with no resolution against the working directory, so "a/b" stays
        // "a/b".
        return this.getPath();
    }
    
    /**
     * Returns the absolute form of this abstract pathname.
     * 
     * {@inheritDoc}
     */
    public File getAbsoluteFile() {
        // The new instance is bound to the same service.
        return new DirectoryFile(this.getAbsolutePath(), this.directoryService);
    }
    
    /**
     * Returns the canonical pathname string of this abstract pathname.
     * 
     * {@inheritDoc}
     */
    public String getCanonicalPath() {
        return this.getPath();
    }
    
    /**
     * Returns the canonical form of this abstract pathname.
     * 
     * {@inheritDoc}
     */
    public File getCanonicalFile() throws IOException {
        return new DirectoryFile(this.getCanonicalPath(), this.directoryService);
    }
    
    /**
     * Tests whether this abstract pathname is absolute.
     * 
     * {@inheritDoc}
     */
	public boolean isAbsolute() {
	    return true;
	}
   
}
