package com.briberia.medit.gui.component.filechooser;

import java.io.File;

import javax.swing.Icon;
import javax.swing.filechooser.FileView;

import org.apache.log4j.Logger;

/**
 * A FileView that takes descriptions and icons from a DirectoryService.
 *
 */
public class DirectoryServiceFileView extends FileView {
    
    static Logger logger = Logger.getLogger(DirectoryServiceFileView.class);
    
    private DirectoryService directoryService;
    
    /**
     * Constructs a DirectoryServiceFileView for the given directoryService.
     */
    public DirectoryServiceFileView(DirectoryService directoryService) {
        assert(directoryService != null);
        this.directoryService = directoryService;
    }
    
    /** @see javax.swing.filechooser.FileView#isTraversable(File) */
    public Boolean isTraversable(File f) {
        // Never null, so the chooser always takes the service's answer on whether f can be opened
        // as a folder. This answer is separate from DirectoryFile.isDirectory.
        boolean isTraversable = directoryService.isTraversable(f);
        return new Boolean(isTraversable);
    }
    
    /** @see javax.swing.filechooser.FileView#getTypeDescription(File) */
    public String getTypeDescription(File f) {
        // Type and description show the same text from the service.
        return getFileDescription(f);
    }

    /** @see javax.swing.filechooser.FileView#getDescription(File) */
    public String getDescription(File f) {
        return getFileDescription(f);
    }
    
    /**
     * Method getFileDescription.
     * @param f
     * @return String
     */
    private String getFileDescription(File f) {
        return directoryService.getFileDescription(f);
    }
    
    /** @see javax.swing.filechooser.FileView#getName(File) */
    public String getName(File f) {
        // Shows only the last path segment, not the full service path.
        return f.getName();
    }

    /** @see javax.swing.filechooser.FileView#getIcon(File) */
    public Icon getIcon(File f) {
        return directoryService.getIcon(f);
    }
    
}
