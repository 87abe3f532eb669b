package com.briberia.icontrol.common.gui.filechooser;

import java.io.File;
import java.io.IOException;

import javax.swing.filechooser.FileSystemView;

import org.apache.log4j.Logger;

/**
 * Forwards implementation of FileSystemView to DirectoryService.
 *
 */
public class DirectoryServiceFileSystemView extends FileSystemView {

    /**
     * Log4j Logger.
     */
    static Logger logger = Logger.getLogger(DirectoryServiceFileSystemView.class);

    /**
     * Implementation for Directory Service. 
     */
    private DirectoryService directoryService; 

    /**
     * Constructor that takes the file system view as argument.
     *
     * @param aDirectoryService the directory service file chooser.
     */
       public DirectoryServiceFileSystemView(DirectoryService aDirectoryService) {
        assert aDirectoryService != null;
        this.directoryService = aDirectoryService; 
    }

    /** {@inheritDoc} */
    public File createNewFolder(File aContainingDir) throws IOException {
        File f = this.directoryService.createNewFolder(aContainingDir);
        return f;
    }

    /** {@inheritDoc} */
    public boolean isComputerNode(File dir) {
        // No node is a computer node, and every file counts as part of the file system.
        boolean result = false;
        return result;
    }

    /** {@inheritDoc} */
    public boolean isFileSystem(File f) {
        boolean result = true;
        return result;
    }

    /** {@inheritDoc} */
    public boolean isFileSystemRoot(File dir) {
        // A file is a root only when its path string exactly equals the service root's path.
        return this.isRoot(dir);
    }

    /** {@inheritDoc} */
    public File[] getRoots() {
        // The service exposes a single root, so the chooser lists exactly one.
        File[] arrFiles = new File[1];
        arrFiles[0] = this.directoryService.getRoot();
        return arrFiles;
    }

    /** {@inheritDoc} */
    public boolean isHiddenFile(File f) {
        return this.directoryService.isHidden(f);
    }

    /** {@inheritDoc} */
    public String getSystemTypeDescription(File f) {
        return this.directoryService.getTypeDescription(f);
    }
    
    /**
     * Returns whether the pathname of the given folder is the parent of the given file.
     * Returns false for a file that is not directly contained in the given
     * folder. Does not ask the directory service to retrieve parent folders.
     * @return Whether the given folder is the parent of the given file. 
     */
    @Override
    public boolean isParent(File aFolder, File aFile) {

        boolean isParent = false;
        if (aFolder != null) {
            // The folder must resolve in the service, but its own path is what gets compared. The
            // file's parent path is matched as a string, so only direct children count: for folder
            // "/a", file "/a/b/c" has parent "/a/b" and gives false.
            File folder = this.directoryService.getFile(aFolder.getPath());
            if (folder != null) {
                String folderPath = aFolder.getPath();
                File file = this.directoryService.getFile(aFile.getPath());
                if (file != null) {
                    String parentPath = file.getParent();
                    if (parentPath != null && parentPath.equals(folderPath)) {
                        isParent = true;
                    }
                }
            }
        }

        return isParent;
    }

    /** {@inheritDoc} */
    public boolean isRoot(File f) {
        
        boolean isRoot = false;
        
        File root = this.directoryService.getRoot(); 
        
        if (f.getPath().equals(root.getPath())) {
            isRoot = true;
         }
         
        return isRoot; 
    }

    /** {@inheritDoc} */
    public File getHomeDirectory() {
        // Home and default directory are both the service root.
        return this.directoryService.getRoot();
    }

    /** {@inheritDoc} */
    public String getSystemDisplayName(File f) {
        // The display name is the last path segment, not the service's file description.
        return f.getName();
    }

    /** {@inheritDoc} */
    public File getParentDirectory(File dir) {
        String parent = dir.getParent();
        return this.directoryService.getFile(parent);
    }

    /** {@inheritDoc} */
    public File[] getFiles(File dir, boolean useFileHiding) {
        File[] arrFiles = null;
        if (this.directoryService != null) {
            arrFiles = this.directoryService.getChildren(dir, useFileHiding);
        }
        // A null listing becomes an empty array, so the chooser never receives null.
        if (arrFiles == null) {
            arrFiles = new File[0];
        }
        return arrFiles;
    }

    /** {@inheritDoc} */
    public File getDefaultDirectory() {
        return this.directoryService.getRoot();
    }
 
}
