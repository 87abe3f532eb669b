/*
 * Contract that maps DAO collection names to persistable types, updates a type's nodes (which may
 * throw PersisterException), reinitialises, and exposes a delimiter string.
 */
package com.briberia.medit.persistence.dao;

import com.briberia.medit.persistence.PersistableType;
import com.briberia.medit.persistence.PersisterException;

public interface Gateway
{
	PersistableType getTypeFromDaoCollectionName(final String daoCollectionName);
	void updateNodes(final PersistableType type) throws PersisterException;
	void reinitialise();
	
	String getDelimiter();
}
