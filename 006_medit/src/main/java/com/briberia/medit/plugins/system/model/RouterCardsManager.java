/*
 * Keeps the routing system graph and router configuration in step with the cards of the equipment
 * held by SystemFile. init reads that equipment, finds or registers a frame type sized from the
 * equipment's frame type, and finds or creates one internal physical router. It then loads each
 * router card as a physical level plus a configurator equipment in the graph, and each input card
 * as a graph equipment connected to every loaded router card. Card and equipment listener
 * callbacks load or unload cards and then call updateLogicalRouters. That call groups router cards
 * by the set of input-card ports they reach and rebuilds one logical router per group, reusing
 * names, IDs and mappings of existing "Internal router" routers. The two equipment lists are the
 * shared state between loading, connecting and grouping, and internalPhysicalRouter must be set
 * before any router card is loaded or unloaded.
 */
package com.briberia.medit.plugins.system.model;

import com.briberia.adapters.agent.routercard.driver.KXRouterCardDriver;
import com.briberia.adapters.agent.routercard.equipment.KXI16Equipement;
import com.briberia.adapters.agent.routercard.equipment.KXORouterConfiguratorEquipment;
import com.briberia.adapters.agent.routercard.equipment.KXORouterEquipmentData;
import com.briberia.adapters.agent.routercard.equipment.KXORouterFactory;
import com.briberia.adapters.agent.routercard.equipment.KXORouterUtil;
import com.briberia.icontrol.common.gui.NumericalStringComparator;
import com.briberia.icontrol.routers.common.FrameType;
import com.briberia.icontrol.routers.common.FrameTypeImpl;
import com.briberia.icontrol.routers.configurator.LogicalLevelData;
import com.briberia.icontrol.routers.configurator.LogicalRouterData;
import com.briberia.icontrol.routers.configurator.PhysicalLevelData;
import com.briberia.icontrol.routers.configurator.PhysicalPortData;
import com.briberia.icontrol.routers.configurator.PhysicalRouterData;
import com.briberia.icontrol.system.Equipment;
import com.briberia.icontrol.system.Input;
import com.briberia.icontrol.system.Output;
import com.briberia.icontrol.system.SystemGraph;
import com.briberia.icontrol.system.SystemGraphAnalyser;
import com.briberia.medit.framework.MEditTaskManager;
import com.briberia.medit.plugins.system.SystemFile;
import com.briberia.medit.plugins.system.SystemFileListenerAdapter;
import com.briberia.medit.plugins.system.SystemHelper;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.dao.NotFoundException;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.router.InternalRouterConfigBean;
import com.briberia.monako.sam.hat.CardBlock;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Manages the IP router cards and frame input cards of the MEditEquipment. It adds/removes
 * them as cards are inserted or removed. When an IP router card is added, a
 * KXORouterConfiguratorEquipment is created and inserted in the routing system.
 */
public class RouterCardsManager extends SystemFileListenerAdapter
implements MEditCardListener {
	private static final Log log = LogFactory.getLog(RouterCardsManager.class);

	/**
	 * Name prefix of internal logical routers: purgeInternalRouters treats any logical router
	 * whose name starts with it as internal, and new groups without a reused router get a unique
	 * name derived from it.
	 */
	public static final String INTERNAL_ROUTER_NAME = "Internal router";
	/**
	 * Name of the single level built for each logical router, both by createLogicalRouter and by
	 * the legacy import.
	 */
	public static final String INTERNAL_ROUTER_DEFAULT_LEVEL = "Video";
	/**
	 * Seed passed to createUniqueRouterID when a group has no existing router to reuse.
	 */
	public static final int INTERNAL_ROUTER_DEFAULT_ID = 0;

	/**
	 * The physical router that holds one level per router card, keyed by the card's slot logical
	 * ID. It is recognised by its driver class name and an "ipaddress" port property of "kxframe".
	 * loadRouterCard and unloadRouterCard dereference it, so it must be loaded first.
	 */
	private ICPhysicalRouter internalPhysicalRouter;
	/**
	 * Configurator equipment of each loaded router card, in load order; updateInternalRouter
	 * groups these and each new input card is connected to all of them.
	 */
	private List<KXORouterConfiguratorEquipment> routerCardEquipments = new ArrayList<KXORouterConfiguratorEquipment>();
	/**
	 * Graph equipment of each loaded input card; each newly loaded router card is connected to all
	 * of these.
	 */
	private List<KXI16Equipement> kxiEquipments = new ArrayList<KXI16Equipement>();
	/**
	 * Frame type shared by every router card level; its source and destination counts size the
	 * level labels.
	 */
	private FrameType routerCardFrameType;
	/**
	 * Equipment whose cards are tracked; null after equipmentRemoved or when SystemFile has none
	 * at init.
	 */
	private MEditEquipment equipment;

	/**
	 * Orders router cards by comparing their UUID strings with NumericalStringComparator, so
	 * updateInternalRouter walks the cards in the same order whatever order they were loaded in.
	 */
	public static Comparator<KXORouterConfiguratorEquipment> routerCardsComparator = new NumericalStringComparator() {
		public int compare(Object o1, Object o2) {
			KXORouterConfiguratorEquipment eq1 = (KXORouterConfiguratorEquipment) o1;
			KXORouterConfiguratorEquipment eq2 = (KXORouterConfiguratorEquipment) o2;

			return super.compare(eq1.getUUID(), eq2.getUUID());
		}
	};

	/**
	 * Order matters here: the frame type must exist before cards load, because loadRouterCard
	 * sizes labels from it, and the legacy import needs the card lists already filled. With no
	 * equipment, only the frame type, the legacy import (over empty lists) and the logical router
	 * rebuild run.
	 */
	public void init() {
		equipment = SystemFile.getInstance().getEquipment();

		initRouterCardFrameType(equipment);

		if (equipment != null) {
			loadInternalPhysicalRouter(equipment);
			equipment.addListener(this);
		}
		loadLegacyInternalRouterConfigBean();

		updateLogicalRouters();
		// Registered last so equipmentAdded and equipmentRemoved only fire once this manager is
		// set up.
		SystemFile.getInstance().addListener(this);
	}

	/**
	 * Builds the name "<name of type 2> <sources>x<destinations>". Equipment frame type "5" or "7"
	 * gives 16x2; anything else, or no equipment, gives 120x48. A frame type already registered
	 * under that name is reused; otherwise one is created and registered, so repeated calls never
	 * add a second frame type of the same name.
	 */
	private void initRouterCardFrameType(MEditEquipment equipment) {
		ICRouterManager routerManager = SystemFile.getInstance()
				.getICRouterManager();

		int numDest = 48;
		int numSource = 120;

		if (equipment != null) {
			String kxFrameType = equipment.getFrameType();
			if (kxFrameType.equals("5") || kxFrameType.equals("7")) {
				numDest = 2;
				numSource = 16;
			}
		}

		String frameTypeName = FrameTypeImpl.getNameForType(2)
				+ " " + numSource + "x" + numDest;
		routerCardFrameType = routerManager.getRouterManagerData().getFrameType(
				frameTypeName);
		if (routerCardFrameType == null) {
			routerCardFrameType = new FrameTypeImpl(frameTypeName, numSource,
					numDest, 2);
			routerManager.getRouterManagerData().addFrameType(
					routerCardFrameType);
		}
	}

	/**
	 * Uses the same test as findInternalPhysicalRouter: the KXRouterCardDriver class name plus an
	 * "ipaddress" property of "kxframe". Devices that are not ICPhysicalRouter give false.
	 */
	public static boolean isInternalPhysicalRouter(MEditDevice device) {
		if (!(device instanceof ICPhysicalRouter)) {
			return false;
		}
		ICPhysicalRouter physicalRouter = (ICPhysicalRouter) device;
		PhysicalRouterData data = physicalRouter.getPhysicalRouterData();
		return KXRouterCardDriver.class.getName().equals(data.getRouterClassName()) &&
				"kxframe".equals(data.getPortProperty("ipaddress"));
	}

	/**
	 * The previous equipment is detached and its cards and physical router unloaded first, so its
	 * levels and graph entries do not survive the switch. The frame type is then rebuilt, because
	 * its size depends on the new equipment's frame type. The listener is added last.
	 */
	public void equipmentAdded(MEditEquipment equipment) {
		if (this.equipment != null) {
			this.equipment.removeListener(this);
			unloadInternalRouterConfig(this.equipment);
		}
		this.equipment = equipment;
		initRouterCardFrameType(this.equipment);
		loadInternalPhysicalRouter(this.equipment);
		updateLogicalRouters();
		equipment.addListener(this);
	}

	/**
	 * After unloading, this.equipment is null and the rebuild runs over whatever remains in the
	 * card lists.
	 */
	public void equipmentRemoved(MEditEquipment equipment) {
		equipment.removeListener(this);
		unloadInternalRouterConfig(equipment);
		this.equipment = null;
		updateLogicalRouters();
	}

	/**
	 * Dispatches on card ID: "16", "20" and "22" load as input cards, "32" and "33" load as router
	 * cards, and other IDs are ignored. Each handled insertion triggers a full logical router
	 * rebuild.
	 */
	public void cardInserted(CardBlock block) {
		if (block.getCard().getId().equals("16") || block.getCard().getId().equals("20") || block.getCard().getId().equals("22")) {
			loadKXICard(equipment, block);
			updateLogicalRouters();
		}
		if (block.getCard().getId().equals("32") || block.getCard().getId().equals("33")) {
			loadRouterCard(equipment, block);
			updateLogicalRouters();
		}
	}

	/**
	 * Mirrors cardInserted. The slot is passed separately because unloadRouterCard finds the
	 * physical level by that slot number.
	 */
	public void cardRemoved(int slot, CardBlock block) {
		if (block.getCard().getId().equals("16") || block.getCard().getId().equals("20") || block.getCard().getId().equals("22")) {
			unloadKXICard(equipment, slot, block);
			updateLogicalRouters();
		}
		if (block.getCard().getId().equals("32") || block.getCard().getId().equals("33")) {
			unloadRouterCard(equipment, slot, block);
			updateLogicalRouters();
		}
	}

	/**
	 * Reuses the internal physical router known to the router manager, or creates one marked new
	 * and modified and registers it in both the manager data and the manager. Router cards are
	 * loaded before input cards, so each input card load then connects to every router card.
	 */
	private void loadInternalPhysicalRouter(MEditEquipment equipment) {
		ICRouterManager routerManager = SystemFile.getInstance()
				.getICRouterManager();

		internalPhysicalRouter = findInternalPhysicalRouter();
		if (internalPhysicalRouter == null) {
			PhysicalRouterData physicalRouterData = new PhysicalRouterData(
					getKXFriendlyName(),
					KXRouterCardDriver.class.getName(), false, false, false);
			physicalRouterData.setPortType("tcp/ip");
			physicalRouterData.setPortProperty("ipaddress",
					"kxframe");
			physicalRouterData.setNew(true);
			physicalRouterData.setModified(true);

			routerManager.getRouterManagerData().addPhysicalRouter(physicalRouterData);
			internalPhysicalRouter = routerManager
					.addPhysicalRouter(physicalRouterData);
		}

		for (CardBlock card: equipment.getRouterCards()) {
			loadRouterCard(equipment, card);
		}

		for (CardBlock card: equipment.getInputCards()) {
			loadKXICard(equipment, card);
		}
	}

	/**
	 * Reads the field, not a parameter; both callers of loadInternalPhysicalRouter set the field
	 * before this runs.
	 */
	private String getKXFriendlyName() {
		return equipment.getName() + " (Internal Router)";
	}

	/**
	 * Unloads every router card and input card by its slot logical ID, then removes the internal
	 * physical router from the router manager.
	 */
	private void unloadInternalRouterConfig(MEditEquipment equipment) {
		for (CardBlock card: equipment.getRouterCards()) {
			unloadRouterCard(equipment, card.getSlotBlock().getSlot().getLogicalId(), card);
		}

		for (CardBlock card: equipment.getInputCards()) {
			unloadKXICard(equipment, card.getSlotBlock().getSlot().getLogicalId(), card);
		}
		SystemFile.getInstance().getICRouterManager().removePhysicalRouter(internalPhysicalRouter);
	}

	/**
	 * Returns the first matching physical router in the manager's order, or null when none
	 * matches.
	 */
	private ICPhysicalRouter findInternalPhysicalRouter() {
		for (ICPhysicalRouter router: SystemFile.getInstance().getICRouterManager().getPhysicalRouters()) {
			PhysicalRouterData data = router.getPhysicalRouterData();
			if (KXRouterCardDriver.class.getName().equals(data.getRouterClassName()) &&
					"kxframe".equals(data.getPortProperty("ipaddress"))) {
				return router;
			}
		}
		return null;
	}

	/**
	 * Finds the level whose frame ID equals the card's slot logical ID, or creates it with labels
	 * "1" to "n", for example "1" to "120" for 120 sources. The graph equipment is looked up by a
	 * UUID built from "local" and that level ID, and is created only when absent, so a reload
	 * reuses the same node. The card is then connected to every loaded input card.
	 */
	private void loadRouterCard(MEditEquipment frameEquipment, CardBlock card) {
		ICRouterManager routerManager = SystemFile.getInstance().getICRouterManager();
		SystemGraph graph = routerManager.getSystemGraph();

		int cardLogicalId = card.getSlotBlock().getSlot().getLogicalId();
		PhysicalLevelData physicalLevelData = internalPhysicalRouter.getPhysicalRouterData().getLevelForFrameID(cardLogicalId);

		if (physicalLevelData == null) {
			String friendlyName = SystemHelper.getFriendlyName(card.getSlotBlock());
			int uniqueLevelID = routerManager.getRouterManagerData().getUniquePhysicalLevelID();
			String[] sourceLabels = new String[routerCardFrameType.getNumberOfSources()];
			String[] destLabels = new String[routerCardFrameType.getNumberOfDestinations()];

			for (int labelId = 0; labelId < sourceLabels.length; labelId++) {
				sourceLabels[labelId] = Integer.toString(labelId + 1);
			}
			for (int labelId = 0; labelId < destLabels.length; labelId++) {
				destLabels[labelId] = Integer.toString(labelId + 1);
			}
			physicalLevelData = new PhysicalLevelData(friendlyName, uniqueLevelID, sourceLabels, destLabels, cardLogicalId, 0, routerCardFrameType, false, false, -1);
			internalPhysicalRouter.addLevel(physicalLevelData);
		}

		// The UUID depends only on the level ID, so the same level always maps to the same graph
		// node.
		KXORouterConfiguratorEquipment cardEquipment = (KXORouterConfiguratorEquipment) graph.getEquipment(KXORouterEquipmentData.getEquipmentUUID("local", physicalLevelData.getLevelId()));

		if (cardEquipment == null) {
			cardEquipment = KXORouterFactory.createdKXORouterConfiguratorEquipment(card.getURI().toString(), SystemHelper.getFriendlyName(card.getSlotBlock()), internalPhysicalRouter.getPhysicalRouterData(), physicalLevelData, frameEquipment.getFrameType());
			graph.addEquipment(cardEquipment);
		}
		routerCardEquipments.add(cardEquipment);

		for (KXI16Equipement kxi16Equipment: kxiEquipments) {
			graph.addConnections(KXORouterFactory.getKXORouterUtil(frameEquipment.getFrameType()).createConnections(kxi16Equipment, cardEquipment));
		}
	}

	/**
	 * Does nothing when no level has this slot's frame ID. The level ID is read to find the graph
	 * node before removeLevel drops the level.
	 */
	private void unloadRouterCard(MEditEquipment frameEquipment, int logicalSlotNumber,
			CardBlock cardBlock) {
		PhysicalLevelData physicalLevelData = internalPhysicalRouter.getPhysicalRouterData().getLevelForFrameID(logicalSlotNumber);
		if (physicalLevelData != null) {
			SystemGraph graph = SystemFile.getInstance().getICRouterManager().getSystemGraph();
			KXORouterConfiguratorEquipment cardEquipment = (KXORouterConfiguratorEquipment) graph.getEquipment(KXORouterEquipmentData.getEquipmentUUID("local", physicalLevelData.getLevelId()));

			if (cardEquipment != null) { 
				graph.removeEquipment(cardEquipment);
				routerCardEquipments.remove(cardEquipment);
			}

			internalPhysicalRouter.removeLevel(physicalLevelData);
		}
	}

	/**
	 * The card's URI string is its graph key. An existing node is reused, otherwise one is created
	 * for the frame's type. The card is then connected to every loaded router card.
	 */
	private void loadKXICard(MEditEquipment frameEquipment, CardBlock cardBlock) {
		SystemGraph graph = SystemFile.getInstance().getICRouterManager().getSystemGraph();

		String uuid = cardBlock.getURI().toString(); 
		KXI16Equipement kxi16 = (KXI16Equipement) graph.getEquipment(uuid);
		if (kxi16 == null) {
			kxi16 = KXI16Equipement.createKXI16Equipement(uuid, SystemHelper.getFriendlyName(cardBlock.getSlotBlock()), frameEquipment.getFrameType());
			graph.addEquipment(kxi16);
		}

		kxiEquipments.add(kxi16);

		for (KXORouterConfiguratorEquipment cardEquipment: routerCardEquipments) {
			graph.addConnections(KXORouterFactory.getKXORouterUtil(frameEquipment.getFrameType()).createConnections(kxi16, cardEquipment));
		}
	}

	/**
	 * Besides removing the graph node and list entry, clears every logical level's port mappings
	 * to this card's UUID, so no logical router keeps pointing at the removed ports.
	 */
	private void unloadKXICard(MEditEquipment frameEquipment,
			int logicalSlotNumber, CardBlock cardBlock) {
		ICRouterManager routerManager = SystemFile.getInstance().getICRouterManager();
		SystemGraph graph = routerManager.getSystemGraph();

		String uuid = cardBlock.getURI().toString(); 
		KXI16Equipement kxi16 = (KXI16Equipement) graph.getEquipment(uuid);
		if (kxi16 != null) {
			graph.removeEquipment(kxi16);
		}
		kxiEquipments.remove(kxi16);

		// The double cast turns the raw collections into typed ones for the loop.
		for (LogicalRouterData logicalRouter: (Collection<LogicalRouterData>) (Collection) routerManager.getRouterManagerData().getLogicalRouters()) {
			for (LogicalLevelData logicalLevel: (Collection<LogicalLevelData>) (Collection) logicalRouter.getLevels()) {
				logicalLevel.removePortMappingToEquipment(uuid);
			}
		}
	}

	/**
	 * Searches the system graph to find the first KXORouterConfigurator Equipment object that has the same
	 * KXID as kxID, and the same slot number as logicalSlotNumber. If not found, returns null;
	 * 
	 * @param kxID
	 * @param logicalSlotNumber
	 * @return the KXORouterConfiguratorEquipment or null if not found.
	 */
	public KXORouterConfiguratorEquipment getRouterCard(String kxID, int logicalSlotNumber) {
		// Scans every graph equipment linearly and returns the first match in the graph's
		// iteration order.
		SystemGraph graph = SystemFile.getInstance().getICRouterManager().getSystemGraph();

		for (Equipment equip: (Collection<Equipment>) (Collection) graph.getEquipments()) {
			if (equip instanceof KXORouterConfiguratorEquipment) {
				KXORouterConfiguratorEquipment cardEquip = (KXORouterConfiguratorEquipment) equip;
				if (cardEquip.getKxID().equals(kxID) && cardEquip.getLogicalSlotNumber() == logicalSlotNumber) {
					return cardEquip;
				}
			}
		}

		return null;
	}

	/**
	 * Returns the live list, not a copy, so changes by callers alter this manager's state.
	 */
	public List<KXORouterConfiguratorEquipment> getRouterCards() {
		return routerCardEquipments;
	}

	/**
	 * Imports the legacy internal router configuration bean, if any, into a logical router
	 * and deletes the bean afterwards.
	 */
	private void loadLegacyInternalRouterConfigBean() {
		// Maps the legacy configuration onto the currently loaded input and router cards, so it
		// must run after they are loaded.
		InternalRouterConfigBean internalRouterConfig = loadInternalRouterConfigBean();
		if (internalRouterConfig != null) {
			List<KXORouterConfiguratorEquipment> allEquipment = new ArrayList<KXORouterConfiguratorEquipment>();
			allEquipment.addAll(routerCardEquipments);
			internalRouterConfig.getFrameID();

			LogicalRouterData routerData = KXORouterUtil.mapLogicalRouterPorts(INTERNAL_ROUTER_NAME, INTERNAL_ROUTER_DEFAULT_LEVEL, kxiEquipments, allEquipment, internalRouterConfig);

			// An existing logical router with the imported router's ID is moved to a unique ID
			// searched from the next number up, so the imported router keeps its ID.
			for (ICLogicalRouter router: SystemFile.getInstance().getLogicalRouters()) {
				if (router.getRouterID() == routerData.getRouterId()) {
					int newRouterID = ICRouterManager.createUniqueRouterID(router.getRouterID() + 1);
					router.getRouterData().setRouterId(newRouterID);
				}
			}
			SystemFile.getInstance().getICRouterManager().newLogicalRouter(routerData);

			// Fills the devices' router and level calibration properties with the legacy matrix
			// and frame IDs when they are unset.
			setInternalRouterID(internalRouterConfig.getMatrixID(), internalRouterConfig.getFrameID());

			// Deleting after a successful import keeps the next init from importing it again.
			deleteInternalRouterConfigBean();
		}
	}

	/**
	 * A NotFoundException means there is no legacy bean and returns null quietly. Any other
	 * failure is logged and also returns null, so init goes on without an import.
	 */
	private InternalRouterConfigBean loadInternalRouterConfigBean() {
		InternalRouterConfigBean routerConfig;

		try {
			routerConfig = (InternalRouterConfigBean) DAOManager
					.getFactory().getBeanDAO(
							BeanClassEnum.INTERNAL_ROUTER_CONFIG).retrieve(
							"InternalRouterConfigBeanSingleton");
		} catch (NotFoundException e) {
			return null;
		} catch (Exception e) {
			log.error("Could not get InternalRouterConfigBean DAO.", e);
			return null;
		}

		return routerConfig;
	}

	/**
	 * For every KXS device, writes "routerID" and "routerLevelID" only when the current value is
	 * empty or "-1", so a value already set is never overwritten. Every calibration property is
	 * cast to MEditCalibrationProperty.
	 */
	private void setInternalRouterID(int routerID, int levelID) {
		for (KXSDevice device: SystemFile.getInstance().getKXSDevices()) {
			MEditDeviceProperty[] props = device.getDeviceCalibrationProperties();

			for (MEditDeviceProperty prop: props) {
				MEditCalibrationProperty calibProp = (MEditCalibrationProperty)prop;
				if ("routerID".equals(calibProp.getID())) {
					if (StringUtils.isEmpty(calibProp.getValue()) || calibProp.getValue().equals("-1")) {
						calibProp.setValue(String.valueOf(routerID));
					}
				}
				else if ("routerLevelID".equals(calibProp.getID())){
					if (StringUtils.isEmpty(calibProp.getValue()) || calibProp.getValue().equals("-1")) {
						calibProp.setValue(String.valueOf(levelID));
					}
				}
			}
		}
	}

	/**
	 * A failure is only logged; the bean then stays stored, so the next init would import it
	 * again.
	 */
	private void deleteInternalRouterConfigBean() {
		try {
			DAOManager.getFactory().getBeanDAO(BeanClassEnum.INTERNAL_ROUTER_CONFIG).delete(
					"InternalRouterConfigBeanSingleton");
		} catch (Exception e) {
			log.error("Could not delete InternalRouterConfigBean DAO.", e);
		}
	}

	/**
	 * Recomputes all logical routers that are mapped to router cards. Router cards that reach the same
	 * frame input ports are grouped together, and one logical router with a "Video" level is built for
	 * each group. When an existing internal router is already mapped to one of the cards of a group, its
	 * name, ID, levels and port mappings are reused; otherwise the new level is auto-mapped.
	 * The logical routers are only replaced if the result differs from the existing ones.
	 */
	public void updateInternalRouter() {
		// Expects an active task to exist, since the note is set on it directly.
		MEditTaskManager.getInstance().getActiveTask().setNote("Updating logical router for internal router cards");

		// Existing internal routers are marked dirty and kept as copies, both to reuse their
		// settings and to compare against the result.
		List<ICLogicalRouter> copies = purgeInternalRouters();
		boolean createdVideoLevel = false;
		List<LogicalRouterData> logicalRouters = new ArrayList<LogicalRouterData>();

		// sort the router cards by UUID
		KXORouterConfiguratorEquipment[] sameInputCards = new KXORouterConfiguratorEquipment[routerCardEquipments.size()];
		sameInputCards = routerCardEquipments.toArray(sameInputCards);
		Arrays.sort(sameInputCards, routerCardsComparator);

		List<KXORouterConfiguratorEquipment> unmatchedCards = new ArrayList<KXORouterConfiguratorEquipment>();
		for (KXORouterConfiguratorEquipment cardEquipment: sameInputCards) {
			unmatchedCards.add(cardEquipment);
		}

		// Groups cards whose reachable input sets are equal, not merely overlapping. For example,
		// sorted cards A, B and C where A and B reach {i1, i2} and C reaches {i3} give the groups
		// [A, B] and [C]. Each pass removes at least the key card, so the loop ends.
		while (!unmatchedCards.isEmpty()) {
			KXORouterConfiguratorEquipment key = unmatchedCards.remove(0);
			Set<com.briberia.icontrol.system.Input> reachableInputs = getAccessibleInputs(key);
			// match for all router cards accessible from the same kxi input
			List<KXORouterConfiguratorEquipment> match = new ArrayList<KXORouterConfiguratorEquipment>();
			match.add(key);

			for (Iterator<KXORouterConfiguratorEquipment> i = unmatchedCards.iterator(); i.hasNext(); ) {
				KXORouterConfiguratorEquipment routerCard = i.next();
				if (getAccessibleInputs(routerCard).equals(reachableInputs)) {
					match.add(routerCard);
					i.remove();
				}
			}
			// A copy is reused when any card of the group appears in any level of that copy.
			ICLogicalRouter copy = getLogicalRouterUsingRouterCard(copies, match);
			LogicalRouterData logicalRouter = createLogicalRouter(match, reachableInputs, copy, copies);
			// Only the first router with levels pushes its router and level IDs to the devices'
			// calibration properties, and even then only to unset ones.
			if (!createdVideoLevel && logicalRouter.getLevels().size() > 0) {
				createdVideoLevel = true;
				LogicalLevelData firstLevel = (LogicalLevelData) logicalRouter.getLevels().iterator().next();
				setInternalRouterID(logicalRouter.getRouterId(),firstLevel.getLevelId());
			}
			// if no existing router was mapped to those router cards, auto-map them to the new level
			if (logicalRouter.getLevels().size() > 0 && copy == null) {
				automapInternalRouter(reachableInputs, (LogicalLevelData) logicalRouter.getLevels().iterator().next(), match);
			}

			logicalRouters.add(logicalRouter);
		}

		// When the result equals the existing routers, the dirty ones are restored unchanged.
		// Otherwise they are removed and each new router is added under a unique name and ID.
		if (!SystemFile.getInstance().getICRouterManager().areSame(logicalRouters, copies)) {
			SystemFile.getInstance().getICRouterManager().removeDirtyRouters();
			for (LogicalRouterData logicalRouter: logicalRouters) {
				MEditTaskManager.getInstance().getActiveTask().setNote("Updating logical router '" + logicalRouter.getRouterName() + "'");
				String routerName = ICRouterManager.createUniqueRouterName(logicalRouter.getRouterName());
				if (!routerName.equals(logicalRouter.getRouterName())) {
					logicalRouter.setRouterName(routerName);
				}
				int routerID = ICRouterManager.createUniqueRouterID(logicalRouter.getRouterId());
				if (routerID != logicalRouter.getRouterId()) {
					logicalRouter.setRouterId(routerID);
				}
				SystemFile.getInstance().getICRouterManager().newLogicalRouter(logicalRouter);
			}
		} else {
			SystemFile.getInstance().getICRouterManager().resetDirtyRouters();
		}
	}

	/**
	 * Maps the frame input ports to the sources and the router card outputs to the destinations of a logical level.
	 * 
	 * @param reachableInputs the frame input ports
	 * @param logicalLevel the logical level where to map the ports
	 * @param routerCards the router cards whose outputs are mapped
	 */
	private void automapInternalRouter(Set<com.briberia.icontrol.system.Input> reachableInputs, LogicalLevelData logicalLevel, List<KXORouterConfiguratorEquipment> routerCards) {
		if (logicalLevel != null) {
			int logicalPortID = 0;

			com.briberia.icontrol.system.Input[] sources = reachableInputs.toArray(new com.briberia.icontrol.system.Input[reachableInputs.size()]);
			Arrays.sort(sources, KXRouterManager.portComparator);
			for (com.briberia.icontrol.system.Input source: sources) {
				logicalLevel.setSourceMapping(logicalPortID++, ICRouterManager.convertPortToPhysicalPortData(source));
			}

			logicalPortID = 0;
			for (KXORouterConfiguratorEquipment routerCard: routerCards) {
				Set<Output> card16Outputs = KXRouterManager.getAccessiblePorts(routerCard.getOutputs());
				Output[] card16OutputArray = card16Outputs.toArray(new Output[card16Outputs.size()]);
				Arrays.sort(card16OutputArray, KXRouterManager.portComparator);
				for (Output output: card16OutputArray) {
					logicalLevel.setDestMapping(logicalPortID++, ICRouterManager.convertPortToPhysicalPortData(output));
				}
			}
		}
	}

	/**
	 * Single entry point used by init and by all the listener callbacks.
	 */
	public void updateLogicalRouters() {
		updateInternalRouter();
	}

	/**
	 * Every logical router with a level that lists one of the cards is made size-, level- and
	 * info-editable and deletable, together with all its levels.
	 */
	private static void makeLogicalRouterMappedToRouterCardsEditable(List<KXORouterConfiguratorEquipment> equipmentList) {
		for (KXORouterConfiguratorEquipment equipment: equipmentList) {
			for (ICLogicalRouter router: getLogicalRoutersUsingPhysicalLevel(SystemFile.getInstance().getICRouterManager().getLogicalRouters(), equipment.getUUID())) {
				router.getRouterData().setSizeEditable(true);
				router.getRouterData().setLevelsEditable(true);
				router.getRouterData().setGeneralInfoEditable(true);
				router.getRouterData().setDeletable(true);
				for (LogicalLevelData level: (Collection<LogicalLevelData>) (Collection) router.getRouterData().getLevels()) {
					level.setGeneralInfoEditable(true);
					level.setDeletable(true);
				}
			}
		}
	}

	/**
	 * Walks a snapshot of the manager's routers; each one whose name starts with the internal
	 * prefix is marked dirty and returned, not removed.
	 */
	private static List<ICLogicalRouter> purgeInternalRouters() {
		List<ICLogicalRouter> copies = new ArrayList<ICLogicalRouter>(2);

		SystemFile.getInstance().getICRouterManager().getLogicalRouters();
		for (ICLogicalRouter logicalRouter: new ArrayList<ICLogicalRouter>(SystemFile.getInstance().getICRouterManager().getLogicalRouters())) {
			if (logicalRouter.getName().startsWith(INTERNAL_ROUTER_NAME)) {
				SystemFile.getInstance().getICRouterManager().makeLogicalRouterDirty(logicalRouter);
				copies.add(logicalRouter);
			}
		}
		return copies;
	}

	/**
	 * Removes routers left with no levels after purgeEmptyLevels, and for each card the first
	 * router that uses it, returning all removed routers.
	 */
	private static List<ICLogicalRouter> purgeLogicalRouterMappedToRouterCards(List<KXORouterConfiguratorEquipment> equipments) {
		List<ICLogicalRouter> copyRouters = new ArrayList<ICLogicalRouter>(SystemFile.getInstance().getICRouterManager().getLogicalRouters());
		List<ICLogicalRouter> copies = new ArrayList<ICLogicalRouter>(2);

		for (ICLogicalRouter copyRouter: copyRouters) {
			copyRouter.purgeEmptyLevels();
			if (copyRouter.getLevels().isEmpty()) {
				SystemFile.getInstance().getICRouterManager().removeLogicalRouter(copyRouter);
				copies.add(copyRouter);
			}
		}

		for (KXORouterConfiguratorEquipment equipment: equipments) {
			ICLogicalRouter copy = getLogicalRouterUsingPhysicalLevel(copyRouters, equipment.getUUID());
			if (copy != null) {
				SystemFile.getInstance().getICRouterManager().removeLogicalRouter(copy);
				copies.add(copy);
			}
		}

		return copies;
	}

	/**
	 * Returns all distinct, non-internal frame input ports that are reachable from the equipment passed as argument.
	 */
	private static Set<Input> getAccessibleInputs(Equipment source) {
		Input[] reachableInputs = SystemGraphAnalyser.getReachableInputs(source);
		Set<Input> results = new HashSet<Input>(reachableInputs.length);

		for (Input reachableInput: reachableInputs) {
			if (reachableInput.getEquipment() instanceof KXI16Equipement) {
				if (!reachableInput.isInternalPort()) {
					results.add(reachableInput);
				}
			}
		}

		return results;
	}

	/**
	 * Returns a new LogicalRouterData object with one level for all the matching routers cards.
	 * 
	 * @param match
	 * @param reachableInputs
	 * @param copy
	 * @param copies
	 * @return a new LogicalRouterData
	 */
	private static LogicalRouterData createLogicalRouter(List<KXORouterConfiguratorEquipment> match, Set<Input> reachableInputs,
			ICLogicalRouter copy, List<ICLogicalRouter> copies) {
		String routerName;
		if (copy != null) {
			routerName = ICRouterManager.createUniqueRouterName(copy.getName());
		} else {
			routerName = ICRouterManager.createUniqueRouterName(INTERNAL_ROUTER_NAME);
		}
		int routerID;
		if (copy != null) {
			routerID = ICRouterManager.createUniqueRouterID(copy.getRouterID());
		} else {
			routerID = ICRouterManager.createUniqueRouterID(INTERNAL_ROUTER_DEFAULT_ID);
		}
		int numOfSrc = reachableInputs.size();
		int numOfDest = 0;

		for (KXORouterConfiguratorEquipment equipmentWithPhysicalLevel: match) {
			Output[] outputs = equipmentWithPhysicalLevel.getOutputs();
			for (Output output: outputs) {
				if (!output.isInternalPort()) {
					numOfDest++;
				}
			}
		}
		LogicalRouterData logicalRouter = new LogicalRouterData(routerName, numOfSrc, numOfDest, routerID, false, false, false, true);
		LogicalLevelData levelData = new LogicalLevelData(INTERNAL_ROUTER_DEFAULT_LEVEL, 0, numOfSrc, numOfDest, false, false);

		for (KXORouterConfiguratorEquipment equipmentWithPhysicalLevel: match) {
			levelData.addEquipmentUUID(equipmentWithPhysicalLevel.getUUID());
		}
		logicalRouter.addLevel(levelData);

		copyLevelInfoFromRouters(logicalRouter, levelData, ICRouterManager.convertPortsToPhysicalPortData(reachableInputs), copies);

		// levels of the copy that are not mapped to these router cards are kept,
		// resized to the number of sources/destinations of the new router
		if (copy != null) {
			for (LogicalLevelData logicalLevel: copy.getLevels()) {
				if (!isMappedToRouterCard(logicalLevel, match)) {
					logicalLevel = (LogicalLevelData) logicalLevel.clone();
					logicalLevel.setNumberOfSources(numOfSrc);
					logicalLevel.setNumberOfDestinations(numOfDest);
					logicalRouter.addLevel(logicalLevel);
				}
			}
		}
		return logicalRouter;
	}

	// return true if the levels is mapped to any of the router cards
	private static boolean isMappedToRouterCard(LogicalLevelData logicalLevel, List<KXORouterConfiguratorEquipment> routerCards) {
		String[] equipmentUUIDs = logicalLevel.getEquipmentUUIDs();
		for (KXORouterConfiguratorEquipment routerCard: routerCards) {
			if (ArrayUtils.contains(equipmentUUIDs, routerCard.getUUID())) {
				return true;
			}
		}
		return false;
	}

	//return the copy router if any of the route cards is mapped to any of the copy router's level
	private static ICLogicalRouter getLogicalRouterUsingRouterCard(List<ICLogicalRouter> copies, List<KXORouterConfiguratorEquipment> routerCards) {
		for (ICLogicalRouter copy: copies) {
			for (LogicalLevelData logicalLevel: copy.getLevels()) {
				String[] routerCardKeys = logicalLevel.getEquipmentUUIDs();
				for (KXORouterConfiguratorEquipment routerCard: routerCards) {
					if (ArrayUtils.contains(routerCardKeys, routerCard.getUUID())) {
						return copy;
					}
				}
			}
		}
		return null;
	}

	/**
	 * For each equipment of 'newLevel', copies the level ID, level name, port mappings and labels of the existing
	 * level mapped to that equipment into 'newLevel'. Only sources among the reachable inputs and destinations on that
	 * equipment are copied. If the target port of 'newLevel' is already mapped, the first empty port is used instead.
	 * 
	 * @param newRouter 
	 * @param newLevel
	 * @param reachableInputs
	 * @param existingLevels
	 */
	private static void copyLevelInfoFromRouters(LogicalRouterData newRouter, LogicalLevelData newLevel, Set<PhysicalPortData> reachableInputs,
			List<ICLogicalRouter> existingLevels) {
		String[] equipmentUUIDs = newLevel.getEquipmentUUIDs();
		for (String equipmentUUID: equipmentUUIDs) {
			LogicalLevelData routerToCopyFrom = getLogicalLevelUsingPhysicalLevel(existingLevels, equipmentUUID);
			if (routerToCopyFrom != null) {
				newLevel.setLevelId(routerToCopyFrom.getLevelId());
				newLevel.setLevelName(routerToCopyFrom.getLevelName());
				PhysicalPortData[] sourcePortMapping = routerToCopyFrom.getSourceMappings();
				for (int sourceID = 0; sourceID < sourcePortMapping.length && sourceID < newLevel.getSourceMappings().length; sourceID++) {
					PhysicalPortData sourceData = sourcePortMapping[sourceID];
					if (sourceData != null && reachableInputs.contains(sourceData) && !ArrayUtils.contains(newLevel.getSourceMappings(), sourceData) || sourceData == null ) {
						int newSourceID;
						if (newLevel.getSourceMapping(sourceID) == null) {
							// very likely
							newSourceID = sourceID;
						} else {
							// might be the case where auto-mapping is done on a level that contains mapped ports
							newSourceID = firstEmptySpot(newLevel.getSourceMappings());
							if (newSourceID == -1) {
								// all router card inputs have been mapped, exit
								break;
							}
						}
						newLevel.setSourceMapping(newSourceID, sourceData);
						String sourceLabel = routerToCopyFrom.getSourceLabel(sourceID);
						if (!sourceLabel.equals(Integer.toString(sourceID + 1))) {
							newLevel.setSourceLabel(newSourceID, sourceLabel);
						}
					}
				}

				PhysicalPortData[] destPortMapping = routerToCopyFrom.getDestMappings();
				for (int destID = 0; destID < destPortMapping.length && destID < newLevel.getDestMappings().length; destID++) {
					PhysicalPortData destData = destPortMapping[destID];
					if ((destData != null && destData.getEquipmentUID().equals(equipmentUUID)) || destData == null) {
						int newDestID;
						if (newLevel.getDestMapping(destID) == null) {
							newDestID = destID;
						} else {
							newDestID = firstEmptySpot(newLevel.getDestMappings());
							if (newDestID == -1) {
								break;
							}
						}
						newLevel.setDestMapping(newDestID, destData);
						String destLabel = routerToCopyFrom.getDestLabel(destID);
						if (!destLabel.equals(Integer.toString(destID + 1))) {
							newLevel.setDestLabel(newDestID, destLabel);
						}
					}
				}
			}
		}
	}

	/**
	 * Returns -1 when every slot is filled, including for an empty array.
	 */
	private static <T> int firstEmptySpot(T[] array) {
		for (int i = 0; i < array.length; i++) {
			if (array[i] == null) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns the first router, in list order, with a level that lists the UUID, or null.
	 */
	private static ICLogicalRouter getLogicalRouterUsingPhysicalLevel(List<ICLogicalRouter> possibleRoutersToCopyFrom, String equipmentUUID) {
		for (ICLogicalRouter logicalRouter: possibleRoutersToCopyFrom) {
			for (LogicalLevelData logicalLevel: logicalRouter.getLevels()) {
				String[] equipmentUUIDs = logicalLevel.getEquipmentUUIDs();
				if (ArrayUtils.contains(equipmentUUIDs, equipmentUUID)) {
					return logicalRouter;
				}
			}
		}
		return null;
	}

	/**
	 * A router is added once per matching level, so a router with two such levels appears twice.
	 */
	private static List<ICLogicalRouter> getLogicalRoutersUsingPhysicalLevel(List<ICLogicalRouter> possibleRoutersToCopyFrom, String equipmentUUID) {
		List<ICLogicalRouter> results = new ArrayList<ICLogicalRouter>();
		for (ICLogicalRouter logicalRouter: possibleRoutersToCopyFrom) {
			for (LogicalLevelData logicalLevel: logicalRouter.getLevels()) {
				String[] equipmentUUIDs = logicalLevel.getEquipmentUUIDs();
				if (ArrayUtils.contains(equipmentUUIDs, equipmentUUID)) {
					results.add(logicalRouter);
				}
			}
		}
		return results;
	}

	/**
	 * Returns the matching level itself rather than its router, the first found in list order, or
	 * null.
	 */
	private static LogicalLevelData getLogicalLevelUsingPhysicalLevel(List<ICLogicalRouter> possibleRoutersToCopyFrom, String equipmentUUID) {
		for (ICLogicalRouter logicalRouter: possibleRoutersToCopyFrom) {
			for (LogicalLevelData logicalLevel: logicalRouter.getLevels()) {
				String[] equipmentUUIDs = logicalLevel.getEquipmentUUIDs();
				if (ArrayUtils.contains(equipmentUUIDs, equipmentUUID)) {
					return logicalLevel;
				}
			}
		}
		return null;
	}
}
