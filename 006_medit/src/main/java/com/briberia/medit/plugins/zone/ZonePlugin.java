/*
 * Editor plugin that registers the zone vertex tools. initialize stores the editor in a static
 * field, which ZoneBusinessObject reads through getEditor, loads the UI and zone configuration XML
 * into the editor settings, then adds one tool for each tool node in the zone configuration. Each
 * tool creates zones through a ZoneWrapper made from the node's name and modelConstructorParams,
 * and its prototype cell is made non-editable with zero inset and, when the node asks for it,
 * constrained.
 */
package com.briberia.medit.plugins.zone;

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
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.jgraph.graph.GraphCell;
import org.jgraph.graph.GraphConstants;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class ZonePlugin implements JGraphEditorPlugin {
    public static final String NAME_ZONETOOL = "zoneTool_Page";
    /**
     * Only the presence of a child element with this name counts; its content is not read.
     */
    private static String WIDGET_CONSTRAINED = "constrained";
    /**
     * The value of this element is handed to ZoneWrapper, which passes it on as the zone's action.
     */
    public static String WIDGET_MODELPARAMS = "modelConstructorParams";
    public static String PATH_UICONFIG = "/com/briberia/medit/plugins/zone/ui.xml";

    public static final String ZONE_CONFIG = "ZONE_CONFIG";
    public static String PATH_ZONECONFIG = "/com/briberia/medit/plugins/zone/zoneConfig.xml";

    static {
        // Runs once when the class loads, so the tools bundle is registered before any plugin
        // instance is initialized.
        JGraphEditorResources.addBundles(new String[]{
                "com.briberia.medit.plugins.zone.tools"
        });
    }

    /**
     * Null until initialize runs; shared by every instance.
     */
    private static JGraphEditor m_editor = null;

    /**
     * Required method for Plugins.
     */
    public void initialize(JGraphEditor editor, Node node)
            throws ParserConfigurationException, SAXException, IOException, Exception {
        // Stored first so getEditor already works for objects created while the tools are set up.
        m_editor = editor;

        //Loading UI configuration
        InputStream inUI = JGraphEditorResources.getInputStream(PATH_UICONFIG);
        // Parsed UI configuration is stored under the standard JGraphpad UI config key.
        editor.getSettings().add(JGraphpad.NAME_UICONFIG, JGraphEditorSettings.parse(inUI));

        MirandaEditorSettings settings = (MirandaEditorSettings) editor.getSettings();
        // Must run before the getDocument call below, which reads the document registered under
        // ZONE_CONFIG.
        settings.addXmlConfiguration(PATH_ZONECONFIG, ZONE_CONFIG);

        // Tools are added in the order their nodes are listed.
        List xmlTools = MirandaEditorSettings.getAllSubNodesByName(settings.getDocument(ZONE_CONFIG).getDocumentElement(), "tool");
        Iterator toolIt = xmlTools.iterator();
        while (toolIt.hasNext()) {
            Node nodeTool = (Node) toolIt.next();
            addZoneTool(nodeTool, editor);
        }
    }

    /**
     * Adds Zone tool to graph using node; node contains attributes to initialize tool.
     */
    private void addZoneTool(Node node, JGraphEditor editor) {
        // Expects the MEdit instance to be stored in the settings under the key MEdit.
        MEdit meditor = (MEdit) editor.getSettings().getObject("MEdit");

        JGraphEditorKit gep = editor.getKit();

        //Reading the tool configuration
        String classZonePreview = MirandaEditorSettings.getNodeElementValue(node, WIDGET_MODELPARAMS);
        // The same name labels the vertex tool and is kept by ZoneWrapper so created zones record
        // their tool.
        String toolName = MirandaEditorSettings.getNodeElementValue(node, "name");

        //Creating the tool
        JGraphpadVertexTool zoneTool = meditor.getNewVertexTool(toolName,
                new ZoneWrapper(toolName, classZonePreview), 0, null, false);

        // A single click creates a 200 by 150 zone.
        zoneTool.setSingleClickSize(new Dimension(200, 150));
        boolean isConstrained = false;
        Node nodeConstrained =
                MirandaEditorSettings.getFirstSubNodeByName(node, WIDGET_CONSTRAINED);
        if (nodeConstrained != null) {
            isConstrained = true;
        }

        GraphCell prototype = (GraphCell) zoneTool.getPrototype();
        // These attributes are set on the prototype the tool builds its cells from.
        GraphConstants.setEditable(prototype.getAttributes(), false);
        //Inset= size in pixel  of the ZoneUI to be painted in the ZoneGraph.
        GraphConstants.setInset(prototype.getAttributes(), 0);
        // The constrained attribute is only set when requested, so unconstrained tools carry no
        // such attribute.
        if (isConstrained) {
            GraphConstants.setConstrained(prototype.getAttributes(), isConstrained);
        }
        gep.addTool(zoneTool);
    }

    public static JGraphEditor getEditor() {
        return m_editor;
    }

}
