package com.briberia.icontrol.common.gui.filechooser;

import java.io.File;

import javax.swing.Icon;
import javax.swing.filechooser.FileView;

import org.apache.log4j.Logger;

/**
 * Forwards implementation of FileView pluggable to DirectoryService.
 *       
 */
public class DirectoryServiceFileView extends FileView {

    /**
     * Log4j Logger.
     */
    static Logger logger = Logger.getLogger(DirectoryServiceFileView.class);

    /**
     * Instance delegates file-ish calls to this directory service.
     */
    private DirectoryService directoryService;

    /**
     * Sets the directory service as one of the arguments.
     * @param aDirectoryService the directory service.
     */
       public DirectoryServiceFileView(DirectoryService aDirectoryService) {
        assert aDirectoryService != null;
        this.directoryService = aDirectoryService;
    }

    /** {@inheritDoc} */
    public Boolean isTraversable(File aFile) {
        // Autoboxed, so never null; JFileChooser therefore never falls back to the file system
        // view for traversability.
        boolean flag = this.directoryService.isTraversable(aFile);
        return flag;
    }

    /** {@inheritDoc} */
    public String getTypeDescription(File aFile) {
        return this.directoryService.getTypeDescription(aFile);
    }

    /** {@inheritDoc} */
    public String getDescription(File aFile) {
        return this.getFileDescription(aFile);
    }

    /** Returns the description of the file as configured in the directory service. */
    private String getFileDescription(File aFile) {
        return this.directoryService.getFileDescription(aFile);
    }

    /** {@inheritDoc} */
    public String getName(File aFile) {
        // Shows the last path segment; the service's description is used only by getDescription.
        return aFile.getName();
    }

    /** {@inheritDoc} */
    public Icon getIcon(File aFile) {
        // A null icon from the service lets the look and feel supply its default.
        return this.directoryService.getIcon(aFile);
    }

}
