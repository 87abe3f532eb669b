/*
 * Provides static helpers for the data access package: one looks up a bean configuration by
 * collection name and returns null when the lookup fails, and the other builds an HTML report from
 * the store version followed by each configured bean DAO's own report, in configuration order.
 */
package com.briberia.monako.dao;

import com.briberia.monako.dao.config.BeanConfig;
import com.briberia.monako.dao.config.BeanDaoConfig;
import com.briberia.monako.dao.config.InvalidConfigException;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.store.Store;
import com.briberia.store.StoreFactory;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Contain utility methods used throughout the data access package.
 */
public class DAOUtil {
	private static final Log log = LogFactory.getLog(DAOUtil.class);

	/**
	 * Returns null both when the name is rejected with IllegalArgumentException, which is not
	 * logged, and when the configuration itself cannot be loaded, which is logged.
	 */
	public static BeanConfig getBeanConfig(String beanName) {
		BeanConfig config = null;
		try {
			config = BeanDaoConfig.getInstance().getBeanConfigForCollection(beanName);
		}
		catch (IllegalArgumentException e) {
		}
		catch (InvalidConfigException e) {
			log.error("Cannot get the BeanDaoConfig instance", e);
		}
		return config;
	}

	public static String getDatabaseReport() {
		StringBuffer sb = new StringBuffer("<HTML><BODY>");
		// One catch covers the whole loop, so a failure on any bean stops the report there; text
		// appended so far is kept and followed by "ERROR" and the message.
		try {
			Store store = StoreFactory.getStoreInstance();
			sb.append("Database version <B>").append(store.getVersion()).append("</B><BR>");
			List l = BeanDaoConfig.getInstance().getBeanConfigs();
			for (int i = 0; i < l.size(); i++) {
				BeanConfig c = (BeanConfig) l.get(i);
				BeanDAO dao = DAOManager.getFactory().getBeanDAO(BeanClassEnum.getEnum(c.getBeanName()));
				sb.append(dao.getReport());
			}
		}
		catch (Exception e) {
			log.error("Cannot generate database report", e);
			sb.append("ERROR " + e.getMessage());
		}
		// Appended outside the try so the HTML is closed even after an error.
		sb.append("</BODY></HTML>");
		return sb.toString();
	}

}
