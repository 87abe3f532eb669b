package com.briberia.medit.gui.component.filechooser;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.IOException;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * This encapsulates a DirectoryService entry in an abstract file format.
 *
 */
public class DirectoryFile extends File {
    
    static Logger         logger           = Logger
            .getLogger(DirectoryFile.class);
    /**
     * The service this entry delegates to, as given to its constructor.
     */
    private transient DirectoryService directoryService = null;
    
    private Object  userObject      = null; //associated application defined data
    
    /**
     * Method DirectoryFile.
     * @param parent
     * @param child
     * @param directoryService
     * @param userObject
     */
    public DirectoryFile(File parent, String child, DirectoryService directoryService, Object userObject) {
        super(parent, child);
        // Checked only when assertions are enabled. Otherwise a null service fails on the first
        // call that delegates to it.
        assert(directoryService != null);
        this.directoryService = directoryService;
        this.userObject = userObject;
     }

    /**
     * Method DirectoryFile.
     * @param parent
     * @param child
     * @param directoryService
     * @param userObject
     */
    public DirectoryFile(String parent, String child, DirectoryService directoryService, Object userObject) {
        super(parent, child);
        assert(directoryService != null);
       this.directoryService = directoryService;
        this.userObject = userObject;
     }

    /**
     * Returns the userObject.
     * @return Object
     */
    public Object getUserObject() {
        return userObject;
    }

    /**
     * Method
     * DirectoryFileService$DirectoryFile.getSeparator.
     * @return String
     */
    public String getSeparator() {
        return directoryService.getSeparator();
    }
    
    /**
     * The DirectoryFile is a directory if directoryService returns children for it.
     * @return boolean
     */
    public boolean isDirectory() {
        // An entry is a directory whenever the service returns a children array, even an empty
        // one.
        boolean flag = false;
        File[] children = directoryService.getChildren(this);
        if (children != null) {
            flag = true;
        }
        return flag;
    }

    /**
     * Returns true if and only if this is not a directory.
     * @return boolean
     */
    public boolean isFile() {
        // Any entry without a children array counts as a file, whether or not it exists.
        return !isDirectory();
    }

    /**
     * Entries are never hidden.
     * @return boolean
     */
    public boolean isHidden() {
        return false;
    }

    /**
     * Last modified date
     * @return long
     */
    public long lastModified() {
        return directoryService.lastModified(this);
    }

    /**
     * Length of file (unsupported).
     *	@return long
     */
    public long length() {
        return 0;
    }

    /**
     * Lists the names of the children of the DirectoryFile.
     * @return String[]
     */
    public String[] list() {
        // Stays null when the entry is not a directory, as File.list does for non-directories.
        String[] names = null;
        File[] children = directoryService.getChildren(this);
        if (children != null) {
            names = new String[children.length];
            for (int i=0; i<children.length; i++) {
                names[i] = children[i].getName();
            }
        }
        return names;
    }
    
    /**
     * Method listFiles.
     * @return File[]
     */
    public File[] listFiles() {
        return directoryService.getChildren(this);
    }

    /**
     * Method listFiles.
     * @param filter
     * @return File[]
     * @see java.io.File#listFiles(FileFilter)
     */
    public File[] listFiles(FileFilter filter) {
        return listFiles();
    }

    /**
     * Method listFiles.
     * @param filter
     * @return File[]
     * @see java.io.File#listFiles(FilenameFilter)
     */
    public File[] listFiles(FilenameFilter filter) {
        return listFiles();
    }

    /**
     * @see java.io.File#mkdir()
     */
    public boolean mkdir() {
        return false;
    }

    /**
     * @see java.io.File#mkdirs()
     */
    public boolean mkdirs() {
        return false;
    }

    /**
     * @see java.io.File#renameTo(File)
     */
    public boolean renameTo(File dest) {
        return false;
    }

    /**
     * @see java.io.File#setLastModified(long)
     */
    public boolean setLastModified(long time) {
        return false;
    }

    /**
     * @see java.io.File#setReadOnly()
     */
    public boolean setReadOnly() {
        return false;
    }

    /**
     * @see java.io.File#canRead()
     */
    public boolean canRead() {
        return true;
    }

    /**
     * @see java.io.File#canWrite()
     */
    public boolean canWrite() {
        return directoryService.canWrite(this);
    }

    /**
     * @see java.io.File#compareTo(File)
     */
    public int compareTo(File other) {
        // File.toString returns getPath, so another DirectoryFile is compared in the service's
        // separator form as well.
        return getPath().compareTo(other.toString());
    }

    /**
     * @see java.io.File#createNewFile()
     */
    public boolean createNewFile() throws IOException {
        return false;
    }

    /**
     * @see java.io.File#delete()
     */
    public boolean delete() {
        return directoryService.delete(this);
    }

    /**
     * @see java.io.File#deleteOnExit()
     */
    public void deleteOnExit() {
    }

    /**
     * @see java.io.File#exists()
     */
    public boolean exists() {
        return directoryService.exists(this);
    }

    /**
     * Method getAbsolutePath.
     * @return String
     */
    public String getAbsolutePath() {
        // Entries report themselves as absolute, so the path is never resolved against a working
        // directory.
        return getPath();
    }

    /**
     * Method getCanonicalPath.
     * @return String
     * @see java.io.File#getCanonicalPath()
     */
    public String getCanonicalPath() {
        return getPath();
    }

    /**
     * Method getPath.
     * @return String
     * @see java.io.File#getPath()
     */
    public String getPath() {
        // File's constructors store the path with the platform separator, which is swapped here
        // for the service's. For example, "a\b" on Windows with a service separator of "/" becomes
        // "a/b".
        String path = super.getPath();
        if (path != null) {
            path = StringUtils.replace(path, File.separator, directoryService.getSeparator());
        }
        return path;
    }

    /**
     * Method isAbsolute.
     * @return boolean
     * @see java.io.File#isAbsolute()
     */
    public boolean isAbsolute() {
        return true;
    }

    /**
     * Method getParentFile.
     * @return File
     * @see java.io.File#getParentFile()
     */
    public File getParentFile() {
        // The parent comes from File's stored path, not the overridden getPath. At the top entry
        // it is null, and that null is passed on to the service.
        String parent = super.getParent();
        return  directoryService.getFile(parent);
     }
    
}
