/*
 * Builds the choice list for a combo-box property editor that picks a monitor wall router
 * destination. updateChoices first checks that the router manager has a monitor wall router. It
 * then lists a "None" entry followed by one entry per destination, captioned by the destination
 * renderer. getMonitorWallDestinations gathers the local frame's destinations, tagging each with
 * the local frame name. When the property sheet shows a widget, it also adds the remote
 * destinations of each other frame that the widget's assigned heads belong to.
 */
package com.briberia.medit.plugins.layout.editors;

import com.l2fprod.common.propertysheet.Property;
import com.briberia.icontrol.widget.MonitorWallRouterDestination;
import com.briberia.medit.MEdit;
import com.briberia.medit.MEditPane;
import com.briberia.medit.graph.MEditHeadInterface;
import com.briberia.medit.plugins.common.HeadInfo;
import com.briberia.medit.plugins.l2f.MirandaL2FPropertySheet;
import com.briberia.medit.plugins.l2f.editors.DynamicEditorInterface;
import com.briberia.medit.plugins.l2f.editors.MEditComboBoxPropertyEditor;
import com.briberia.medit.plugins.system.SystemFile;
import com.briberia.medit.plugins.system.model.FederationManager;
import com.briberia.medit.plugins.system.model.ICLogicalRouter;
import com.briberia.medit.plugins.system.model.KXRouterManager;
import com.briberia.medit.plugins.system.properties.renderers.MonitorWallRouterDestinationRenderer;
import com.briberia.medit.plugins.widgets.WidgetBusinessObject;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class MonitorWallRouterDestinationEditor extends
        MEditComboBoxPropertyEditor implements DynamicEditorInterface {

    /**
     * Rebuilds the available values on every call; the passed property is not read. With no
     * monitor wall router the list is emptied entirely, so not even "None" is offered.
     */
    public void updateChoices(Property selected) {
        ICLogicalRouter kxRouter = SystemFile.getInstance().getKXRouterManager().getMonitorWallRouter();
        if (kxRouter == null) {
            resetChoices();
            return;
        }

        List<Value> choices = new ArrayList<Value>();
        // The NULL destination is always the first choice, so the user can clear the selection.
        MonitorWallRouterDestination nullDest = MonitorWallRouterDestination.NULL;
        Value value = new Value(nullDest, "None");
        choices.add(value);
        // add the monitor wall router destinations
        for (MonitorWallRouterDestination destination : getMonitorWallDestinations()) {
            // The caption is what the combo box shows; the Value pairs it with the destination
            // object that is stored.
            String caption = MonitorWallRouterDestinationRenderer.getCaption(destination);
            Value dest = new Value(destination, caption);
            choices.add(dest);
        }

        super.setAvailableValues(choices.toArray(new Value[choices.size()]));
    }

    private void resetChoices() {
        super.setAvailableValues(new Value[0]);
    }

    /**
     * 
     * @return a list of destination available as a monitor wall router destinations
     */
    private List<MonitorWallRouterDestination> getMonitorWallDestinations() {
        // Result order is local destinations first, then remote ones in the order their frames
        // were found.
        List<MonitorWallRouterDestination> monitorWallRouterDestinations = new ArrayList<MonitorWallRouterDestination>();
        KXRouterManager kxRouterManager = SystemFile.getInstance().getKXRouterManager();

        // get the local destinations and tag them with the local frame name
        List<MonitorWallRouterDestination> localDestinations = kxRouterManager.getMonitorWallRouterDestinations();
        String frameName = FederationManager.getInstance().getFrameName();
        for (MonitorWallRouterDestination destination : localDestinations) {
            // Each local destination object is tagged in place with the local frame name before it
            // is added.
            destination.setFrameReference(frameName);
        }
        monitorWallRouterDestinations.addAll(localDestinations);

        // get the object currently shown in the property sheet
        MirandaL2FPropertySheet propertySheet = (MirandaL2FPropertySheet) MEdit.editor.getSettings()
                .getObject(MEditPane.KEY_PROPERTYSHEET);
        // The bean comes from the editor's property sheet, so the remote part depends on whatever
        // object is selected there. Any bean other than a widget yields local destinations only.
        Object bean = propertySheet.getBean();
        // if the selected object is a widget, add the destinations of the
        // remote frames of the heads under it
        if (bean instanceof WidgetBusinessObject) {
            WidgetBusinessObject widgetBusinessObject = (WidgetBusinessObject) bean;
            List<String> frames = new ArrayList<String>();
            List<MEditHeadInterface> heads = widgetBusinessObject.getHeadInterfacesUnder();
            for (MEditHeadInterface head : heads) {
                for (HeadInfo headInfo : head.getHeadInfos()) {
                    // Unassigned head infos contribute no frame.
                    if (headInfo.isUnassigned()) {
                        continue;
                    } else {
                        frames.add(headInfo.getFrameName());
                    }
                }
            }

            // A frame named by several head infos appears that many times in frames, so it is
            // queried, and its destinations added, once per occurrence.
            for (String remoteFrame : frames) {
                // The local frame is skipped because its destinations were already added above.
                if (StringUtils.equals(remoteFrame, FederationManager.getInstance().getFrameName())) {
                    continue;
                }
                monitorWallRouterDestinations.addAll(kxRouterManager.getRemoteMonitorWallRouterDestinations(remoteFrame));
            }
        }

        return monitorWallRouterDestinations;
    }

}
