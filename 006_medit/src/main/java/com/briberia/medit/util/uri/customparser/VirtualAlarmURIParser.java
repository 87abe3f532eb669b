/*
 * Replaces the first URI parameter, a virtual alarm UUID, with the alarm's friendly name, looked
 * up through the DAO factory's virtual alarm DAO.
 */
package com.briberia.medit.util.uri.customparser;

import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.alarm.VirtualAlarmBean;

import java.util.List;

import org.apache.log4j.Logger;

public class VirtualAlarmURIParser implements CustomURIParser {
	
	static Logger logger = Logger.getLogger(VirtualAlarmURIParser.class);

	@Override
	public List<String> updateParams(List<String> params, String uri) throws InvalidURIException {
		String uuid = params.get(0);
		
		String virtualAlarmName = null;
		// Retrieval failures, including a null result, are only logged at debug level; the name
		// stays null and is still written into the first parameter, so callers receive null rather
		// than an exception.
		try {
			VirtualAlarmBean virtualAlarm = (VirtualAlarmBean) DAOManager.getFactory().getBeanDAO(BeanClassEnum.VIRTUAL_ALARM).retrieve(uuid);
			virtualAlarmName = virtualAlarm.getFriendlyName();
		} catch (Exception e) {
			logger.debug("Could not retrieve virtualAlarm with UUID : " + uuid);
		}
		params.set(0, virtualAlarmName);
		return params;
	}
	
}
