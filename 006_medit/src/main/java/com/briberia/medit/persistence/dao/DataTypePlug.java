/*
 * Contract for a pluggable data type: it names its DAO collection and bean type and supplies DAO
 * nodes, either overall or for one MEditFile.
 */
package com.briberia.medit.persistence.dao;

import com.briberia.medit.framework.MEditFile;
import com.briberia.medit.persistence.PersisterException;
import com.briberia.monako.dao.DAONode;
import com.briberia.monako.data.bean.BeanClassEnum;

public interface DataTypePlug
{
	public String getDAOCollectionName();
	public BeanClassEnum getBeanType();
	public DAONode getNodes() throws PersisterException;
	/**
	 * Both node lookups can fail with PersisterException.
	 */
	public DAONode getNodes(MEditFile file) throws PersisterException;
}
