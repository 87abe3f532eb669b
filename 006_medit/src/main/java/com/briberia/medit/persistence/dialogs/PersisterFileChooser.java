/*
 * Extends the directory-service file chooser with a thumbnail preview and a delete button placed
 * in the chooser's own toolbar. Delete takes the selected file and refuses room beans that
 * RoomAction reports as not editable. It then asks for confirmation, deletes through the directory
 * service and refreshes the listing.
 */
package com.briberia.medit.persistence.dialogs;

import com.briberia.medit.gui.component.filechooser.DirectoryService;
import com.briberia.medit.gui.component.filechooser.DirectoryServiceFileChooser;
import com.briberia.medit.gui.utilities.MEditIconUtilities;
import com.briberia.medit.gui.utilities.MEditUtilities;
import com.briberia.medit.persistence.dao.DAOServiceAdapter;
import com.briberia.medit.plugins.roomset.RoomAction;
import com.briberia.monako.data.bean.Bean;
import com.briberia.monako.data.bean.room.RoomBean;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class PersisterFileChooser extends DirectoryServiceFileChooser
{
	public PersisterFileChooser(final DirectoryService directoryService)
	{
		super(directoryService);
		
		// Creates the accessory panel
		ThumbnailPreviewPanel preview = new ThumbnailPreviewPanel();
		// The preview is both the accessory and a property change listener, so it follows changes
		// made in the chooser.
		setAccessory(preview);		
		addPropertyChangeListener(preview);
		
		ImageIcon icon = MEditIconUtilities.getInstance().getImage("uiDelete");
		JButton deleteButton = new JButton(icon);
		deleteButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{						
					File f = getSelectedFile();
					if(f == null) return;

	        		// The bean is looked up only to check room editability; other bean types go
	        		// straight to confirmation.
	        		Bean bean = DAOServiceAdapter.getBean(f);

			        if(bean instanceof RoomBean && !RoomAction.isRoomEditable((RoomBean)bean))
			        {
	                    JOptionPane.showMessageDialog(PersisterFileChooser.this, "You can't delete this room offline.",
	                                                  "Error", JOptionPane.ERROR_MESSAGE);
			            return;			            
			        }
					
					if(PersisterDialogs.confirmDialog(PersisterFileChooser.this, "Are you sure you want to delete " + f.getName() + "?"))
					{
						directoryService.delete(f);
						
						// Rescanning drops the deleted entry from the view, and clearing the
						// selection keeps a later click from targeting the removed file.
						rescanCurrentDirectory();
						setSelectedFile(null);
					}
					
				}
			});
		
		addButtonToToolbar(this, deleteButton);
	}
	
	/**
	 * Insert a button somewhere into the file chooser.
	 */
	private void addButtonToToolbar(JFileChooser fileChooser, JButton deleteButton)
	{
		// A Box.Filler found among the chooser's components marks the toolbar; when none is found
		// the delete button is not added.
		Box.Filler filler = (Box.Filler)MEditUtilities.findChildOfClass(fileChooser, Box.Filler.class);
		if(filler != null)
		{
			// Add filler for separation before deleteButton in the view mode list
			Container parent = filler.getParent();
			parent.add(new javax.swing.Box.Filler(filler.getMinimumSize(), filler.getPreferredSize(), filler.getMaximumSize()));
			JButton someButton = (JButton)MEditUtilities.findChildOfClass(filler.getParent(), JButton.class);
		 	// Copying an existing toolbar button's maximum size and border makes the delete button
		 	// match it.
		 	deleteButton.setMaximumSize(someButton.getMaximumSize());
		 	deleteButton.setBorder(someButton.getBorder());
		 	parent.add(deleteButton);
		}
	}
}
