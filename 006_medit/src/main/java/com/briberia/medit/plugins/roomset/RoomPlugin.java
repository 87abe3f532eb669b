/*
 * Plugs room editing into the graph editor. When the class loads, a static block registers the
 * plugin's resource bundles so lookups work before initialize runs. initialize stores the editor,
 * registers UI factory methods and actions, loads UI, head and zone configuration, adds head and
 * zone vertex tools, maps a persister for heads and subscribes to workspace events. The workspace
 * callbacks save open rooms around a disconnect and reload the room task panel once new workspace
 * data arrives.
 */
package com.briberia.medit.plugins.roomset;

import com.jgraph.JGraphEditor;
import com.jgraph.JGraphpad;
import com.jgraph.editor.JGraphEditorKit;
import com.jgraph.editor.JGraphEditorPlugin;
import com.jgraph.editor.JGraphEditorResources;
import com.jgraph.editor.JGraphEditorSettings;
import com.jgraph.pad.tool.JGraphpadVertexTool;
import com.briberia.medit.ContextManager;
import com.briberia.medit.MEdit;
import com.briberia.medit.MEditGenericLibrary;
import com.briberia.medit.XmlPersister;
import com.briberia.medit.framework.MEditTaskManager;
import com.briberia.medit.framework.MirandaEditorSettings;
import com.briberia.medit.persistence.PersisterManager;
import com.briberia.medit.persistence.WorkspaceDataListener;
import com.briberia.medit.plugins.roomset.zone.FsZoneBusinessObjectFactory;

import java.awt.Dimension;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import javax.swing.SwingUtilities;
import javax.xml.parsers.ParserConfigurationException;

import org.jgraph.graph.GraphCell;
import org.jgraph.graph.GraphConstants;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class RoomPlugin implements JGraphEditorPlugin, WorkspaceDataListener
{
    /**
     * Classpath resource paths read through JGraphEditorResources during initialize.
     */
    public static String PATH_UICONFIG = "/com/briberia/medit/plugins/roomset/ui.xml";
    public static final String NAME_HEADTOOL = "headTool";
    public static final String NAME_ZONETOOL = "zoneTool";
    /**
     * Keys under which the head and zone XML configurations are registered in the editor settings.
     */
    public static final String HEAD_CONFIG = "HEAD_CONFIG";
    public static final String FSZONE_CONFIG = "FSZONE_CONFIG";
    public static String PATH_HEADCONFIG = "/com/briberia/medit/plugins/roomset/headConfig.xml";
    public static String PATH_FSZONECONFIG = "/com/briberia/medit/plugins/roomset/fszoneConfig.xml";

    static {
		JGraphEditorResources.addBundles(new String[]{
                "com.briberia.medit.plugins.roomset.strings",
                "com.briberia.medit.plugins.roomset.actions",
                "com.briberia.medit.plugins.roomset.ui",
                "com.briberia.medit.plugins.roomset.preferences"
            });

    }
    /**
     * Set by initialize and read by getEditor and the workspace callbacks; it stays null until
     * initialize runs.
     */
    private static JGraphEditor m_editor = null;

	//********** JGraphEditorPlugin interface ***********
	/**
	* Called once the Plugin has been loaded.
	* @param editor a reference to the JGraphEditor created
	* @param root the DOM root of the Plugin's configuration
	*/
	public void initialize(JGraphEditor editor,Node root) throws ParserConfigurationException, SAXException, IOException, Exception
	{
		m_editor = editor;
		// Factory methods let the editor build the room task panel and the assign-head menu by
		// name from the UI configuration.
		editor.getFactory().addMethod(new RoomTaskPanel.FactoryMethod(editor));
		editor.getFactory().addMethod(new RoomTaskPanel.AssignHeadMenuFactoryMethod(m_editor));
		editor.getKit().addBundle(new RoomAction.AllActions(editor));
		
		// Register a JGraphEditorSettings to store this plugin's UI configuration
		InputStream ins = JGraphEditorResources.getInputStream(PATH_UICONFIG);
		// The parsed UI configuration is stored under the shared UI config name for the editor to
		// build from.
		editor.getSettings().add(JGraphpad.NAME_UICONFIG, JGraphEditorSettings.parse(ins));
		
		// The cast requires the editor's settings to be MirandaEditorSettings, otherwise
		// initialize fails with ClassCastException.
		MirandaEditorSettings settings = (MirandaEditorSettings)editor.getSettings();
		settings.addXmlConfiguration(PATH_HEADCONFIG, HEAD_CONFIG);
		settings.addXmlConfiguration(PATH_FSZONECONFIG,FSZONE_CONFIG);

		addHeadTool(editor);
		addZoneTool(editor);
		
		// The head persister is created by reflection, so HeadBusinessObject needs an accessible
		// no-argument constructor and must implement XmlPersister, or initialize throws.
		MEditGenericLibrary.addPersisterMapping("MEditHead", (XmlPersister)HeadBusinessObject.class.newInstance());

        // Listen for workspace connect and disconnect events.
        PersisterManager.getInstance().addWorkspaceDataListener(this);
    }

	private void addHeadTool(JGraphEditor editor)
	{
		// Relies on an "MEdit" object already stored in the settings; a missing one makes the call
		// below fail with NullPointerException.
		MEdit mEdit = (MEdit)editor.getSettings().getObject("MEdit");
		JGraphEditorKit kit = editor.getKit();
		JGraphpadVertexTool tool =mEdit.getNewVertexTool(NAME_HEADTOOL, new MEditHead(), 0 , null, false);
		// A head placed with a single click gets a fixed 309 by 174 size.
		tool.setSingleClickSize(new Dimension(309,174));
		GraphCell theCell = (GraphCell)tool.getPrototype();
	
		// cells cloned from the prototype inherit this inset.
		Map attrs = theCell.getAttributes();
		GraphConstants.setInset(attrs,0);
	
		// Once added to the kit, this tool's prototype is what RoomGraphAdapter searches for and
		// clones when it rebuilds head cells from a room.
		kit.addTool(tool);
		
	}
	
	private void addZoneTool(JGraphEditor editor)
	{
		MEdit mEdit = (MEdit)editor.getSettings().getObject("MEdit");
		JGraphEditorKit kit = editor.getKit();
		JGraphpadVertexTool tool = mEdit.getNewVertexTool(NAME_ZONETOOL, 
														new FsZoneBusinessObjectFactory(),
														0,
														null,
														false);
		// A zone placed with a single click gets a fixed 100 by 100 size.
		tool.setSingleClickSize(new Dimension(100,100));
        Map attrs = ((GraphCell)tool.getPrototype()).getAttributes();
        // Zero inset on the zone prototype, matching the head prototype, so cloned zone cells
        // carry it too.
        GraphConstants.setInset(attrs,0);
		kit.addTool(tool);
	}
	
    /**
     * Returns the editor instance.
     * @return the editor set in initialize - or NULL before that
     */
    public static JGraphEditor getEditor()
    {
        return m_editor;
    }

    /**
     * @see com.briberia.medit.persistence.WorkspaceDataListener#willDisconnectFromCurrentWorkspace()
     */
    public boolean willDisconnectFromCurrentWorkspace()
    {
        // A close-room action is created only to reach its save routines; the flags passed to them
        // decide how each save behaves.
        RoomAction roomAction = new RoomAction("closeRoom", RoomPlugin.getEditor());
        
        boolean bReturn = true;
        
        if(roomAction != null){
            // The && short-circuits, so if saving rooms returns false, display libraries are not
            // saved and the method returns false.
            bReturn = bReturn && roomAction.doSaveAll(false, true, false);
            bReturn= bReturn && roomAction.doSaveAllDisplayLibraries(false, true, true);
        }
        
        return bReturn;
    }

    /**
     * Reloads the room data once the workspace data has been loaded.
     * @see com.briberia.medit.persistence.WorkspaceDataListener#loadWorkspaceData()
     */
    public void loadWorkspaceData()
    {
        // Runs on the calling thread before the deferred reload, so the context change is prepared
        // before forceContextChange runs inside the runnable.
        ContextManager.getInstance().prepareForceContextChange();

        // Deferred to the Swing event thread because it updates the task note and the room task
        // panel.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                // Assumes a task is active at this moment; otherwise the runnable stops here with
                // NullPointerException.
                MEditTaskManager.getInstance().getActiveTask().setNote("Reloading room config...");

                // reload the room data shown in the room task panel
                ((RoomTaskPanel)m_editor.getSettings().getObject("uiRoomTaskPanel"))
                    .reloadAfterImport();

                ContextManager.getInstance().forceContextChange();
            }
        });
    }

    public void hasBeenDisconnectedFromCurrentWorkspace()
    {
        final RoomAction roomAction = new RoomAction("closeRoom", RoomPlugin.getEditor());
        
        if(roomAction != null){
            // After the disconnect, rooms are saved once more with different flags, and the result
            // is ignored.
            roomAction.doSaveAll(true, false, false);
        }
    }
}
