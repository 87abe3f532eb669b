package com.briberia.icontrol.common.gui.filechooser;

import java.io.File;

import javax.swing.Icon;

/**
 * Interface that defines a directory service for files.
 * <p/>
 * Methods in this interface are mainly used with {@link JFileChooser}.
 */
public interface DirectoryService {
    
    /**
     * File filter that only filters directory files.
     */
    public static final String DIRECTORY_FILTER = "directory";
    
    /**
     * File filter that only filters normal files.
     */
    public static final String FILE_FILTER = "file";
    
    /** the file is a &quot;normal&quot; file. */
    public static final int FILE_TYPE = 2;
    
    /** the file is a directory. */
    public static final int DIRECTORY_TYPE = 1;
    
    /**
     * Returns an array of files that represent the child files. The child files
     * are subdirectories and files that reside in the given file.
     * 
     * @param aFile
     *            the file that contains the child files.
     * @param useFileHiding
     *            flag indicating whether file hiding should be taken into
     *            account. If true, files that are tagged as &quot;hidden&quot;
     *            are not returned.
     * @return an array of child files.
     */
    public File[] getChildren(File aFile, boolean useFileHiding);
    
    /**
     * Returns the file that is designated as a root file. A root file is the
     * file that system managers designate as the main file of the domain of
     * currently visible files.
     * 
     * @return the root file.
     */
    public File getRoot();
    
    /**
     * Returns a file based on the path.
     * 
     * @param aPath
     *            path representing a file name.
     */
    public File getFile(String aPath);
    
    /**
     * Returns an integer indicating the type of a file object.
     * 
     * @param aFile
     *            the file.
     * @return the type of the given file object. Valid values are
     *         {@link DirectoryService#DIRECTORY_TYPE} and
     *         {@link DirectoryService#FILE_TYPE}.
     */
    public int getType(File aFile);
    
    /**
     * Returns a flag indicating whether the given file is a file that can be
     * traversed through. Is used mainly by representational elements such as
     * lists and trees to visualize files and directories in a tree.
     * 
     * @param aFile
     *            the file as an object.
     * @return whether the given file object is to be traversed through.
     */
    public boolean isTraversable(File aFile);
    
    /**
     * Creates a new container, i.e folder or directory, in the directory.
     * 
     * @param aDirectory
     *            directory in which to create a new directory.
     * @return the new created directory.
     */
    public File createNewFolder(File aDirectory);
    
    /**
     * Returns a flag indicating whether a filter is applicable on the file
     * object in the parameter aFile. Used by the filter mechanism.
     * 
     * @param aFile
     *            file object that may be filtered.
     * @return whether the filter is applicable on the file.
     */
    public boolean acceptFilter(File aFile, String filterDescription);
    
    /**
     * Returns the description for a file as it is configured in the directory
     * service. This description does not necessarily be the file name.
     * 
     * @return the description for the file.
     */
    public String getFileDescription(File file);
    
    /**
     * A type describes the way a file is opened, i.e. associated application.
     * 
     * @param aFile
     *            file object for which to get the description.
     * @return type description of the file
     */
    public String getTypeDescription(File aFile);
    
    /**
     * Determines whether the referenced file in the directory is a directory or
     * not.
     * 
     * @return <code>true</code> if and only if the referenced file exists and
     *         is a directory; <code>false</code> otherwise.
     */
    public boolean isDirectory(File aFile);
    
    /**
     * Determines whether the referenced file is a hidden file.
     * 
     * @return <code>true</code> if and only if the referenced file is a hidden;
     *         <code>false</code> otherwise.
     */
    public boolean isHidden(File aFile);
    
    /**
     * Determines whether the referenced file exists in the directory or not.
     * 
     * @return <code>true</code> if and only if the referenced file exists;
     *         <code>false</code> otherwise.
     */
    public boolean exists(File aFile);
    
    /**
     * Determines whether the referenced file in the directory can be written to
     * or not.
     * 
     * @return <code>true</code> if and only if the referenced file exists and
     *         can be writen to; <code>false</code> otherwise.
     */
    public boolean canWrite(File aFile);
    
    /**
     * Deletes the file or directory denoted by this abstract pathname.
     * 
     * @return <code>true</code> if and only if the file or directory is
     *         successfully deleted; <code>false</code> otherwise.
     */
    public boolean delete(File aFile);
    
    /**
     * Renames the file denoted by this abstract pathname.
     * 
     * @param aSourceFile
     *            the file to be renamed.
     * @param aTargetFile
     *            the new abstract pathname for the file.
     * @return <code>true</code> if and only if the renaming succeeded;
     *         <code>false</code> otherwise
     */
    public boolean renameTo(File aSourceFile, File aTargetFile);
    
    /**
     * Normalizes a file path name.
     * 
     * @return the normalized file path name.
     */
    
    public String normalize(String path);
    
    /**
     * Returns the file icon used for representing the file in a file chooser.
     * 
     * @param aFile
     *            the file that needs an icon.
     * @return the icon for the file.
     */
    
    public Icon getIcon(File aFile);
    
    /**
     * Returns the time that the file denoted by this abstract pathname was last
     * modified.
     * 
     * @return A <code>long</code> value representing the time the file was last
     *         modified, measured in milliseconds since the epoch (00:00:00 GMT,
     *         January 1, 1970), or <code>0L</code> if the file does not exist
     *         or if an I/O error occurs
     */
    public long lastModified(File aFile);
    
    /**
     * Returns the length of the file denoted by this abstract pathname. The
     * return value is unspecified if this pathname denotes a directory.
     */
    public long getLength(File aFile);
    /**
     * Returns the location (directory) of the file.
     * 
     * @return the location (directory) of the file.
     */
    public String getLocation(File aFile);
    
}
