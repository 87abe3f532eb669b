/*
 * Declares the management operations of the store server: creating, storing and removing resources
 * and collections, ids, metadata, joining and leaving hosts, version and back-ends. StoreService
 * registers the shared instance under MBEAN_NAME, with this interface as its management interface.
 */
package com.briberia.store.service;

import com.briberia.store.StoreException;

import org.apache.commons.lang.ClassUtils;

public interface StoreServerMBean
{

	/**
	 * Yields "com.briberia.store.service:name=StoreServer"; start and stop must use this same name.
	 */
	String MBEAN_NAME = ClassUtils.getPackageName(StoreServerMBean.class)
			+ ":name=StoreServer";

	void createResource(String targetCollection, String uuidName,
			String mimeType) throws StoreException;

	void storeResource(String operationUUID, String targetCollection,
			String resourcePath, String owner) throws StoreException;

	void createId(String targetCollection) throws StoreException;

	void setMetaData(String uuidName, String key, String value)
			throws StoreException;

	void removeCollection(String targetCollection, String username)
			throws StoreException;

	void createCollection(String fullname, String owner, String permissions)
			throws StoreException;

	void storeResource(String uuidName, byte[] bytes, String targetCollection,
			String owner) throws StoreException;

	void removeResource(String targetCollection, String resourcename,
			String username) throws StoreException;

	void join(String host) throws StoreException;

	/**
	 * leave declares no StoreException; StoreServerHibernate rejects a bad host with
	 * IllegalArgumentException.
	 */
	void leave(String host);

	int getVersion();

	String[] getBackEnds();

}
