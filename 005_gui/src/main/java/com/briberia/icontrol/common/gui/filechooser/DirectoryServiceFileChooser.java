package com.briberia.icontrol.common.gui.filechooser;

import java.io.File;

import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;
import javax.swing.filechooser.FileView;

import org.apache.log4j.Logger;

/**
 * Adaptor for {@link JFileChooser} that makes it possible to browse the files of a directory service.
 */
public class DirectoryServiceFileChooser extends JFileChooser {

    /**
     * Log4j Logger.
     */
    static Logger logger = Logger.getLogger(DirectoryServiceFileChooser.class);

    /** Directory service. */
    private DirectoryService directoryService;

    /** The current directory. */
    private File currentDirectory;

    /**
     * Constructor that takes the {@link DirectoryService} as argument.
     * @param aDirectoryService the directory service file chooser.
     */
    public DirectoryServiceFileChooser(DirectoryService aDirectoryService) {
        // With an empty filter list no custom filters are added, but the accept-all filter is
        // still selected because the array is non-null.
        this(new DirectoryServiceFileSystemView(aDirectoryService),
             new DirectoryServiceFileView(aDirectoryService),
             aDirectoryService,
             new String[0]);
    }

    /**
     * Constructor that takes the {@link DirectoryService} and a set of file filters as arguments.
     * @param aFileSystemView the view of the file system.
     * @param aFileView the view of a file.
     * @param aDirectoryService the directory service file chooser.
     * @param fileFilters the file filters for the file chooser.
     */
    public DirectoryServiceFileChooser(FileSystemView aFileSystemView,
                                       FileView aFileView,
                                       DirectoryService aDirectoryService,
                                       String[] fileFilters) {

        // JFileChooser's constructor calls setCurrentDirectory before directoryService is
        // assigned. The override does nothing while that field is null, and the last line of this
        // constructor sets the real start directory.
        super(aFileSystemView);
        this.directoryService = aDirectoryService;

        assert aFileSystemView != null;
        assert aFileView != null;
        assert aDirectoryService != null;

        // Set file view with DirectoryService specific view.
        this.setFileView(aFileView);

        // Files OR directories can be selected.
        this.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES); 

        // Only if file filters are defined:
        if (fileFilters != null) {

            // Each string is both the filter's label and the key passed to
            // DirectoryService.acceptFilter.
            for (int i = 0; i < fileFilters.length; i++) {
                // Create a directory file filter.
                FileFilter newFilter = new DirectoryServiceFileFilter(aDirectoryService, 
                                                                      fileFilters[i]);

                // Add to JFileChooser as choosable filter.
                this.addChoosableFileFilter(newFilter);
            }

            // Activate the accept-all file filter.
            this.setFileFilter(this.getAcceptAllFileFilter());
        }

        // Set the current directory to the root directory.
        this.setCurrentDirectory(aDirectoryService.getRoot());

    }

    /**
     * Normalizes the given pathname.
     * @param pathname the pathname to be normalized.
     * @return the normalized version of the given path name.
     */
    private String normalize(String pathname) {
        String normalizedPath = pathname;
        if (this.directoryService != null) {
            normalizedPath = this.directoryService.normalize(pathname);
        }
        return normalizedPath;
    }

    /**
     * Returns a {@link File} from the directory service.
     * @param pathname the pathname needed to retrieve the file.
     * @return the retrieved file for the given pathname; null otherwise.
     **/
    private File getFileFromDirectoryService(String pathname) {
        File file = null;
        if (this.directoryService != null) {
            file = this.directoryService.getFile(pathname);
        }
        return file;
    }

    /** {@inheritDoc} */
    public void setCurrentDirectory(File dir) {

        File oldValue = this.currentDirectory;

        if (this.directoryService != null) {
            // A null request means the default directory, which the file system view takes from
            // the service root.
            if (dir == null) {

                FileSystemView view = this.getFileSystemView();
                if (view != null) {
                    dir = view.getDefaultDirectory();
                }
            }

            // A plain File, such as a typed path, is normalized and looked up in the service. If
            // the lookup returns null, the original object is kept.
            boolean redoFile = !(dir instanceof DirectoryFile);

            if (redoFile) {
                String path = this.normalize(dir.getPath());
                File file = this.getFileFromDirectoryService(path);

                if (file != null) {
                    dir = file;
                }
            }

            // A directory the service does not know leaves the current directory in place.
            if ((dir != null) && !this.directoryService.exists(dir)) {
                dir = this.currentDirectory;
            }

            // A path that exists but is not a directory also keeps the current directory.
            if (this.directoryService != null && !this.directoryService.isDirectory(dir)) {

                FileSystemView view = this.getFileSystemView();
                if (view != null) {
                    dir = this.currentDirectory;
                }
            }
            // Compares by reference. A new object for the same path still fires
            // DIRECTORY_CHANGED_PROPERTY, while a rejected request fires nothing.
            if (oldValue != dir) {
                this.currentDirectory = dir;
                this.firePropertyChange(JFileChooser.DIRECTORY_CHANGED_PROPERTY, oldValue, this.currentDirectory);
            }
        }
    }

    /**
     * Returns the current directory file.
     * @return the current directory file.
     */
    public File getCurrentDirectory() {
        return this.currentDirectory;
    }

    /**
     * Returns the icon of the given file.
     * @param aFile the file for which to return the icon.
     * @return the icon of the given file.
     */
    public Icon getIcon(File aFile) {
        // Stays null while the service is unassigned.
        Icon icon = null;
        if (this.directoryService != null) {
            icon = this.directoryService.getIcon(aFile);
        }
        return icon;
    }
    
    /**
     * Returns the directory service.
     * @return the directory service.
     */
    public DirectoryService getDirectoryService() {
        return this.directoryService;
    }

}
