/*
 * Registers the composite tool with the graph editor. The static block adds the tools resource
 * bundle when the class loads, before any initialize call. initialize stores the editor
 * statically, merges the plugin's UI configuration into the editor settings, loads the composite
 * config XML under COMPOSITE_CONFIG, and passes its first "tool" node to addCompositeTool. That
 * method gets a vertex tool from the MEdit instance, with business objects produced by a
 * CompositeWrapper, then sets the prototype cell's single-click size, editability, zero inset and
 * optional constraint before adding the tool to the kit.
 */
package com.briberia.medit.plugins.composite;

import com.jgraph.JGraphEditor;
import com.jgraph.JGraphpad;
import com.jgraph.editor.JGraphEditorKit;
import com.jgraph.editor.JGraphEditorPlugin;
import com.jgraph.editor.JGraphEditorResources;
import com.jgraph.editor.JGraphEditorSettings;
import com.jgraph.pad.tool.JGraphpadVertexTool;
import com.briberia.medit.MEdit;
import com.briberia.medit.framework.MirandaEditorSettings;

import java.awt.Dimension;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.jgraph.graph.GraphCell;
import org.jgraph.graph.GraphConstants;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class CompositePlugin implements JGraphEditorPlugin {

    private static String WIDGET_CONSTRAINED = "constrained"; 

    public static String PATH_UICONFIG = "/com/briberia/medit/plugins/composite/ui.xml";
    
	public static final String NAME_COMPOSITETOOL = "compositeTool";
    
	public static final String COMPOSITE_CONFIG= "COMPOSITE_CONFIG";
	public static String PATH_COMPOSITECONFIG= "/com/briberia/medit/plugins/composite/compositeConfig.xml";
	
	static {
	    JGraphEditorResources.addBundles(new String[] {"com.briberia.medit.plugins.composite.tools"});
	}
	
	/**
	 * Static, so getEditor returns the editor from the most recent initialize call, or null before
	 * any call.
	 */
	private static JGraphEditor m_editor = null;
	
	
    /**
     * Initializes this plugin.
     */    
    public void initialize(JGraphEditor editor, Node cfgTree)
    throws ParserConfigurationException, SAXException, IOException, Exception {
    	m_editor = editor;
        //load plugin configuration from XML file
    	InputStream inp = JGraphEditorResources.getInputStream(PATH_UICONFIG);
        editor.getSettings().add(JGraphpad.NAME_UICONFIG, JGraphEditorSettings.parse(inp));
        
        	//Add the CompositeTool
    	MirandaEditorSettings settings = (MirandaEditorSettings)editor.getSettings();
    	// Must run before getDocument, which reads the document registered under this key.
    	settings.addXmlConfiguration(PATH_COMPOSITECONFIG, COMPOSITE_CONFIG);
        // Only the first "tool" child of the config root is used.
        Node compositeList = MirandaEditorSettings.getFirstSubNodeByName(settings.getDocument(COMPOSITE_CONFIG).getDocumentElement(), "tool");
        addCompositeTool(compositeList , editor);		
    }
    
    /**
     *  Adds the CompositeTool to the editor kit
     */
    private void addCompositeTool(Node toolNode, JGraphEditor editor) {
        // Relies on an "MEdit" object already registered in the editor settings.
        MEdit medit = (MEdit)editor.getSettings().getObject("MEdit");
        JGraphEditorKit kit = editor.getKit();
        JGraphpadVertexTool vTool = medit.getNewVertexTool(NAME_COMPOSITETOOL, new CompositeWrapper(NAME_COMPOSITETOOL),0, null, false);
    	
    	vTool.setSingleClickSize(new Dimension(200, 150));

        //Check for the Configuration of the widget
        boolean isConstrained = false;
        // Only the presence of a "constrained" child matters; its content is ignored.
        Node constrained = MirandaEditorSettings.getFirstSubNodeByName(toolNode, WIDGET_CONSTRAINED);
        if (constrained != null) {
            isConstrained = true;
        }
        
        //set the constraint on the prototype of the tool
        final GraphCell viewCell = (GraphCell)vTool.getPrototype();
        GraphConstants.setEditable(viewCell.getAttributes(), true);
        // use no inset
		GraphConstants.setInset(viewCell.getAttributes(), 0);
		// The constrained attribute is written only when true, leaving it unset otherwise.
		if (isConstrained) {
			GraphConstants.setConstrained(viewCell.getAttributes(), isConstrained);
		}


        //Add the tool to the kit
        kit.addTool(vTool);
    }

	public static JGraphEditor getEditor() {
		return m_editor;
	}


}
