/*
 * Adapts JFileChooser so that it browses a DirectoryService rather than the local disk. The
 * constructor installs the service-backed file system view and file view, adds one choosable
 * filter per filter name and starts at the service root. Plain File objects from the Swing UI are
 * swapped for the service's own files by path, in both setCurrentDirectory and getSelectedFile.
 * The current directory is held in this class's own field, and a directory change is announced
 * only when that reference changes.
 */
package com.briberia.medit.gui.component.filechooser;

import java.io.File;

import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileSystemView;
import javax.swing.filechooser.FileView;

import org.apache.log4j.Logger;

/**
 * A JFileChooser that interfaces to a directory service (such as
 * a file system or remote server).
 *
 */
public class DirectoryServiceFileChooser extends JFileChooser {
    static Logger logger = Logger.getLogger(DirectoryServiceFileChooser.class);
    public static final String deleteButton = "uiDelete";
    
    /**
     * Checked for null in the helpers and overrides, because the superclass constructor can reach
     * them before this constructor assigns the field.
     */
    private DirectoryService directoryService;
    private File currentDirectory;
    
    /**
     * Constructs
     * Uses a generic filesystem and file view. Uses default filters of "directory" and "file".
     */
    public DirectoryServiceFileChooser(DirectoryService directoryService) {
        // Each default filter name becomes a DirectoryServiceFileFilter, which passes that name to
        // the service's acceptFilter.
        this(new DirectoryServiceFileSystemView(directoryService), new DirectoryServiceFileView(directoryService), directoryService, new String[] {"directory", "file"});
    }

    /**
     * Constructs
     * @param fsv
     * @param fileView
     * @param directoryService
     * @param filters
     */
    public DirectoryServiceFileChooser(FileSystemView fsv, FileView fileView, DirectoryService directoryService, String[] filters) {
        super(fsv);
        this.directoryService = directoryService;
        assert(fsv != null);
        assert(fileView != null);
        assert(directoryService != null);
        setFileView(fileView);
        // Lets the user select either an entry or a directory.
        setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        
        if (filters != null) {
            for (int i=0; i<filters.length; i++) {
                addChoosableFileFilter(new DirectoryServiceFileFilter(directoryService, filters[i]));
            }
            // Sets accept-all as the current filter after the named filters are added, so the
            // listing starts unfiltered.
            setFileFilter(this.getAcceptAllFileFilter());
        }
        // The field is set by now, so this call goes through the full lookup in
        // setCurrentDirectory.
        setCurrentDirectory(directoryService.getRoot());
    }
    
    /**
     * Method normalize.
     * @param path
     * @return String
     */
    private String normalize(String path) {
        // With no service yet, the path is returned unchanged.
        String normalized = path;
        if (directoryService != null) {
            normalized = directoryService.normalize(path);
        }
        return normalized;
    }
    
    /**
     * Method getFileFromDirectoryService.
     * @param path
     * @return File
     */
    private File getFileFromDirectoryService(String path) {
        File file = null;
        if (directoryService != null) {
            file = directoryService.getFile(path);
        }
        return file;
    }
    
    /** @see javax.swing.JFileChooser#getSelectedFile() */
    public File getSelectedFile() {
        // A typed name gives a plain File. It is looked up by path in the service, and the plain
        // File is kept only when the service has no match.
        File selectedFile = super.getSelectedFile();
        if (selectedFile != null && !(selectedFile instanceof DirectoryFile)) {
            File file = directoryService.getFile(selectedFile.getPath());
            if (file != null) {
                selectedFile = file;
            }
        }
        return selectedFile;
    }
    
    /** @see javax.swing.JFileChooser#setCurrentDirectory(File) */
    public void setCurrentDirectory(File dir) {
        // Resolves the request in stages: null becomes the view's default directory (the root for
        // DirectoryServiceFileSystemView), a plain File is mapped to the service's file, and a
        // path that does not exist keeps the previous directory.
        File oldValue = this.currentDirectory;
        if (directoryService != null) {
            if (dir == null) {
                FileSystemView fsv = getFileSystemView();
                if (fsv != null) {
                    dir = fsv.getDefaultDirectory();
                }
            }
            if (!(dir instanceof DirectoryFile)) {
                File f = getFileFromDirectoryService(normalize(dir.getPath()));
                if (f != null) {
                    dir = f;
                }
            }
            if (dir != null && !directoryService.exists(dir)) {
                dir = this.currentDirectory;
            }
            // walk up to the nearest directory
            File parent = dir;
            // For example, with "/a/b/x.txt" it climbs to "/a/b". getParentFile asks the service
            // for each parent, and the climb stops at a directory or at null.
            while (parent != null && !directoryService.isDirectory(parent)) {
                parent = parent.getParentFile();
            }
            if (parent != null) {
                dir = parent;
            }
            // fall back to the previous directory
            if (!directoryService.isDirectory(dir) && getFileSystemView() != null) {
                dir = this.currentDirectory;
            }
            // This compares references, so an equal but distinct File object still fires the
            // change event.
            if (oldValue != dir) {
                this.currentDirectory = dir;
                firePropertyChange(DIRECTORY_CHANGED_PROPERTY, oldValue,
                        this.currentDirectory);
            }

        }
    }
    
    /** @see javax.swing.JFileChooser#getCurrentDirectory() */
    public File getCurrentDirectory() {
        return this.currentDirectory;
    }
    
    /**
     * Method getIcon.
     * @param file
     * @return Icon
     */
    public Icon getIcon(File file) {
        // With no service, the result is null.
        Icon icon = null;
        if (directoryService != null) {
            icon  = directoryService.getIcon(file);
        }
        return icon;
    }

}
