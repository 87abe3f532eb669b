package com.briberia.medit.gui.component.filechooser;

import java.io.File;

import javax.swing.Icon;

/**
 * Backs the file chooser classes in this package: DirectoryFile, the file system view, the file
 * view and the filters all delegate to it. Paths use getSeparator rather than the platform
 * separator, and a null result from getChildren is what marks a leaf.
 */
public interface DirectoryService {
	/**
	 * Return codes for getType, one for each kind of node.
	 */
	public static final int DIRECTORY_TYPE = 1;
	public static final int FILE_TYPE = 2;
	/**
	 * Filter names passed to acceptFilter. The default DirectoryServiceFileChooser constructor
	 * adds one filter for each, and DirectoryServiceFileFilter shows the same string to the user
	 * as its description.
	 */
	public static final String DIRECTORY_FILTER = "directory";
	public static final String FILE_FILTER = "file";
	
	/**
	 * Returns the separator used in the service. It doesn't have to be an slash character.
	 * @return the separator
	 */
	String getSeparator();
	
	/**
	 * Returns the children files of the given directory. For leaf nodes, returns null, not an empty array.
	 * @param directory File representation of the directory from which we want to obtain the children.
	 * @return children files. Null for leaf nodes.
	 */
	File[] getChildren(File directory);
	
	/**
	 * Returns the root file object of the directory service. 
	 * @return the root file object
	 */
	File getRoot();
	
	
	/**
	 * Returns the file object mapping the given path.
	 * @param path     The path to retrieve.
	 * @return         The file object if exists in the service, null if not exists.
	 */
	File getFile(String path);
	
	/**
	 * @return type of the given file object. One of DIRECTORY_TYPE or FILE_TYPE in DirectoryService interface.
	 */
	int getType(File aFile);
	
	/**
	 * Returns whether the file is traversable.
	 * @return true if the file is traversable
	 */
	boolean isTraversable(File aFile);
	
	/**
	 * Creates a new folder below the given parent
	 * @param parent     The directory in which the new folder is created.
	 * @return           A file object built with the parent path plus the new name of the folder.
	 */
	File createNewFolder(File parent);
	
	/**
	 * Evaluates if the input file matches the input filter. This helps define acceptable file types.
	 * @param aFile                File to be evaluated.
	 * @param filterDescription    Name of the filter (DIRECTORY_FILTER or FILE_FILTER).
	 * @return                     True if this file type is allowed, false if not. 
	 */
	boolean acceptFilter(File aFile, String filterDescription);
	
	/**
	 * Returns the description of the file. 
	 * @return the description of the file
	 */
	String getFileDescription(File aFile);
	
	/**
	 * @return true if the file is a directory. 
	 */
	boolean isDirectory(File aFile);
	
	/**
	 * Evaluates whether the provided file object exists or not within the service.
	 * @param f     File object pointing to a location within the service.
	 * @return      True if it exists, false if it does not. 
	 */
	boolean exists(File f);
	
	/**
	 * Evaluates whether the file path can have write access.
	 * @param f      File path to be evaluated. 
	 * @return       True if access is allowed, false if not. 
	 */
	boolean canWrite(File f);
	
	/**
	 * Deletes the provided file path.
	 * @param f      File path to be deleted. 
	 * @return       True if file was successfully deleted, false if not.
	 */
	boolean delete(File f);
	
	/**
	 * Normalizes an existing path to the service representation.
	 * @param path     The path to be normalized 
	 * @return         The normalized path.
	 */
	public String normalize(String path);
	
	/**
	 * Gets the icon for the file within the service.
	 * @param aFile    The file path to get the icon.
	 * @return         The icon as a swing object.
	 */
	public Icon getIcon(File aFile);
	
	
	/**
	 * Gets the last modification date of the file.
	 * @param f    The file path to get the modification date.
	 * @return     The last modification time.
	 */
	public long lastModified(File f);
	
}
