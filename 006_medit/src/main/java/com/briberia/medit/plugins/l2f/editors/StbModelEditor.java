/*
 * Property editor for picking an STB configuration file: a sorted combo box of files fetched from
 * a remote StbConfigFileManagerInterface, plus a "..." button that opens a dialog to download,
 * upload or delete those files. The combo box and the dialog list both take their entries from
 * getValues. getValues asks the proxy that ProxyManager supplies and getStbConfigFileManager
 * caches. After an upload or delete, the dialog reloads its own list and then calls
 * updateComboBox, so both views match the server. Remote failures are only logged. The user sees
 * dialogs only when an upload would clash with a factory file or a delete would hit a file that an
 * STB bean uses.
 */
package com.briberia.medit.plugins.l2f.editors;

import com.l2fprod.common.propertysheet.Property;
import com.briberia.medit.gui.utilities.XEditDialogs;
import com.briberia.medit.persistence.ProxyManager;
import com.briberia.medit.util.SortedComboBoxModel;
import com.briberia.medit.util.SortedListModel;
import com.briberia.monako.dao.BeanDAO;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.stb.StbBean;
import com.briberia.stbprobe.stbconfigfile.StbConfigFileData;
import com.briberia.stbprobe.stbconfigfile.StbConfigFileInfo;
import com.briberia.stbprobe.stbconfigfile.StbConfigFileManagerInterface;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.rmi.RemoteException;
import java.util.Comparator;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class StbModelEditor extends MEditComboBoxPropertyEditor implements DynamicEditorInterface {

	
	private static Log log = LogFactory.getLog(MEditComboBoxPropertyEditor.class);
	private StbModelEditorPanel panel;
	/**
	 * Ordered by STBPListComparator, which compares entries by their text and ranks an entry
	 * containing the NONE name first. Every change made by setAvailableValues goes through this
	 * model.
	 */
	private SortedComboBoxModel comboBoxModel = new SortedComboBoxModel(new STBPListComparator()); 
	/**
	 * Filled by getStbConfigFileManager and stays null until ProxyManager returns a matching
	 * proxy, so the lookup is tried again on each call until then.
	 */
	private StbConfigFileManagerInterface proxy;
	
	public StbModelEditor() {
        super();
        // Installing the sorted model first means the values that updateComboBox adds to
        // comboBoxModel actually show in the combo box.
        comboBox.setModel(comboBoxModel);
        updateComboBox();
        
        editor = new JPanel(new BorderLayout(0, 0));
		((JPanel)editor).add("Center", comboBox);        
        JButton button;
        ((JPanel)editor).add("East", button = new JButton("..."));
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                launchSpecializedEditor();
            }
        });
        
        ((JPanel)editor).setOpaque(false);
	}

	private void updateComboBox() {	
		setAvailableValues(getValues());
	}
	
	/**
	 * Matches by toString text rather than equals, so two distinct objects with the same text
	 * count as one entry. value must be non-null.
	 */
	public boolean isElementExistInModel(Object value){
		for (int i = 0; i < comboBoxModel.getSize(); i++) {
			if (comboBoxModel.getElementAt(i).toString().equals(value.toString())) 
				return true;
		}
		return false;
	}

	public boolean isElementExistInValues(Object[] values,Object value){
		for (int i = 0; i < values.length; i++) {
			if (values[i].toString().equals(value.toString())) 
				return true;
		}
		return false;
	}
	
	/**
	 * Merges instead of replacing. The first loop adds each value whose text is not shown yet, and
	 * the second removes shown entries whose text is missing from values. Example: model [A, B]
	 * with values [B, C] becomes [A, B, C] after the first loop and [B, C] after the second.
	 */
	public void setAvailableValues(Object[] values) {
		
		for (int i = 0; i < values.length; i++) {
			if (!isElementExistInModel(values[i]))
				comboBoxModel.addElement(values[i]);
		}
		
		// Check if the current model is included in the new set of values.
        for (int i = 0; i < comboBoxModel.getSize(); i++) {
        	if (!isElementExistInValues(values, comboBoxModel.getElementAt(i))) {
        		// Removing an entry shifts the later ones down a slot, so i steps back to test the
        		// entry that moved into slot i.
        		comboBoxModel.removeElementAt(i);
        		i--;
        	}
        }
	}
	
	/**
	 * A new panel is built on each open, so its list is fetched fresh from the manager. The dialog
	 * offers a single Close option.
	 */
	public void launchSpecializedEditor(Component relativeTo){
		
		panel = new StbModelEditorPanel();
		Object[] options = { "Close"};
        XEditDialogs.showOptionDialog(relativeTo, panel, "STB Configuration Files", 
        			JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, options, "Edit", true);
	}
	
	public void launchSpecializedEditor() {
		launchSpecializedEditor(editor);
	}

	/**
	 * Selects the entry whose value equals value, comparing the name for StbConfigFileInfo
	 * entries. The identity test also matches a null value to a null entry. With no match the
	 * index stays -1, which clears the combo box selection.
	 */
	public void setValue(Object value) {
		Object current = null;
		int index = -1;
		int c = comboBox.getModel().getSize();
		for (int i = 0; i < c; i++) {
			current = comboBox.getModel().getElementAt(i);
			if (current instanceof StbConfigFileInfo)
				current = ((StbConfigFileInfo)current).getName();
			if ((value == current) || (current != null && current.equals(value))) {
				index = i;
				break;
			}
		}
		comboBox.setSelectedIndex(index);
	}
	
	/**
	 * Returns the manager's config file list as an array. With no manager, or on RemoteException,
	 * it returns a one-element array holding an empty string, so callers always get at least one
	 * entry.
	 */
	public Object[] getValues() {
		StbConfigFileManagerInterface stbConfigFileManager = getStbConfigFileManager();
		if	(stbConfigFileManager != null)
		{
			try {
				// Get the list of config files from the RMI call
				return stbConfigFileManager.getStbConfigFileList().toArray();
			} catch (RemoteException e) {
                log.error("Enable to get Stb Config FileList proxy is " + stbConfigFileManager,e );
			}
		}		
		return new Object[] { ""};
	}

	
	public void updateChoices(Property selected) {
		updateComboBox();
	}
	
	/**
	 * Orders objects by their toString text, with nulls first. When the first object's text
	 * contains the NONE entry's name, it is reported as smaller, which lifts that entry to the
	 * top.
	 */
	private class STBPListComparator implements Comparator {
		public int compare(Object object1, Object object2) {
			String string1 = (object1 == null) ? null : object1.toString();
			String string2 = (object2 == null) ? null : object2.toString();
			if(string1 != null && string1.contains(StbConfigFileInfo.NONE.getName()))
				return -1;
			if (string1 == null && string2 == null)
				return 0;
			if (string1 == null)
				return -1;
			if (string2 == null)
				return 1;
			return string1.compareTo(string2);
		}
	}
	
	/**
	 * Has the manager copy the chosen server file to destFileName. A missing manager or a
	 * RemoteException is only logged, so the user sees no error.
	 */
	private void downloadStbConfigFile(StbConfigFileInfo selected,String destFileName) {
		try {
			StbConfigFileManagerInterface stbConfigFileManager = getStbConfigFileManager();
			if	(stbConfigFileManager != null){
				StbConfigFileInfo fileInfo = (StbConfigFileInfo)selected;
				stbConfigFileManager.downloadStbConfigFile(fileInfo,destFileName);
			}
			else
				log.error("Can't download selected file " + selected +" EdgeVision proxy is " + stbConfigFileManager);
		} catch (RemoteException e) {
			log.error("Can't download selected file",e );
		}
	}

	
	/**
	 * Builds USER category info and data objects from clientSideFile and sends them to the
	 * manager. Any exception thrown while building or sending is only logged.
	 */
	private void uploadStbConfigFile(File clientSideFile) {
		try {
			StbConfigFileManagerInterface stbConfigFileManager = getStbConfigFileManager();
			if	(stbConfigFileManager != null){
				StbConfigFileInfo fileInfo = new StbConfigFileInfo(clientSideFile,StbConfigFileInfo.Category.USER);
				StbConfigFileData data = new StbConfigFileData(clientSideFile);
				stbConfigFileManager.uploadStbConfigFile(fileInfo, data);
			}
			else
				log.error("Can't upload selected file " + clientSideFile + " EdgeVision proxy is " + stbConfigFileManager);
		} catch (RemoteException e) {
			log.error("Can't upload selected file " + clientSideFile, e);
		} catch (Exception e) {
			log.error("Can't upload selected file " + clientSideFile,e );
		}
	}

	
	/**
	 * Removes the file on the server. The Delete button handler checks isConfigFileInUse and asks
	 * for confirmation before calling this.
	 */
	private void deleteStbConfigFile(StbConfigFileInfo selected) {
		try {
			StbConfigFileManagerInterface stbConfigFileManager = getStbConfigFileManager();
			if	(stbConfigFileManager != null){
				StbConfigFileInfo fileInfo = (StbConfigFileInfo)selected;
				stbConfigFileManager.deleteStbConfigFile(fileInfo);
			}
			else
				log.error("Can't delete selected file " + selected + " EdgeVision proxy is " + stbConfigFileManager);
		} catch (RemoteException e) {
			log.error("Can't delete selected file",e );
		}
	}
	
	/**
	 * Looks up the proxy once and keeps it. A null or non-matching proxy is logged and null is
	 * returned, and each caller treats null as nothing to do.
	 */
	private StbConfigFileManagerInterface getStbConfigFileManager() {
		if(proxy == null) {
	       	Object obj = ProxyManager.getInstance().getProxy();
        	if	(obj!=null && obj instanceof StbConfigFileManagerInterface)
        	{
        		proxy = (StbConfigFileManagerInterface)obj;
        	}
        	else
            	log.error("Proxy is not an instance of CalibrationProxy " + obj);
		}
		return proxy;
	}
	
	
	/**
	 * True only when the manager reports a factory file with this name. A missing manager or any
	 * exception yields false, which lets the upload go ahead.
	 */
	public boolean isConfigFileFactory(String model) {
		boolean isFactory = false;
		try {
			StbConfigFileManagerInterface stbConfigFileManager = getStbConfigFileManager();
			if	(stbConfigFileManager != null){
				isFactory = stbConfigFileManager.isConfigFileFactory(model);
			}
			else
				log.error("Can't verify the existence of config file " + model + " EdgeVision proxy is " + stbConfigFileManager);
		} catch (Exception e) {
			log.error("Can't verify the existence of config file " + model,e );
		}
		
		return isFactory;
	}
	
	/**
	 * Works like isConfigFileFactory: a missing manager or any exception yields false, so the
	 * upload then runs without a replace prompt.
	 */
	public boolean isConfigFileUserDefined(String model) {
		boolean isUserDefined = false;
		try {
			StbConfigFileManagerInterface stbConfigFileManager = getStbConfigFileManager();
			if	(stbConfigFileManager != null){
				isUserDefined = stbConfigFileManager.isConfigFileUserDefined(model);
			}
			else
				log.error("Can't verify the existence of config file " + model + " EdgeVision proxy is " + stbConfigFileManager);
		} catch (Exception e) {
			log.error("Can't verify the existence of config file " + model,e );
		}
		return isUserDefined;		
	}

	/**
	 * Checks locally against every STB bean from the DAO and returns true as soon as a bean's
	 * model equals model. model must be non-null because equals is called on it.
	 */
	public boolean isConfigFileInUse(String model) {
		// Check for STBs configured in STB list.
		BeanDAO<StbBean> dao = DAOManager.getFactory().getBeanDAO(BeanClassEnum.STB_BEAN);
		List<StbBean> beanList = dao.getAllBeans();
		for (StbBean bean : beanList) {
			if (model.equals(bean.getModel()))
				return true;
		}
		
		return false;
	}
	
	/**
	 * Directories are accepted so the chooser can navigate. Files are accepted when the name ends
	 * in "stb", with or without a dot, for example both config.stb and configstb.
	 */
	private  class StbConfigFileFilter extends FileFilter {
		//Accept all directories and all files ending in "stb".
		public boolean accept(File file) {
			if (file.isDirectory()) {
				return true;
			}

			String fileName = file.getName();

			return fileName.endsWith("stb");
		}

		//The description of this filter
		public String getDescription() {
			return "STB configuration file";
		}
	}
	
	/**
	 * Dialog body: a sorted list of config files, without the NONE entry, above the Download,
	 * Upload and Delete buttons.
	 */
	private class StbModelEditorPanel extends JPanel
	{
		
		private static final long serialVersionUID = 100L;
		
		private JButton download = new JButton("Download");
		private JButton upload = new JButton("Upload");
		private JButton delete = new JButton("Delete");
		private JScrollPane stbConfigFileListScrollPane;
		private JList stbConfigFileList = null;
		private SortedListModel stbConfigFileListModel;
		
		public StbModelEditorPanel() {
			
			// The model is filled before the JList exists, and the new JList has no selection. The
			// setEditable call below therefore disables Download and Delete until the user picks a
			// file.
			stbConfigFileListModel = new SortedListModel(new STBPListComparator());
			reloadStbConfigFilelistModel();
			stbConfigFileList = new JList(stbConfigFileListModel);		
			stbConfigFileListScrollPane = new JScrollPane(stbConfigFileList);
			
			setEditable(stbConfigFileList.getSelectedIndex() != -1);
					
			setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
							
			// One listener serves all three buttons and branches on which button fired the event.
			ActionListener al = new ActionListener() {
	            
				public void actionPerformed(ActionEvent e) {
					if(e.getSource() == download) {
						// open file chooser and let user pick the file
						// then call downloadStbConfigFile method
						//Get the selected values
						Object selected = stbConfigFileList.getSelectedValue();
						
						JFileChooser chooser = new JFileChooser();
						chooser.addChoosableFileFilter(new StbConfigFileFilter());
						chooser.setAcceptAllFileFilterUsed(false);
								
						if (selected != null && selected instanceof StbConfigFileInfo) {
							StbConfigFileInfo fileInfo = (StbConfigFileInfo)selected;
							
							// Offers the server file name as the default destination in the
							// chooser.
							File file = new File(fileInfo.getFileName());
							chooser.setSelectedFile(file);
							int returnVal = chooser.showDialog(StbModelEditorPanel.this, "Download");
							if(returnVal == JFileChooser.APPROVE_OPTION) {
								File destFile = chooser.getSelectedFile();
								boolean canDownloadFile = true;
								// Asks before overwriting an existing local file; only YES lets
								// the download run.
								if (destFile.exists()){
									int selectedOption = JOptionPane.showConfirmDialog(null, "File '" + destFile.getName() + "' already exists.\n Do you want to replace it?", "File already exists", JOptionPane.YES_NO_OPTION);
									canDownloadFile = (selectedOption == JOptionPane.YES_OPTION) ? true :false;
								}
								if(canDownloadFile)
									downloadStbConfigFile(fileInfo,destFile.getPath());
							}	
						}
						else
							log.error("Can't download selected file, selected file is " + selected);
					} else if(e.getSource() == upload) {
						JFileChooser chooser = new JFileChooser();
						chooser.addChoosableFileFilter(new StbConfigFileFilter());
						chooser.setAcceptAllFileFilterUsed(false);
						int returnVal = chooser.showDialog(StbModelEditorPanel.this, "Upload");
						
						if(returnVal == JFileChooser.APPROVE_OPTION) {
							boolean canUploadFile = true;
							File clientSideFile = chooser.getSelectedFile();
							String clientSideFileName = clientSideFile.getName();
							// Both checks use only the local file name. A clash with a factory
							// file blocks the upload, and a clash with a user file asks whether to
							// replace it.
							if(isConfigFileFactory(clientSideFileName))
							{
								canUploadFile = false;
								JOptionPane.showMessageDialog(null,"Can't upload the config file '" + clientSideFileName + "'. \nA factory config file with the same name already exists.","Can't upload the config file.",JOptionPane.ERROR_MESSAGE);
							}else if (isConfigFileUserDefined(clientSideFileName)) {
								int selectedOption = JOptionPane.showConfirmDialog(null, "File '" + clientSideFileName + "' already exists. \n Do you want to replace it?", "File already exists", JOptionPane.YES_NO_OPTION);
								canUploadFile = (selectedOption == JOptionPane.YES_OPTION) ? true :false;
							} 
							
							if(canUploadFile)
							{
								uploadStbConfigFile(clientSideFile);
								// Reloads the dialog list first and then the combo box, so both
								// show the new file.
								reloadStbConfigFilelistModel();
								updateComboBox();
							}
						}
						
					} else if(e.getSource() == delete) {
						Object selected = stbConfigFileList.getSelectedValue();
						stbConfigFileList.getSelectedIndex();
						if (selected != null && selected instanceof StbConfigFileInfo) {
							StbConfigFileInfo fileInfo = (StbConfigFileInfo)selected;
							// A file referenced by any STB bean cannot be deleted. Any other file
							// needs a YES confirmation before it is removed.
							if(isConfigFileInUse(fileInfo.getName()))
								JOptionPane.showMessageDialog(null,"Can't delete the config file '" + fileInfo.getName() + "'. \nAn input is currently using this congifutation file.","Can't delete the config file.",JOptionPane.ERROR_MESSAGE);
							else {
								int selectedOption = JOptionPane.showConfirmDialog(null, "Are you sure you wand to delete '" + fileInfo.getName() + "' STB configuration file?", "Warning", JOptionPane.YES_NO_OPTION);
								if(selectedOption == JOptionPane.YES_OPTION) {
									deleteStbConfigFile((StbConfigFileInfo)selected);
									reloadStbConfigFilelistModel();
									updateComboBox();
								}
							}
						}
						else
							log.error("Can't delete selected file, selected file is " + selected);
					}
				}
	        };
	        ListSelectionListener listener = new ListSelectionListener(){

				public void valueChanged(ListSelectionEvent e) {
					// Download needs any selection, while Delete is enabled only for a selected
					// file that is not a factory file.
					boolean downloadEnabled = stbConfigFileList.getSelectedIndex() != -1;
					boolean deleteEnabled = false;
					Object value = stbConfigFileList.getSelectedValue();
					if(value != null && value instanceof StbConfigFileInfo) {
						StbConfigFileInfo fileInfo = (StbConfigFileInfo)value;
						deleteEnabled = (fileInfo.isFactory()) ? false : true;						
					}
					
					download.setEnabled(downloadEnabled);
					delete.setEnabled(deleteEnabled);
				}
	        };
	        
			JPanel bottom = new JPanel();

			bottom.add(download);
			bottom.add(upload);
			bottom.add(delete);
			download.addActionListener(al);
			upload.addActionListener(al);
			delete.addActionListener(al);
			
			stbConfigFileList.addListSelectionListener(listener);
				
			add(stbConfigFileListScrollPane);			
			add(bottom);
		}
		
		
		/**
		 * Rebuilds the list from getValues and keeps only StbConfigFileInfo entries other than
		 * NONE, so the empty-string fallback and the NONE choice never appear here.
		 */
		private void reloadStbConfigFilelistModel() {
			Object[] values = getValues();
			stbConfigFileListModel.clear();
			for(int i=0; i< values.length; i++) {
				if(values[i] instanceof StbConfigFileInfo) {
				    StbConfigFileInfo stbConfigFileInfo = (StbConfigFileInfo) values[i];
				    if (! stbConfigFileInfo.isNone()) {
				        stbConfigFileListModel.add((StbConfigFileInfo) values[i]);
				    }
				}
			}
		}
		
		
		/**
		 * Switches Download and Delete together. Upload is never disabled.
		 */
		public void setEditable(boolean editable) {
			download.setEnabled(editable);
			delete.setEnabled(editable);
		}
	 }


}
