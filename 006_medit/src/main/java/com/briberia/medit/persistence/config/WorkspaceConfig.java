package com.briberia.medit.persistence.config;

import com.jgraph.JGraphpad;
import com.briberia.adapters.gateway.commands.GetParameterInfo;
import com.briberia.medit.MEdit;
import com.briberia.medit.persistence.dao.DAOGateway;
import com.briberia.medit.util.kxgateway.KxGatewayImpl;
import com.briberia.monako.dao.BeanDAO;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.dao.NotFoundException;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.executive.MachineConfigBean;

import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Per-user settings for the last system IP, and access to the single MachineConfigBean.
 */
public class WorkspaceConfig {

	private static final Log log = LogFactory.getLog(WorkspaceConfig.class);

	
	
    /*
     * This is the stuff for config, so it goes here personalised to each user
     */
	/**
	 * Key used to store IP addresses
	 */
	public static final String KEY_RECENT_IP = "RecentIpAddress";
	/**
	 * Limits the number of IP address that can be stored.
	 */
	private final static int MAX_RECENT_IP = 1;

	/**
	 * Sets recently used IP address.
	 * <P> Deletes oldest entry if number of entries 
	 * has reached MAX_RECENT_IP.
	 * @param ip String
	 */
	public synchronized static void setLastSystemIP(String ip) { 
		setLastSystemIP(ip,false);
	}
	/**
	 * Sets recently used IP address and updates the singleton
	 * MachineConfigBean in the XML data repository.
	 * <P> Deletes oldest entry if number of entries 
	 * has reached MAX_RECENT_IP.
	 * @param ip String
	 */
	public synchronized static void setLastSystemIP(String ip, boolean updateMCB)  {
		
		// With MAX_RECENT_IP at 1, this list holds only the latest IP, which getLastSystemIP reads
		// under index 0.
		MEdit.editor.getSettings().pushListEntryProperty(
				JGraphpad.NAME_USERSETTINGS, KEY_RECENT_IP, ip,
				MAX_RECENT_IP);
		
		//Now if requested we also update the machineconfigbean
		if(updateMCB){
			try{
				MachineConfigBean machineConfigBean = null;
				//We'll use this to retrieve/store the Bean
				BeanDAO beanDAO = DAOManager.getFactory().getBeanDAO(BeanClassEnum.MACHINE_CONFIG); 
				boolean create=false;
				try{
					// The bean is looked up under a fixed id, so there is at most one per
					// repository.
					machineConfigBean = (MachineConfigBean)beanDAO.retrieve("MachineConfigBeanSingleton");
				}catch(NotFoundException ne){
					//No problem, need to create
					machineConfigBean = new MachineConfigBean();
					// The flag picks create rather than update below, because the bean is not yet
					// stored.
					create=true;
				}catch(Exception e){
					log.error("Could not retrieve MachineConfigBean",e);
				}
				// Null here means retrieval failed for a reason other than NotFoundException, so
				// nothing is written.
				if(machineConfigBean != null){
					machineConfigBean.setMachineInetAddress(ip);
					// Contacts the device at the new IP. A null name keeps the previous name
					// rather than clearing it.
					String sysName = KxGatewayImpl.getInstance(ip).getParameterInfo(GetParameterInfo.keys.systemName.name());
					if(sysName!=null){
						machineConfigBean.setSystemName(sysName);
					}
					if(create){
						beanDAO.create(machineConfigBean);
					}else{
						beanDAO.update(machineConfigBean);
					}
				}
			}catch(Exception e){
				log.error("Cannot update MachineConfigBean", e);
			}
		}
	}

	/**
	 * Returns the most recent IP address.
	 * If no IP address is found then an empty string is returned
	 * @return String 
	 */
	public synchronized static String getLastSystemIP() {
		try {
			Properties properties = MEdit.editor.getSettings().getProperties(
					JGraphpad.NAME_USERSETTINGS);
			// Index 0 is the newest entry pushed by setLastSystemIP. Any failure, such as a
			// missing editor, yields "" rather than null.
			return  ((String) properties.get(KEY_RECENT_IP + "0") != null) ? 
					(String) properties.get(KEY_RECENT_IP + "0") : "";
		} catch (Exception e) {
			
		}	
		return "";	
	}
	
	/**
	 * <p>Attempts to retrieve the Singleton MachineConfigBean from XML data repository.
	 * Returns null if Bean is not present.</p>
	 * <p>NB Multiple layers of checks may still be required before this bean has any use.</p>
	 * @return MachineConfigBean	a Monako bean class object representing the singleton (can be null)
	 */
	public synchronized static MachineConfigBean getMachineConfigBean(){
		MachineConfigBean machineConfigBean = null;
		try{
			BeanDAO beanDAO = DAOManager.getFactory().getBeanDAO(BeanClassEnum.MACHINE_CONFIG);
			machineConfigBean = (MachineConfigBean)beanDAO.retrieve("MachineConfigBeanSingleton");
		}catch(Exception e){
			//Don't really care what the Exception is because this is pretty brute and we only want to try to retrieve a singleton bean
		}
		return machineConfigBean;
	}
	
	/** 
	 * Returns the remote Kx IP if one is set, otherwise the address from
	 * the singleton MachineConfigBean if present.
	 * @return String Ip address of database source, or null
	 */
	public synchronized static String getDatabaseSourceIp() {
		// A remote Kx IP takes precedence over the stored bean address.
		String remoteDbIP = DAOGateway.getRemoteKxIp();
		if(remoteDbIP != null){
			return remoteDbIP;
		}
		MachineConfigBean machineConfigBean = getMachineConfigBean();
		if(machineConfigBean != null){
			return machineConfigBean.getMachineInetAddress();
		}
		return null;
	}
	
} // EOF
