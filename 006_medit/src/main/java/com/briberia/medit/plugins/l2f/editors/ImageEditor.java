/*
 * Provides a property-sheet editor for picking an image, shown as a label plus a button that opens
 * a modal dialog with the image list, a preview, a display-mode combo, and browse and delete
 * buttons. The dialog panel must be built in the constructor before other methods run, because it
 * creates the list, preview and combo that those methods read. setValue moves the list and combo
 * to match an ImageReference, and getValue builds a new one from them. Browsing reads a file,
 * checks it against a per-file limit and a total-size counter shared by all editors, re-colours
 * magenta pixels and stores it as an image bean. Deleting removes the bean, lowers the counter and
 * reloads open layout heads that used it.
 */
package com.briberia.medit.plugins.l2f.editors;

import com.borland.jbcl.layout.VerticalFlowLayout;
import com.jgraph.editor.JGraphEditorResources;
import com.jgraph.pad.util.JGraphpadFileFilter;
import com.l2fprod.common.beans.editor.AbstractPropertyEditor;
import com.l2fprod.common.propertysheet.Property;
import com.briberia.medit.MEdit;
import com.briberia.medit.data.ImageReference;
import com.briberia.medit.graph.MEditDefaultGraphModel;
import com.briberia.medit.gui.component.ImagePreview;
import com.briberia.medit.gui.utilities.XEditDialogs;
import com.briberia.medit.plugins.l2f.renderers.ImageRenderer;
import com.briberia.medit.plugins.layout.LayoutTaskPanel;
import com.briberia.medit.plugins.layout.MEditTabbedLayoutPane;
import com.briberia.medit.plugins.roomset.HeadBusinessObject;
import com.briberia.miro.util.ImageUtil;
import com.briberia.monako.dao.DAOEntityInfo;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.data.bean.Bean;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.image.ImageBean;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.jgraph.JGraph;
import org.jgraph.graph.DefaultGraphCell;

/**
 * A custom editor to select an image
 *
 */
@SuppressWarnings("unchecked")
public class ImageEditor extends AbstractPropertyEditor implements DynamicEditorInterface {
    static Logger logger = Logger.getLogger(ImageEditor.class);

    /**
     * Dialog, border and message texts are looked up once, when the class loads, from the editor
     * resource bundle.
     */
    private static final String dialogTitle = JGraphEditorResources.getString("l2f.ImageEditor.dialog.title");
    private static final String previewBorderTitle = JGraphEditorResources.getString("l2f.ImageEditor.preview.title");
    private static final String imageSelectionBorderTitle = JGraphEditorResources.getString("l2f.ImageEditor.imageselection.title");

    private static final Icon browseImage = JGraphEditorResources.getImage("/com/briberia/medit/images/Open.png");
    private static final Icon deleteImage = JGraphEditorResources.getImage("/com/briberia/medit/images/delete.png");

    private static final String BROWSE_IMAGE_TITLE = JGraphEditorResources.getString("l2f.ImageEditor.browseImage.title");
    private static final String SURE_WANTS_TO_DELETE = JGraphEditorResources.getString("l2f.ImageEditor.sureWantsToDelete.title");
    private static final String NO_SELECTION = JGraphEditorResources.getString("l2f.ImageEditor.noSelection.name");
    private static final String REF_ERROR_MSG = JGraphEditorResources.getString("ReferenceMissingErrorMsg");
    private static final String CENTER = JGraphEditorResources.getString("l2f.ImageEditor.displayMode.center.name");
    private static final String TILE = JGraphEditorResources.getString("l2f.ImageEditor.displayMode.tile.name");
    private static final String STRECH = JGraphEditorResources.getString("l2f.ImageEditor.displayMode.strech.name");
    private static final String FILE_TOO_LARGE = JGraphEditorResources.getString("l2f.ImageEditor.fileTooLarge.title");
	private static final String DB_EXCEED_LIMIT = JGraphEditorResources.getString("l2f.ImageEditor.dbExceedLimit.title");

    public final static String MIRANDA_LOGO_URL = "com/briberia/miro/clock/clock_logo.gif";
    /**
     * Both limits are byte counts compared against file lengths, and are divided by 1024 only for
     * display. A resource value that is not an integer makes class initialization fail.
     */
    private final static int MAX_FILESIZE = Integer.parseInt(JGraphEditorResources.getString("imageBean.maximagesize"));
    private final static int MAX_TOTAL_DB_SIZE = Integer.parseInt(JGraphEditorResources.getString("imageBean.maxdbsize"));

    /**
     * Running total of stored image bytes, shared by every editor instance. The value -1 means it
     * has not been computed yet. It is raised when a file is read and lowered when an image is
     * deleted.
     */
    private static long currentSize = -1;
    
    /**
     * When true, refreshImageList puts the logo resource right after the no-selection entry.
     */
    private boolean showMirandaLogo = false;
    
    /** The popup label */
    private JLabel label;
    
    /** Display options */
    private JComboBox displayOptions;

    /** contains list of images available on MIRO */
    private JList imageList;
    
    /** image file chooser */
    private JFileChooser fileChooser;
    
	/** panel for selecting image and display mode */
	private ImageEditorPanel imageEditorPanel;
	
	/** current directory */
	private File currentDirectory;
    
	/** image preview bar */
	private ImagePreview imagePreview;
	
	/** current image selection */
	ImageReference previous;
	
	//magenta DVI
	private static Color DVI = new Color(255, 0, 255);
	/**
	 * The colour that encodeDVI writes over pure magenta pixels; it differs from DVI only in
	 * green, 1 instead of 0.
	 */
	private static Color desirdeDVI = new Color(255, 1, 255);
	
	/**
	 * creates new image editor
	 */
	public ImageEditor(){
	    this(true, false);
	}
	
	/**
	 * creates new image editor
	 */
	public ImageEditor(boolean showDisplayOptions, boolean showMirandaLogo){
	    // The database scan runs only for the first editor created; later editors reuse the cached
	    // currentSize.
	    totalSizeOfBD();
	    this.showMirandaLogo = showMirandaLogo;
	    editor = new JPanel(new BorderLayout(0, 0));
		((JPanel) editor).add("Center", label = new JLabel());
		label.setOpaque(false);
		// A null url returns NO_SELECTION without touching the image list, which does not exist
		// yet at this point.
		label.setText(getFriendlyName(null));		        

		JButton button;
		((JPanel) editor).add("East", button = new JButton());
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				launchSpecializedEditor();
			}
		});
		((JPanel) editor).setOpaque(false);

    	// Creates imageList, imagePreview and displayOptions, so it must come before any call to
    	// setValue, getValue or setLabel.
    	imageEditorPanel = new ImageEditorPanel(showDisplayOptions);
    	// currentDirectory is still null here, so the chooser opens in its default directory.
    	fileChooser = createChooser();		
	}
	
	/**
	 * sets value
	 * 
	 * @param value
	 */
	public void setValue(Object value) {
		// Values of any other type are ignored. previous keeps the reference and is later reported
		// as the old value when the dialog is confirmed.
		if (value instanceof ImageReference){
			previous = (ImageReference) value;
			ImageReference ref = (ImageReference) value;
			updateImageListSelection(ref.getURL());
			updateDisplayModeSelection(ref.getRegionFit());
		}
	}
	
    /**
     * selects appropriate image list item
     *
     */
	private void updateImageListSelection(String url){
		// After a refresh, index 0 always holds the NO_SELECTION entry, so a null url maps to no
		// image.
		if (url == null){
			imageList.setSelectedIndex(0);
			setLabel(url);
			return;
		}
		// Database entries are matched by the string form of their bean URL, and string entries
		// such as the logo by plain equality. If nothing matches, the selection and label are left
		// as they were.
		for (int i = 0; i < imageList.getModel().getSize(); i++){
			Object obj = imageList.getModel().getElementAt(i);
			if (obj instanceof DAOEntityInfo){
				DAOEntityInfo info = (DAOEntityInfo) obj;
				try {
					if (info.getBeanURL().toString().equals(url) == true){
						imageList.setSelectedIndex(i);
						setLabel(url);
						return;
					}
				} catch (Exception e) {
					logger.warn("unable to retrieve URI for current image list model " +
							"element=" + obj);
				}
			}
			else if (obj instanceof String){
				if (url.equals((String) obj) == true){
					imageList.setSelectedIndex(i);
					setLabel(url);
					return;
				}
			}
		}
	}
	
	/**
	 * sets popup label
	 * 
	 * @param url
	 */
	private void setLabel(String url){
	    // set label
	    String text = getFriendlyName(url);
	    // Appends the current display mode to the name, e.g. an image named logo.png with the
	    // combo on tile gives "logo.png, " plus the TILE text.
	    switch (getRegionFit()){
	    case 0: // stretch
	    	text = text.concat(", " + STRECH);
	    	break;
	    case 1: // tile
			text = text.concat(", " + TILE);
	    	break;
	    case 2: // center
			text = text.concat(", " + CENTER);
	    default:
			break;
	    }
		label.setText(text);
	}
	
	/**
	 * returns value
	 * 
	 * @return
	 */
	public Object getValue() {
	    // A null url, meaning the no-selection entry, is passed through inside the ImageReference.
	    String url = getCurrrentSelection();
	    int regionFit = getRegionFit();
	    ImageReference value = new ImageReference(url, regionFit);
		return value;
	}
	
	/**
	 * returns user friendly name of supplied resource url
	 * 
	 * @param url
	 * @return
	 */
	private String getFriendlyName(String url){
	    // Database lookup comes first. A lookup that finds nothing gives the missing-reference
	    // message, and a lookup that throws falls back to treating the url as an image resource.
	    String friendlyName = NO_SELECTION;
	    if (url == null || url.equals("") || url.equals(NO_SELECTION)){
	    	return friendlyName;
	    }
	    try {
	        Bean mb = DAOManager.getFactory().getBeanDAO(
	                BeanClassEnum.IMAGES).retrieveFromUrl(url);
	        if (mb != null){
	            friendlyName = mb.getFriendlyName();
	        }
	        else {
	            friendlyName = REF_ERROR_MSG;   //reference incorrect
	        }
	    } 
	    catch (Exception e){
	        if (ImageUtil.getImage(url) != null){
	            friendlyName = ImageRenderer.getResourceFriendlyName(url);
	            if (friendlyName == null){
	            	// For example, MIRANDA_LOGO_URL gives "clock_logo.gif" when the renderer has
	            	// no name for it.
	            	friendlyName = StringUtils.substringAfterLast(url, "/");
	            }
	        }
	        else {
		    	// The url is neither in the database nor a loadable image, so NO_SELECTION is
		    	// returned.
		    	logger.warn("unable to retrieve image url=" + url);
	        }
	    }
	    return friendlyName;
	}
	 
	/**
	 * creates image file chooser 
	 * 
	 * @return
	 */
	private JFileChooser createChooser(){
		// create chooser
	    JFileChooser chooser = new JFileChooser();
	    chooser.setDialogTitle(BROWSE_IMAGE_TITLE);
	    chooser.setDialogType(JFileChooser.OPEN_DIALOG);
	    try {
            chooser.setCurrentDirectory(currentDirectory);
        } catch (Exception e1) {
            logger.warn("unable to set current directory e=" + e1);
        }
	    chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        // Three single-format filters plus the combined one. The accept-all filter is turned off
        // below, so only directories and png, jpg or gif files are offered.
        chooser.addChoosableFileFilter(new JGraphpadFileFilter(".gif", "GIF file (*.gif)"));
        chooser.addChoosableFileFilter(new JGraphpadFileFilter(".jpg", "JPG file (*.jpg)"));
        chooser.addChoosableFileFilter(new JGraphpadFileFilter(".png", "PNG file (*.png)"));
        chooser.addChoosableFileFilter(new MEditImageFileFilter());
        chooser.setAcceptAllFileFilterUsed(false);
        return chooser;
	}
	
	/**
	 * launches editor
	 */
	protected void launchSpecializedEditor() {
	    // The index is remembered so that a cancelled dialog can put the list back. Browse and
	    // delete inside the dialog take effect whatever button closes it.
	    int listIndex = imageList.getSelectedIndex();
		int ret = JOptionPane.showConfirmDialog(editor, imageEditorPanel, dialogTitle, 
		        JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE,  null);
		if (ret == JOptionPane.OK_OPTION) {
		    String imageUrl = getCurrrentSelection();
		    label.setText(getFriendlyName(imageUrl));
		    
		    Object oldValue = previous;
		    Object newValue = new ImageReference(imageUrl, getRegionFit());
		    // The old value is whatever setValue last stored, or null if it was never called.
		    firePropertyChange(oldValue, newValue);
		}
		else {
		    imageList.setSelectedIndex(listIndex);	//return to original selection
		}
	}

    /**
     * returns current selection
     * 
     * @return
     */
    private String getCurrrentSelection(){
	    String imageUrl = null;
	    Object o = imageList.getSelectedValue();
	    // Database entries give their bean URL. A string entry gives itself, unless it is the
	    // no-selection placeholder, which gives null.
	    if (o instanceof DAOEntityInfo){
	        DAOEntityInfo i = (DAOEntityInfo) o;
            imageUrl = i.getBeanURL().toString();
	    }
	    else if (o instanceof String) {
	    	if (o.equals(NO_SELECTION) == false){
	    		imageUrl = (String) o;
	    	}
	    }
	    return imageUrl;
    }
    
    /**
     * returns currently selected region fit
     * 
     * @return
     */
    private int getRegionFit(){
        // Maps the combo text to a code: stretch 0, tile 1, and center 2 for anything else.
        // setLabel and updateDisplayModeSelection use the same codes.
        int regionFit = 2; // center
        if (displayOptions.getSelectedItem().toString().equals(TILE)){
        	regionFit = 1; // tile
        }
        else if (displayOptions.getSelectedItem().toString().equals(STRECH)){
        	regionFit = 0; // stretch
        }
        return regionFit;
    }
    
    /**
     * sets display mode selection
     * 
     * @param regionFit
     */
    private void updateDisplayModeSelection(int regionFit){
    	String selected = CENTER;
        // Unknown codes fall back to CENTER.
        switch(regionFit){
        case 0: // stretch
            selected = STRECH;
        	break;
        case 1: // tile
            selected = TILE;
        	break;
        case 2: // center
            selected = CENTER;
        	break;
        }
	    displayOptions.getModel().setSelectedItem(selected);
    }
    
	/** 
	 * creates options panel
	 *  
	 * @return
	 */
	private JPanel createOptionsPanel(boolean showDisplayOptions){
	    // The combo is always created, even when hidden, because getRegionFit reads it. Hidden, it
	    // stays on its first item, CENTER, so the region fit is always 2.
	    displayOptions = new JComboBox();
	    displayOptions.addItem(CENTER);
	    displayOptions.addItem(TILE);
	    displayOptions.addItem(STRECH);
	    
	    JButton browseButton = new JButton(browseImage);
	    JButton deleteButton = new JButton(deleteImage);
	    JPanel optionsPanel = new JPanel(new VerticalFlowLayout()); 
	    if (showDisplayOptions){
	    	optionsPanel.add(displayOptions);
	    }
	    optionsPanel.add(browseButton);
	    optionsPanel.add(deleteButton);
	    browseButton.addActionListener(new ActionListener(){
	        public void actionPerformed(ActionEvent e) {
	            doBrowse(e);
	        }
	    });
	    deleteButton.addActionListener(new ActionListener(){
	        public void actionPerformed(ActionEvent e) {
	            doDelete(e);
	        }
	    });
	    
	    return optionsPanel;
	}
	
	
	/** 
	 * creates image list
	 *  
	 * @return
	 */
	private JList createImageList(){
	    DefaultListModel model = new DefaultListModel();
	    JList imageList = new JList(model);
	    imageList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	    // The model is still empty here; refreshImageList fills it afterwards.
	    imageList.setSelectedIndex(0);
	    imageList.setVisibleRowCount(5);
	    imageList.setCellRenderer(new ImageEditorListCellRenderer());
	    return imageList;
	}
	
	/**
	 * opens file browser 
	 * 
	 * @param e
	 */
	private void doBrowse(ActionEvent e){
	    // The selected file itself is used as the current directory; JFileChooser then opens in
	    // that file's parent.
	    File file = showModalChooser(fileChooser, imageEditorPanel);
	    if (file != null){
            currentDirectory = file;
            fileChooser.setCurrentDirectory(currentDirectory);
            persistNewImage(file);
            // The list is reloaded even when storing failed, so it always reflects what the
            // database holds.
            refreshImageList();
	    }
	}
	
	/**
	 * refreshes image list
	 */
	private void refreshImageList(){
        try {
            // Fetched before the model is cleared, so a failing lookup leaves the existing list
            // untouched.
            List<DAOEntityInfo> list = 
                (List<DAOEntityInfo>) (List) DAOManager.getFactory().getBeanDAO(BeanClassEnum.IMAGES).getAllXmlBeanMetaInfo();
            DefaultListModel model = (DefaultListModel) imageList.getModel(); 
                
            model.removeAllElements();
    		// Order matters: NO_SELECTION is index 0, then the optional logo, then the database
    		// images.
    		model.addElement(NO_SELECTION);
			if (showMirandaLogo){
				model.addElement(MIRANDA_LOGO_URL);
			}
            for (DAOEntityInfo i : list){
                model.addElement(i);
            }
        }
        catch(Exception e){
            logger.warn("unable to retrieve image list e=", e);
        }
	}
	
	/**
	 * persists new image to database
	 * 
	 * @param file
	 * @return
	 */
	private void persistNewImage(File file){
	    try {
	        byte[] data = getBytesFromFile(file);

	        //convert DVI colorless		
	        try {
	        	// The re-encode format comes from the file name's suffix, e.g. "photo.JPG" gives
	        	// "JPG", and a name without a dot gives "png".
	        	int i = file.getName().lastIndexOf('.');
	        	String ext = "png"; //default
	        	if (i >= 0) {
	        		ext = file.getName().substring(i+1);
	        	}				
	            // If conversion fails, for example when ImageIO cannot decode the data, the
	            // original bytes are stored unchanged.
	            data = encodeDVI(data, ext);
	        }
	        catch (Exception e) {
	        	logger.error("persistNewImage - failed to convert DVI color", e); 
	        }
	        //save image
	        ImageBean bean = new ImageBean();
	        bean.getBinary().setBinaryData(data);
	        bean.setFriendlyName(file.getName());
	        DAOManager.getFactory().getBeanDAO(BeanClassEnum.IMAGES).create(bean);
	    } 
	    catch(IOException e){
	        logger.warn("unable to convert image file (" + file + ") to byte array");
	    }
		catch (FileTooLarge ftl){
			XEditDialogs.getSharedInstance().messageDialog(this.imageEditorPanel, 
					FILE_TOO_LARGE + " " + MAX_FILESIZE /1024 +"K" , JOptionPane.ERROR_MESSAGE );
			logger.warn(ftl.getMessage());
		}
		catch (DBExceedLimit dbel){
			// Shows the space left, e.g. a limit of 10485760 with currentSize 10000000 gives
			// (485760 / 1024) = 474K.
			XEditDialogs.getSharedInstance().messageDialog(this.imageEditorPanel, 
					DB_EXCEED_LIMIT + " " + (MAX_TOTAL_DB_SIZE - currentSize) /1024L +"K" , JOptionPane.ERROR_MESSAGE );
			logger.warn(dbel.getMessage());			
		}
		catch(Exception e){
	        logger.warn("unable to persist image file (" + file + ")", e);
	    }
	}
	
	/**
	 * compute size of the images in the db
	 */
	private static void totalSizeOfBD(){
		// Negative means not yet computed. After this call currentSize is at least 0, whether the
		// scan succeeded, found nothing, or threw.
		if (currentSize < 0){		
			try {
				List<ImageBean> list =
					(List<ImageBean>) (List) DAOManager.getFactory().getBeanDAO(BeanClassEnum.IMAGES).getAllBeans();
				byte[] data;
				for(ImageBean ib : list) {
					data = ib.getBinary().getBinaryData() ;
					if (data != null) { //or should throw an exception
						currentSize += data.length;
					}
				}
				if (currentSize < 0){ currentSize = 0; } 
			} catch (Exception e) { currentSize = 0; logger.warn("unable to retrieve total size of all images e=", e); }		
		}
	}
	
	/**
	 * Returns the contents of the file in a byte array.
	 *
	 * @param file - The file to convert to byte array.
	 *
	 * @return - The byte array containing the file contents.
	 *
	 * @throws IOException
	 */
	private static byte[] getBytesFromFile(File file) throws IOException, DBExceedLimit, FileTooLarge { 
	       
		// Limits are checked in order: the per-file limit first, then the database total, then the
		// int range needed for the array.
		InputStream is = new FileInputStream(file);

		// Get the size of the file
		long length = file.length();

		//is File too large ?
		if (length > MAX_FILESIZE) {
			throw new FileTooLarge("File is too large : " + length);
		}
		
		// check max DB size
		if ((length + currentSize) > MAX_TOTAL_DB_SIZE) {
			throw new DBExceedLimit("Data base limit exceeded , remaing space : "+ Math.abs((MAX_TOTAL_DB_SIZE-currentSize)/1024L) +"K" );
		}

		if (length > Integer.MAX_VALUE) {
			// File is too large
			throw new IOException("File is too large : " + length);
		}
		// Create the byte array to hold the data
		byte[] bytes = new byte[(int)length];
	       
		// Read in the bytes
		int offset = 0;
		// read may return fewer bytes than asked, so the loop continues from offset until the
		// array is full or read returns -1 at end of file.
		int numRead = 0;
		while (offset < bytes.length
		       && (numRead=is.read(bytes, offset, bytes.length-offset)) >= 0) {
			offset += numRead;
		}

		// Ensure all the bytes have been read in
		if (offset < bytes.length) {
			// A file that shrinks while being read ends the loop early and is reported here.
			throw new IOException("Could not completely read file : " + file.getName());
		}

		// Close the input stream and return bytes
		is.close();
		// The counter grows only after a complete read, before the bean is stored.
		currentSize += length;
		return bytes;
	}

	/**
	 * performs delete action
	 * 
	 * @param e
	 */
	private void doDelete(ActionEvent e){
	    try {
		    Object o = imageList.getSelectedValue();
		    // Only database entries can be deleted. The no-selection and logo strings are skipped.
		    if (o instanceof DAOEntityInfo){
		        DAOEntityInfo i = (DAOEntityInfo) o;
		        boolean val = XEditDialogs.getSharedInstance()
		        				.confirmDialog(imageEditorPanel, SURE_WANTS_TO_DELETE, true, false);
		        if (val == true){
			        // The stored bytes are fetched only to learn their length for the counter. If
			        // they are unavailable, nothing is deleted.
			        byte[] imageData = ImagePreview.getImage(i.getUuid());
			        if (imageData != null){
			        	int len = imageData.length;
			        	DAOManager.getFactory().getBeanDAO(
			        			BeanClassEnum.IMAGES).delete(i.getUuid());
			        	currentSize -= len;
			        }
		        }
                // The list is reloaded whether or not the user confirmed.
                refreshImageList();
		        if (val == true) {
		        	// Heads still pointing at the deleted URL are told to reload their background
		        	// image.
		        	updateOpenLayouts(i.getBeanURL().toString());
		        }
		    }
	    }
	    catch (Exception ex) {
	        logger.warn("unable to delete image= " + ex);
	    }
	}
	
	
	/**
	 * goes through all open layouts and forces regeneration of background images
	 * 
	 * @param url
	 */
	private void updateOpenLayouts(String url){
		MEditTabbedLayoutPane layoutPane = (MEditTabbedLayoutPane) 
							MEdit.editor.getSettings().getObject(LayoutTaskPanel.KEY_LAYOUTPANE);
		if (layoutPane == null || layoutPane.getTabCount() < 1){
			return;
		}
		
		// create array of graphs
		JGraph graphs[] = new JGraph[layoutPane.getTabCount()];
		// Collects the graphs of all tabs first. Tabs without a graph give null entries, which are
		// skipped below.
		for (int i = 0; i < layoutPane.getTabCount(); i++){
			graphs[i] = layoutPane.getGraph(layoutPane.getComponent(i)); 
		}
		
		// update background image of any head which uses this url
		MEditDefaultGraphModel model;
		for (JGraph graph : graphs){   
			if (graph == null || (graph.getModel() instanceof MEditDefaultGraphModel) == false){
				continue;
			}
			model = (MEditDefaultGraphModel) graph.getModel();
	    	
	    	// Only head cells whose user object is a HeadBusinessObject with a background URL
	    	// equal to the deleted one are reloaded.
	    	for (Object head : model.getHeadList()){
	    		if (head instanceof DefaultGraphCell == false){
	    			continue;
	    		}
	    		DefaultGraphCell cell = (DefaultGraphCell) head;
	    		if ((cell.getUserObject() instanceof HeadBusinessObject) == false){
	    			continue;
	    		}
	    		HeadBusinessObject headObj = (HeadBusinessObject) cell.getUserObject();
	    		if (headObj.getBackgroundImage() == null || headObj.getBackgroundImage().getURL() == null){
	    			continue;
	    		}
	    		if (headObj.getBackgroundImage().getURL().toString().equals(url) == true){
	    			headObj.loadImage();
	    		}
	    	}
		}
		if (layoutPane != null) { layoutPane.repaint(); }    	
	}
	
	/**
	 * opens modal file chooser and returns the selected file
	 * 
	 * @param  chooser - file chooser
	 * @param  parent - parent element that owns this dialog
	 * @return the selected file or null if cancel was chosen
	 */
	private static File showModalChooser(JFileChooser chooser, Component parent){
		// The return code is APPROVE_OPTION only when the user confirmed a file. Any other result
		// yields null.
		int val = chooser.showDialog(parent, null);
		File file = null;
		if (val == JFileChooser.APPROVE_OPTION) {	//ok
			file = chooser.getSelectedFile();
		}
		return file;
	}
	
	/**
	 * updates the image list to reflect possible changes
	 * 
	 * @param property
	 */
	public void updateChoices(Property property){
		// Only image-reference properties trigger a refresh.
		if (property.getValue() instanceof ImageReference){
			updateChoices();
		}
	}
	 
	/**
	 * updates the image list to reflect possible changes
	 */
	public void updateChoices(){
		refreshImageList(); 
		// imagePreview is set by the dialog panel constructor, so this requires the editor to be
		// fully constructed.
		imagePreview.refreshPreview();
	}

	/**
	 * replaces the magenta DVI color in the image with the desired DVI color,
	 * keeping the alpha of each pixel
	 *
	 * @param imageData
	 * @param ext - image format used to re-encode the image
	 * @return re-encoded image, or the original data if no DVI color was found
	 * @throws Exception
	 */
	public static byte[] encodeDVI(byte[] imageData, String ext) throws Exception {
		// A null from ImageIO.read, for data it cannot decode, surfaces as an exception below.
		ByteArrayInputStream bais = new ByteArrayInputStream(imageData);
		BufferedImage image = ImageIO.read(bais);
		//
		BufferedImage tImg = new BufferedImage(image.getWidth(), image.getHeight(),BufferedImage.TYPE_INT_ARGB);
		//  Two convert the whole thing to TYPE_INT_ARGB, I convert the original image
		Graphics2D ig2 = (Graphics2D)tImg.getGraphics();
		ig2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		// Drawing into a TYPE_INT_ARGB copy guarantees the raster is backed by a DataBufferInt
		// holding one packed ARGB int per pixel.
		ig2.drawImage(image, 0, 0, image.getWidth(), image.getHeight(), null);
		image = tImg;
		// Take a reference to the image buffer and convert it to int[]
		DataBufferInt dataBufferInt = (DataBufferInt)image.getRaster().getDataBuffer();
		int[] intData = dataBufferInt.getData();
		//Ok, data is there, let loop and find matching color
		int ourColor = DVI.getRGB();
		int desiredColor = desirdeDVI.getRGB(); //this is color we set
		boolean bFoundColor = false;
		// The 0x00FEFEFE mask drops alpha and the lowest bit of each colour channel. Pure magenta
		// masks to 0x00FE00FE, so nearby values such as (254, 1, 255) also match.
		int xorColor = ourColor & 0x00FEFEFE; //dont care about trans
		int transparent = 255;
		for (int i=0; i < intData.length; i++)	{
			// Fully transparent pixels are skipped, whatever their colour bits.
			if ((intData[i] & 0xFF000000) != 0){	//not fully transparent
				if ((intData[i] & 0x00FEFEFE) == xorColor) {
					// A match keeps its alpha. For example, 0x80FF00FF has alpha 128 and becomes
					// the desired colour with alpha 128, 0x80FF01FF, while an opaque match becomes
					// desirdeDVI itself.
					transparent = (intData[i] >> 24) & 0xFF;				
					if (transparent == 255) {
						intData[i] = desiredColor; //set it
					}
					else { //anti aliases DVI color
					    Color c = new Color(desirdeDVI.getRed(), desirdeDVI.getGreen(), desirdeDVI.getBlue(), transparent);
					    intData[i] = c.getRGB(); /* desired color with transparency preserved */
					}						
					bFoundColor = true;
				}
			}
		}
		if (bFoundColor) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// ImageIO.write returns false without writing when no writer accepts the format or
			// image type; the original bytes are then kept.
			if (ImageIO.write(image, ext, baos)) {
				imageData =  baos.toByteArray();
			}
		}
		return imageData;				
	}
	
    /**
     * Inner class that assigns the outer imageList and imagePreview fields, and through
     * createOptionsPanel, displayOptions.
     */
    private class ImageEditorPanel extends JPanel {
    	
        public ImageEditorPanel(boolean showDisplayOptions){
    	    VerticalFlowLayout layout = new VerticalFlowLayout();
    	    layout.setVgap(0);
    	    layout.setHgap(0);
    	    setLayout(layout);

    	    // create image listing area (used in a number of places throughout this method)
    	    imageList = createImageList();
    	    // Must follow createImageList, since refreshImageList fills the model of the imageList
    	    // field.
    	    refreshImageList();

    	    // create image preview panel w/ border
    	    JPanel previewPanel = new JPanel();
    	    previewPanel.setBorder(new TitledBorder(previewBorderTitle));
    	    // The preview is handed the list; nothing in this class passes it selection changes.
    	    imagePreview = new ImagePreview(imageList);
    	    previewPanel.add(imagePreview);
    	    // create image selection panel
    	    JPanel selectionPanel = new JPanel();
    	    selectionPanel.setLayout(new BorderLayout());
    	    selectionPanel.setBorder(new TitledBorder(imageSelectionBorderTitle));
    	    JPanel optionsPanel = createOptionsPanel(showDisplayOptions);
    	    selectionPanel.add(new JScrollPane(imageList), BorderLayout.CENTER);
    	    selectionPanel.add(optionsPanel, BorderLayout.EAST);
    	    // link 2 main panels together
    	    add(previewPanel);
    	    add(selectionPanel);
        }
    }
    

	/** renders list of images by their friendly names */
	private class ImageEditorListCellRenderer extends DefaultListCellRenderer {

        public Component getListCellRendererComponent(JList list, Object value, int index, 
                boolean isSelected, boolean cellHasFocus){
            Component c = super.getListCellRendererComponent(list, value, index, 
                    isSelected, cellHasFocus);
            
            // Database entries show their stored friendly name. String entries are resolved
            // through getFriendlyName, which returns the no-selection text unchanged and a file
            // name for the logo.
            if (value instanceof DAOEntityInfo) {
                DAOEntityInfo i = (DAOEntityInfo) value;
                setToolTipText(i.getFriendlyName());
                setText(i.getFriendlyName());
            }
            else if (value instanceof String) {
                setToolTipText((String) value);
                setText(getFriendlyName((String) value));
            }

            return c;
        }
	}
	
	public class MEditImageFileFilter extends FileFilter {
		private String desc;
		private String[] imageFormats = {"png", "jpg", "gif"};
		
		/**
		 * Builds "All images (*.png), (*.jpg), (*.gif)", with a comma after every format except
		 * the last.
		 */
		public MEditImageFileFilter() {
			String tmp = "All images ";
			for(String lucky : imageFormats) {
				if (lucky.equals(imageFormats[imageFormats.length - 1])) {
					tmp = tmp + "(*." + lucky.toLowerCase() + ")";
				}
				else {
					tmp = tmp + "(*." + lucky.toLowerCase() + "), ";
				}
			}
			desc = tmp;
		}
		
		public boolean accept(File f) {
		    // Directories are accepted so the user can navigate into them.
		    if (f.isDirectory()) {
		        return true;
		    }

		    // The whole path is lowercased, so "Photo.PNG" matches ".png".
		    String s = f.toString().toLowerCase();
		    
		    //contains an image extension
		    for(String lucky : imageFormats) {
		    	if (s.endsWith("."+lucky.toLowerCase())) {
		    		return true;
		    	}
		    }
		    
		    return false;
		}

		public String getDescription() {
			return desc;
		}
	}
	
	/**
	 * Thrown by getBytesFromFile when a single file exceeds MAX_FILESIZE. persistNewImage catches
	 * it separately to show the per-file limit.
	 */
	static private class FileTooLarge extends Exception {
		public FileTooLarge() {
		}
		
		public FileTooLarge(String message) {
			super(message);
		}
		
		public FileTooLarge(String message, Throwable cause) {
			super(message, cause);
		}
		
		public FileTooLarge(Throwable cause) {
			super(cause);
		}		
	}

	/**
	 * Thrown by getBytesFromFile when the file would push currentSize past MAX_TOTAL_DB_SIZE.
	 * persistNewImage catches it separately to show the remaining space.
	 */
	static private class DBExceedLimit extends Exception {
		public DBExceedLimit() {
		}
		
		public DBExceedLimit(String message) {
			super(message);
		}
		
		public DBExceedLimit(String message, Throwable cause) {
			super(message, cause);
		}
		
		public DBExceedLimit(Throwable cause) {
			super(cause);
		}		
	}	

}
