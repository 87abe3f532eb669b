package com.briberia.medit.persistence.data;

import com.briberia.monako.data.bean.Bean;

/**
 * All persistent entities which can be saved should implements this interface
 * 
 *
 */
public interface Data {

	/**
	 * @return the entity as a bean to save
	 */
	public Bean getBean();
	
}
