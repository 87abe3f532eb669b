package com.briberia.medit.plugins.layout;

import com.jgraph.editor.JGraphEditorResources;
import com.briberia.medit.persistence.dao.DAOUtils;
import com.briberia.monako.dao.BeanDAO;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.layout.HeadLessLayoutBean;
import com.briberia.monako.data.bean.room.FullscreenZoneBean;
import com.briberia.monako.data.bean.room.RoomBean;

import org.apache.commons.lang.SerializationUtils;

/**
 * Layout file bound to one fullscreen zone of a room. The zone's UUID is also the bean path, and
 * the zone's room is cached as for room layouts.
 */
public class FullscreenLayoutFile extends LayoutFile {

	/**
	 * Default names are this prefix plus the count, e.g. FullscreenLayout3 for the fourth layout
	 * made.
	 */
	private static final String DEFAULT_LAYOUT_NAME = "FullscreenLayout";

	private static final String ROOTNODE_NAME = JGraphEditorResources.getString("Layout.short_desc");

	/**
	 * Shared by all instances and bumped for every layout, named or not, so default numbers can
	 * skip values.
	 */
	private static int newLayoutCount = 0;

	private FullscreenZoneBean zone = null;

	public FullscreenLayoutFile(FullscreenZoneBean aZoneBean) {
		// The name is set later, in initialize, once it is known whether a friendly name exists.
		super("", new HeadLessLayoutBean());
		initialize(aZoneBean, null);
	}

	public FullscreenLayoutFile(HeadLessLayoutBean aBean) {
		super("", aBean);
		FullscreenZoneBean zoneBean = null;
		try {
			// A layout without a zone, or with a deleted one, keeps a null zone.
			zoneBean = (FullscreenZoneBean) DAOManager.getFactory().getBeanDAO(BeanClassEnum.FULLSCREEN_ZONE)
					.retrieve(aBean.getZoneUUID());
		} catch (Exception e) {
			e.printStackTrace();
		}
		initialize(zoneBean, aBean.getFriendlyName());
	}

	private void initialize(FullscreenZoneBean aZoneBean, String aName) {
		if (aName != null && !aName.equals("")) {
			setName(aName);
		} else {
			// Default names are FullscreenLayout0, FullscreenLayout1 and so on.
			setName(DEFAULT_LAYOUT_NAME + newLayoutCount);
		}
		newLayoutCount++;
		zone = aZoneBean;
		// A null zone throws here and is caught below, leaving the path, cached room and bean path
		// unset.
		try {
			RoomBean roomBean = (RoomBean) DAOManager.getFactory().getBeanDAO(BeanClassEnum.ROOM)
					.retrieve(zone.getRoomUUID());
			BeanDAO layoutDAO = DAOManager.getFactory().getBeanDAO(BeanClassEnum.HEADLESS_LAYOUT);
			// For example "Layouts/X/Room1/Zone1".
			filePath = ROOTNODE_NAME + "/" + DAOUtils.translateName(layoutDAO.getName()) + "/"
					+ roomBean.getFriendlyName() + "/" + zone.getFriendlyName();
			setUserObject(getFilename());
			// A deep copy, so the cached room shares no state with the bean the DAO returned.
			cachedRoom = (RoomBean) SerializationUtils.clone(roomBean);
			((HeadLessLayoutBean) bean).setZoneUUID(zone.getUUID());
			bean.setPath(zone.getUUID());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	public FullscreenZoneBean getZone() {
		return zone;
	}
}
