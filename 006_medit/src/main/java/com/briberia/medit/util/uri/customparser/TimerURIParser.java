/*
 * Replaces the first URI parameter, a timer UUID, with that timer's friendly name fetched through
 * the DAO factory.
 */
package com.briberia.medit.util.uri.customparser;

import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.timer.TimerBean;

import java.util.List;

import org.apache.log4j.Logger;

public class TimerURIParser implements CustomURIParser {
	
	static Logger logger = Logger.getLogger(TimerURIParser.class);

	@Override
	public List<String> updateParams(List<String> params, String uri) throws InvalidURIException {
		String uuid = params.get(0);
		
		String timerName = null;
		// Any failure during retrieval, including a null result, is only logged at debug level and
		// leaves the name null, so the first parameter becomes null instead of an exception
		// propagating.
		try {
			TimerBean timer = (TimerBean) DAOManager.getFactory().getBeanDAO(BeanClassEnum.TIMER_BEAN).retrieve(uuid);
			timerName = timer.getFriendlyName();
		} catch (Exception e) {
			logger.debug("Could not retrieve timer with UUID : " + uuid);
		}
		params.set(0, timerName);
		return params;
	}
	
}
