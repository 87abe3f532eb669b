/*
 * Declares two operations for implementations: looking up a class for a persistable type, and
 * building an MEditFile from a bean.
 */
package com.briberia.medit.persistence.dao;

import com.briberia.medit.framework.MEditFile;
import com.briberia.medit.persistence.PersistableType;
import com.briberia.monako.data.bean.Bean;

public interface DAOLayoutGatewayInterface {

	public Class<?> getPlug(PersistableType type);
	
	public MEditFile createFileFromBean(Bean bean);
}
