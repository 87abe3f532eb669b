/*
 * Holds the editor's single in-memory system model. It is a lazily built singleton that owns the
 * managers for devices, routers, router cards, timers, GSM alarms and streaming beans, the list of
 * links between devices, and the SNMP and GSM configuration beans. getInstance constructs the
 * managers, and init then wires and initializes them in a fixed order and loads both configuration
 * beans through the DAO layer. Changes to devices, equipment and links reach registered
 * SystemFileListeners through the notify methods. save writes each part in turn, and cleanup
 * releases listeners and caches and drops the singleton so the next getInstance builds a fresh
 * model.
 */
package com.briberia.medit.plugins.system;

import com.jgraph.pad.JGraphpadFile;
import com.briberia.adapters.agent.routercard.equipment.KXEquipment;
import com.briberia.icontrol.routers.configurator.PhysicalLevelData;
import com.briberia.icontrol.system.Equipment;
import com.briberia.medit.persistence.PersisterException;
import com.briberia.medit.plugins.system.explorer.SystemNode;
import com.briberia.medit.plugins.system.explorer.SystemTreeModel;
import com.briberia.medit.plugins.system.explorer.wrappers.SystemWrapper;
import com.briberia.medit.plugins.system.gsm.GsmAlarmManager;
import com.briberia.medit.plugins.system.model.FederationManager;
import com.briberia.medit.plugins.system.model.ICLogicalRouter;
import com.briberia.medit.plugins.system.model.ICPhysicalRouter;
import com.briberia.medit.plugins.system.model.ICRouterManager;
import com.briberia.medit.plugins.system.model.ICRouterManagerListener;
import com.briberia.medit.plugins.system.model.InvalidRouterConfig;
import com.briberia.medit.plugins.system.model.KXRouterManager;
import com.briberia.medit.plugins.system.model.KXSDevice;
import com.briberia.medit.plugins.system.model.KXSDeviceManager;
import com.briberia.medit.plugins.system.model.MEditBlackFreezeZone;
import com.briberia.medit.plugins.system.model.MEditDevice;
import com.briberia.medit.plugins.system.model.MEditEquipment;
import com.briberia.medit.plugins.system.model.MEditSystemLink;
import com.briberia.medit.plugins.system.model.RemoteFrameConfig;
import com.briberia.medit.plugins.system.model.RouterCardsManager;
import com.briberia.medit.plugins.system.model.TimersManager;
import com.briberia.medit.plugins.system.model.streaming.ElementaryStreamBeanManager;
import com.briberia.medit.plugins.system.model.streaming.ProgramBeanManager;
import com.briberia.medit.plugins.system.model.streaming.StreamSourceBeanManager;
import com.briberia.medit.plugins.system.properties.IndirectPropertiesHolder;
import com.briberia.monako.dao.BeanDAO;
import com.briberia.monako.dao.DAOException;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.dao.DAOManagerException;
import com.briberia.monako.dao.NotFoundException;
import com.briberia.monako.dao.ReadOnlyException;
import com.briberia.monako.dao.constraints.DataConstraintException;
import com.briberia.monako.data.DirectionEnum;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.gsm.GsmConfigurationBean;
import com.briberia.monako.data.bean.snmp.SnmpConfigurationBean;
import com.briberia.monako.data.bean.stb.StbBean;
import com.briberia.monako.data.bean.streaming.StreamingManagerConfigBean;
import com.briberia.monako.data.bean.streaming.configbean.NetworkStreamConfigBean;
import com.briberia.monako.data.spi.local.LocalURIDecoder;
import com.briberia.monako.sam.hat.Block;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Implements ICRouterManagerListener so that physical-router events from the router manager are
 * passed on as device notifications to this file's listeners.
 */
public class SystemFile extends JGraphpadFile implements
		ICRouterManagerListener {


	private static final long serialVersionUID = -2803102984443625474L;

	private static final Log log = LogFactory.getLog(SystemFile.class);

	/**
	 * Live list returned by getLinks. addLink's equality check keeps two equal links from being
	 * stored at once.
	 */
	private List<MEditSystemLink> links = new Vector<MEditSystemLink>();
	
	private final KXSDeviceManager kxsDeviceManager;

	private final ICRouterManager routerManager;

	private final RouterCardsManager routerCardsManager;

	private final TimersManager timersManager;

	private final KXRouterManager kxRouterManager;
	

	private final GsmAlarmManager gsmAlarmManager;

	private final StreamSourceBeanManager streamSourceBeanManager;

	private final ProgramBeanManager programBeanManager;

	private final ElementaryStreamBeanManager elementaryStreamBeanManager;

	/** Network stream configurations edited since the last save. */
	private final Set<NetworkStreamConfigBean> modifiedNetworkStreamConfigBeans = new HashSet<NetworkStreamConfigBean>();

	/**
	 * Only this object's own edits are tracked here. isModified also asks the router manager, the
	 * KXS device manager and the federation, and the SNMP and GSM save steps reset this flag.
	 */
	private boolean modified;

	private SystemTreeModel treeModel;

	private SnmpConfigurationBean snmpConfiguration;

	/**
	 * Stays true unless the load found a stored bean. saveSnmpConfiguration uses it to choose
	 * create on the first save and update afterwards.
	 */
	private boolean snmpConfigIsNew = true;

	private GsmConfigurationBean gsmConfiguration;

	private boolean gsmConfigIsNew = true;

	/**
	 * Kept free of duplicates by addListener. Each notify method calls the listeners in the order
	 * they were added.
	 */
	private List<SystemFileListener> listeners = new ArrayList<SystemFileListener>();

	/**
	 * Set by getInstance, read by getInstanceIfExists, and set back to null by cleanup.
	 */
	private static SystemFile instance = null;

	/**
	 * The class lock makes concurrent first calls wait, so only one model is built. Because
	 * instance is assigned before init runs, a call to getInstance made during init on the same
	 * thread returns this partly initialized object instead of building a second one.
	 */
	public static synchronized SystemFile getInstance() {
		if (instance == null) {
			instance = new SystemFile();
			instance.init();
		}
		return instance;
	}

	/** The instance when one was built, else null: builds none. */
	public static synchronized SystemFile getInstanceIfExists() {
		return instance;
	}

	/**
	 * routerManager must be created before kxRouterManager, which takes it as a constructor
	 * argument.
	 */
	private SystemFile() {
		super("System");
		kxsDeviceManager = new KXSDeviceManager();
		routerManager = new ICRouterManager();
		routerCardsManager = new RouterCardsManager();
		kxRouterManager = new KXRouterManager(routerManager);
		timersManager = new TimersManager();
		gsmAlarmManager = new GsmAlarmManager();
		streamSourceBeanManager = new StreamSourceBeanManager();
		programBeanManager = new ProgramBeanManager();
		elementaryStreamBeanManager = new ElementaryStreamBeanManager();
	}

	/**
	 * The tree model and its root node are set up before any manager is initialized. This object
	 * registers as a router listener before routerManager.init, so router events raised during
	 * that init are already forwarded. The legacy router reference table is loaded after the
	 * router and router-card managers and before kxRouterManager.init.
	 */
	private void init() {
		treeModel = new SystemTreeModel(this);
		SystemNode root = new SystemNode(treeModel, "System");
		treeModel.setRoot(root);
		root.addSystemElementWrapper(new SystemWrapper(root));
		kxsDeviceManager.init();
		routerManager.addICRouterManagerListener(this);
		routerManager.init();
		routerCardsManager.init();

		routerManager.loadLegacyRouterReferenceTable();
		kxRouterManager.init();

		snmpConfiguration = loadSnmpConfiguration();
		gsmConfiguration = loadGsmConfiguration();
		timersManager.init();
		gsmAlarmManager.init();
		FederationManager.getInstance().reinitialize();
	}

	public KXSDeviceManager getKXSDeviceManager() {
		return kxsDeviceManager;
	}

	public ICRouterManager getICRouterManager() {
		return routerManager;
	}

	public KXRouterManager getKXRouterManager() {
		return kxRouterManager;
	}

	public TimersManager getTimersManager() {
		return timersManager;
	}

	public GsmAlarmManager getAlarmManager() {
		return gsmAlarmManager;
	}

	public RouterCardsManager getRouterCardsManager() {
		return routerCardsManager;
	}

	public StreamSourceBeanManager getStreamSourceBeanManager() {
		return streamSourceBeanManager;
	}

	public ProgramBeanManager getProgramBeanManager() {
		return programBeanManager;
	}

	public ElementaryStreamBeanManager getElementaryStreamBeanManager() {
		return elementaryStreamBeanManager;
	}

	/** Drops the configuration of a removed stream source, so no pending edit of it is kept. */
	public void removeModifiedNetworkStreamConfigBean(NetworkStreamConfigBean configBean) {
		modifiedNetworkStreamConfigBeans.remove(configBean);
	}

	/** The streaming manager's singleton configuration; a new one while the database has none. */
	public StreamingManagerConfigBean getStreamingManagerConfiguration() {
		try {
			return DAOManager.getFactory().getBeanDAO(BeanClassEnum.STREAMING_MANAGER_CONFIG_BEAN)
					.retrieve(StreamingManagerConfigBean.UUID);
		} catch (NotFoundException e) {
			// The fresh bean is not written to the database by this method.
			return new StreamingManagerConfigBean();
		}
	}

	/** The set-top box bean wired to the given input, or null when none is. */
	public StbBean getStbBeanForInput(int input) {
		// Scans every STB bean linearly, and when several share an input the first one returned by
		// the DAO wins.
		for (StbBean bean : DAOManager.getFactory().getBeanDAO(BeanClassEnum.STB_BEAN).getAllBeans()) {
			if (bean.getInput() == input) {
				return bean;
			}
		}
		return null;
	}

	public SystemTreeModel getTreeModel() {
		return treeModel;
	}

	/**
	 * Adding a listener that is already registered does nothing, so it is never notified twice.
	 */
	public void addListener(SystemFileListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(SystemFileListener listener) {
		listeners.remove(listener);
	}

	public void notifyDeviceAdded(MEditDevice device) {
		for (SystemFileListener sfl : listeners) {
			sfl.deviceAdded(device);
		}
	}

	public void notifyDeviceChanged(MEditDevice device) {
		for (SystemFileListener sfl : listeners) {
			sfl.deviceChanged(device);
		}
	}

	/**
	 * Links are removed first, so listeners receive linkRemoved for each of the device's links
	 * before deviceRemoved.
	 */
	public void notifyDeviceRemoved(MEditDevice device) {
		removeLinks(device);
		for (SystemFileListener sfl : listeners) {
			sfl.deviceRemoved(device);
		}
	}

	/**
	 * Physical router events become device notifications, while logical-router, physical-level and
	 * config-saved events are ignored by the empty methods below.
	 */
	public void physicalRouterAdded(ICPhysicalRouter router) {
		notifyDeviceAdded(router);

	}

	public void physicalRouterRemoved(ICPhysicalRouter router) {
		notifyDeviceRemoved(router);

	}

	public void physicalRouterChanged(ICPhysicalRouter router) {
		notifyDeviceChanged(router);

	}

	public void physicalLevelRemoved(PhysicalLevelData physicalLevelData) {

	}

	public void logicalRouterAdded(ICLogicalRouter router) {
	}

	public void logicalRouterRemoved(ICLogicalRouter router) {
	}

	public void logicalRouterChanged(ICLogicalRouter router) {

	}

	public void configSaved() {
	}

	private void removeLinks(MEditDevice device) {
		// backwards, so removals do not shift links not yet visited
		for (int i = links.size() - 1; i >= 0; i--) {
			MEditSystemLink link = links.get(i);
			// Each match goes through removeLink, so the link is disconnected and linkRemoved
			// fires once per link.
			if (link.getDevice().equals(device)) {
				removeLink(link);
			}
		}
	}

	public void notifyEquipmentAdded(MEditEquipment equipment) {
		for (SystemFileListener sfl : listeners) {
			sfl.equipmentAdded(equipment);
		}
	}

	public void notifyEquipmentRemoved(MEditEquipment equipment) {
		for (SystemFileListener sfl : listeners) {
			sfl.equipmentRemoved(equipment);
		}
	}

	public void notifyLinkAdded(MEditSystemLink link) {
		for (SystemFileListener sfl : listeners) {
			sfl.linkAdded(link);
		}
	}

	public void notifyLinkRemoved(MEditSystemLink link) {
		for (SystemFileListener sfl : listeners) {
			sfl.linkRemoved(link);
		}
	}

	/**
	 * If an equal link is already stored, that stored instance is returned and no event fires.
	 * Otherwise the argument is added and announced. Callers should keep the returned object,
	 * because adding an equal link twice yields the first instance both times.
	 */
	public MEditSystemLink addLink(MEditSystemLink link) {
		for (MEditSystemLink l : links) {
			if (l.equals(link))
				return l;
		}

		links.add(link);
		notifyLinkAdded(link);
		return link;
	}

	public void removeLink(MEditSystemLink link) {
		// Only a link that was actually in the list is disconnected and announced, so a second
		// removal of the same link is a no-op.
		if (links.remove(link)) {
			link.disconnectAllLinks();
			notifyLinkRemoved(link);
		}
	}

	public List<MEditSystemLink> getLinks() {
		return links;
	}
	

	public MEditEquipment getEquipment() {
		if(kxsDeviceManager == null) return null;
		return kxsDeviceManager.getEquipment();
	}
	
	/**
	 * Builds a new list on each call, with KXS devices first and physical routers after them.
	 */
	public List<MEditDevice> getDevices() {
		List<MEditDevice> all = new ArrayList<MEditDevice>();
		all.addAll(getKXSDevices());
		all.addAll(getPhysicalRouters());
		return all;
	}

	public List<KXSDevice> getKXSDevices() {
		if(kxsDeviceManager == null) return new ArrayList<KXSDevice>();
		return kxsDeviceManager.getDevices();
	}

	/** The device with the given UID, or null when none has it. */
	public KXSDevice getKXSDevices(String uid) {
		for (KXSDevice device : getKXSDevices()) {
			if (device.getUID().equals(uid)) {
				return device;
			}
		}
		return null;
	}

	public List<ICPhysicalRouter> getPhysicalRouters() {
		if(routerManager == null) return new ArrayList<ICPhysicalRouter>();
		return routerManager.getPhysicalRouters();
	}
	
	public List<ICLogicalRouter> getLogicalRouters() {
		if(routerManager == null) return new ArrayList<ICLogicalRouter>();
		return routerManager.getLogicalRouters();
	}


	/**
	 * Delegates straight to the KXS device manager for the given direction.
	 */
	public Block[] getGPIs(DirectionEnum de) {
		return kxsDeviceManager.getGPIs(de);
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}

	public boolean isModified() {
		// True when any of the four sources reports changes. setModified(false) clears only the
		// first of them.
		return modified || routerManager.isModified() || kxsDeviceManager.isModified() || FederationManager.getInstance().isFederationBeanModified();
	}

	/**
	 * Steps run in this order. An exception from routerManager.save or kxsDeviceManager.save stops
	 * the later steps, while SNMP and GSM save failures are only logged.
	 */
	public void save() throws PersisterException, InvalidRouterConfig, DataConstraintException, 
		ReadOnlyException, Exception {
		routerManager.save();
		kxsDeviceManager.save();
		saveSnmpConfiguration();
		saveGsmConfiguration();
		FederationManager.getInstance().saveFederation();
	}

	/**
	 * Looks up the bean under a fixed singleton key. When it is not found, a new bean is returned
	 * and snmpConfigIsNew stays true, so the next save creates it. On any other DAO or manager
	 * error the method returns null.
	 */
	private SnmpConfigurationBean loadSnmpConfiguration() {
		SnmpConfigurationBean bean = null;
		try {
			bean = (SnmpConfigurationBean) DAOManager.getFactory().getBeanDAO(
					BeanClassEnum.SNMP_CONFIGURATION).retrieve(
					"SnmpConfigurationBeanSingleton");
			snmpConfigIsNew = false;
		} catch (NotFoundException e) {
			bean = new SnmpConfigurationBean();
		} catch (DAOException e) {
		} catch (DAOManagerException e) {
		}
		return bean;
	}

	/**
	 * Creates the bean on its first save and updates it on later saves. Any exception is logged
	 * rather than thrown, and the modified flag is cleared in either case.
	 */
	private void saveSnmpConfiguration() {
		BeanDAO snmpDAO = null;
		try {
			snmpDAO = DAOManager.getFactory().getBeanDAO(
					BeanClassEnum.SNMP_CONFIGURATION);
			if (snmpConfigIsNew) {
				snmpDAO.create(snmpConfiguration);
				snmpConfigIsNew = false;
			} else {
				snmpDAO.update(snmpConfiguration);
			}
		} catch (Exception e) {
			log.error("Could not save snmp configuration", e);
		}
		this.setModified(false);
	}

	public SnmpConfigurationBean getSnmpConfiguration() {
		return snmpConfiguration;
	}

	/**
	 * Follows the same scheme as loadSnmpConfiguration, with its own singleton key and
	 * gsmConfigIsNew.
	 */
	private GsmConfigurationBean loadGsmConfiguration() {
		GsmConfigurationBean bean = null;
		try {
			bean = (GsmConfigurationBean) DAOManager.getFactory().getBeanDAO(
					BeanClassEnum.GSMCONFIGURATION_BEAN).retrieve(
					"GsmConfigurationBeanSingleton");
			gsmConfigIsNew = false;
		} catch (NotFoundException e) {
			bean = new GsmConfigurationBean();
		} catch (DAOException e) {
		} catch (DAOManagerException e) {
		}
		return bean;
	}

	/**
	 * Follows the same create-then-update scheme as saveSnmpConfiguration, guarded by
	 * gsmConfigIsNew.
	 */
	private void saveGsmConfiguration() {
		BeanDAO gsmDAO = null;
		try {
			gsmDAO = DAOManager.getFactory().getBeanDAO(
					BeanClassEnum.GSMCONFIGURATION_BEAN);
			if (gsmConfigIsNew) {
				gsmDAO.create(gsmConfiguration);
				gsmConfigIsNew = false;
			} else {
				gsmDAO.update(gsmConfiguration);
			}
		} catch (Exception e) {
			log.error("Could not save gsm configuration", e);
		}
		this.setModified(false);
	}

	public GsmConfigurationBean getGsmConfiguration() {
		return gsmConfiguration;
	}



	/**
	 * Groups the KX equipment among pageItems by the system URI prefix that the decoder extracts,
	 * and skips all other equipment. For example, two items whose URIs share one prefix give a
	 * single RemoteFrameConfig holding both cards.
	 */
	public Collection<RemoteFrameConfig> getRemoteKxFrames(
			Collection<Equipment> pageItems) {
		Map<String, RemoteFrameConfig> remoteFrames = new HashMap<String, RemoteFrameConfig>();
		for(Equipment e: pageItems) {
			if(e instanceof KXEquipment) {
				KXEquipment kxe = (KXEquipment) e;
				String sysURI = kxe.getUri();	
				String frameUri = LocalURIDecoder.getInstance().decodeSystemURIPrefix(sysURI);
				
				RemoteFrameConfig rfc = remoteFrames.get(frameUri);
				if(rfc == null) {
					rfc = new RemoteFrameConfig(frameUri);
					remoteFrames.put(frameUri, rfc);
				}
				
				Integer slotNumber = LocalURIDecoder.getInstance().decodeSlotNumber(sysURI);
				String cardId = LocalURIDecoder.getInstance().decodeCardId(sysURI);
				// Items with a null or empty card id still create their frame entry but add no
				// card.
				if ((cardId != null) && !cardId.equals("")) {
					rfc.addCard(slotNumber, cardId);
				}
				
				// Runs for every item of a frame, so the frame model of the last item seen for
				// that frame is the one kept.
				rfc.setFrameModel(kxe.getFrameModel());
				
			}
		}
		
		return remoteFrames.values();
		
	}

	/**
	 * Stops timers and GSM alarms, drops this file's listeners, cleans both router managers, and
	 * clears the equipment listeners, the indirect properties and the black-freeze-zone cache.
	 */
	public void cleanup() {
		if(timersManager != null) {
			timersManager.cleanup();
		}
		if(gsmAlarmManager != null) {
			gsmAlarmManager.cleanup();
		}
		listeners.clear();
		
		routerManager.clean();
		kxRouterManager.clean();		
		
		MEditEquipment equipment = getEquipment();
		if(equipment != null){
			equipment.clearListeners();
		}
		
		IndirectPropertiesHolder.getInstance().clearProperties();
		MEditBlackFreezeZone.clearCache();
		// After this, getInstanceIfExists returns null and the next getInstance builds and
		// initializes a new model.
		instance = null;
	}

}
