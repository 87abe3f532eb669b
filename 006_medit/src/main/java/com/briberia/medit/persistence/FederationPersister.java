/*
 * Declares the persistence contract for a federation of frames. It covers resolving and
 * normalising frame names and IPs, saving and deleting beans, saving display zones for a room, and
 * saving or synchronising layout beans across sets of frame ids. It also reports federation state
 * (federated, offline, modified, cluster editable) and rebuilds the federation from a name, IP,
 * cluster id, issued IPs and stream parameters. Callers reach the single implementation through
 * FederationPersisterManager.
 */
package com.briberia.medit.persistence;

import com.briberia.monako.data.bean.Bean;
import com.briberia.monako.data.bean.head.HeadBean;
import com.briberia.monako.data.bean.layout.MultiHeadLayoutBean;
import com.briberia.monako.data.bean.room.FullscreenZoneBean;
import com.briberia.monako.data.bean.room.RoomBean;
import com.briberia.monako.sam.catalog.Entry;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface FederationPersister {
	public void reload();

	public void reinitialize();

	public boolean addNewFrameToFederation(Entry frame);

	public String getFrameName(String frameNameOrIpAddress);

	public String getFrameName();

	public boolean isLocalFrame(String frameNameOrIpAddress);

	public String normalizeFrameName(String frameNameIpOrId);

	public String getFrameIp(String frameName);

	public void updateHeadsWithFrameName(RoomBean room);

	public void saveFederation();

	public void saveBean(Bean bean) throws PersisterException;

	public void saveDisplayZones(List<FullscreenZoneBean> zones, RoomBean room)
			throws PersisterException;

	/**
	 * Has the same signature and checked exception as saveBean; the interface does not tell the
	 * two apart, so an implementation's behaviour decides the difference.
	 */
	public void tryToSaveBean(Bean bean) throws PersisterException;

	public void tryToDeleteBean(Bean bean) throws PersisterException;

	public void deleteBean(Bean bean) throws PersisterException;

	/**
	 * Target frames are a Set of integer ids, so a frame cannot be listed twice, while name
	 * lookups elsewhere take strings.
	 */
	public void synchronizeLayouts(String uuid, Set<Integer> frameIds)
			throws PersisterException;

	public void saveLayoutBeanRemote(Bean bean, Set<Integer> frameIds)
			throws PersisterException;

	public void saveLayoutBean(Bean bean, Set<Integer> frameIds)
			throws PersisterException;

	public void createNewEmptyLayout(String baseName,
			MultiHeadLayoutBean defaultLayoutBean, String title)
			throws PersisterException;

	public Set<HeadBean> getHeadsOfFrame(RoomBean room, String frameName);

	public boolean isFederated();

	public boolean isFederated(String frameName);

	public boolean isOffline();

	public boolean isFederationBeanModified();

	public boolean validateDBExport(String uuid);

	/**
	 * The only method declared to throw a bare Exception, so callers must handle any checked
	 * exception, not just PersisterException.
	 */
	public void doUpdateFederation(String name, String ipAddress,
			String clusterId, List<String> issuedIPs,
			Map<String, String> streamParameters) throws Exception;

	public boolean isClusterEditable();
}
