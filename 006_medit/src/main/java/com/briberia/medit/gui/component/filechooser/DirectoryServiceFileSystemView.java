/*
 * Presents a DirectoryService as a FileSystemView with one root. The service root is the only root
 * and also serves as the home and default directory. No entry is hidden and every entry counts as
 * part of the file system. Listings, parent lookups, new folders and type descriptions come from
 * the service. Root and parent checks compare path strings.
 */
package com.briberia.medit.gui.component.filechooser;

import java.io.File;
import java.io.IOException;

import javax.swing.filechooser.FileSystemView;

import org.apache.log4j.Logger;

/**
 * A FileSystemView backed by a DirectoryService.
 *
 */
public class DirectoryServiceFileSystemView extends FileSystemView {
    
    static Logger logger = Logger.getLogger(DirectoryServiceFileSystemView.class);
    
    private DirectoryService directoryService = null;
    
    /**
     * Constructs a DirectoryServiceFileSystemView
     */
    public DirectoryServiceFileSystemView(DirectoryService directoryService) {
        assert(directoryService != null);
        this.directoryService = directoryService;
    }
    
    /** @see FileSystemView#createNewFolder(File) */
    public File createNewFolder(File containingDir) throws IOException {
        // The service creates and returns the new folder.
        return directoryService.createNewFolder(containingDir);
    }
    
    /** @see FileSystemView#isComputerNode(File) */
    public boolean isComputerNode(File dir) {
        // No entry is presented as a computer node.
        return false;
    }

    /** @see FileSystemView#isFileSystem(File) */
    public boolean isFileSystem(File dir) {
        // Every entry counts as file system, so the chooser handles each one as an ordinary file.
        return true;
    }

    /** @see FileSystemView#isFileSystemRoot(File) */
    public boolean isFileSystemRoot(File dir) {
        // A file system root is the same as the service root, as isRoot decides.
        return isRoot(dir);
    }

    /** @see FileSystemView#getRoots() */
    public File[] getRoots() {
        // The result always holds exactly one root, the service root.
        File[] roots = new File[1];
        roots[0] = directoryService.getRoot();
        return roots;
    }
    
    /** @see FileSystemView#isHiddenFile(File) */
    public boolean isHiddenFile(File f) {
        return false;
    }

    /** @see FileSystemView#getSystemTypeDescription(File) */
    public String getSystemTypeDescription(File f) {
        return directoryService.getFileDescription(f);
    }
    
    /** @see FileSystemView#isParent(File, File) */
    public boolean isParent(File folder, File file) {
        boolean isParent = false;
        // True only for direct children. With folder "/a", a child whose service parent is "/a"
        // matches, while "/a/b/c" does not, because its parent is "/a/b". The folder must also be
        // known to the service.
        if (folder != null && directoryService.getFile(folder.getPath()) != null) {
            String folderPath = folder.getPath();           
            File childFile = directoryService.getFile(file.getPath());
            if (childFile != null) {
                String parent = childFile.getParent();
                // An exact string match, so both paths must use the same separator and form.
                if (parent != null && parent.equals(folderPath)) {
                    isParent = true;
                }
            }
        }
        return isParent;
    }
    
    /** @see FileSystemView#isRoot(File) */
    public boolean isRoot(File filename) {
        boolean isRoot = false;
        File root = directoryService.getRoot();
        // Compares paths rather than objects, so any File with the root's path counts as the root.
        if (filename.getPath().equals(root.getPath())) {
            isRoot = true;
        }
        return isRoot;
    }

    /** @see FileSystemView#getHomeDirectory() */
    public File getHomeDirectory() {
        // Home and default directory are both the service root, which is where the chooser lands
        // when given no directory.
        return directoryService.getRoot();
    }

    /** @see FileSystemView#getSystemDisplayName(File) */
    public String getSystemDisplayName(File f) {
        // Shows only the last name element, never the full path.
        return f.getName();
    }

    /** @see FileSystemView#getParentDirectory(File) */
    public File getParentDirectory(File dir) {
        String parent = dir.getParent();
        // The parent is resolved through the service by path, so the result is the service's own
        // file object.
        return directoryService.getFile(parent);
    }

    /**
     * @see javax.swing.filechooser.FileSystemView#getFiles(File, boolean)
     */
    public File[] getFiles(File dir, boolean useFileHiding) {
        // useFileHiding has no effect; the service decides which children appear.
        File[] files = null;
        if (directoryService != null) {
            files = directoryService.getChildren(dir);
        }
        // Never returns null. When the service returns no children, the result is an empty
        // array.
        if (files == null) {
            files = new File[0];
        }
        return files;
    }
    
    /**
     * @see javax.swing.filechooser.FileSystemView#getDefaultDirectory()
     */
    public File getDefaultDirectory() {
        return directoryService.getRoot();
    }

}
