/*
 * Opens, creates, saves, closes and deletes SMIL layout documents in the graph editor, converting
 * between graph cells and per-head SMIL XML. actionPerformed dispatches on the action name to the
 * open, new, save, save-as, close and delete paths. Saving walks the graph roots, groups widgets
 * under the heads they overlap, writes one smil:smil document per head (or a single one keyed -1
 * when the graph has no heads), stores them in the layout bean and persists it. Opening parses the
 * stored SMIL back into cells, using a static tag-name-to-tool map shared by all instances. Open,
 * new and save also update a shared last-directory field.
 */
package com.briberia.medit.plugins.smil;

import com.jgraph.JGraphEditor;
import com.jgraph.JGraphpad;
import com.jgraph.editor.JGraphEditorAction;
import com.jgraph.editor.JGraphEditorFile;
import com.jgraph.editor.JGraphEditorModel;
import com.jgraph.editor.JGraphEditorResources;
import com.jgraph.pad.JGraphpadDiagram;
import com.jgraph.pad.JGraphpadFile;
import com.jgraph.pad.action.JGraphpadFileAction;
import com.jgraph.pad.dialog.JGraphpadDialogs;
import com.jgraph.pad.graph.JGraphpadVertexView;
import com.jgraph.pad.tool.JGraphpadVertexTool;
import com.briberia.adapters.gateway.commands.GetParameterInfo;
import com.briberia.icontrol.web.region.Layout;
import com.briberia.icontrol.web.region.Region;
import com.briberia.icontrol.web.region.RootLayout;
import com.briberia.icontrol.web.util.Utils;
import com.briberia.icontrol.widget.CustomizableModel;
import com.briberia.icontrol.widget.umd.UMDUI;
import com.briberia.icontrol.widget.util.UIUtils;
import com.briberia.medit.MEdit;
import com.briberia.medit.MEditDiagram;
import com.briberia.medit.MEditGenericLibrary;
import com.briberia.medit.XmlPersister;
import com.briberia.medit.data.ImageReference;
import com.briberia.medit.framework.MEditEditorKit;
import com.briberia.medit.framework.MirandaEditorFactory;
import com.briberia.medit.framework.MirandaEditorSettings;
import com.briberia.medit.framework.factory.MirandaEditorDiagramPane;
import com.briberia.medit.graph.BusinessObjectInterface;
import com.briberia.medit.graph.LayoutResolutionInterface;
import com.briberia.medit.graph.MEditBusinessObject;
import com.briberia.medit.graph.MEditDefaultGraphModel;
import com.briberia.medit.graph.MEditGraph;
import com.briberia.medit.graph.MEditGraphBusinessObject;
import com.briberia.medit.graph.MEditGraphModel;
import com.briberia.medit.graph.MEditVertexRenderer;
import com.briberia.medit.persistence.PersistableType;
import com.briberia.medit.persistence.PersisterException;
import com.briberia.medit.persistence.PersisterUtils;
import com.briberia.medit.persistence.dao.DAOGateway;
import com.briberia.medit.persistence.dao.DAOUtils;
import com.briberia.medit.persistence.data.RoomZone;
import com.briberia.medit.persistence.dialogs.PersisterDialogs;
import com.briberia.medit.plugins.composite.CompositeBusinessObject;
import com.briberia.medit.plugins.composite.CompositeLocationManager;
import com.briberia.medit.plugins.l2f.editors.RegionEditor;
import com.briberia.medit.plugins.layout.FullscreenLayoutFile;
import com.briberia.medit.plugins.layout.LayoutDocumentTracker;
import com.briberia.medit.plugins.layout.LayoutFile;
import com.briberia.medit.plugins.layout.MultiHeadLayoutFile;
import com.briberia.medit.plugins.roomset.HeadBusinessObject;
import com.briberia.medit.plugins.roomset.MEditHead;
import com.briberia.medit.plugins.roomset.MEditHeadUtility;
import com.briberia.medit.plugins.roomset.RoomGraphAdapter;
import com.briberia.medit.plugins.roomset.script.OnInitScript;
import com.briberia.medit.plugins.roomset.script.OnLoadScript;
import com.briberia.medit.plugins.roomset.script.OnUnloadScript;
import com.briberia.medit.plugins.roomset.zone.FsZoneBusinessObject;
import com.briberia.medit.plugins.system.model.FederationManager;
import com.briberia.medit.plugins.widgets.WidgetBusinessObject;
import com.briberia.medit.util.FileUtils;
import com.briberia.medit.util.MEditSharedConstants;
import com.briberia.medit.util.SmilUtility;
import com.briberia.medit.util.kxgateway.KxGatewayImpl;
import com.briberia.medit.util.kxgateway.KxGatewayInterface;
import com.briberia.monako.dao.BeanDAO;
import com.briberia.monako.dao.DAOEntityInfo;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.dao.DaoUrlEncoder;
import com.briberia.monako.data.bean.Bean;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.StringHolder;
import com.briberia.monako.data.bean.head.HeadBean;
import com.briberia.monako.data.bean.layout.HeadLessLayoutBean;
import com.briberia.monako.data.bean.layout.MultiHeadLayoutBean;
import com.briberia.monako.data.bean.layout.SingleHeadLayout;
import com.briberia.monako.data.bean.room.FullscreenZoneBean;
import com.briberia.monako.data.bean.room.RoomBean;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.lang.SerializationUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.custommonkey.xmlunit.Diff;
import org.custommonkey.xmlunit.ElementNameAndAttributeQualifier;
import org.jdesktop.swingx.JXErrorDialog;
import org.jgraph.JGraph;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.GraphCell;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphLayoutCache;
import org.jgraph.graph.GraphModel;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Editor action whose behaviour is fixed by the name given at construction. The static members
 * hold shared state: the tool lookup map, the last layout location and the layout version.
 * Instance methods need the editor and dialogs inherited from the file action base class.
 */
public class MirandaSmilAction extends JGraphpadFileAction {
	
	private static final Logger log = Logger.getLogger(MirandaSmilAction.class);
	
    /**
     * Action names. actionPerformed compares getName() against these, and AllActions builds one
     * instance per name.
     */
    public static final String NAME_SAVESMIL = "saveSmil";
    public static final String NAME_DELETESMIL = "deleteSmil";
    public static final String NAME_SAVESMIL_AS = "saveSmilAs";
    public static final String NAME_NEWSMILLAYOUT = "newSmilLayout";
    public static final String NAME_OPENSMIL = "openSmil";
    public static final String NAME_CLOSESMIL = "closeSmil";
    
    /**
     * Id of the background region. createSmil writes it into every smil:layout, and readSmil looks
     * for it to read the background color and fit back.
     */
    private static String BACKGROUND_ELEM_NAME = "background";

    /**
     * Shared by all instances. It is set on open, new and save, and passed to the open and save
     * dialogs as their starting location.
     */
    private static File layoutLastDirectory = null;
    
    // Flag indicating whether a widget can be above multiple heads in the layout code
    private static boolean allowWidgetOverMultipleHeads = true;
    
    /**
     * Maps a widget tag name, taken from XmlPersister.getMirandaTagName of each vertex tool's
     * prototype, to that tool. updateToolMap fills it. getCellFromMirandaNode and
     * getToolFromMirandaNode read it while parsing SMIL bodies.
     */
    private static Map toolMap = new Hashtable();
    /**
     * Written as the version attribute of each smil:smil element. readSmil compares the stored
     * version against 2.0 to decide whether legacy color handling is needed.
     */
    public static String LAYOUT_VERSION;
    
    static {
    	// Runs once at class load, so MEdit.editor and its kit must already exist before this
    	// class is first touched. A blank or missing "layoutVersion" resource falls back to "2.0".
    	updateToolMap(MEdit.editor);
    	if (JGraphEditorResources.getString("layoutVersion") != null && 
    			!JGraphEditorResources.getString("layoutVersion").trim().equals("")) {
    		LAYOUT_VERSION = JGraphEditorResources.getString("layoutVersion");
    	} else {
    		LAYOUT_VERSION = "2.0";
    	}
    }
    
    
    /**
     * Fills a newly created graph with the room's heads or the zone's cells before the stored SMIL
     * widgets are laid on top.
     */
    private RoomGraphAdapter mAdapter;
    
    /**
     * Constructs a new action with the specified name and editor.
     */
     public MirandaSmilAction(String name, JGraphEditor editor)
     {
        super(name, editor);
        mAdapter = new RoomGraphAdapter(editor);
     }

    /**
     * Action performed
     */   
     public void actionPerformed(ActionEvent e)
     {
         // See if there is a Layout doc in focus
        if (LayoutDocumentTracker.getInstance() == null)
            return;

        // Captured before dispatch. Open and new create their own graph, and the save, close and
        // delete branches below act only on the graph selected at the time of the click.
        JGraph graph = LayoutDocumentTracker.getInstance().getSelectedGraph();

        try 
        {
            // Perform action
            if (getName().equals(NAME_OPENSMIL))
            {
            	// Returns null if the user cancels; openSmil then returns at once.
            	LayoutFile file = (LayoutFile) DAOGateway.createInstance().fileOpenDialog(
                        PersistableType.LAYOUT_ENUM,
                        ((Window)editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW)),
                        getString("OpenSmilFile"), getString("SmilFileExtension"),
                        		getString("SmilFileDescription"),
                    			layoutLastDirectory);
                openSmil(file);
            } 
            else if (getName().equals(NAME_NEWSMILLAYOUT)) {
            	// The dialog's bean type picks the file type: a fullscreen zone makes a headless
            	// layout, a room makes a multi-head layout, and anything else (including null)
            	// does nothing.
            	Bean bean = LayoutCreateDialog.showDialog((Frame)editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW));
            	if (bean instanceof FullscreenZoneBean) {
            		doNewLayout(new FullscreenLayoutFile((FullscreenZoneBean)bean));
            	} else if (bean instanceof RoomBean) {
            		doNewLayout(new MultiHeadLayoutFile((RoomBean)bean));
            	}
            }

            // Get selected graph from LayoutDocumentTracker
            if (graph != null) {
                // The save, save-as, close and delete names need a selected layout file. For open
                // and new, no branch below matches the name, so nothing more happens.
                JGraphEditorFile file = LayoutDocumentTracker.getInstance().getSelectedFile();
                if (file != null) {
                    if (file instanceof LayoutFile) {
                        LayoutFile layoutFile = (LayoutFile)file;
                        if (getName().equals(NAME_SAVESMIL))
                            doSaveFile(graph, layoutFile, false, false);
                        else if (getName().equals(NAME_SAVESMIL_AS))
                            doSaveFile(graph, layoutFile, true, false);
                        else if (getName().equals(NAME_CLOSESMIL))	
                            closeFile(graph, layoutFile, true);
                        
                        else if (getName().equals(NAME_DELETESMIL))	
                            doDeleteFile(graph, layoutFile);
                    }
                    else {
                    	// Only LayoutFile documents are handled; any other selected file is logged
                    	// and ignored.
                    	log.error("actionPerformed - file not instance of LayoutFile, file="+file);
                    }
                }
            }
        }
        catch (Exception ex) {
        	log.error("Error manipulating SMIL file.", ex);
            // Any failure from any branch ends here and is shown to the user as a single error
            // dialog.
            dlgs.errorDialog(((Window)editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW)), ex.getLocalizedMessage());
        }
        finally
  		{
  			// Deferred to the event thread so the kit refreshes action states after this handler
  			// and any model changes it made have finished, on both success and failure.
  			SwingUtilities.invokeLater(new Runnable() {
  				public void run() {
  					editor.getKit().update();
  				}
  			});
  		}
     }

    /**
     * Opens the specified layout and updates the recent files list,
     * or shows a message if the file is already open.
     */
     public void openSmil(LayoutFile layoutFile) throws PersisterException, ParserConfigurationException,
     SAXException, IOException
     {
    	 // A cancelled open dialog yields null.
    	 if (layoutFile == null) return;
    	 
    	 Bean selectedBean = layoutFile.getBean();
    	 
    	 // A file without a bean has nothing to load.
    	 if (selectedBean == null) return;
    	 
    	 // A fresh file object of the right subtype is built from the selected bean. A
    	 // MultiHeadLayoutBean gives a multi-head file, and every other bean is cast to
    	 // HeadLessLayoutBean.
    	 LayoutFile file = null;
    	 // creating a MEdit model based on selected bean
    	 if (selectedBean instanceof MultiHeadLayoutBean) {
    		 file = new MultiHeadLayoutFile((MultiHeadLayoutBean)selectedBean);
    	 } else {
    		 file = new FullscreenLayoutFile((HeadLessLayoutBean)selectedBean);
    	 }
    	 
    	 //check if file has already been opened
    	 boolean isOpened = (editor.getModel().getFileByFilename(layoutFile.getFilename()) != null);
    	 
    	 // The already-open check uses the dialog's filename. If a file with that name is already
    	 // in the model, only an information dialog is shown.
    	 if (!isOpened)
    	 {
    		 // Adds the opened bean to model and creates the graph
    		 Bean bean = doOpenSmil(file);
    		 
    		 // Update recent files list
    		 URL url = null;
    		 if (bean instanceof MultiHeadLayoutBean) {
    			 url = DaoUrlEncoder.getInstance().encodeBeanUrl(BeanClassEnum.LAYOUT, bean.getUUID());
    		 } else if (bean instanceof HeadLessLayoutBean) {
    			 url = DaoUrlEncoder.getInstance().encodeBeanUrl(BeanClassEnum.HEADLESS_LAYOUT, bean.getUUID());
    		 }
    		 // The recent list stores the bean's DAO URL, not the file name, with the bean class
    		 // chosen by layout type, and is capped at MAX_RECENTFILES entries.
    		 editor.getSettings().pushListEntryProperty(
    				 JGraphpad.NAME_USERSETTINGS, "recentLayouts", url.toString(),
                     MAX_RECENTFILES);
    		 if (JGraphEditor.isURL(layoutFile.getFilename()) == false)
    		 {
    			 // Only non-URL filenames are kept as the last directory.
    			 layoutLastDirectory =  new File(layoutFile.getFilename());
    		 }
    	 }
    	 else
    	 {
    		 dlgs.informationDialog(getPermanentFocusOwner(), getString("FileAlreadyOpen"));
    	 }
     }

    /**
	 * Returns a cell in the graph from an XML node. Creates a new cell based on the prototype that is retrieved 
	 * based on the mirandaTagName of the tool
	 * 
	 * @param widgetNode
	 * @param model
	 * @return
	 */
    public static DefaultGraphCell getCellFromMirandaNode(Node widgetNode, GraphModel model) {
    	// Resolves the tool in three steps. It first tries the node name itself, then the node's
    	// "action" attribute, and only when there is no such attribute the part after the first
    	// colon. For example, a node "prefix:name" with no match and no action attribute is looked
    	// up as "name". The cell and its widget object are clones of the tool's prototype. The
    	// widget object is built from the node's XML, then linked back to the new cell and the
    	// given model. It returns null when no vertex tool matches.
    	Object obj = null;
        try {
        	String widgetNodeName = widgetNode.getNodeName();
        	obj = toolMap.get(widgetNodeName);
        	if (obj == null) {
        		NamedNodeMap map = widgetNode.getAttributes();
        		if (map != null) {
        			Node node = map.getNamedItem("action");
        			if (node != null) {
        				obj =  toolMap.get(node.getNodeValue());
        			} else {
        				String[] array = widgetNodeName.split(":");
        				if (array != null && array.length > 1) {
        					obj = toolMap.get(array[1]);
        				}
        			}
        		}
        	}
        	if (obj != null && obj instanceof JGraphpadVertexTool) {
        		JGraphpadVertexTool tool = (JGraphpadVertexTool) obj;
        		// The prototype is never inserted itself; only its clone is. This keeps the
        		// palette tool reusable for later widgets.
        		DefaultGraphCell  cell = (DefaultGraphCell)tool.getPrototype();
        		WidgetBusinessObject userObject = (WidgetBusinessObject) cell.getUserObject();
        		DefaultGraphCell newcell = ((DefaultGraphCell) cell.clone());
        		// The widget object is cloned with the XML node, so its attributes come from the
        		// stored SMIL rather than from the prototype's defaults.
        		Object newobj = userObject.clone(widgetNode);
        		newcell.setUserObject(newobj);
        		((BusinessObjectInterface) newobj).setCell(newcell);
        		((BusinessObjectInterface) newobj).setGraphModel((MEditDefaultGraphModel)model);
    			return newcell;
        	}
        } catch (Exception e) {
			// Any failure, including a prototype whose user object is not a WidgetBusinessObject,
			// is logged and turns into a null return. readSmil then skips the node.
			log.error("Error while getting cell from miranda: node.", e);
        }
		return null;
    }
    
    /**
	 * Returns a tool based on the miranda nodeName
	 * @param widgetNode
	 * @return
	 */
    public static JGraphpadVertexTool getToolFromMirandaNode(Node widgetNode) {
    	// Uses the same three-step lookup as getCellFromMirandaNode (node name, then "action"
    	// attribute, then the suffix after the colon) but returns the tool itself, or null when
    	// none matches.
    	JGraphpadVertexTool tool = null;
    	Object obj = null;
    	String widgetNodeName = widgetNode.getNodeName();
    	obj = toolMap.get(widgetNodeName);
    	if (obj == null) {
    		NamedNodeMap map = widgetNode.getAttributes();
    		if (map != null) {
    			Node node = map.getNamedItem("action");
    			if (node != null) {
    				obj =  toolMap.get(node.getNodeValue());
    			} else {
    				String[] array = widgetNodeName.split(":");
    				if (array != null && array.length > 1) {
    					obj = toolMap.get(array[1]);
    				}
    			}
    		}
    	}
    	if (obj != null && obj instanceof JGraphpadVertexTool) {
    		tool = (JGraphpadVertexTool) obj;
    	}
    	return tool;
    }

    /**
     * Registers each vertex tool whose prototype's user object is an XmlPersister with a non-null
     * tag name. Each is registered both in toolMap and as a persister mapping in
     * MEditGenericLibrary. Failures are logged, not thrown, so a partly built map may remain.
     */
    public static void updateToolMap(JGraphEditor editor) {
    	try {
    		Map tools = editor.getKit().getTools();
    		// Skips the rebuild when the map already has as many entries as the kit has tools.
    		// Entries are only added or overwritten, never removed.
    		if (toolMap.size() == tools.size()) return;
    		for (Iterator iter = tools.entrySet().iterator(); iter.hasNext();) {
    			Map.Entry entry = (Map.Entry)iter.next();
    			if (entry.getValue() instanceof JGraphpadVertexTool) {
    				JGraphpadVertexTool tool = (JGraphpadVertexTool)entry.getValue();
    				DefaultGraphCell cell = (DefaultGraphCell) tool.getPrototype();
    				Object userobject = cell.getUserObject();
    				// Tools whose prototype carries no XmlPersister cannot be matched from SMIL
    				// and are left out.
    				if (userobject != null && userobject instanceof XmlPersister) {
    					String key = ((XmlPersister)userobject).getMirandaTagName();
    					if (key != null) {
    						toolMap.put(key, tool);
    						MEditGenericLibrary.addPersisterMapping(key, (XmlPersister)userobject);
    					}
    				}
    			} 
    		}
    	} catch (Exception e) {
    		log.error("Error updating toolMap", e);
    	}
    }
    
    /**
     * Asks to save the file if requested and closes it when quickClose is set.
         * @throws Exception
     */
     public boolean doSaveSpecificFile(JGraph graph, LayoutFile file, boolean quickClose, boolean showErrorDialog) throws Exception
     {
    	 // Argument order differs from the signature: showErrorDialog becomes saveFile's
    	 // ask-to-save flag, and quickClose is passed through. The result is false only when the
    	 // user cancels.
    	 return (saveFile(graph, file, showErrorDialog, quickClose));
     }


    /**
     * Deletes the layout bean of the given file after confirmation.
     */
     private void doDeleteFile(JGraph graph, LayoutFile file) throws PersisterException
     {
    	 Bean bean = file.getBean();
    	 if (bean != null) {
    		 try {
    			 // Cancel and "no" both leave the bean in place. Only the bean is deleted; the
    			 // open document is not closed here.
    			 boolean confirm = dlgs.confirmDialog(((Window)editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW)), "Are you sure you want to delete "+file.getFilename()+"?", true, false);
    			 if (confirm) {
    				 // deleting bean
    				 FederationManager.getInstance().deleteBean(bean);
    			 }
    		 } catch (JGraphpadDialogs.CancelException e) {
     			// do nothing
    		 }
    	 }
     }
     
     /**
     * Saves the specified (diagram) file under the current filename.
         * @throws Exception
     */
     public void doSaveFile(JGraph graph, LayoutFile file, boolean forceChooser, boolean quickClose) throws Exception
     {
        // Saves in this order: resolve the target (chooser or name check), refuse a filename
        // already open as another file, write the SMIL, collect modified heads, delete orphaned
        // composite widgets, then update the model and the recent list. A null file or filename
        // from the chooser ends the save quietly.
        JGraphEditorModel model = editor.getModel();

        // Make sure the diagram has an associated filename,
        // or use file chooser if forceChooser is true.
        String filename = file.getFilename();
  		// New files and save-as always go through the chooser, which may return a different file
  		// object. Plain saves of existing files only have their name checked for forbidden
  		// characters.
  		if (file.isNew() || forceChooser) {
  			Window frame = ((Window)editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW));
            file = (LayoutFile) DAOGateway.createInstance().fileSaveDialog(
                    PersistableType.LAYOUT_ENUM,
                    file, frame, getString("SaveSmilFile"),
                    getString("SmilFileExtension"),
                    getString("SmilFileDescription"),
                    layoutLastDirectory, forceChooser);
  		} else {
  			if (PersisterUtils.isInvalid(file.getName(), PersisterDialogs.DEFAULT_INVALID_CHOOSER_CHARACTERS_LIST)) {
  				throw new PersisterException(PersisterDialogs.CHOOSER_ERRROR_MESSAGE + " " + FileUtils.getInvalidCharactersString(PersisterDialogs.DEFAULT_INVALID_CHOOSER_CHARACTERS_LIST));
  			}
  		}
        // Prevents saving to file that is open in another window
  		if (file == null || file.getFilename() == null) return;
        // Compares by identity, so saving under the file's own name passes, while a name held by
        // another open file is refused.
        JGraphEditorFile tmpFile = model.getFileByFilename(file.getFilename());
        if ((tmpFile != null) && (tmpFile != file))
  		{
            dlgs.errorDialog(getPermanentFocusOwner(), getString("FileAlreadyOpen"));
            return;
        }
        // Saves the smil
    	graph.stopEditing();
    	
    	// Save-as forces a new bean with a fresh UUID in doSaveSmil, so the original layout stays
    	// as it was.
    	boolean forceCreation = forceChooser;
    	// Each composite is told whether this save is a save-as before the SMIL is written.
    	List compositeList = ((MEditGraph)graph).getCompositeList();
    	for (int i = 0; i < compositeList.size(); i++) {
			((CompositeBusinessObject)compositeList.get(i)).setSavedAs(forceChooser);
		}
    	// Union of heads whose SMIL changed in this save and heads that lost a composite. Only
    	// these are reloaded on the device when the layout is active.
    	Set headIds = new HashSet(); 
    	headIds.addAll(doSaveSmil(graph, file, quickClose, forceCreation));
    	// adding headids that we have deleted. IOW, the ones that had at least one
    	// composite located under, before we deleted the view.
    	headIds.addAll(CompositeLocationManager.getManager((MEditDefaultGraphModel)graph.getModel()).getModifiedHeads());
    	// Clears the manager's record of modified heads. It must follow getModifiedHeads, or those
    	// heads would be lost.
    	CompositeLocationManager.getManager((MEditDefaultGraphModel)graph.getModel()).saveDone();
    	
    	//if view was deleted, delete the hierarchy
    	cleanComposites(graph, file);
   		
        // Updates the file info
        layoutLastDirectory = new File(file.getFilename());
   		// The model is renamed only when the chooser changed the filename.
   		if (file.getFilename() == null || (file.getFilename().equals(filename) == false)){
   			model.setFilename(file, file.getFilename());
   		} 
        file.setNew(false);
        model.setModified(file, false);
       	Bean bean = file.getBean();
   		URL url = null;
   		// Only multi-head layouts trigger a live reload; headless layouts just get their URL for
   		// the recent list.
   		if (bean instanceof MultiHeadLayoutBean) {
   			url = DaoUrlEncoder.getInstance().encodeBeanUrl(BeanClassEnum.LAYOUT, bean.getUUID());
   			// If the current layout is active in KX, refresh current layout.
   			updateCurrentLayout((MultiHeadLayoutFile)file, headIds);
   		} else if (bean instanceof HeadLessLayoutBean){
   			url = DaoUrlEncoder.getInstance().encodeBeanUrl(BeanClassEnum.HEADLESS_LAYOUT, bean.getUUID());
   		}
   		editor.getSettings().pushListEntryProperty(
   				JGraphpad.NAME_USERSETTINGS, "recentLayouts", url.toString(),
   				MAX_RECENTFILES);
    }

 
 
     /**
      * Returns the smil code from the main head
      * @param graph
 	 * @param file 
      * @return
      * @throws Exception
      */
     public static String getFirstSmilRepresentation(JGraph graph, boolean multihead, LayoutFile file) throws Exception {
    	 // Returns the value of whichever key the map iterator yields first. The assert (checked
    	 // only with assertions enabled) expects the headless key -1, which getSmilRepresentation
    	 // uses when the graph has no heads. It returns null for a null or empty map.
    	 String layout = null;
    	 Map layouts = getSmilRepresentation(graph, multihead, file);
    	 if (layouts != null && layouts.size() > 0) {
    		 // we need to return the one for headless only for headless
    		 for (final Iterator iter = layouts.keySet().iterator(); iter.hasNext(); ) {
    			 Integer id =  (Integer) iter.next();
    			 // For a graph with heads the keys are head ids, so this would fail when
    			 // assertions are on.
    			 assert (id.intValue() == -1);
    			 layout =  (String) layouts.get(id);
    			 break;
    		 }
    	 }
    	 return layout;
     }
     
	 /**
      * Updates the relevant SIngleHeadLayout beans in the file with the new smil layout
      * from the graph. Returns a list indicating which heads' layout have been modified
	 * @param graph
	 * @param inputFile	- the file of layout to be updated
	 * @return
	 * @throws Exception
	 */
	public static List<Integer> updateBeanWithMultiHeadGraph(JGraph graph, LayoutFile inputFile) throws Exception {
		// Writes the graph's per-head SMIL into the bean and returns the ids of heads whose stored
		// SMIL was replaced. Heads that had no stored SMIL, or only blank SMIL, get the new code
		// added but are not listed as modified.
		MultiHeadLayoutBean bean = (MultiHeadLayoutBean) inputFile.getBean();
		Map layouts = getSmilRepresentation(graph, true, inputFile);
		List<Integer> modifiedheads = new ArrayList<Integer>();
		if (layouts != null && layouts.size() > 0) {
			// saving multi head layouts
			for (final Iterator iter = layouts.keySet().iterator(); iter.hasNext(); ) {
				Integer id = (Integer) iter.next();
				// Key -1 means the graph had no heads; that output is skipped here rather than
				// saved under an unassigned id.
				if (id.intValue() == -1) {
					log.warn("Unassigned head id, not saving this SingleHeadLayout.");
					continue;
				}
				assert (id.intValue() != -1);
				// saving per head
				String smilcode = (String) layouts.get(id);
				// An empty result for a head aborts the whole save, so the bean may already hold
				// updates for heads handled earlier.
				if (smilcode == null || smilcode.equals("")) {
					throw new Exception("invalid SMIL file retrieved");
				}
				SingleHeadLayout currentHeadLayout = new SingleHeadLayout();
				currentHeadLayout.setSmilLayout(smilcode);
				currentHeadLayout.setHeadId(id);
				SingleHeadLayout newHeadLayout = bean.getSingleHeadLayout(id);
				// The stored entry is looked up by head id. addSingleHeadLayout is used for both
				// adding and replacing.
				if (newHeadLayout == null || StringUtils.isBlank(newHeadLayout.getSmilLayout())) {
					// we need to add this smil to the bean
					bean.addSingleHeadLayout(currentHeadLayout);
					continue;
				}
				// XMLUnit compares the old and new SMIL, matching elements by name and attributes,
				// so differences in whitespace or sibling order do not count as a change.
				Diff d = new Diff(newHeadLayout.getSmilLayout(), currentHeadLayout.getSmilLayout());
				d.overrideElementQualifier(new ElementNameAndAttributeQualifier());
				if (!d.similar()) {
					// we need to replace this smil code into the bean
					if (log.isDebugEnabled()) {
						log.debug("Head id: " + id + " was modified and saved");
						log.debug(d.toString());
					}
					bean.addSingleHeadLayout(currentHeadLayout);
					// Only heads whose SMIL really differs are returned, so unchanged heads are
					// not reloaded on the device.
					modifiedheads.add(id);
				}
			}
		}
		return modifiedheads;
	}


	/**
      * Updates the bean with the new smil layout from the 
      * graph.
	 * @param graph
	 * @param fle	- the file of layout to be updated
	 * @throws Exception
	 */
	public static void updateBeanWithFullscreenGraph(JGraph graph, LayoutFile fle) throws Exception {
		// Headless layouts keep one SMIL text, taken from the -1 entry. An empty or null result
		// throws before the bean is touched.
		String smilcode = getFirstSmilRepresentation(graph, false, fle);
		HeadLessLayoutBean bean = (HeadLessLayoutBean) fle.getBean();
		if (smilcode == null || smilcode.equals("")) {
			throw new Exception("invalid SMIL file retrieved");
		}
		StringHolder holder = new StringHolder();
		holder.setString(smilcode);
		bean.setText(holder);
	}
    
    /**
     * Builds the smil code of the graph, keyed by head id, or by -1 when
     * the graph has no heads.
     * @param graph
     * @param withHeads
     * @param mfile
     * @throws Exception 
     */
     private static Map<Integer, String> getSmilRepresentation(JGraph graph, boolean withHeads, LayoutFile mfile) throws Exception, MirandaSmilException {
    	 // Returns null when graph is null. The first pass sorts widgets into a head-to-widgets
    	 // table; every head cell gets an entry even with no widgets, and each widget goes into
    	 // the list of every head under it. For example, a widget over heads 1 and 2 is written
    	 // into both heads' SMIL. Widgets with no head, or any widget when withHeads is false, go
    	 // to a separate list used only in the headless branch. validateWidgetPosition may throw
    	 // MirandaSmilException, which passes through to the caller unchanged.
    	 Map<Integer, String> layouts = new HashMap<Integer, String>();
         try {
            if (graph == null) return null;
    		int headcount = 0;            
            Object[] objs = graph.getRoots();
            Map hierarchy = new Hashtable();
            List temp = new Vector();
	        // 	Forms the hierarchies
            for (int i = 0; i < objs.length; i++) {
            	// Only top-level cells are inspected; children of groups are not visited.
            	if (objs[i] instanceof DefaultGraphCell) {
            		DefaultGraphCell cell = (DefaultGraphCell) objs[i];
            		if (cell.getUserObject() != null && cell.getUserObject() instanceof WidgetBusinessObject) {
            			WidgetBusinessObject widgetBusinessObject = (WidgetBusinessObject) cell.getUserObject();
            			// Validation runs for each widget before grouping, so the first badly
            			// placed widget stops the whole conversion.
            			List heads = widgetBusinessObject.getHeadsUnder();
            			// checks if any widget is inside no head or multiple heads
            			validateWidgetPosition(withHeads, widgetBusinessObject, graph);
            			// The same list object is put back after each add, so a new list created
            			// for a head is registered on its first widget.
            			if (heads.size() > 0 && withHeads) {
							for (Iterator iter = heads.iterator(); iter.hasNext();) {
								HeadBusinessObject head = (HeadBusinessObject) iter.next();
								List list = (List)hierarchy.get(head);
								if (list == null) {
									list = new Vector();
								}
								list.add(widgetBusinessObject);
								hierarchy.put(head, list);
							}

            			} else {
           					// This list is used only when the graph has no heads at all.
           					temp.add(widgetBusinessObject);
            			}
            		} else if (cell.getUserObject() != null && cell.getUserObject() instanceof HeadBusinessObject) {
            			// Counts heads so a headless graph is detected even when the table is
            			// empty.
            			HeadBusinessObject head = (HeadBusinessObject) cell.getUserObject();
            			List list = (List)hierarchy.get(head);
            			if (list == null) {
            				list = new Vector();
            				hierarchy.put(head, list);
            			}
            			
            			headcount++;
            		}
            	}
            }
            

            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder;
            builder = factory.newDocumentBuilder();
            // creating new document
        	Document doc = builder.newDocument();
        	Transformer transformer = TransformerFactory.newInstance().newTransformer();
        	// Output is indented by three spaces per level.
        	transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "3");
        	transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        	transformer.setOutputProperty(OutputKeys.METHOD, "xml");
        	Iterator iter;
        	// Headless output: a single smil:smil root sized from the first zone, if any, is
        	// serialized whole and stored under key -1.
        	if (hierarchy.size() == 0 && headcount == 0) {
        		// get the zones final head model
        		MEditDefaultGraphModel mdgm = (MEditDefaultGraphModel) graph.getModel();
        		List zones = mdgm.getZonesList();
        		LayoutResolutionInterface zone = null;
        		// With no zones, zone stays null and createSmilHeader falls back to the graph's
        		// client-property size or 1024x768.
        		if (zones != null && zones.size() > 0) {
        			DefaultGraphCell cell = (DefaultGraphCell) zones.get(0);
        			zone = (LayoutResolutionInterface) cell.getUserObject();
        		}
                // creating SMIL root elements
        		createSmil(doc, zone, graph, temp, null, mfile);
            	DOMSource source = new DOMSource(doc);
            	StringWriter sw = new StringWriter();
            	transformer.transform(source, new StreamResult(sw));
            	String temp2 = sw.getBuffer().toString();
           		// -1 marks the headless entry that getFirstSmilRepresentation and
           		// updateBeanWithMultiHeadGraph look for.
           		layouts.put(new Integer(-1), temp2);
        	} else {
           		// Multi-head output: each head gets a head element with its id under one layout
           		// root, but only that head's smil:smil subtree is serialized and stored under the
           		// head id.
           		Element layoutNode = doc.createElement("layout"); 
           		doc.appendChild(layoutNode);
	        	iter = hierarchy.entrySet().iterator();
	        	while (iter.hasNext()) {
	        		Map.Entry pair = (Map.Entry)iter.next();
	        		HeadBusinessObject headbusinessobject = (HeadBusinessObject) pair.getKey();
	        		MEditHead bean = (MEditHead) headbusinessobject.getBean();
	        		List list = (List) pair.getValue();
	        		Element headNode = doc.createElement("head");
	        		
	           		// The head id comes from the head's bean and becomes both the attribute and
	           		// the map key.
	           		Attr id = doc.createAttribute("id");
	           		Integer headid = bean.getHeadId();
	           		id.setValue(headid.toString());
	           		headNode.setAttributeNode(id);
	           		layoutNode.appendChild(headNode);
	        		// creating SMIL root elements
	        		Element smilnode = createSmil(doc, headbusinessobject, graph, list, headNode, mfile);
	                // Serializing the subtree leaves out the enclosing layout and head wrapper
	                // elements.
	                DOMSource source = new DOMSource(smilnode);
	                StringWriter sw = new StringWriter();
	                transformer.transform(source, new StreamResult(sw));
	                String temp2 = sw.getBuffer().toString();
	           		layouts.put(headid, temp2);
	        	}
        	}
            // output DOM XML to String
        	DOMSource source = new DOMSource(doc);
        	StringWriter sw = new StringWriter();
        	transformer.transform(source, new StreamResult(sw));
        	return layouts;
        } catch (TransformerConfigurationException e) {
        	log.debug("\n** Transformer Factory error");
        	log.error("   " + e.getMessage(), e);
        	log.error( "save2XML", e );
        	throw new Exception(e.getMessage());
        } catch (TransformerException e) {
        	log.debug("\n** Transformation error");
        	log.error("   " + e.getMessage(), e);
        	log.error( "save2XML", e );
        	throw new Exception(e.getMessage());
        } 

    }

    /**
     * Updates the layout bean from the graph and saves it. 
     */
     private List<Integer> doSaveSmil(JGraph graph, LayoutFile file, boolean quickClose, boolean newLayout) throws Exception
     {
    	 // Copies the graph into the file's bean and persists it through FederationManager. It
    	 // returns modified head ids for multi-head files and an empty list for headless ones. Any
    	 // other file type throws.
    	 String friendlyName = "";
    	 List<Integer> headIds= new ArrayList<Integer>();
    	 // Saves the file
    	 if (file != null && graph != null) {
    		 if (file instanceof MultiHeadLayoutFile) {
    			 // Save-as: a new bean with a fresh UUID takes over the room and path of the old
    			 // one, and the file is switched to it before anything is written.
    			 if (newLayout) {
    				 MultiHeadLayoutBean mhlBean = (MultiHeadLayoutBean)file.getBean();
    				 MultiHeadLayoutBean newBean = new MultiHeadLayoutBean();
		    			DAOUtils.initializeUUID(newBean);
		    			newBean.setRoomUUID(mhlBean.getRoomUUID());
		    			newBean.setPath(mhlBean.getPath());
		    			file.setBean(newBean);
    			 }
    			 // The previous friendly name is kept for the thumbnail save below before the bean
    			 // is renamed to the file name.
    			 friendlyName = file.getBean().getFriendlyName();
		         file.getBean().setFriendlyName(file.getName());
		         // Must run after the bean swap so the SMIL is written into the bean that is
		         // saved.
		         headIds =  updateBeanWithMultiHeadGraph(graph, file);
    		 } else if (file instanceof FullscreenLayoutFile) {
    			 if (newLayout) {
    				 HeadLessLayoutBean fszlBean = (HeadLessLayoutBean)file.getBean();
    				 HeadLessLayoutBean newBean = new HeadLessLayoutBean();
		    			DAOUtils.initializeUUID(newBean);
		    			newBean.setZoneUUID(fszlBean.getZoneUUID());
		    			newBean.setPath(fszlBean.getPath());
		    			file.setBean(newBean);
    			 }
    			 file.getBean().setFriendlyName(file.getName());
		         updateBeanWithFullscreenGraph(graph, file);
    		 } else {
    			 throw new Exception("Invalid data format");
    		 }
    		 // Persists the bean after its SMIL has been updated. Headless layouts get no
    		 // thumbnail afterwards.
    		 FederationManager.getInstance().saveLayoutBean(file.getBean());
    		 log.info("save to XML "+file.getFilename());
    		 if (file instanceof MultiHeadLayoutFile) {
    			 // saving thumbnail
    			 ((MEditGraph)graph).saveThumnail(file.getBean(), friendlyName);
    		 }
    	 }
    	 return headIds;
     }
     
     /**
      * Builds a smil:smil element with header, layout and body. The background region comes first;
      * then, for each widget whose body element is not null, a region is added to the layout and a
      * body element to the body. Widgets with a null body are left out. When parent is null the
      * smil element is the document root.
      */
     private static Element createSmil(Document doc, LayoutResolutionInterface zonehead, JGraph graph, List list, Element parent, LayoutFile mfile) {
         HeadBusinessObject headbo = null;
         if (zonehead instanceof HeadBusinessObject) {
        	 headbo = (HeadBusinessObject) zonehead;
         }
    	 // The header also creates the smil:layout child that is fetched back below.
    	 Element smil = createSmilHeader(doc, zonehead, graph, parent);
 	     
         Element body = doc.createElement("smil:body");
         
         // With no parent the smil element is the document element, so both branches attach the
         // body to the smil element.
         if (parent == null) {
	         doc.getDocumentElement().appendChild(body);
         } else {
        	 smil.appendChild(body);
         }
         // createSmilHeader adds exactly one smil:layout, so item 0 is always that element.
         NodeList nodes = smil.getElementsByTagName("smil:layout");
         
         Element layout;
         layout = (Element) nodes.item(0);

         Color bgColor;
    	 Color regionColor = MEditSharedConstants.VERY_DARK_GRAY;
         // The fit value stays 2 unless the head has a background image, in which case its region
         // fit is used.
         int fit = 2;
		if (headbo != null) {
			bgColor = headbo.getBackgroundColor();
		} else {
			bgColor = graph.getBackground();
		}
		if (headbo != null && headbo.getBackgroundImage() != null) {
			fit = headbo.getBackgroundImage().getRegionFit();
		}
		// The background region is always the first region in the layout; readSmil finds it by its
		// id.
		layout.appendChild(SmilUtility.getInstance().getBackgroundRegionElement(doc, BACKGROUND_ELEM_NAME, bgColor, fit));
		if (headbo != null) {
			// Only heads add their own body element for the background; headless layouts write
			// only the background region.
			Element smilBodyElement = headbo.getSmilBodyElement(doc, BACKGROUND_ELEM_NAME);
			if (smilBodyElement != null) {
				body.appendChild(smilBodyElement);
			}
		}
		
		// Passed to each widget's region element and increased only when a widget is written. For
		// example, widgets A, B (null body) and C get counts 1, none and 2.
		int regionCount = 1;
		Iterator it = list.iterator();
     	while (it!= null && it.hasNext()) {
     		WidgetBusinessObject wbo = (WidgetBusinessObject) it.next();
         	// creating <smil:region> elements
     		String id = "region." + wbo.getFriendlyName();
         	// Region ids are built from friendly names, so two widgets with the same friendly name
         	// share a region id.
         	Element smilRegion = wbo.getSmilRegionElement(doc, id, headbo, regionCount);
        	Element smilBody = wbo.getSmilBodyElement(doc, id, mfile);
        	// if body has been successfully created, then add region and body
        	if (smilBody != null) {
	        	// Region and body are added as a pair so every body element has a matching region.
	        	layout.appendChild(smilRegion);
	        	// adding body to smil element
	         	body.appendChild(smilBody);
	        	regionCount++;
        	}
     	}
     	return smil;
     }
     
     /**
      * Creates the smil:smil element with namespace, version and script attributes, attaches it to
      * parent or to the document, and adds a smil:layout holding a single root-layout. Scripts
      * come from the head when lri is a head, otherwise from the graph model, with an empty string
      * when the model has none.
      */
     private static Element createSmilHeader(Document doc, LayoutResolutionInterface lri, JGraph graph, Element parent) {
         HeadBusinessObject headbo = null;
         if (lri instanceof HeadBusinessObject) {
        	 headbo = (HeadBusinessObject) lri;
         }
    	 Element smil = doc.createElement("smil:smil");
 
    	 // Namespace prefixes are written as plain attributes on a document built without
    	 // namespace awareness. readSmil therefore matches elements by prefixed names such as
    	 // "smil:layout".
    	 Attr smilns = doc.createAttribute("xmlns:smil");
    	 smilns.setValue("http://www.w3.org/2001/SMIL20/Language/");
    	 smil.setAttributeNode(smilns);
    	 
    	 Attr mirandans = doc.createAttribute("xmlns:miranda");
    	 mirandans.setValue("http://www.briberia.com");
    	 smil.setAttributeNode(mirandans);
    	 
    	 Attr xlink = doc.createAttribute("xmlns:xlink");
    	 xlink.setValue("http://www.w3.org/1999/xlink");
    	 smil.setAttributeNode(xlink);
    	 
    	 // setting version data
    	 Attr version = doc.createAttribute("version");
    	 version.setValue(LAYOUT_VERSION);
    	 smil.setAttributeNode(version);
    	 //if the layoutbean has scripts defined, we add them to the smil node
    	 Attr onLoad = doc.createAttribute("onLoad");
    	 // Read for every call, but only used in the headless branches below.
    	 MEditGraphModel model = (MEditGraphModel) ((MEditGraph)graph).getUserObject().getModel();
    	 // For heads, the script objects are used without a null check, so a head must always have
    	 // load, unload and init scripts.
    	 if (headbo != null) {
    		 onLoad.setValue(headbo.getLoadScript().getScript());
    	 } else {
    		 onLoad.setValue(model.getLoadScript() != null ? model.getLoadScript().getScript() : "" );
    	 }
    	 smil.setAttributeNode(onLoad);
    	 Attr onUnload = doc.createAttribute("onUnload");
    	 if (headbo != null) {
    		 onUnload.setValue(headbo.getUnloadScript().getScript());
    	 } else {
    		 onUnload.setValue(model.getUnloadScript() != null ? model.getUnloadScript().getScript() : "");
    	 }
    	 smil.setAttributeNode(onUnload);
    	 Attr onInit = doc.createAttribute("onInit");
    	 if (headbo != null) {
    		 onInit.setValue(headbo.getInitScript().getScript());
    	 } else {
    		 onInit.setValue(model.getInitScript() != null ? model.getInitScript().getScript() : "");
    	 }
    	 smil.setAttributeNode(onInit);
    	 
        // Attaching to the document makes smil the document element, which createSmil relies on
        // when parent is null.
        if (parent == null) {
            doc.appendChild(smil);
       } else {
           parent.appendChild(smil);
       }
        
         // creating <smil:layout> elements
         Element layout = doc.createElement("smil:layout");
         
         smil.appendChild(layout);
         
         // creating  <smil:root-layout> elements
      	 String resx = "";
      	 // Without a head or zone the pixel-to-inch ratios stay 1.0.
      	 String resy = "";
      	 String hratio = "1.0";
      	 String vratio = "1.0";
      	 
      	 // Size comes from the graph's smilLayoutWidth and smilLayoutHeight client properties,
      	 // each falling back to 1024 or 768 on its own.
      	 if (lri == null) {
      		 // we need to get the res anyway
      		 Dimension dim = new Dimension(1024,768);
      		 if (graph.getClientProperty("smilLayoutWidth") != null) {
      			 resx = (String) graph.getClientProperty("smilLayoutWidth");
      		 } else {
      			 resx = Integer.toString(dim.width);
      		 }

      		 if (graph.getClientProperty("smilLayoutHeight") != null) {
      			 resy = (String) graph.getClientProperty("smilLayoutHeight");
      		 } else {
      			 resy = Integer.toString(dim.height);
      		 }
      	 } else {
      		 // With a head or zone, size and ratios come from its resolution and MEditHeadUtility,
      		 // so the stored root-layout matches the target display.
      		 resx = Integer.toString(lri.getHorizontalResolution());
      		 resy = Integer.toString(lri.getVerticalResolution());
      		 hratio = Double.toString(MEditHeadUtility.getHorizontalPixelPerInchRatio(lri));
      		 vratio = Double.toString(MEditHeadUtility.getVerticalPixelPerInchRatio(lri));
      	 }
         Element root = doc.createElement("smil:root-layout");
         Attr attr = doc.createAttribute("width");
         attr.setValue(resx);
         root.setAttributeNode(attr);
         
         attr = doc.createAttribute("height");
         attr.setValue(resy);
         root.setAttributeNode(attr);
         
         attr = doc.createAttribute("miranda:horizontalPixelToInchRatio");
         attr.setValue(hratio);
         root.setAttributeNode(attr);

         attr = doc.createAttribute("miranda:verticalPixelToInchRatio");
         attr.setValue(vratio);
         root.setAttributeNode(attr);
         
         layout.appendChild(root);
	     return smil;
     }


	/**
	 * Adds the file and a new diagram to the model, builds the graph and pane, fills them from the
	 * room or zone, then from the stored SMIL. It returns the file's bean. Kit updates are off
	 * while loading and are turned back on in the finally block even on failure. The file is
	 * marked unmodified only after a successful load.
	 */
	private Bean doOpenSmil(LayoutFile file) throws PersisterException,
			ParserConfigurationException, SAXException, IOException 
	{        
        JGraphEditorModel model = editor.getModel();

        // Adds the file to the model
    	((MEditEditorKit) editor.getKit()).setUpdateEnabled(false);
    	// Turned off so the kit does not refresh on each partial change during loading.
    	try {
        model.addRoot(file);

        // Creates a new MEditDiagram and adds it to the model
        MEditDiagram diagram = new MEditDiagram(file.getFilename());
        model.addChild(diagram, file);	        
        
        // updates the graph
    	JGraph newGraph = MirandaEditorFactory.getGraphFromDiagram(diagram);
    	// The graph sits two containers below the diagram pane, and the cast relies on that
    	// nesting.
    	MirandaEditorDiagramPane pane = (MirandaEditorDiagramPane) newGraph.getParent().getParent();

    	// Updating last layout used
        layoutLastDirectory = new File(file.getFilename());   
        
        // Multi-head layouts open at 75% zoom and use ruler type 1. Headless layouts are set
        // headless and use ruler type 2. A failed room load is only logged.
        if (file instanceof MultiHeadLayoutFile) {
        	try {
	        	// setting default zoom for multi heads.
	        	newGraph.setScale(0.75);
	        	mAdapter.updateGraphWithRoom(newGraph, (MultiHeadLayoutFile)file);
	        	pane.setRulersType(1);
        	} catch (PersisterException e) {
        		log.info("Could not update graph with room");
        	}
        } else {
        	try {
        		((MEditGraph)newGraph).setHeadless(true);
				mAdapter.updateGraphWithZone(newGraph, ((FullscreenLayoutFile)file).getZone());
				pane.setRulersType(2);
			} catch (PersisterException e) {
        		log.info("Could not update graph with zone");
        		// If the zone cannot be loaded, a fixed 1024x768 background cell is inserted
        		// instead, and the undo history is cleared so this setup cannot be undone.
        		GraphCell bgcell = createFullscreenGraphCell((MEditGraph) newGraph);
				newGraph.getGraphLayoutCache().insert(bgcell);
				MEditDefaultGraphModel graphModel = ((MEditDefaultGraphModel) newGraph.getModel());
				graphModel.getGraphUndoManager().discardAllEdits();
			}
        }
		// The stored widgets are laid out after the heads or zone exist, since readSmil looks
		// heads up among the graph roots.
		updateGraph((MEditGraph) newGraph, file.getBean());
        file.setNew(false);
    	} finally {
        ((MEditEditorKit) editor.getKit()).setUpdateEnabled(true);
    	}
		// Marked unmodified after loading so the setup steps do not count as user edits.
		model.setModified(file, false);
		return file.getBean();
	}

	/**
	 * Like doOpenSmil but for an existing graph: it sets up room or zone and then loads the bean's
	 * SMIL. It uses a fresh adapter and does not touch the model, rulers or kit updates. A zone
	 * load failure is not caught here.
	 */
	public void updateGraphWithLayout(JGraph newGraph, LayoutFile file) throws PersisterException,
			SAXException, ParserConfigurationException, IOException 
	{
    	RoomGraphAdapter adapter = new RoomGraphAdapter(MEdit.editor);
    	if (file != null) {
    	// Updating last layout used
            layoutLastDirectory = new File(file.getFilename());   
            
            if (file instanceof MultiHeadLayoutFile) {
            	try {
	            	// setting default zoom for multi heads.
	            	newGraph.setScale(0.75);
					adapter.updateGraphWithRoom(newGraph, (MultiHeadLayoutFile) file);
				} catch (PersisterException e) {
					log.info("Could not update graph with room");
				}
            } else {
            	((MEditGraph) newGraph).setHeadless(true);
            	adapter.updateGraphWithZone(newGraph, ((FullscreenLayoutFile) file).getZone());
            }
    	}
    	// Reached even when file is null; the file is dereferenced here.
    	Bean bean = file.getBean();
		updateGraph((MEditGraph)newGraph, bean);
	}
    
	/**
	 * Picks the reader by bean type; other bean types load nothing.
	 */
	private void updateGraph(MEditGraph graph, Bean bean) throws ParserConfigurationException, SAXException, IOException {
		if (bean instanceof MultiHeadLayoutBean){
    		updateGraphWithMultiHeadBean(graph, (MultiHeadLayoutBean)bean);
    	} else if (bean instanceof HeadLessLayoutBean){
    		updateGraphWithFullscreenBean(graph, (HeadLessLayoutBean)bean);
    	}
	}

	/**
	 * Turns off the loading of external entities and DTDs.
	 */
	private static void disableExternalEntities(DocumentBuilderFactory factory) throws ParserConfigurationException {
		// Applied before every parse in this class, so stored SMIL cannot pull in external
		// entities or DTDs.
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		factory.setExpandEntityReferences(false);
	}
    
	/**
	 * Updates the headless graph with the smil layout contained in the specified buffer.
	 */
	public static void updateGraph(MEditGraph graph, byte[] buffer) throws ParserConfigurationException, SAXException, IOException {
		// Parses SMIL bytes as a headless layout and inserts the cells without selecting them.
		// Position warnings collected by readSmil are not shown here.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		disableExternalEntities(factory);
		DocumentBuilder builder = factory.newDocumentBuilder();
            // parse and read document
		Document document = builder.parse(new ByteArrayInputStream(buffer));
		graph.setHeadless(true);
		Vector v = new Vector();
		// reading smil
		readSmil(document.getDocumentElement(), graph, null, new Hashtable(), v);
		GraphLayoutCache graphLayoutCache = graph.getGraphLayoutCache();
		// Selection of inserted cells is turned off during the insert and restored afterwards, so
		// loaded cells do not end up selected.
		graphLayoutCache.setSelectsAllInsertedCells(false);
		graphLayoutCache.setSelectsLocalInsertedCells(false);
		graphLayoutCache.insert(v.toArray());
		graphLayoutCache.setSelectsAllInsertedCells(true);
		graphLayoutCache.setSelectsLocalInsertedCells(true);
	}
	
    /**
     * Refreshes the tool map first so tags of any tools added since class load can be resolved. It
     * then parses the bean's text, inserts the cells unselected and shows any position warnings.
     */
    private static void updateGraphWithFullscreenBean(MEditGraph graph, HeadLessLayoutBean bean) throws ParserConfigurationException, SAXException, IOException {
    	updateToolMap(MEdit.editor);
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		disableExternalEntities(factory);
		DocumentBuilder builder = factory.newDocumentBuilder();
            // parse and read document
        StringHolder holder = bean.getText();
		Document document = builder.parse(new InputSource(new StringReader(holder.getString())));
		graph.setHeadless(true);
		Vector v = new Vector();
		// reading smil
		String message = readSmil(document.getDocumentElement(), graph, null, new Hashtable(), v);
		GraphLayoutCache graphLayoutCache = graph.getGraphLayoutCache();
		graphLayoutCache.setSelectsAllInsertedCells(false);
		graphLayoutCache.setSelectsLocalInsertedCells(false);
		graphLayoutCache.insert(v.toArray());
		graphLayoutCache.setSelectsAllInsertedCells(true);
		graphLayoutCache.setSelectsLocalInsertedCells(true);
		// Warnings are shown later on the event thread, after the cells are in the graph.
		handlePositionErrors(message);
    }
    
	/**
	 * Inserts into the graph the cells described by the smil layout of each head
	 * @param graph
	 * @param bean
	 */
	private static void updateGraphWithMultiHeadBean(MEditGraph graph, MultiHeadLayoutBean bean) throws ParserConfigurationException, IOException, SAXException {
    	// Reads every SingleHeadLayout in turn into one shared cell list and inserts them all at
    	// once. Warnings from all heads are joined into one dialog.
    	updateToolMap(MEdit.editor);
		// Shared across heads, so a widget written into several heads is created only once.
		Hashtable uids = new Hashtable();
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		disableExternalEntities(factory);
		DocumentBuilder builder = factory.newDocumentBuilder();
		StringBuffer message = new StringBuffer("");
        Iterator iter = bean.getSingleHeadLayouts().iterator();
        Vector v = new Vector();
    	while (iter != null && iter.hasNext()) {
    		SingleHeadLayout sh = (SingleHeadLayout) iter.next();
    		String smilcode = sh.getSmilLayout();
    		int headId = sh.getHeadId();
    		Document document = null;
    		String current = null;
    		// Head id 0 is read as headless and its smilcode has no head to look up. Blank SMIL is
    		// skipped for any head.
    		if (headId == 0) {
    			graph.setHeadless(true);
    			if (smilcode == null || smilcode.equals("")) {
    				// in the case of headless mode, we do not necessarily have an existing smil node
    				// for headless mode, we may not have any data stored in the first place, 
    				// so just continue to the next node
    				continue;
    			}
    			// reads mirandasmil file retrieved from backend
    			document = builder.parse(new InputSource(new StringReader(smilcode)));
    			current = readSmil(document.getDocumentElement(), graph, null, uids, v);
    		} else {
    			// The headless flag follows the last head read, so the order of single-head
    			// layouts decides the final value.
    			graph.setHeadless(false);
    			String headid = Integer.toString(headId);
    			if (smilcode == null || smilcode.equals("")) {
    				continue;
    			}
    			
    			// reads mirandasmil file retrieved from backend
    			document = builder.parse(new InputSource(new StringReader(smilcode)));
    			current = readSmil(document.getDocumentElement(), graph, headid, uids, v);
    		}
    		// readSmil returns null when the head is not in the graph; that head adds nothing.
    		if (current != null) {
    			message.append(current);
    		}
    	}
		// setting cells as selected
		GraphLayoutCache graphLayoutCache = graph.getGraphLayoutCache();
		graphLayoutCache.setSelectsAllInsertedCells(false);
		graphLayoutCache.setSelectsLocalInsertedCells(false);
		graphLayoutCache.insert(v.toArray());
		graphLayoutCache.setSelectsAllInsertedCells(true);
		graphLayoutCache.setSelectsLocalInsertedCells(true);
		
		// Only non-empty messages open a dialog.
		handlePositionErrors(message.toString());
	}


	/**
	 * Reads a smil node, adds the cells it describes to insertedcells and returns
	 * the widget position warnings found, or null if the head is not in the graph
	 * @param mirandaSmilNode
	 * @param graph
	 * @param head - the currently selected head
	 * @param uids
	 * @param insertedcells
	 * @return
	 */
	private static String readSmil(Node mirandaSmilNode, MEditGraph graph, String head, Map uids, Vector insertedcells) {
		// Only a smil:smil root is processed; for any other root the result is an empty string.
		// The head is looked up by id; otherwise the first zone, if any, supplies the resolution.
		// Scripts go to the head or the graph user object. The smil:layout child gives the
		// regions, background color and fit, and the first smil:body child gives the widgets,
		// which are placed by their regions and added to insertedcells in ascending z-index order.
		// Any exception is logged and the warnings gathered so far are returned.
		StringBuffer message = new StringBuffer();
		try {
			// checks that it is a smil node
			if (mirandaSmilNode.getNodeName().equals("smil:smil")) {
	            HeadBusinessObject headbo = null;
	            LayoutResolutionInterface lri = null;

	            
	            GraphLayoutCache  glc = graph.getGraphLayoutCache();
	            
	            // key- zindex value - cell
	            Map zindices = new Hashtable();
	            // checks if multihead or not
	            if (head != null) {
	            	// A non-numeric head id throws in getHead and ends in the catch block below.
	            	headbo = getHead(head, graph);
	            	lri = (LayoutResolutionInterface)headbo;
		            // A head with no cell in the graph makes the whole SMIL node be skipped, and
		            // null is returned.
		            if (headbo == null) {
		            	return null;
		            }
	            } else {

            		// With no zones, lri stays null: widgets are placed without a target
            		// resolution and no position checks are made.
            		MEditDefaultGraphModel model = (MEditDefaultGraphModel) graph.getModel();
	            	List zones = model.getZonesList();
	            	if (zones != null && zones.size() > 0) {
	            		DefaultGraphCell cell = (DefaultGraphCell) zones.get(0);
	            		LayoutResolutionInterface zhead = (LayoutResolutionInterface) cell.getUserObject();
	            		lri = zhead;
	            	}
	            }
	            
       
	            
	            
	            // Hold the stored root-layout size before it is replaced by the display's
	            // resolution; fixWidgetPosition and the resolution message need them.
	            double oldwidth = 0;
	            double oldheight = 0;
	            // pull up scripts
	            NamedNodeMap mvals = mirandaSmilNode.getAttributes();
	            MEditGraphBusinessObject graphbo = (MEditGraphBusinessObject) graph.getUserObject();
	            // Missing script attributes leave the existing scripts in place.
	            Node onLoadAttr = mvals.getNamedItem("onLoad");
	            if (onLoadAttr != null) {
	            	if (headbo != null) {
	            		headbo.setLoadScript(new OnLoadScript(onLoadAttr.getNodeValue()));
	            	} else {
	            		graphbo.putProperty("loadScript", new OnLoadScript(onLoadAttr.getNodeValue()));
	            	}
	            } 
	            Node onUnloadAttr = mvals.getNamedItem("onUnload");
	            if (onUnloadAttr != null) {
	            	if (headbo != null) {
	            		headbo.setUnloadScript(new OnUnloadScript(onUnloadAttr.getNodeValue()));
	            	} else {
	            		graphbo.putProperty("unloadScript", new OnUnloadScript(onUnloadAttr.getNodeValue()));
	            	}
	            }
	            Node onInitAttr = mvals.getNamedItem("onInit");
	            if (onInitAttr != null) {
	            	if (headbo != null) {
	            		headbo.setInitScript(new OnInitScript(onInitAttr.getNodeValue()));
	            	} else {
	            		graphbo.putProperty("initScript", new OnInitScript(onInitAttr.getNodeValue()));
	            	}
	            }
	            // A missing version counts as 2.0, so only layouts that declare an older version
	            // get the legacy color pass.
	            Node versionNode = mvals.getNamedItem("version");
	            double version = 2.0;
	            if (versionNode != null) {
	            	version = Double.parseDouble(versionNode.getNodeValue());
	            }

	            NodeList mirandaNodeChildren = mirandaSmilNode.getChildNodes();
	            Layout layout = Layout.newLayout();

	            
	            // Defaults used when the SMIL has no background region or color; bi and bf stay
	            // null without an image or fit.
	            Color bc = MEditSharedConstants.NON_OPAQUE_GRAY;
	            String bi = null;
	            String bf = null;
	            
	            /**
	             * this loop accesses the <layout>, <region> and <body> nodes
	             */
	            for (int ichild = 0; ichild < mirandaNodeChildren.getLength(); ichild++) {
	            	// Child nodes are visited in document order. The layout must come before the
	            	// body, because widgets take their regions from it.
	            	Node child = mirandaNodeChildren.item(ichild);
	            	if (child == null) continue;
	            	   	
	            	if (child.getNodeName().equals("smil:layout")) {
	            		layout.load(child);
	    				// Ratios start at 25 and are replaced by the display's values when a head
	    				// or zone is known.
	    				layout.getRootLayout().setHorizontalPixelToInchRatio(25);
	    				layout.getRootLayout().setVerticalPixelToInchRatio(25);
	    				// For example, a stored 1920x1080 root-layout read for a 1280x720 head
	    				// keeps 1920 and 1080 here, while the root-layout is resized to 1280x720.
	    				oldwidth = layout.getRootLayout().getSize().getWidth();
	    				oldheight = layout.getRootLayout().getSize().getHeight();
	    				if (lri != null) {
	    					int hres = lri.getHorizontalResolution();
	    					int vres = lri.getVerticalResolution();
	    					double hp2r = MEditHeadUtility.getHorizontalPixelPerInchRatio(lri);
	    					double vp2r = MEditHeadUtility.getVerticalPixelPerInchRatio(lri);
	    					layout.getRootLayout().setSize(hres, vres);
	    					layout.getRootLayout().setHorizontalPixelToInchRatio(hp2r);
	    					layout.getRootLayout().setVerticalPixelToInchRatio(vp2r);
	    				}	            		
	            		
	            		
	            		NodeList regions = child.getChildNodes();
	            		for (int j=0; j < regions.getLength(); j++) {
	            			
	            			Node n = regions.item(j);
	            			if (n != null && (n.getNodeName().equals("smil:region"))) {
	            				NamedNodeMap map = n.getAttributes();
    							// Every smil:region must have an id attribute; a missing one
    							// throws and ends the read.
    							if (map.getNamedItem("id").getNodeValue().equals(BACKGROUND_ELEM_NAME)) {
        		            		if (map.getNamedItem("backgroundColor") != null) {
        		            			bc = Utils.textToColor(map.getNamedItem("backgroundColor").getNodeValue());
        		            		}
        		            		if (map.getNamedItem("fit") != null) {
        		            			bf = map.getNamedItem("fit").getNodeValue();
        		            		}
    							}
	            			}
	            		}
	            		
	            	} else if (child != null && child.getNodeName().equals("smil:body")) {
	            		// Each element child becomes a widget cell unless it is smil:img. Text
	            		// nodes are skipped by name.
	            		NodeList body = child.getChildNodes();
	            		for (int j = 0; j < body.getLength(); j++) {
	            			Node n = body.item(j);
	            			String nn = n.getNodeName();
	            			if (nn !=null && (!(nn.equals("#text")))) {
	            				// Only the src of the last smil:img seen is kept as the background
	            				// image.
	            				if (nn.equals("smil:img")) {
	            					// for now, only supporting one image
	            					NamedNodeMap srcmap = n.getAttributes();
	            					bi = srcmap.getNamedItem("src").getNodeValue();
	            				} else {
	            					// Nodes with no matching tool give null and are skipped, but
	            					// can still get the legacy color pass below.
	            					DefaultGraphCell dgc = getCellFromMirandaNode(n, glc.getModel());
	            					if (dgc != null) {
	            						// The region is looked up by the node's region attribute
	            						// in the layout just loaded.
	            						Region region = layout.getRegion(MirandaEditorSettings.getAttributeValue(n, "region"));
	            						WidgetBusinessObject bo = (WidgetBusinessObject)dgc.getUserObject();
	            						bo.setRegion(region);
	            						CustomizableModel cusmodel = (CustomizableModel)bo.getBean();
	            						String headsuid = cusmodel.getCustomProperty("headsCount");
	            						String uid = cusmodel.getCustomProperty("widgetUID");
	            						// Widgets with a headsCount property are de-duplicated by
	            						// widgetUID across all heads sharing the uids map. A
	            						// repeat is skipped before it is positioned or added.
	            						if (headsuid != null) {
	            							if (uids.get(uid) != null) continue;
	            							uids.put(uid, bo);
	            						}
	            		            	// Bounds are worked out from the region against the target
	            		            	// resolution and then checked against the heads under the
	            		            	// new position.
	            		            	Rectangle2D rtg = bo.getBoundsFromRegion(region, lri);
	            		                GraphConstants.setBounds(dgc.getAttributes(), rtg);
	            	                	updateWidgetPositionErrors(message, dgc, lri, head, oldwidth, oldheight);
	            						// Keyed by z-index, so cells are added in ascending
	            						// z-index order; a later cell with the same z-index
	            						// replaces the earlier entry.
	            						zindices.put(new Integer(region.getZindex()), dgc);
	            					}
	            					// Older layouts need their UMD colors converted from the
	            					// node's attributes.
	            					if (version < 2.0) {
	            						// we need to check the ENUMS under umd objects
	            						UMDUI umdui = null;
	            						if (dgc != null) {
	            							if (dgc.getUserObject() != null) {
	            								WidgetBusinessObject bo = (WidgetBusinessObject)dgc.getUserObject();
	            								if (bo.getValue() != null && bo.getValue() instanceof UMDUI) {
	            									umdui =(UMDUI) bo.getValue();
	            									UIUtils.updateLegacyColors(umdui.getModel(), n);
	            								}
	            							}
	            						}
	            					}
	            				}
	            			}
	            		}
	            		// Only the first smil:body is read; any later children are ignored.
	            		break;
	            	}
	            }
	            // Headless graphs keep the background color as a graph property; heads keep color
	            // and image on the head.
	            if (headbo != null) {
	            	headbo.setBackgroundColor(bc);
	            } else {
	            	graph.updateBgColorProperty(bc);
	            }
	            if (headbo != null) {
	            	headbo.setBackgroundImage(new ImageReference(bi, SmilUtility.getRegionFit(bf)));
	            }
	            // Sorting the keys gives insertion order from lowest to highest z-index, which
	            // sets the stacking order in the graph.
	            Vector zindex = new Vector(zindices.keySet());
	            Collections.sort(zindex);
	            Iterator iter = zindex.iterator();
	            int count = 0;
	            while (iter.hasNext()) {
	            	Integer key = (Integer) iter.next();
	            	insertedcells.add(zindices.get(key));
	            	count++;
	            }
	            // A resolution change is reported only when there are already widget warnings. It
	            // is then appended as, for example, 1920X1080 to 1280X720.
	            if (oldwidth != layout.getRootLayout().getSize().getWidth() || 
	            		oldheight != layout.getRootLayout().getSize().getHeight()) {
	            	if (message.length() > 0) {
		            	String oldRes = (int) oldwidth + "X" + (int) oldheight;
		            	String newRes = (int) layout.getRootLayout().getSize().getWidth() + "X" + (int) layout.getRootLayout().getSize().getHeight();
		            	String msg = JGraphEditorResources.getString("resolution_has_changed", new Object[] {lri, oldRes, newRes});
		            	message.append("\n" + msg + "\n----------------------------------\n");
	            	}
            	}
	            // setting regions into graph 
	            graph.setLayoutRegion(layout);
	            
				// Clears undo history so loading cannot be undone as an edit.
				MEditDefaultGraphModel graphModel = ((MEditDefaultGraphModel) graph.getModel());
				graphModel.getGraphUndoManager().discardAllEdits();
	        }
		} catch (Exception e) {
			// The warnings built so far are still returned, so a partly read layout may be
			// inserted.
			log.error("Error while reading <smil:smil> section : ", e);
		}
		return message.toString();
	}

	/**
	 * Gets head business object
	 * @param head
	 * @param graph
	 * @return
	 */
    private static HeadBusinessObject getHead(String head,
			JGraph graph) {
        // Finds the head whose bean id equals the given number by scanning the top-level cells. It
        // returns null when none matches. A non-numeric string throws NumberFormatException.
        Object[] roots = graph.getRoots();
        Integer integer = new Integer(head);
        for (int i = 0; i< roots.length; i++) {
        	Object obj = roots[i];
        	if (obj instanceof DefaultGraphCell) {
        		DefaultGraphCell cell = (DefaultGraphCell) obj;
        		if (cell.getUserObject() != null && cell.getUserObject() instanceof HeadBusinessObject) {
        			HeadBusinessObject headbusinessobject = (HeadBusinessObject) cell.getUserObject();
        			MEditHead bean = (MEditHead) headbusinessobject.getBean();
        			if (bean.getHeadId().equals(integer)) {
        				return headbusinessobject;
        			}
        		}
        	}
        }
		return null;
	}

	/**
	 * Removes the file from the model and drops its diagrams without saving or asking.
	 */
	public void closeFile(LayoutFile file) throws Exception
	{
	    editor.getModel().removeNodeFromParent(file);
	    file.removeAllChildren();
	}
	
    /**
	 * @param askToSave
	 */
    public void closeFile(JGraph graph, LayoutFile file, boolean askToSave) throws Exception
    {
		// Ends any in-place edit and clears the selection before closing. The renderer cache is
		// cleared so it no longer keeps references to this graph.
		graph.stopEditing();
        if (graph != null) {
        	graph.getSelectionModel().clearSelection();
        }

        // Clear cached cell objects from renderers to get rid of references to the graph
        if (JGraphpadVertexView.renderer instanceof MEditVertexRenderer)
            ((MEditVertexRenderer) JGraphpadVertexView.renderer).clear();
        // quickClose is true, so the file is closed unless the user cancels the save prompt.
        saveFile(graph, file, askToSave, true);
	}

	/**
	 * Asks to save the modified file when requested and closes it if quickClose is set.
	 * Returns false if the user canceled.
	 * @param file
	 */
	private boolean saveFile(JGraph graph, LayoutFile file, boolean showErrorDialog, boolean quickClose) throws Exception
	{
		// Returns false only when the prompt is cancelled. In that case any pending application
		// exit is also cancelled and the file stays open. Answering no skips the save but still
		// closes when quickClose is set.
		boolean success = true;

        try
        {
			// The prompt appears only when asked for and when the file has unsaved changes.
			if (showErrorDialog && file.isModified()
                && dlgs.confirmDialog(((Window)editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW)),
                JGraphEditorResources.getString("SaveChanges", file), true, quickClose))
            {
				doSaveFile(graph, file, false, false);
    		}
		}
        catch (JGraphpadDialogs.CancelException e1)
        {
			log.info("Operation canceled by user.");
			// Tells the application to stop a pending exit, since the user chose to keep this
			// file.
			MEdit.cancelExit(true);
			success = false;
        }
		
		// A failed save throws past this point, so the file is not closed.
		if (success && quickClose)
		{
			closeFile(file);
		}
		
		return success;
	}
	
    /**
     * Adds the file and one new diagram to the model, sets up a graph for the room or zone, and
     * returns it unmodified. Unlike opening, no stored SMIL is read.
     */
    private JGraph doNewLayout(JGraphpadFile file) throws PersisterException
    {					
        JGraphEditorModel model = editor.getModel();
        model.addRoot(file);
        doNewDiagram(file);
        // doNewDiagram must have added the first child, so the file must not be a library.
        JGraph newGraph = MirandaEditorFactory.getGraphFromDiagram((JGraphpadDiagram) file.getChildAt(0));

    	MirandaEditorDiagramPane pane = (MirandaEditorDiagramPane) newGraph.getParent().getParent();
        
        if (file != null) {
            // Updating last layout used
        	layoutLastDirectory = new File(file.getFilename());   
        	
            // Multi-head layouts open at 75% zoom and use ruler type 1. Fullscreen layouts are
            // headless and use ruler type 2. A failed room or zone load is only logged, leaving an
            // empty graph.
            if (file instanceof MultiHeadLayoutFile) {
            	try {
	            	// setting default zoom for multi heads
	            	newGraph.setScale(0.75);
	            	((MEditGraph) newGraph).setHeadless(false);
					mAdapter.updateGraphWithRoom(newGraph, (MultiHeadLayoutFile) file);
					pane.setRulersType(1);
				} catch (PersisterException e) {
					log.info("Could not update graph with room : "+file.getFilename());
				}
            } else if (file instanceof FullscreenLayoutFile) {
            	try {
					((MEditGraph) newGraph).setHeadless(true);
					mAdapter.updateGraphWithZone(newGraph, ((FullscreenLayoutFile) file).getZone());
					pane.setRulersType(2);
				} catch (PersisterException e) {
					log.info("Could not update graph with zone : "+file.getFilename());
				}
            }
        }
        // A brand new layout starts out unmodified, so closing it without edits does not prompt.
        model.setModified(file, false);
		return newGraph;
    }

    /**
	 * Deletes the stored widgets of the layout that no longer belong to a composite of the graph.
	 * @param graph
	 * @param file
	 */
	private void cleanComposites(JGraph graph, LayoutFile file) {
		// Collects the "location" property of every composite in the graph. It then deletes each
		// widget bean stored directly under this layout's UUID path whose URL is not among those
		// locations. Errors are printed and swallowed so they cannot fail a save that has already
		// been written.
		try {
	    	@SuppressWarnings("unchecked")
			List compositeList = ((MEditGraph)graph).getCompositeList();
	    	Set compos = new HashSet(compositeList.size());
	    	for (int i = 0; i < compositeList.size(); i++) {
	        	// Locations are compared as strings with the DAO bean URLs below.
	        	compos.add(((CompositeBusinessObject)compositeList.get(i)).getProperty("location"));
			}
	    	List zoneWidgets = new Vector();
			//	Get the bean
	        String uuid = file.getBean().getUUID();
	        BeanDAO dao = DAOManager.getFactory().getBeanDAO(BeanClassEnum.WIDGETS);
	        //	check all beans in DB that are child under the layoutbean
	        for (DAOEntityInfo info: (List<DAOEntityInfo>) (List) dao.getAllXmlBeanMetaInfo()) {
	        	String path = info.getPath();
        		// Only direct children (path "/" + layout UUID) are checked.
        		if (path != null && path.equals("/" + uuid) && !compos.contains(info.getBeanURL().toString())) {
        			// view that was orphaned
        			zoneWidgets.add(info);
        		} 
	        }
	        
	        // Deletion happens after the scan so the DAO list is not changed while it is read.
	        for (Iterator iterator = zoneWidgets.iterator(); iterator.hasNext();) {
	        	DAOEntityInfo entry = (DAOEntityInfo) iterator.next();
	        	// recursively deleting this entry
	        	dao.delete(entry.getUuid());
			}
		} catch (Exception e) {
			// A failure here leaves orphaned widgets in storage but does not undo the save.
			e.printStackTrace();
		}
	}

    /**
     * Creates a new diagram in the specified file.
     */
     protected  void doNewDiagram(JGraphEditorFile file)
     {
         // Libraries get no diagram. Other files get one named from the "Diagram" resource plus
         // the count of children after adding, for example "Diagram1" for an empty file.
         if (!isLibrary(file))
         {
             JGraphEditorModel model = editor.getModel();
             int cnt = model.getChildCount(file) + 1;
        	 model.addChild(new MEditDiagram(getString("Diagram")+ cnt), file);
         }
     }
    /**
     * Builds a non-selectable, non-movable 1024x768 gray-bordered vertex for the graph's user
     * object. It is used as the backdrop when a fullscreen zone cannot be loaded.
     */
    private static GraphCell createFullscreenGraphCell(MEditGraph graph) {
    	MEdit medit = (MEdit) MEdit.editor.getSettings().getObject("MEdit");
        GraphCell root = medit.createVertex(graph.getUserObject());
    	 GraphConstants.setSelectable(root.getAttributes(), false);
        GraphConstants.setMoveable(root.getAttributes(), false);
        // Fixed size, matching the default root-layout size used when no resolution is known.
        GraphConstants.setBounds(root.getAttributes(), new Rectangle2D.Double(0, 0, 1024, 768));
        GraphConstants.setBorderColor(root.getAttributes(), Color.GRAY);
        
         return root;
     }
	/**
	 * Validates if widget is not inside multiple heads/zones and if it is within a singlehead/zone	
	 * @param withHeads
	 * @param widgetbo
	 * @param graph
	 */
    private static void validateWidgetPosition(boolean withHeads, WidgetBusinessObject widgetbo, JGraph graph) throws MirandaSmilException {

		// With heads, a widget must be over at least one head. With multiple-head placement
		// disabled, it must also be over exactly one head and lie fully inside it. Each failure
		// throws a MirandaSmilException named by a resource key and the widget's friendly name.
		if (withHeads) {
    		List heads = widgetbo.getHeadsUnder();
    		if (heads.size() == 0) {
    			throw new MirandaSmilException("widget_inside_no_head", new Object[]{widgetbo.getFriendlyName()});
    		} 
    		if (!allowWidgetOverMultipleHeads && heads.size() > 1) {
    			throw new MirandaSmilException("widget_above_multiple_heads", new Object[]{widgetbo.getFriendlyName()});
    		}
    		if (!allowWidgetOverMultipleHeads && !widgetbo.isInsideGraphHead((MEditBusinessObject) heads.get(0))) {
    			throw new MirandaSmilException("widget_not_completly_inside_single_head", new Object[]{widgetbo.getFriendlyName()});
    		}

		} else {
			// Headless: checks run only when the graph has a zone, and use the first zone. A
			// widget over nothing fails; with multiple-head placement disabled it must also lie
			// fully inside the zone.
			MEditDefaultGraphModel model = (MEditDefaultGraphModel) graph.getModel();
			List zones = model.getZonesList();
			if (zones.size() > 0) {
	    		List heads = widgetbo.getHeadsUnder();
	    		FsZoneBusinessObject zone = (FsZoneBusinessObject) ((DefaultGraphCell) zones.get(0)).getUserObject();
				if (heads.size() == 0) {
	    			throw new MirandaSmilException("widget_inside_no_zone", new Object[]{widgetbo.getFriendlyName(), ((FullscreenZoneBean) zone.getBean()).getFriendlyName()});
	    		} 
	    		if (!allowWidgetOverMultipleHeads && !widgetbo.isInsideGraphHead(zone)) {
	    			throw new MirandaSmilException("widget_not_completly_inside_zone", new Object[]{widgetbo.getFriendlyName(), ((FullscreenZoneBean) zone.getBean()).getFriendlyName()});
	    		}
			}
		}
	}
	
	
	/**
	 * Updates widget position errors.
	 * @param message
	 * @param cell
	 * @param lri
	 * @return
	 */
	private static boolean updateWidgetPositionErrors(StringBuffer message, DefaultGraphCell cell, LayoutResolutionInterface lri, String head, double oldwidth, double oldheight ) {
		// Checks a loaded widget against the head or zone it was read for and appends a warning
		// for each problem. A widget outside its head, or over a single different head, is moved
		// with fixWidgetPosition. It returns true when a warning was added. Nothing is checked
		// when lri is null.
		if (lri != null) {
			WidgetBusinessObject widgetbo = (WidgetBusinessObject)cell.getUserObject();
			List heads = widgetbo.getHeadsUnder();
			if (lri instanceof HeadBusinessObject) {
				HeadBusinessObject hbo = (HeadBusinessObject) lri;
				// Head ids are compared by value. A widget over several heads passes here unless
				// multiple-head placement is disabled.
				if (heads.size() == 0 || (heads.size() == 1 && !((HeadBusinessObject) heads.get(0)).getHead().getHeadId().equals(hbo.getHead().getHeadId()))) {
					fixWidgetPosition(cell, lri, oldwidth, oldheight );
					String msg = JGraphEditorResources.getString("widget_repositionned_msg", new Object[] {widgetbo.getFriendlyName()});
					message.append(msg + "\n");
					return true;
				} else if (!allowWidgetOverMultipleHeads  && heads.size() > 1) {
					String msg = JGraphEditorResources.getString("widget_above_multiple_heads", new Object[] {widgetbo.getFriendlyName()});
					message.append(msg + "\n");
					return true;
				}
			} else if (lri instanceof FsZoneBusinessObject) {
				FsZoneBusinessObject fszbo = (FsZoneBusinessObject) lri;
				// In a zone, only a widget over nothing is moved; being over some part of the zone
				// is enough otherwise.
				if (heads.size() == 0) {
					fixWidgetPosition(cell, lri, oldwidth, oldheight);
					String msg = JGraphEditorResources.getString("widget_repositionned_zone_msg", new Object[] {widgetbo.getFriendlyName(), ((FullscreenZoneBean) fszbo.getBean()).getFriendlyName()});
					message.append(msg + "\n");
					return true;
				} else if (heads.size() == 1 && !allowWidgetOverMultipleHeads && !widgetbo.isInsideGraphHead(fszbo)) {
					String msg = JGraphEditorResources.getString("widget_not_completly_inside_zone", new Object[] {widgetbo.getFriendlyName(), ((FullscreenZoneBean) fszbo.getBean()).getFriendlyName()});
					message.append(msg + "\n");
					return true;
				}
			}
		}
		// No warning: lri is null, or the widget sits correctly.
		return false;
	}

	/**
	 * Fixes widget position by computing new relative coordinates
	 * @param cell
	 * @param lri
	 */
	private static void fixWidgetPosition(DefaultGraphCell cell, LayoutResolutionInterface lri, double oldwidth, double oldheight) {
		// Converts the widget's absolute left and top into relative values against the stored
		// layout size. The widget then lands at the same proportional spot on the new resolution;
		// width and height are kept as stored. The pixel-to-inch ratios of the temporary root
		// layout come from the head's rotated size against the old size.
		WidgetBusinessObject widgetbo = (WidgetBusinessObject)cell.getUserObject();
		// Sized to the layout as stored, before it was replaced by the head's resolution.
		RootLayout rl = new RootLayout(oldwidth, oldheight);
		// calculates new ratios based on regions
		double newhratio = MEditHeadUtility.getPixelPerInchRatio(lri.getRotatedWidth(), oldwidth);
		double newvratio = MEditHeadUtility.getPixelPerInchRatio(lri.getRotatedHeight(), oldheight);
		rl.setHorizontalPixelToInchRatio(newhratio);
		rl.setVerticalPixelToInchRatio(newvratio);

		// Worked on a serialized copy so re-parenting it to the temporary root layout does not
		// change the widget's live region.
		Region region = (Region) SerializationUtils.clone(widgetbo.getRegion());
		region.setParent(rl);
		
		// Values that are already relative are kept as strings unchanged.
		String top = region.getTop().toString();
		String left = region.getLeft().toString();
		String width = region.getWidth().toString();
		String height = region.getHeight().toString();
		
		// calculating relative coordinates
		if (!widgetbo.getRegion().getTop().isRelative()) {
			top = RegionEditor.relativeValue(region, RegionEditor.TOP_FIELD).toString();
		}
		if (!widgetbo.getRegion().getLeft().isRelative()) {
			left = RegionEditor.relativeValue(region, RegionEditor.LEFT_FIELD).toString();
		}
		
		// The new region goes back under the widget's real parent layout, not the temporary one.
		Region newregion = new Region(widgetbo.getRegion().getParent(), region.getName(), left, top, width, height, region.getZindex());
		// setting new region
		widgetbo.setRegion(newregion);
		
		// Bounds are worked out again from the new region so the cell moves on screen.
		Rectangle2D rtg = widgetbo.getBoundsFromRegion(newregion, lri);
        GraphConstants.setBounds(cell.getAttributes(), rtg);
	}
	
	/**
	 * The dialog is deferred to the event thread so it appears after loading has finished. Empty
	 * or null messages show nothing.
	 */
	private static void handlePositionErrors(final String message) {
		if (message != null && message.length() > 0) {
    		SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					JXErrorDialog.showDialog(((Window)MEdit.editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW)),JGraphEditorResources.getString("on_open_warning_header"), JGraphEditorResources.getString("on_open_widget_position_error"), message);
				}
    		});
		}
	}
	
	/**
	 * If the current layout is active in KX, dispatches a load of the layout
	 * to refresh it.
	 * 
	 * @param layoutFile - the save target.
	 * @param headIds - headIds for the modified heads  
	 */
	private void updateCurrentLayout(MultiHeadLayoutFile layoutFile, Set<Integer> headIds) {
		// Reloads the layout on the device only when a gateway instance exists and this layout's
		// URL equals the room's current layout URL. The load carries the heads from headIds that
		// the room can resolve for the gateway's system name. Any error is logged as a warning and
		// does not fail the save.
		KxGatewayInterface kxGateway = KxGatewayImpl.getInstance();
		if (kxGateway != null) {
			try {
				MultiHeadLayoutBean layoutBean = (MultiHeadLayoutBean)layoutFile.getBean();
				String layoutName = layoutBean.getFriendlyName();
				RoomZone roomZone = layoutFile.getRoomZone();
				String zoneName = roomZone.getName();
				String activeLayoutUrl = roomZone.getRoomBean().getCurrentLayoutUrl();
				URL layoutUrl = DAOManager.getFactory().getBeanDAO(BeanClassEnum.LAYOUT).encodeBeanUrl(layoutBean.getUUID());
				// URLs are compared as strings, so the encoding must match what the room bean
				// stores.
				if (layoutUrl.toString().equals(activeLayoutUrl)) {
					Set<HeadBean> headBeans = new HashSet<HeadBean>();
					// The system name is fetched once and used for every head lookup.
					String systemName = kxGateway.getParameterInfo(GetParameterInfo.keys.systemName.name());
					for (Integer headId : headIds) {
						HeadBean hb = roomZone.getRoomBean().getHead(headId, systemName);
						if (hb != null) {
							headBeans.add(hb);
						}
					}
					try {
						// Short pause before dispatching the load.
						Thread.sleep(525);
					} catch (InterruptedException e) {
					}
					// Sent even if no head bean was found, in which case the set is empty.
					kxGateway.dispatchLoadLayout(zoneName, layoutName, headBeans);
				}
			} catch (Exception e) {
				log.warn("Error while trying to update current layout on KX.", e);
			}
		}
	}
    
    
    /**
     * Bundle holding one action per name. getActions hands them to the editor, and update enables
     * them according to the current selection.
     */
    public static class AllActions implements JGraphEditorAction.Bundle
    {
        public JGraphEditorAction actionNewSmil;
        public JGraphEditorAction actionSaveSmil;
        public JGraphEditorAction actionDeleteSmil;
        public JGraphEditorAction actionSaveSmilAs;
        public JGraphEditorAction actionOpenSmil;
        public JGraphEditorAction actionCloseSmil;


        public AllActions(JGraphEditor editor)
        {
	    	actionNewSmil = new MirandaSmilAction(
	                NAME_NEWSMILLAYOUT, editor);
            actionSaveSmil = new MirandaSmilAction(
                    NAME_SAVESMIL, editor);
            actionDeleteSmil = new MirandaSmilAction(
                    NAME_DELETESMIL, editor);
	        actionOpenSmil = new MirandaSmilAction(
	                NAME_OPENSMIL, editor);
	        actionSaveSmilAs = new MirandaSmilAction(
	                NAME_SAVESMIL_AS, editor);	        
	        actionCloseSmil = new MirandaSmilAction(
	             NAME_CLOSESMIL, editor);
	        }
        /**
         * Returns the six actions in menu order, which differs from construction order.
         */
        public JGraphEditorAction[] getActions()
        {
            return new JGraphEditorAction[]
            { 
            	actionNewSmil,
            	actionSaveSmil,
            	actionOpenSmil,
            	actionSaveSmilAs,
            	actionCloseSmil,
            	actionDeleteSmil
            };
        }

	    /**
	     * Enables the actions depending on whether a layout graph is selected
	     */
        public void update()
	    {
	        // With no tracker, every action keeps its current enabled state.
	        if (LayoutDocumentTracker.getInstance() == null)
	            return;
	
	        JGraph graph = LayoutDocumentTracker.getInstance().getSelectedGraph();

		    // Save, save-as, close and delete need a selected layout graph and are disabled
		    // otherwise.
		    if (graph != null)
		    {
                actionSaveSmil.setEnabled(true);
                actionDeleteSmil.setEnabled(true);
                actionSaveSmilAs.setEnabled(true);
                actionCloseSmil.setEnabled(true);
		    }
		    else
		    {
                actionSaveSmil.setEnabled(false);
                actionDeleteSmil.setEnabled(false);
                actionSaveSmilAs.setEnabled(false);
                actionCloseSmil.setEnabled(false);
		    }
	
            // Open and new never depend on a selection.
            actionOpenSmil.setEnabled(true);
            actionNewSmil.setEnabled(true);
	    }
    }
}
