package com.briberia.medit.persistence.dialogs;

import com.borland.jbcl.layout.VerticalFlowLayout;
import com.jgraph.editor.JGraphEditorResources;
import com.briberia.icontrol.common.gui.swings.JExtendedComboBox;
import com.briberia.medit.MEdit;
import com.briberia.medit.persistence.PersisterException;
import com.briberia.medit.persistence.config.ApplicationConfig;
import com.briberia.medit.util.FolderLock;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

/**
* It is displayed when the application is lauched and helps
* to set a connection path.
*/
public class DirectoryLauncherDialog extends JDialog
{

	//----------------------------------- Static ---------- Static ---------- Static -----------------------------------

	private static String LAUNCHER_TITLE=JGraphEditorResources.getString("directoryLauncher.title");
	private static String LAUNCHER_COMMAND=JGraphEditorResources.getString("directoryLauncher.command");
	private static String LAUNCHER_COMMENT=JGraphEditorResources.getString("directoryLauncher.comment");
	private static String LAUNCHER_BROWSE_LABEL=JGraphEditorResources.getString("directoryLauncher.browseButtonLabel");
	private static String LAUNCHER_DONTASK_LABEL=JGraphEditorResources.getString("directoryLauncher.dontAskLabel");
	private static String LAUNCHER_SELECT_LABEL=JGraphEditorResources.getString("directoryLauncher.selectButtonLabel");
	private static String BROWSER_TITLE=JGraphEditorResources.getString("directoryLauncher.command");
	
	private static String DB_LOCATION=JGraphEditorResources.getString("directoryLauncher.dbLocation");
	
	/**
	 * Static method that opens the dialog and returns the database folder location.
	 */
	public static String showDialog(Frame parentFrame,String actualLocation)
	{	
		// Creates the dialog
		DirectoryLauncherDialog dialog=new DirectoryLauncherDialog(parentFrame,actualLocation);
		
		// Looks if the don't ask checkbox is selected
		if(ApplicationConfig.retrieveDontAsk()==false)
		{
			// The dialog is modal, so setVisible blocks until doOk hides it or doCancel exits.
			dialog.setVisible(true);
			dialog.dispose() ;
		}
		
		// Else, tries to set the lock again
		else if(dialog.lock.takeLock(currentLocation)==false)
		{
			// Even with "don't ask" set, a folder locked elsewhere forces the dialog open so
			// another location can be picked.
			PersisterDialogs.errorDialog(null,JGraphEditorResources.getString("directoryLauncher.isLocked",currentLocation));
			dialog.setVisible(true);
			dialog.dispose();
		}
		
		// Returns the selected path
		return currentLocation;
	}

	
	//---------------------------------- Attributes ---------- Attributes ---------- Attributes ------------------


	private JComboBox	locationComboBox=null;
	private JCheckBox	dontAsk=null;
	/**
	 * Static so showDialog can read the value after the dialog instance is disposed; it is first
	 * set by initializeComboBox while the constructor runs.
	 */
	private static String currentLocation="";
	
	// Creates the instance of the lock on the file
	private FolderLock lock=new FolderLock();
	
	//------------------------------------ Instance -------------- Instance -------------- Instance -----------------------------------

	 /**
	  * Builds the dialog components
	  */
	 private DirectoryLauncherDialog(Frame parentFrame,String defaultLocation)
	 {
		// Modal, which is what makes showDialog wait for the user's choice.
		super(parentFrame,LAUNCHER_TITLE,true);

		// Defines what to do when the user closes the window
		this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE );
		this.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent evt)
			{
				// Closing the window is treated as cancel, which exits the application rather than
				// returning with no folder.
				doCancel(null);
			}
		});
		 
		// Sets the layout of the content pane
		getContentPane().setLayout(new BorderLayout());
		
		// Creates the top panel (title+background on 2 rows)
		JPanel topPanel=new JPanel();
		VerticalFlowLayout topLayout=new VerticalFlowLayout();
		topLayout.setVgap(0);
		topLayout.setHgap(0);
		topPanel.setLayout(topLayout);
		
		// Displays the command
		String command=LAUNCHER_COMMAND;
		JTextArea text=new JTextArea();
		text.setText(command);
		text.setEditable(false);
		text.setBackground(Color.WHITE);
		text.setFont(new Font("Tahoma", Font.BOLD, 13));
		text.setLineWrap(true);
		text.setWrapStyleWord(true);
		
		// Displays the comment
		String comment=LAUNCHER_COMMENT;
		JTextArea text2=new JTextArea(comment);
		text2.setEditable(false);
		text2.setBackground(Color.WHITE);
		text2.setFont(new Font("Tahoma", Font.PLAIN, 11));
		text2.setLineWrap(true);
		text2.setWrapStyleWord(true);

		// Adds the 2 text areas
		topPanel.add(text);
		topPanel.add(text2);

		// Adds the top panel to the dialog
		getContentPane().add(topPanel,BorderLayout.NORTH);
		
		// Creates the main panel
		FlowLayout mainLayout=new FlowLayout(FlowLayout.CENTER);
		JPanel mainPanel=new JPanel(mainLayout);

		// Adds the label and the location combo, together with the browse button
		JLabel locationLabel=(JLabel) new JLabel(DB_LOCATION);
		// Must run before the combo is added to mainPanel below, since locationComboBox is null
		// until then.
		initializeComboBox(defaultLocation);
		JButton browseButton=(JButton)new JButton(LAUNCHER_BROWSE_LABEL);
		browseButton.setMargin(new Insets(1,10,1,10));
		mainPanel.add(locationLabel);
		mainPanel.add(locationComboBox);
		mainPanel.add(browseButton);

		// Adds the main panel to the dialog
		getContentPane().add(mainPanel,BorderLayout.CENTER);
		
		// Creates the bottom panel
		FlowLayout bottomLayout=new FlowLayout(FlowLayout.RIGHT);
		JPanel bottomPanel=new JPanel(bottomLayout);
		
		// Creates the button that launches MEdit	
		JButton launchButton=(JButton)new JButton(LAUNCHER_SELECT_LABEL);

		// Creates the dontAsk field, which must exist before it is added to the panel.
		initializedontAskCheckBox();
		bottomPanel.add(dontAsk);
		
		// Sets the button that launches MEdit as default button
		bottomPanel.add(launchButton);
		launchButton.setDefaultCapable(true);
		// Enter in the combo triggers the launch button.
		this.getRootPane().setDefaultButton(launchButton);
		
		// Adds the bottom panel to the dialog
		getContentPane().add(bottomPanel,BorderLayout.SOUTH);
		
		// Defines the actions
		launchButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				doOk(e);
			}
		});
		
		browseButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				doBrowse(e);
			}
		});

		// Defines the size
		setSize(new Dimension(450,150));
		setResizable(true);
        this.setLocationRelativeTo(null);
	 }
		
	/**
	 * Called when the user closes the window
	 */ 
	protected void doCancel(ActionEvent e)
	{
	    // Reset before exiting so no stale location can be returned.
	    currentLocation= null;
	    MEdit.exit();
	}

	/**
	 * Called when the user clicks the OK button. Sets the database
	 * folder and closes the dialog.
	 */
	
	protected void doOk(ActionEvent e)
	{
	    // The combo is editable, so this may be a typed path rather than a history entry.
	    currentLocation= (String)locationComboBox.getSelectedItem();
	    
	    // If exists
	    if(new File(currentLocation).exists())
	    {
	    	// Tries to set the lock
	    	if(lock.takeLock(currentLocation)==true)
	    	{
	    	    // History and the don't-ask choice are stored only once the folder exists and its
	    	    // lock is held; on any failure the dialog stays open.
	    	    ApplicationConfig.addToHistory(currentLocation);
	    	    ApplicationConfig.setDontAsk(dontAsk.isSelected());
	    	    setVisible(false);
	    	}
	    	else
	    		PersisterDialogs.errorDialog(this,JGraphEditorResources.getString("directoryLauncher.isLocked",currentLocation));
	    	
	    }
	    
	    // Else, warns
	    else
	    {
	    	PersisterDialogs.errorDialog(this,JGraphEditorResources.getString("directoryLauncher.doesNotExist",currentLocation));
	    }
	}
	
	protected void doBrowse(ActionEvent e)
	{
	    try
	    {
	        // Shows the dialog
	        File selected=PersisterDialogs.fileDialog(this,BROWSER_TITLE,true,(String)null,null,null,PersisterDialogs.DIRECTORIES_ONLY);
	        
	        // If the user canceled the dialog
	        if((selected==null)||(selected.getPath()==null)||(selected.getPath().equals("")))
	        {
	            return ;
	        }
	        
	        // Else, adds the folder and selects it in the combo box
	        updateComboBox(selected.getPath());
	    }
	    catch(PersisterException pex)
		{
			PersisterDialogs.errorDialog(this,pex.getLocalizedMessage());
		}
	}
 
	/**
	 * Tries to add the string to the combo box and to select it
	 */
	private void updateComboBox(String selection)
	{
        // Adds the path only if it is not already listed, so repeated browsing to the same folder
        // adds no duplicates.
        boolean alreadyHere=false;
        int itemCount=locationComboBox.getItemCount();
        for(int i=0;((i<itemCount)&&(alreadyHere==false));i++)
        {
            if(locationComboBox.getItemAt(i).equals(selection))
                alreadyHere=true;
        }
        if(alreadyHere==false)
        {
            locationComboBox.addItem(selection);
        }
        locationComboBox.setSelectedItem(selection);
	}
	
	// ******************* For Don't ASK	
	private void initializedontAskCheckBox()
	{
		boolean dontAskSelected = ApplicationConfig.retrieveDontAsk();
		dontAsk = new JCheckBox("  " + LAUNCHER_DONTASK_LABEL, dontAskSelected);
	}

	// Initialization of the combo box
	private void initializeComboBox(String defaultLocation)
	{
		// Retrieves the locations from previous launches
	    List locationList = ApplicationConfig.retrieveFromHistory();
	    // Without history, the combo starts with just the default location.
	    if((locationList!=null)&&(locationList.size()>0))
	        locationComboBox = new JExtendedComboBox(locationList.toArray());
	    else
	    {
		    locationComboBox = new JExtendedComboBox();
		    locationComboBox.addItem(defaultLocation);
	    }
		// The last used path wins over the default when selecting the initial entry.
		String currentPath= ApplicationConfig.retrieveCurrenPath();
		if(currentPath!= null)
		    locationComboBox.setSelectedItem(currentPath);
		else
		    locationComboBox.setSelectedItem(defaultLocation);
		locationComboBox.setEditable(true); 
		locationComboBox.setPreferredSize(new Dimension(280, 21));
		// Seeds the returned location so the don't-ask path in showDialog has a folder to lock
		// without the user choosing.
		currentLocation= (String)locationComboBox.getSelectedItem();
	}
	
	
} // end of class DirectoryLauncherDialog
