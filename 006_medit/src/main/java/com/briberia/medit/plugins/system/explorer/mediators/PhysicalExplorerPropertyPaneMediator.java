/*
 * Fills a property sheet from whichever SystemNode is the lead selection of the physical explorer
 * tree. valueChanged stores that node and calls refreshPane. By default refreshPane clears the
 * sheet, then walks the node's wrappers and sends each to a per-type update method from
 * SystemPropertyPaneMediator. It then adds the node's own calibration properties. The stored node
 * is the state shared between the selection callback and later refreshPane calls, so a refresh
 * without a new selection redraws the same node.
 */
package com.briberia.medit.plugins.system.explorer.mediators;

import com.briberia.commons.util.URITreeNode;
import com.briberia.medit.framework.factory.MEditPropertySheetHeader;
import com.briberia.medit.plugins.l2f.MirandaL2FPropertySheet;
import com.briberia.medit.plugins.system.explorer.PhysicalExplorerPanel;
import com.briberia.medit.plugins.system.explorer.SystemNode;
import com.briberia.medit.plugins.system.explorer.wrappers.CalibrationPropertyWrapper;
import com.briberia.medit.plugins.system.explorer.wrappers.ClusterWrapper;
import com.briberia.medit.plugins.system.explorer.wrappers.EquipmentWrapper;
import com.briberia.medit.plugins.system.explorer.wrappers.HeadWrapper;
import com.briberia.medit.plugins.system.explorer.wrappers.ICPhysicalRouterWrapper;
import com.briberia.medit.plugins.system.explorer.wrappers.KXSDeviceWrapper;
import com.briberia.medit.plugins.system.explorer.wrappers.PropertyWrapper;
import com.briberia.medit.plugins.system.explorer.wrappers.SlotWrapper;
import com.briberia.medit.plugins.system.explorer.wrappers.SystemElementWrapper;
import com.briberia.medit.plugins.system.model.MEditCalibrationProperty;
import com.briberia.medit.plugins.system.properties.IndirectPropertiesHolder;
import com.briberia.medit.plugins.system.properties.SystemPropertyPaneMediator;

import java.awt.Cursor;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

public class PhysicalExplorerPropertyPaneMediator extends SystemPropertyPaneMediator implements TreeSelectionListener {
    private PhysicalExplorerPanel explorer;
    /**
     * Node whose properties are shown; null after an empty selection, in which case a refresh only
     * clears the sheet.
     */
    private SystemNode node = null;

    public PhysicalExplorerPropertyPaneMediator(PhysicalExplorerPanel explorer, MEditPropertySheetHeader header, MirandaL2FPropertySheet tab) {
        super(header, tab);
        this.explorer = explorer;
        explorer.getTree().addTreeSelectionListener(this);
    }

    public void valueChanged(TreeSelectionEvent event) {
        // The previous cursor is saved so the finally block restores it on the early return and on
        // any exception as well.
        Cursor cursor = explorer.getCursor();
        try {
            explorer.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // Reset before reading the new path so an emptied selection leaves no stale node for
            // later refreshes.
            node = null;
            TreePath path = event.getNewLeadSelectionPath();
            if (path==null)
                return;
            node = (SystemNode) path.getLastPathComponent();
            refreshPane();
        } finally {
            explorer.setCursor(cursor);
        }
    }

    protected void refreshPane() {
            refreshPane(true);
    }

    /**
     * Passing false keeps the entries already on the sheet and adds this node's properties after
     * them.
     */
    protected void refreshPane(boolean clearPanes) {
        if (clearPanes) {
            clearProperty();
        }
        if (node == null) {
            return;
        }
        // The branches are tested in order, so a wrapper matching more than one of these types is
        // handled only by the first matching branch.
        for (SystemElementWrapper wrapper: node.getSystemElementWrappers()) {
            if(wrapper instanceof KXSDeviceWrapper) {
                updatePropertyForKXSDevice(((KXSDeviceWrapper) wrapper).getKXSDevice());
            }else if(wrapper instanceof ICPhysicalRouterWrapper) {
                updatePropertyForICPhysicalRouter(((ICPhysicalRouterWrapper) wrapper).getICPhysicalRouter());
            }else if (wrapper instanceof EquipmentWrapper) {
                updatePropertyForEquipment(((EquipmentWrapper)wrapper).getEquipment());
            }else if (wrapper instanceof SlotWrapper) {
                updatePropertyForSlot((SlotWrapper) wrapper);
            } else if (wrapper instanceof HeadWrapper) {
                updatePropertyForAudioMonitoring((HeadWrapper) wrapper);
            }else if (wrapper instanceof CalibrationPropertyWrapper) {
                // Calibration wrappers supply no properties themselves: the wrapper's URI becomes
                // a URITreeNode key, that key is looked up in the shared IndirectPropertiesHolder,
                // and every property found is added.
                for (MEditCalibrationProperty property: IndirectPropertiesHolder.getInstance().getProperties(URITreeNode.create(((PropertyWrapper) wrapper).getUri()))) {
                    addMEditProperty(property);
                }
            }else if (wrapper instanceof ClusterWrapper) {
                // Clusters reuse the equipment view with the cluster wrapper's equipment.
                updatePropertyForEquipment(((ClusterWrapper)wrapper).getEquipment());
            }
        }
        // Properties held directly on the node are added after all wrapper-derived ones, so they
        // come last on the sheet.
        for (MEditCalibrationProperty property: node.getProperties()) {
            addMEditProperty(property);
        }
    }
}
