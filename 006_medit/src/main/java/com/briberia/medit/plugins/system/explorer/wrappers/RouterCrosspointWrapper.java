/*
 * Presents a router crosspoint as a draggable alarm node for one output and level of a router. The
 * base URI, origin, output, level and source count are fixed at construction. The source is asked
 * from the user the first time the dragged entity info is asked for its URI, then checked, shifted
 * to a zero-based index and combined with the other values into a router alarm URI that is kept
 * for later requests.
 */
package com.briberia.medit.plugins.system.explorer.wrappers;

import com.jgraph.JGraphpad;
import com.jgraph.editor.JGraphEditorResources;
import com.briberia.adapters.agent.router.RouterAlarmURIGenerator;
import com.briberia.commons.net.URIEncoder;
import com.briberia.commons.util.URINode;
import com.briberia.commons.util.URITreeNode;
import com.briberia.medit.MEdit;
import com.briberia.medit.gui.utilities.MEditTransferable;
import com.briberia.medit.plugins.common.EntityInfo;
import com.briberia.medit.plugins.common.Flavors;
import com.briberia.medit.plugins.common.MEditDataFlavor;
import com.briberia.medit.plugins.common.PhysicalTypes;
import com.briberia.medit.plugins.system.PhysicalTypeConverter;
import com.briberia.medit.plugins.system.explorer.SystemNode;

import java.awt.Window;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * RouterCrosspointWrapper provides a wrapper for the Crosspoint 
 * 
 */
public class RouterCrosspointWrapper extends AbstractSystemElementWrapper {

    /**
     * Key for the resource string of the dialog box
     */
    private static final String GET_UID_DIALOG = "crosspoint.dialog.get_source";

    /**
     * Type of the router alarm URI to be generated when dragging to graph
     */
    private final String uriType;

    private String baseUri;
    private String origin;
    private int output;
    private int level;
    /**
     * Number of sources offered to the user; valid input runs from 1 up to this value.
     */
    private int nbOfSource;

    /**
     * Construct a new RouterCrosspointWrapper from the specified node
     * 
     * @param node
     *            the tree node to wrap for this instance
     */
    public RouterCrosspointWrapper(SystemNode node, String baseUri, String origin, int output, int level, int nbOfSource) {
        super(node);
        this.baseUri = baseUri;
        this.origin = origin;
        this.output = output;
        this.level = level;
        this.nbOfSource = nbOfSource;
        // Fixed to "state", so addData always uses the default flavor for "state".
        uriType = "state";

        setIcon(PropertyWrapper.STATUS_DATATYPE);
    }
    
    /**
     * Add the types of the Alarm to the specified list.
     */
    public void addTypes(List<String> types) {
        super.addTypes(types);

        types.add(PhysicalTypes.ALARM_ENUM.getName());

    }

    /**
     * Add the data as the specified transferable.
     */
    public MEditTransferable addData(MEditTransferable transferable) {
        MEditTransferable aux = super.addData(transferable);

        if (aux == null) {
            aux = new MEditTransferable();
        }

        aux.addData((MEditDataFlavor) Flavors.getFlavor(PhysicalTypeConverter
                .getDefaultType(uriType)), new DynamicEntityInfo());

        return aux;
    }

    private class DynamicEntityInfo extends EntityInfo {

        public DynamicEntityInfo() {
            super((URINode) null);

        }

        public URINode getUri() {
            // Only an unset URI triggers the prompt, which shows the valid range, for example "
            // (1-16)" when there are 16 sources.
            if (super.getUri() == null) {
                String sourceStr = JOptionPane.showInputDialog((Window) MEdit.editor.getSettings()
                        .getObject(JGraphpad.KEY_MAINWINDOW),
                        JGraphEditorResources.getString(GET_UID_DIALOG) + " (1-" + nbOfSource + ")");

                // A cancelled or blank entry returns null with no error message, and the next call
                // prompts again.
                if (sourceStr == null || sourceStr.trim().length() == 0) {
                    return null;
                }

                int source;
                // Non-numeric input, including digits with surrounding spaces, fails to parse and
                // shows an error instead of building a URI.
                try {
                    source = Integer.parseInt(sourceStr);
                }
                catch (NumberFormatException e) {
                    JOptionPane.showMessageDialog((Window) MEdit.editor.getSettings()
                            .getObject(JGraphpad.KEY_MAINWINDOW), "The source number you typed is not valid.",
                            "Invalid Source Number", JOptionPane.ERROR_MESSAGE);
                    return null;
                }

                // Numbers outside 1 to nbOfSource are rejected the same way; with 16 sources, both
                // 0 and 17 fail.
                if (source < 1 || source > nbOfSource) {
                    JOptionPane.showMessageDialog((Window) MEdit.editor.getSettings()
                            .getObject(JGraphpad.KEY_MAINWINDOW), "The source number you typed is not valid.",
                            "Invalid Source Number", JOptionPane.ERROR_MESSAGE);
                    return null;
                }

                // With 16 sources, typing 5 passes source index 4 to the URI generator.
                source--; //convert to a 0 based source value

                // Only the origin is URI-encoded; the base URI, output and level are passed as
                // stored.
                String encodedOrigin = URIEncoder.encodeURI(origin);
                super.setURI(URITreeNode.create(RouterAlarmURIGenerator.getInstance().getURI(baseUri, encodedOrigin, output,
                        source, level)));
            }
            return super.getUri();
        }

        public boolean isDynamicEntityInfo() {
            return true;
        }
    }
}
