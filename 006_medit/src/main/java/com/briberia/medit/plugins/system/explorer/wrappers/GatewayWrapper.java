/*
 * Presents a gateway value as a draggable tree node of text or alarm type, chosen by the URI type
 * given at construction. Dragging adds entity info whose URI is built lazily: the first request
 * asks the user for a gateway UID and turns it into a gateway URI, which is then kept for later
 * requests.
 */
package com.briberia.medit.plugins.system.explorer.wrappers;

import com.jgraph.JGraphpad;
import com.jgraph.editor.JGraphEditorResources;
import com.briberia.adapters.gateway.GatewayURIGenerator;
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

public class GatewayWrapper extends AbstractSystemElementWrapper {

    /**
     * Key for the resource string of the dialog box
     */
    private static final String GET_UID_DIALOG = "gateway.dialog.get_id";

    /**
     * Type of the gateway alarm URI to be generated when dragging to graph
     */
    private final String uriType;

    /**
     * Construct a new wrapper from the specified node
     */
    public GatewayWrapper(SystemNode node, String uriType) {
        super(node);
        this.uriType = uriType;

        // Only the literal values "text" and "state" are accepted; any other value, null included,
        // makes construction throw a RuntimeException.
        if(!"text".equals(uriType) && !"state".equals(uriType))
        {
           throw new RuntimeException("Status of GatewayDynamicProperty must be GatewayURIGenerator.DYNAMIC_TEXT or GatewayURIGenerator.STATUS");
        }
        setIcon(PropertyWrapper.STATUS_DATATYPE);
    }

    /**
     * Add the types of the Alarm to the specified list.
     */
    public void addTypes(List<String> types) {
        super.addTypes(types);

        // Because the constructor rejects every other value, one of these two branches is always
        // taken.
        if("text".equals(uriType)) {
            types.add(PhysicalTypes.TEXT_ENUM.getName());
        }
        else if("state".equals(uriType)) {
            types.add(PhysicalTypes.ALARM_ENUM.getName());
        }
        else {
            assert false:"Unknown gateway alarm type";
        }
    }

    /**
     * Add the data as the specified transferable.
     */
    public MEditTransferable addData(MEditTransferable transferable) {
        MEditTransferable aux = super.addData(transferable);

        // The superclass may return null, in which case a fresh transferable carries the entry.
        if(aux == null) {
            aux = new MEditTransferable();
        }

        // The flavor is the default one for the URI type, and the entity info holds no URI until
        // it is first asked for one.
        aux.addData((MEditDataFlavor)Flavors.getFlavor(
            PhysicalTypeConverter.getDefaultType(uriType)),
            new DynamicEntityInfo());

        return aux;
    }

    private class DynamicEntityInfo extends EntityInfo {
        public DynamicEntityInfo(){
            super((URINode)null);
        }
        public URINode getUri() {
            // Only an unset URI triggers the prompt; once one is set, later calls return it
            // without asking again.
            if(super.getUri() == null) {
                String gatewayInfoUID = JOptionPane.showInputDialog(
                        (Window)MEdit.editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW),
                        JGraphEditorResources.getString(GET_UID_DIALOG));

                // A cancelled dialog or blank input leaves the URI unset and returns null, so the
                // next call prompts again; otherwise the UID goes to the generator exactly as
                // typed, surrounding spaces included.
                if(gatewayInfoUID != null && gatewayInfoUID.trim().length() != 0) {
                    super.setURI(URITreeNode.create(
                        GatewayURIGenerator.getInstance().getURI(
                                "agent.gateway://local/", gatewayInfoUID, uriType)));
                }
                else {
                    return null;
                }
            }
            return super.getUri();
        }
        public boolean isDynamicEntityInfo() {
            return true;
        }
    }
}
