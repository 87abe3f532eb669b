/*
 * Describes a multi-head layout that belongs to one room. It is built either for a new room or
 * from a stored layout bean, whose room is fetched by UUID. Both paths run the same setup, which
 * stores a copy of the room and links the bean to it by UUID. That setup also picks a path and a
 * name, numbering unnamed layouts in sequence.
 */
package com.briberia.medit.plugins.layout;

import com.jgraph.editor.JGraphEditorResources;
import com.briberia.medit.persistence.dao.DAOUtils;
import com.briberia.monako.dao.BeanDAO;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.layout.MultiHeadLayoutBean;
import com.briberia.monako.data.bean.room.RoomBean;

import org.apache.commons.lang.SerializationUtils;

public class MultiHeadLayoutFile extends LayoutFile {

	private static final String DEFAULT_LAYOUT_NAME = "MultiHeadLayout";

	private static final String ROOTNODE_NAME = JGraphEditorResources.getString("Layout.short_desc");
	
	/**
	 * Shared by every instance and raised on each setup, named or not.
	 */
	private static int newLayoutCount = 0;
	
	public MultiHeadLayoutFile(RoomBean aRoomBean) {
		super ("", new MultiHeadLayoutBean());
		initialize(aRoomBean, null, null);
	}
	
	public MultiHeadLayoutFile(MultiHeadLayoutBean aBean) {
		super ("", aBean);
		String roomUUID = aBean.getRoomUUID();
		RoomBean roomBean = null;
		try{
			// A room that can't be read fails the construction, so no layout is made without its room.
			roomBean = (RoomBean)(DAOManager.getFactory().getBeanDAO(BeanClassEnum.ROOM).retrieve(roomUUID));
		}catch (Exception e) {
			// The room's UUID and the layout's name go into the message, and the cause is kept.
			throw new IllegalStateException("Cannot read room " + roomUUID + " of layout " + aBean.getFriendlyName(), e);
		}
		initialize(roomBean, null, aBean.getFriendlyName());
	}
	
	private void initialize(RoomBean aRoomBean, String aFilePath, String aName) {
		try {
		
			BeanDAO layoutDAO = DAOManager.getFactory().getBeanDAO(BeanClassEnum.LAYOUT);
			
			if (aFilePath == null  ) {
				// For example, a room named Studio gives the short layout label, then the
				// translated layout DAO name, then Studio, joined by slashes.
				filePath = ROOTNODE_NAME + "/" + DAOUtils.translateName(layoutDAO.getName()) + "/" + aRoomBean.getFriendlyName();
			}
			else {
				filePath = aFilePath;
			}
			// A serialization deep copy, so later edits to the caller's room bean do not reach the
			// cached room.
			cachedRoom = (RoomBean)SerializationUtils.clone(aRoomBean);
			((MultiHeadLayoutBean)bean).setRoomUUID(cachedRoom.getUUID());
			((MultiHeadLayoutBean)bean).setPath(cachedRoom.getUUID());
			
			if (aName != null && !aName.equals("")) {
				setName(aName);
			}
			else {
				// If two layouts were built before, this one gets MultiHeadLayout2.
				setName(DEFAULT_LAYOUT_NAME + newLayoutCount);
			}
			newLayoutCount ++;
			
		} catch (Exception e1) {
			// Any failure is only printed, so the object is still built, with whatever fields were
			// set before the error.
			e1.printStackTrace();
		}
	}
}
