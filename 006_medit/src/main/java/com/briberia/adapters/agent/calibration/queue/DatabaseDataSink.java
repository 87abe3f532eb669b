package com.briberia.adapters.agent.calibration.queue;

import com.briberia.monako.dao.BeanDAO;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.dao.NotFoundException;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.calibration.CalibrationBean;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Stores queued calibrations as calibration beans of the workspace's DAO, one bean per key.
 */
abstract class DatabaseDataSink<T> {

	private static final Log log = LogFactory.getLog(DatabaseDataSink.class);

	/**
	 * Writes each item into the bean of its key, made when there is none. A failure is logged and
	 * the next items are still written.
	 */
	public void unqueue(List<T> items) {
		for (T item : items) {
			String uuid = getUUID(item);
			try {
				// The DAO is fetched for each item, so a DAO failure loses only that item.
				BeanDAO<CalibrationBean> dao = DAOManager.getFactory().getBeanDAO(BeanClassEnum.CALIBRATION);
				try {
					CalibrationBean bean = dao.retrieve(uuid);
					fill(bean, item);
					dao.update(bean);
				}
				catch (NotFoundException e) {
					// A new bean uses the key as both its UUID and its friendly name.
					CalibrationBean bean = new CalibrationBean();
					bean.setUUID(uuid);
					bean.setFriendlyName(uuid);
					fill(bean, item);
					dao.create(bean);
				}
			}
			catch (Exception e) {
				// Any failure, fill's included, is logged and the loop goes on. An empty list does
				// nothing.
				log.error("Cannot store calibration " + uuid, e);
			}
		}
	}

	/** The UUID of the item's bean. */
	protected abstract String getUUID(T item);

	/**
	 * Called for new and existing beans alike; it must set everything the item carries.
	 */
	protected abstract void fill(CalibrationBean bean, T item);
}
