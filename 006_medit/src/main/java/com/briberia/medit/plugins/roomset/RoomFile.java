/*
 * Represents one open room document that wraps a room bean and gives it a display name. It also
 * holds a helper that reads and writes the name and the room preferences, plus separate flags for
 * modified and save-needed state. Its persistable type marks it as a room, and getRoomZone builds
 * a fresh zone view over the same bean on each call.
 */
package com.briberia.medit.plugins.roomset;

import com.jgraph.editor.JGraphEditorResources;
import com.briberia.medit.framework.MEditFile;
import com.briberia.medit.persistence.PersistableType;
import com.briberia.medit.persistence.dao.plugs.roomset.RoomZoneImpl;
import com.briberia.medit.persistence.data.RoomZone;
import com.briberia.monako.data.bean.room.RoomBean;

public class RoomFile extends MEditFile
{
	static private final	String	DEFAULT_ROOM_NAME = "Room";
	static private final	String	ROOTNODE_NAME     = JGraphEditorResources.getString("RoomBean.short_desc");
	/**
	 * Shared by every RoomFile and incremented on each construction, named or not; after two named
	 * rooms, the next unnamed one becomes "Room2".
	 */
	static private int			    newRoomCount      = 0;


	private boolean roomModified = false;
	private RoomHelper roomHelper;
	private boolean isSaveNeeded = false;

	/**
	 * Creates a new RoomFile for the given RoomBean.
	 * @param roomBean
	 */
	public RoomFile(RoomBean roomBean)
	{
		super("", roomBean);
		initialize();
	}

	private void initialize()
	{
		try
		{
			roomHelper = new RoomHelper(this);
			// Every room gets the same localized root node label as its path, read once when the
			// class loads.
			filePath = ROOTNODE_NAME;
			// A null or empty friendly name falls back to the default plus the counter, for
			// example "Room0" for the first room built.
			if(((RoomBean)this.bean).getFriendlyName() == null || ((RoomBean)this.bean).getFriendlyName().equals("")){
				setName(DEFAULT_ROOM_NAME+newRoomCount);
			}else{
				setName(((RoomBean)this.bean).getFriendlyName());
			}
			newRoomCount++;
		}
		catch (Exception ex)
		{
			// Exceptions are printed and swallowed, so the constructor still returns, possibly
			// before the helper or name were set.
			ex.printStackTrace();
		}
	}

	/**
	 * @return	Returns the roomHelper.
	 */
	public RoomHelper getRoomHelper()
	{
		return roomHelper;
	}

	public boolean isSaveNeeded() {
		return isSaveNeeded;
	}

	public void setSaveNeeded(boolean isSaveNeeded) {
		this.isSaveNeeded = isSaveNeeded;
	}
	
	public boolean isRoomModified() {
		return roomModified;
	}

	public void setRoomModified(boolean roomModified) {
		this.roomModified = roomModified;
	}

	public RoomZone getRoomZone()
	{
		// A new wrapper each call, so changes through it go straight to the shared bean.
		return new RoomZoneImpl((RoomBean)this.bean);
	}

	public PersistableType getPersistableType()
	{
		return PersistableType.ROOM_ENUM;
	}

}
