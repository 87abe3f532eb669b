/*
 * Fills the expansion output combo of a router card property with the routers whose expansion
 * input it could feed. Each call to updateChoices rebuilds the list from the system file's router
 * cards and passes it to the combo superclass as value and label pairs.
 */
package com.briberia.medit.plugins.system.properties.editors;

import com.jgraph.editor.JGraphEditorResources;
import com.l2fprod.common.propertysheet.Property;
import com.briberia.adapters.agent.routercard.equipment.KXORouterConfiguratorEquipment;
import com.briberia.adapters.agent.routercard.equipment.KXORouterFactory;
import com.briberia.medit.plugins.l2f.MirandaDefaultProperty;
import com.briberia.medit.plugins.l2f.editors.DynamicEditorInterface;
import com.briberia.medit.plugins.l2f.editors.MEditComboBoxPropertyEditor;
import com.briberia.medit.plugins.system.SystemFile;
import com.briberia.medit.plugins.system.properties.RouterCardConfig;
import com.briberia.medit.plugins.system.properties.RouterExpansionInputPort;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class RouterExpansionOutputEditor extends MEditComboBoxPropertyEditor implements DynamicEditorInterface
{
	// Offers the current value, as well as routers on other frames
	// without a lane going to their expansion input.
    public void updateChoices(Property prop) {
		// The property must be a MirandaDefaultProperty whose bean is a RouterCardConfig; any
		// other type fails with a ClassCastException.
		MirandaDefaultProperty defProp = (MirandaDefaultProperty)prop;
        RouterCardConfig myRouterCard = (RouterCardConfig)defProp.getBean();
		
        KXORouterConfiguratorEquipment routerCard = myRouterCard.getRouterCard();
        // only present valid choices
        List expansionChoices = new ArrayList(); 
        
        // present previous choices
        if (prop.getValue() != null) {
        	RouterExpansionInputPort prevValue = (RouterExpansionInputPort)prop.getValue();
        	Value val = new Value(prevValue, prevValue.getRouter().getFriendlyName());
        	expansionChoices.add(val);
        }
        // The order is fixed: the current value first if present, then a null value labelled as
        // disconnected, then each available router.
        expansionChoices.add(new Value(null, JGraphEditorResources.getString("system.disconnected")));
        
        Collection allRouters = SystemFile.getInstance().getRouterCardsManager().getRouterCards();
        
        for (Iterator iter = allRouters.iterator(); iter.hasNext();) {
        	KXORouterConfiguratorEquipment currentRouter = (KXORouterConfiguratorEquipment) iter.next();
        	// check if this router is available
        	boolean available = KXORouterFactory.getKXORouterUtil(currentRouter.getFrameModel()).getRouterCardConnectedToLaneInput(currentRouter) == null &&
        						currentRouter != routerCard &&
        						!currentRouter.getFrameID().equals(routerCard.getFrameID());
        	// A router qualifies when the helper for its frame model finds no card on its lane
        	// input, it is not this card, and its frame ID differs. Example: this card on frame 1
        	// and a frame 2 router with a free input give a choice labelled with that router's
        	// name plus " - IN".
        	if (available) {
        		RouterExpansionInputPort inputPort = new RouterExpansionInputPort(currentRouter);
        		expansionChoices.add(new Value(inputPort, currentRouter.getFriendlyName() + " - IN"));
        	}
        }
        
        super.setAvailableValues((Value[])expansionChoices.toArray(new Value[0]));
	}
}
