package com.briberia.icontrol.common.gui.filechooser;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Custom file filter for the {@link DirectoryServiceFileChooser} class representing a {@link FileFilter}.
 *
 */
public class DirectoryServiceFileFilter extends FileFilter {

    /**
     * Directory service.
     */
    private DirectoryService directoryService;

    /**
     * Description of the filter.
     */
    private String description;

    /**
     * Creates a filter that filters the files by the directory service.
     * @param aDirectoryService The directory service.
     * @param aDescription The description of the filter.
     */
    public DirectoryServiceFileFilter(DirectoryService aDirectoryService, String aDescription) {
        assert aDirectoryService != null;
        assert aDescription != null;
        this.directoryService = aDirectoryService;
        this.description = aDescription;
    }

    /**
     * Tests if the specified file should be included in a file list.
     * 
     * @param aFile The file to be filtered.
     *
     * @return true if and only if the file is to be accepted, false otherwise.
     */
    public boolean accept(File aFile) {
        // A null file is rejected without calling the service.
        boolean accepted = false;
        if (aFile != null) {
            // The description text alone decides what the service accepts, so two filters with
            // equal descriptions accept the same files.
            accepted = this.directoryService.acceptFilter(aFile, this.description);
        }
        return accepted;

    }

    /**
     * The description of this filter. Used by JFileChooser in the file selection drop down filter.
     * 
     * @return the description of this filter.
     */
    public String getDescription() {
       // This is the same string passed to acceptFilter, so changing the label changes the
       // filtering.
       return this.description;
    }

}
