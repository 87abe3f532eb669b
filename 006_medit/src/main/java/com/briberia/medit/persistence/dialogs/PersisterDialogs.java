package com.briberia.medit.persistence.dialogs;

import com.jgraph.editor.JGraphEditorResources;
import com.jgraph.pad.util.JGraphpadFileFilter;
import com.l2fprod.common.swing.JDirectoryChooser;
import com.briberia.medit.gui.utilities.XEditDialogs;
import com.briberia.medit.persistence.PersisterException;
import com.briberia.medit.persistence.PersisterUtils;
import com.briberia.medit.util.FileUtils;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;

import org.apache.log4j.Logger;

/**
 * Static helpers for confirm, error and file dialogs; while disabled, confirms answer true and
 * errors are not shown.
 */
public class PersisterDialogs
{
	static Logger logger = Logger.getLogger( PersisterDialogs.class );
	
	public static String DEFAULT_INVALID_CHOOSER_CHARACTERS_LIST =
	    	JGraphEditorResources.getString("PersisterDialogs.StandardFileSystemInvalidChooserCharactersList");	
	
	public static String CHOOSER_ERRROR_MESSAGE =
	    	JGraphEditorResources.getString("PersisterDialogs.errorMessage");	
	
	private static boolean enabled = true;
	/**
	 * Choosers are shared, so their state (filters, directory) carries over between calls;
	 * fileDialog resets the selected file after each use.
	 */
	private static JFileChooser sharedDirectoryChooser = new JDirectoryChooser();
	private static JFileChooser sharedFileChooser = new JFileChooser();
	
    public static int FILES_ONLY = JFileChooser.FILES_ONLY;
    public static int DIRECTORIES_ONLY = JFileChooser.DIRECTORIES_ONLY;
    public static int FILES_AND_DIRECTORIES = JFileChooser.FILES_AND_DIRECTORIES;
	
	public static boolean confirmDialog(Component parent, String question)
	{
		if (enabled)
		{
		    return XEditDialogs.getSharedInstance().confirmDialog(parent, question, true, false);
		}
		// With dialogs disabled, every confirmation counts as accepted.
		return true;
	}

	public static void errorDialog(Component parent, String message)
	{
		if (enabled)
		{
		    XEditDialogs.getSharedInstance().errorDialog(parent,message);
		}
	}

	public static void setEnabled(boolean enabled)
	{
		PersisterDialogs.enabled = enabled;
	}

	public static String directoryChooserDialog(Component parent)
	{
		int response = sharedDirectoryChooser.showDialog(parent, null);
		String locationToChoose = null;
		if (response == JFileChooser.APPROVE_OPTION)
		{
			File file = sharedDirectoryChooser.getSelectedFile();
			if (file != null)
			{
				locationToChoose = file.getPath();
			}
		}

		// Null when the user cancels or approves with nothing selected.
		return locationToChoose;
	}

	/**
	 * Shows as file dialog. If the return of this method is null, it means that the
	 * user has canceled or closed it while it is not impossible that the user has
	 * pressed Enter without selecting anything.
	 */
	public static File fileDialog(Component parent, String title, boolean isOpen, String[] extensions, String[] descriptions, File defaultLoc, int seletionType) throws PersisterException
	{
	    // Defaults: platform separator, filters on, the standard invalid-character list, no length
	    // limit (-1) and the accept-all filter shown.
	    return fileDialog(
	        sharedFileChooser,
	        parent,
	        title,
	        isOpen,
	        extensions,
	        descriptions,
	        defaultLoc,
	        seletionType,
	        File.separator,
	        true,
	        DEFAULT_INVALID_CHOOSER_CHARACTERS_LIST,
	        -1,
	        true
	    );
	}
	
	
	/**
	 * Shows as file dialog. If the return of this method is null, it means that the
	 * user has canceled or closed it while it is not impossible that the user has
	 * pressed Enter without selecting anything.
	 */
	public static File fileDialog(Component parent, String title, boolean isOpen, String ext, String desc, File defaultLoc, int seletionType) throws PersisterException
	{
	    return fileDialog(
	        sharedFileChooser,
	        parent,
	        title,
	        isOpen,
	        ext,
	        desc,
	        defaultLoc,
	        seletionType,
	        File.separator,
	        true,
	        DEFAULT_INVALID_CHOOSER_CHARACTERS_LIST,
	        -1
	    );
	}

    /**
     * Shows as file dialog. If the return of this method is null, it means that the
     * user has canceled or closed it while it is not impossible that the user has
     * pressed Enter without selecting anything.
     */
    public static File fileDialog(
        JFileChooser chooser,
        Component parent,
        String title,
        boolean isOpen,
        String ext,
        String desc,
        File defaultLoc,
        int seletionType,
        String pathSeparator,
        boolean useFilters,
        String invalidCharactersList,
        int lengthLimit) throws PersisterException
    {
        // Wraps the single extension and description into one-element arrays.
        return fileDialog(
            chooser,
            parent,
            title,
            isOpen,
            new String[]{ext},
            new String[]{desc},
            defaultLoc,
            seletionType,
            pathSeparator,
            useFilters,
            invalidCharactersList,
            lengthLimit,
            true
        );
    }
    
    /**
     * Shows as file dialog. If the return of this method is null, it means that the
     * user has canceled or closed it while it is not impossible that the user has
     * pressed Enter without selecting anything.
     */
    public static File fileDialog(
        JFileChooser chooser,
        Component parent,
        String title,
        boolean isOpen,
        String ext,
        String desc,
        File defaultLoc,
        int seletionType,
        String pathSeparator,
        boolean useFilters,
        String invalidCharactersList,
        int lengthLimit,
        boolean acceptAllFileFilterUsed) throws PersisterException
    {
        return fileDialog(
            chooser,
            parent,
            title,
            isOpen,
            new String[]{ext},
            new String[]{desc},
            defaultLoc,
            seletionType,
            pathSeparator,
            useFilters,
            invalidCharactersList,
            lengthLimit,
            acceptAllFileFilterUsed
        );
    }
	    
	/**
	 * Shows as file dialog. If the return of this method is null, it means that the
	 * user has canceled or closed it while it is not impossible that the user has
	 * pressed Enter without selecting anything.
	 */
	public static File fileDialog(
	    JFileChooser chooser,
	    Component parent,
	    String title,
	    boolean isOpen,
	    String[] extensions,
	    String[] descriptions,
	    File defaultLoc,
	    int seletionType,
	    String pathSeparator,
	    boolean useFilters,
	    String invalidCharactersList,
	    int lengthLimit,
	    boolean acceptAllFileFilterUsed) throws PersisterException
	{
		// Checks extensions
		if (extensions!=null)
		{
			for (int i=0;i<extensions.length;i++)
			{
				if (extensions[i]!=null)
				{
					// Lowercases the caller's array in place, so the caller sees the change.
					extensions[i] = extensions[i].toLowerCase();
				}
			}
		}

		// Sets the dialog title and type
		chooser.setDialogTitle(title);
		if (isOpen)
		{
			chooser.setDialogType(JFileChooser.OPEN_DIALOG);
		}
		else
		{
			chooser.setDialogType(JFileChooser.SAVE_DIALOG);
		}

		// Sets the current location for the file choosing dialog
		try
		{
		    // A null or unusable default location must not stop the dialog, so failures are only
		    // logged.
		    chooser.setCurrentDirectory(defaultLoc);
		}
		catch(Exception e)
		{
		    logger.warn("unable to set current directory e="+e);
		}

		// Sets the fileSelectionMode
		chooser.setFileSelectionMode(seletionType);
		chooser.setAcceptAllFileFilterUsed(acceptAllFileFilterUsed);
		// JDK 7+ moves the current filter to the first one when the accept-all filter is re-added
		if (acceptAllFileFilterUsed) chooser.setFileFilter(chooser.getAcceptAllFileFilter());
		if (useFilters)
		{
			// Reset choosable FileFilters
			chooser.resetChoosableFileFilters();

			// Create new filter for the dialog
			if (extensions != null && descriptions != null)
			{
				for (int i=0;i<extensions.length;i++)
				{
					if (extensions[i] != null)
					{
						// descriptions is indexed by the extensions index, so it needs at least as
						// many entries.
						JGraphpadFileFilter filter = new JGraphpadFileFilter(extensions[i], descriptions[i]);
						chooser.addChoosableFileFilter(filter);
						chooser.setFileFilter(filter);
					}
				}
			}
		}
		int ret = chooser.showDialog(parent,null);
		
		File file = null;
		File location = null;
		
		if (ret==JFileChooser.APPROVE_OPTION)
		{
			file = chooser.getSelectedFile();
			location = chooser.getCurrentDirectory(); 
		}

		// The default extension is the one from the filter
		String ext = null;
		// Read even after a cancel; ext is only used when a file was chosen.
		if (extensions!=null && chooser.getFileFilter() instanceof JGraphpadFileFilter)
		{
			ext = ((JGraphpadFileFilter)chooser.getFileFilter()).getExtension();
		}

		// Handles ext if the file has no ext and we use filters
		if (isOpen==false && useFilters==true)		
		{
			// Makes sure that the extension is there
			if (file!=null && ext!=null && file.getPath().endsWith(ext)==false)
			{
				// Save dialogs append the active filter's extension, e.g. "scene" with ".xml"
				// becomes "scene.xml"; the extension string is appended as is.
				file = new File(file.getPath().concat(ext));
			}
		}
		
		// Resets the value
		chooser.setSelectedFile(null);
		
		if (file != null)
		{
		    // location is set together with file on approval, so it is not null here.
		    File pathFile = new File(location.getPath());
		    String fullPath = new File(file.getPath()).getPath();
			// Only the part below the chosen directory is checked, so characters in parent folders
			// do not cause a rejection.
			String strippedName = PersisterUtils.removeStart(fullPath, pathFile.getPath()+File.separator);
			
			// Name checks apply only to save dialogs; opening an existing file is never rejected
			// for its name.
			if (isOpen==false && PersisterUtils.isInvalid(strippedName,invalidCharactersList))
			{
			   throw new PersisterException(CHOOSER_ERRROR_MESSAGE+" "+ FileUtils.getInvalidCharactersString(invalidCharactersList));
			}
			
			if (isOpen==false && PersisterUtils.isInvalid(strippedName,lengthLimit))
			{
			   throw new PersisterException(JGraphEditorResources.getString("PersisterDialogs.lengthErrorMessage",String.valueOf(lengthLimit)));
			}

		}
		return file;
	}

	public static String getPathSeparator()
	{
	    return File.separator;
	}

} // end of class PersisterDialogs
