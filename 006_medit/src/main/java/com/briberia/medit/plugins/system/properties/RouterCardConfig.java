package com.briberia.medit.plugins.system.properties;

import com.briberia.adapters.agent.routercard.equipment.KXORouterConfiguratorEquipment;
import com.briberia.adapters.agent.routercard.equipment.KXORouterFactory;
import com.briberia.adapters.agent.routercard.equipment.KXORouterUtil;
import com.briberia.medit.framework.MEditTaskManager;
import com.briberia.medit.plugins.system.SystemFile;
import com.briberia.monako.sam.hat.SlotBlock;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This is the bean for the lane connections of a router card, used to
 * configure the <code>connectedToLaneInput</code> and
 * <code>connectedToLaneOutput</code> properties.
 * 
 */
public class RouterCardConfig {

	private static final Log log = LogFactory.getLog(RouterCardConfig.class);

	public static final String LANE_INPUT_TAG = "connectedToLaneInput";

	public static final String LANE_OUTPUT_TAG = "connectedToLaneOutput";

	private final KXORouterConfiguratorEquipment routerCard;

	private KXORouterUtil kxoRouterUtil;

	/**
	 * Creates the router configuration for the local kx
	 * 
	 * @param slotBlock
	 *            the router card slot block
	 */
	public RouterCardConfig(SlotBlock slotBlock) {
		// A slot block always maps to the "local" kx, addressed by the slot's logical id.
		this("local", slotBlock.getSlot().getLogicalId().intValue());
	}

	/**
	 * Creates the router configuration
	 * 
	 * @param kx
	 *            the kx id
	 * @param slot
	 *            the slot number
	 */
	public RouterCardConfig(String kx, int slot) {
		this.routerCard = SystemFile.getInstance().getRouterCardsManager().getRouterCard(kx, slot);
		// A missing card leaves both fields null, so the getters return null and the setters do
		// nothing.
		if (this.routerCard == null) {
			log.warn("Could not find router equipment for kx '" + kx + "' slot " + slot);
		} else {
			this.kxoRouterUtil = KXORouterFactory.getKXORouterUtil(routerCard.getFrameModel());
		}
	}

	/**
	 * Gets the router card
	 * 
	 * @return the router card
	 */
	public KXORouterConfiguratorEquipment getRouterCard() {
		return this.routerCard;
	}

	/**
	 * Gets the router card connected to this router's lane input
	 * 
	 * @return the connected port, or <code>null</code> if none
	 */
	public RouterExpansionOutputPort getConnectedToLaneInput() {
		if (routerCard == null || kxoRouterUtil == null) {
			return null;
		}
		// The util is chosen by the card's frame model, so the lookup follows that model's lane
		// wiring.
		KXORouterConfiguratorEquipment routerCardConnectedToLaneInput = (KXORouterConfiguratorEquipment) kxoRouterUtil
				.getRouterCardConnectedToLaneInput(routerCard);
		if (routerCardConnectedToLaneInput == null) {
			return null;
		} else {
			return new RouterExpansionOutputPort(routerCardConnectedToLaneInput);
		}
	}

	/**
	 * Sets the connected of the subnet to another router cards's network
	 * 
	 */
	public void setConnectedToLaneInput(RouterExpansionOutputPort routerCardPort) {
		// The task note is set before the null check, so it changes even when there is nothing to
		// update.
		MEditTaskManager.getInstance().getActiveTask().setNote("Updating router connections");

		if (kxoRouterUtil == null) {
			return;
		}

		// Null disconnects the lane input; otherwise the chosen router's output is wired into this
		// card.
		if (routerCardPort == null) {
			List connectionsToLaneInput = kxoRouterUtil.getConnectionsToLaneInput(routerCard);
			SystemFile.getInstance().getICRouterManager().getSystemGraph().removeConnections(connectionsToLaneInput);
		} else {
			List createConnections = kxoRouterUtil.createConnections(routerCardPort.getRouter(), routerCard);
			SystemFile.getInstance().getICRouterManager().getSystemGraph().addConnections(createConnections);
		}
		// Logical routers are rebuilt after every graph edit so they match the new connections.
		SystemFile.getInstance().getRouterCardsManager().updateLogicalRouters();
	}

	/**
	 * Gets the router card connected to this router's lane output
	 * 
	 * @return the connected port, or <code>null</code> if none
	 */
	public RouterExpansionInputPort getConnectedToLaneOutput() {
		if (routerCard == null || kxoRouterUtil == null) {
			return null;
		}
		KXORouterConfiguratorEquipment routerCardConnectedToLaneOutput = (KXORouterConfiguratorEquipment) kxoRouterUtil
				.getRouterCardConnectedToLaneOutput(routerCard);
		if (routerCardConnectedToLaneOutput == null) {
			return null;
		} else {
			return new RouterExpansionInputPort(routerCardConnectedToLaneOutput);
		}

	}

	/**
	 * Sets the connected of the subnet to another router cards's network
	 * 
	 */
	public void setConnectedToLaneOutput(RouterExpansionInputPort routerCardPort) {

		MEditTaskManager.getInstance().getActiveTask().setNote("Updating router connections");

		if (kxoRouterUtil == null) {
			return;
		}

		// Null clears the lane output connections; otherwise this card is wired into the chosen
		// router's input.
		if (routerCardPort == null) {
			List connectionsFromLaneOutput = kxoRouterUtil.getConnectionsFromLaneOutput(routerCard);
			SystemFile.getInstance().getICRouterManager().getSystemGraph().removeConnections(connectionsFromLaneOutput);
		} else {
			// The argument order is the reverse of the lane-input setter: this card is the source
			// here.
			List createConnections = kxoRouterUtil.createConnections(routerCard, routerCardPort.getRouter());
			SystemFile.getInstance().getICRouterManager().getSystemGraph().addConnections(createConnections);
		}

		SystemFile.getInstance().getRouterCardsManager().updateLogicalRouters();
	}
}
