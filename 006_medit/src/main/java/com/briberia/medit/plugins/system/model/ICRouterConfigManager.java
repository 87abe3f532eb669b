/*
 * Loads, tracks and saves the router manager configuration together with two internal-router
 * logical IDs. The constructor reads the IDs from the stored "RouterConfig" bean. The
 * configuration is loaded lazily on the first getConfig: the frame config is tried first, then a
 * merge of per-slot configs for slots with a connected router, then the default template, which is
 * restored from factory defaults if it is missing. Changes are tracked in this object's own flag
 * for the IDs and in the config's flags for everything else. save validates the config, writes its
 * XML and the IDs into the "RouterConfig" bean, and clears all flags.
 */
package com.briberia.medit.plugins.system.model;

import com.briberia.adapters.agent.router.config.RouterConfigUtil;
import com.briberia.icontrol.routers.common.service.RouterManager;
import com.briberia.icontrol.routers.configurator.LevelData;
import com.briberia.icontrol.routers.configurator.RouterData;
import com.briberia.icontrol.routers.configurator.RouterManagerData;
import com.briberia.icontrol.routers.exceptions.RouterException;
import com.briberia.medit.plugins.system.SystemFile;
import com.briberia.monako.dao.BeanDAO;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.dao.NotFoundException;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.router.RouterConfigBean;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ICRouterConfigManager {

	private static final Log log = LogFactory.getLog(ICRouterConfigManager.class);
	
	/**
	 * Stamped on every loaded config and used as the name of a merged config.
	 */
	public static String CONFIG_NAME = "Routers";
	
	static {
		//be sure that we have all router drivers registered
		new com.briberia.adapters.agent.routercard.driver.Registrator().register();
		// Runs once when the class is initialized, so every registration here happens before any
		// constructor or loadConfig call.
		new com.briberia.icontrol.routers.network.Registrator().register();
		new com.briberia.icontrol.routers.probelSWP08.Registrator().register();
		new com.briberia.icontrol.routers.probelSWP02.Registrator().register();
		new com.briberia.icontrol.routers.nv9000.Registrator().register();
		new com.briberia.icontrol.routers.nv9000virtual.Registrator().register();
		new com.briberia.icontrol.routers.philips.Registrator().register();
		new com.briberia.icontrol.routers.gvg7000.Registrator().register();
		new com.briberia.icontrol.routers.utahrcp1.Registrator().register();
		new com.briberia.icontrol.routers.utahpl160.Registrator().register();
		new com.briberia.icontrol.routers.sonyhkspc.Registrator().register();
		new com.briberia.icontrol.routers.pesa.Registrator().register();
		new com.briberia.icontrol.routers.pesausp.Registrator().register();
		new com.briberia.icontrol.routers.leitch.Registrator().register();
		new com.briberia.icontrol.routers.datatek.Registrator().register();
		new com.briberia.icontrol.routers.matrixhub.Registrator().register();
		new com.briberia.icontrol.routers.hrs1801.Registrator().register();
		new com.briberia.icontrol.routers.dummy.Registrator().register();
		new com.briberia.icontrol.routers.digipath.Registrator().register();
		new com.briberia.icontrol.routers.etl.Registrator().register();
		new com.briberia.icontrol.routers.networkmodular.Registrator().register();
		new com.briberia.icontrol.routers.quintech.Registrator().register();
		new com.briberia.icontrol.routers.redundancy.Registrator().register();
   	 	new com.briberia.icontrol.routers.utahrcp3.Registrator().register();
		new com.briberia.icontrol.routers.nv0016.Registrator().register();
		new com.briberia.icontrol.routers.quartz.Registrator().register();
	}

	
	
	/**
	 * Covers changes outside the config object, namely the two logical IDs.
	 */
	private boolean modified = false;
	
	private RouterManagerData config;
	
	public ICRouterConfigManager() {
		try {
			// Reads the same "RouterConfig" UUID that save writes to.
			RouterConfigBean cfg = (RouterConfigBean) DAOManager.getFactory().getBeanDAO(BeanClassEnum.ROUTER_CONFIG).retrieve("RouterConfig");
			internalRouterLogicalID = cfg.getInternalRouterLogicalID();
			internalRouterLogicalLevelID = cfg.getInternalRouterLogicalLevelID();
		} catch(NotFoundException nfe) {
			// default
			internalRouterLogicalID = -1;
			internalRouterLogicalLevelID = -1;
		}catch(Exception e) {
			log.fatal("Could not get RouterConfigBean DAO.", e);
		}
	}

	public RouterManagerData getConfig() {
		// Loaded once; later calls return the same object even if the stored data changes.
		if(config == null) {
			config =  loadConfig();
		}
		return config;
	}
	
	private int internalRouterLogicalID;
	
	private int internalRouterLogicalLevelID;

	public int getInternalRouterLogicalID() {
		return internalRouterLogicalID;
	}

	public int getInternalRouterLogicalLevelID() {
		return internalRouterLogicalLevelID;
	}
	
	public void setInternalRouterLogicalID(int internalRouterLogicalID) {
		// Only a real change sets modified, so writing back the current value keeps isModified
		// false.
		if(this.internalRouterLogicalID != internalRouterLogicalID) {
			this.internalRouterLogicalID = internalRouterLogicalID;
			modified = true;
		}
	}

	public void setInternalRouterLogicalLevelID(int internalRouterLogicalLevelID) {
		if(this.internalRouterLogicalLevelID != internalRouterLogicalLevelID) {
			this.internalRouterLogicalLevelID = internalRouterLogicalLevelID;
			modified = true;
		}
	}
	
	private RouterManagerData loadConfig() {
		RouterManagerData data = null;

		// The sources are tried in order: frame config, merged slot configs, default template.
		data = RouterConfigUtil.getFrameConfig();
		
		if(data == null) {
			data = getMergedConfig();
		}
		
		// FR config not found or is NULL merge failed or there were no slots => use 
		// something
		if(data == null) {
			data = RouterConfigUtil.getDefaultConfig();
			if(data == null) {
				log.error("Defaut router config template not present in database. We will try to restore it.");
				try {
					BeanDAO dao = DAOManager.getFactory().getBeanDAO(BeanClassEnum.ROUTER_CONFIG);
					String frameType = "FR7";
					dao.clear();
					// The DAO is cleared and factory defaults are restored for the frame type,
					// then the template is read again.
					dao.restoreFactoryDefaults(true, frameType);
					data = RouterConfigUtil.getDefaultConfig();
				}catch(Exception e) {
					log.fatal("Could not restore router config template", e);
				}
				
			}
		}
		// Applied to whichever source won, and the flag is cleared so a freshly loaded config does
		// not count as edited.
		data.setRouterManagerName(CONFIG_NAME);
		data.setDrivers(RouterManager.getInstance().getRegisteredDrivers());
		data.setModified(false);
		return data;
	}
	
	private RouterManagerData getMergedConfig() {
		// Without equipment there is no frame type to map slots from, so the merge is skipped.
		if(SystemFile.getInstance().getEquipment() == null) {
			return null;
		}
		Map<Integer, String> slotToKey = RouterConfigUtil.getPortMappings(SystemFile.getInstance().getEquipment().getFrameType());
		List<Integer> connectedList = SystemFile.getInstance().getKXSDeviceManager().getSlotsWithConnectedRouter();
		Map<Integer, String> slotToKeyToLoad = new HashMap<Integer, String>();
		// Keeps only slots that are mapped for the frame type and have a connected router.
		// Example: mapping {1:a, 2:b, 3:c} with connected [2, 5] gives {2:b}.
		for(Map.Entry<Integer, String> entry : slotToKey.entrySet()) {
			if(connectedList.contains(entry.getKey())) {
				slotToKeyToLoad.put(entry.getKey(), entry.getValue());
			}
		}
		
		// A null result makes loadConfig fall back to the default template.
		RouterManagerData newConfig = RouterConfigUtil.getMergedConfig(slotToKeyToLoad, CONFIG_NAME);
		if(newConfig != null) {
			//The config has been merged => the old ones are obsolete, delete them
			try {
				// After a merge only the slot configs that were merged are deleted; slots that had
				// no connected router keep their data.
				saveRouterConfig("RouterConfig", newConfig);
				// The deletes run only after the save succeeded; if the save throws, every slot
				// config is kept.
				for(Map.Entry<Integer, String> entry : slotToKeyToLoad.entrySet()) {
					deleteSlotConfig(entry.getKey());
				}
			} catch (Exception e) {
				log.error("An error occured while saving the freshly merged router config.", e);
			}
		}
		return newConfig;
	}
	
	public boolean isModified() {
		// Before loading, only the ID flag can be set.
		if(config == null) {
			return this.modified;
		}
		return config.isModified() || modified;
	}

	/**
	 * Package-private. Clearing also resets every router's and level's flag, but passing true does
	 * not mark the routers or levels.
	 */
	void setModified(boolean modified) {
		this.modified = modified;
		if(config != null) {
			config.setModified(modified);
			setRouterUnmodified(config.getPhysicalRouters());
			setRouterUnmodified(config.getLogicalRouters());
		}
	}
	
	private void setRouterUnmodified(Collection<RouterData> routers) {
		for(RouterData data : routers) {
			data.setModified(false);
			for(LevelData lev : data.getLevels()) {
				lev.setModified(false);
			}
		}
	}

	
	public void checkConfigValidity() throws RouterException {
		// Loads the config first if it is not loaded yet.
		getConfig().checkValidity();
	}
	
	public void save() throws RouterException, Exception {
		// Validation runs first, so an invalid config is never written and the flags stay set when
		// an exception is thrown.
		checkConfigValidity();
		saveRouterConfig("RouterConfig", getConfig());
		setModified(false);
	}

	private void deleteSlotConfig(int slot) {
		// The slot number is turned into a string and then into the bean UID.
		deleteRouterConfig(RouterConfigBean.getUID("" + slot));
	}
	
	private void deleteRouterConfig(String uid) {
		log.warn("Deleting router config '" + uid + "'");
		try {
			BeanDAO eqDAO = DAOManager.getFactory().getBeanDAO(BeanClassEnum.ROUTER_CONFIG);
			eqDAO.delete(uid);
		} catch (Exception e) {
			log.error("Error deleting router config with UUID='" + uid + "'",e);
		}
	}

	public void exportRouterConfig(File f) throws Exception {
		// Writes the current config to the file's absolute path without touching the database or
		// the modified flags.
		saveRouterConfig(f, getConfig());
	}

	private static void saveRouterConfig(File f, RouterManagerData config) throws Exception {
		config.saveConfig(f.getAbsolutePath());
	}
	

	private void saveRouterConfig(String uuid, RouterManagerData config) throws Exception {
		// The config is serialized to an XML string in memory before the bean is touched.
		StringWriter sw = new StringWriter();
		PrintWriter out = new PrintWriter(sw);
		config.saveConfig(out);
		String xml =sw.getBuffer().toString();
		if(log.isInfoEnabled()) {
			log.info("Will save router config '" + uuid + "'");
			log.debug(xml);
		}
		BeanDAO dao = DAOManager.getFactory().getBeanDAO(BeanClassEnum.ROUTER_CONFIG);
		try {
			RouterConfigBean routerBean = (RouterConfigBean) dao.retrieve(uuid);
			routerBean.getText().setString(xml);
			// save logical settings
			routerBean.setInternalRouterLogicalID(getInternalRouterLogicalID());
			routerBean.setInternalRouterLogicalLevelID(getInternalRouterLogicalLevelID());
			dao.update(routerBean);
		} catch(NotFoundException e) {
			// If no bean exists under the UUID, a new one is created with the same contents.
			RouterConfigBean routerBean = new RouterConfigBean();
			routerBean.setUUID(uuid);
			routerBean.getText().setString(xml);
			// save logical settings
			routerBean.setInternalRouterLogicalID(getInternalRouterLogicalID());
			routerBean.setInternalRouterLogicalLevelID(getInternalRouterLogicalLevelID());
			dao.create(routerBean);
		}
	}

}
