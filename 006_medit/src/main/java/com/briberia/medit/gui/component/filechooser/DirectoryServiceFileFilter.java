package com.briberia.medit.gui.component.filechooser;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A FileFilter that asks a DirectoryService whether a file matches its description.
 *
 */
public class DirectoryServiceFileFilter extends FileFilter {
    
    private DirectoryService directoryService = null;
    private String description;
    
    /**
     * Constructs a DirectoryServiceFileFilter with the given description.
     */
    public DirectoryServiceFileFilter(DirectoryService directoryService, String description) {
        assert(directoryService != null);
        assert(description != null);
        this.directoryService = directoryService;
        this.description = description;
    }
    
    /** @see javax.swing.filechooser.FileFilter#accept(File) */
    public boolean accept(File file) {
        boolean accept = false;
        if (file != null) {
            // The description doubles as the key the service matches against. A null file is
            // rejected without asking the service.
            accept = directoryService.acceptFilter(file, description);
        }
        return accept;
    }
    
    /** @see javax.swing.filechooser.FileFilter#getDescription() */
    public String getDescription() {
        return description;
    }
    
}
