package com.briberia.medit.plugins.roomset;

import com.briberia.monako.data.bean.room.RoomBean;
import com.briberia.monako.data.bean.user.RoomPreferences;

import org.apache.log4j.Logger;

/**
 * Helper class that abstracts a lot of functionality business code needs
 * to access from a Room, making isolation of the business data more
 * robust against changes.
 * 
 */
public class RoomHelper
{
    static Logger logger = Logger.getLogger(RoomHelper.class);
	
    private RoomFile roomFile = null;
    
	/**
	 * Creates a new RoomHelper object.
	 * @param roomConfig
	 */
	public RoomHelper(RoomFile roomConfig)
	{
		super();
		roomFile = roomConfig;
	}
	

    /**
     * @param friendlyName The friendlyName to set.
     */
    public void setFriendlyName(String friendlyName)
	{
		// The friendly name lives as the file name, so renaming here renames the RoomFile.
		roomFile.setName(friendlyName);
    }

    /**
     * @return Returns the friendlyName.
     */
    public String getFriendlyName()
	{

		return roomFile.getName();
	}
    
    /**
     * @return Returns the pathname.
     */
    public String getPathname()
	{
		// This is the file's filename, which RoomFile sets to the root node name, not a disk path.
		return roomFile.getFilename();
	}
    
    /**
     * @param prefs The defaultRoomPreferences to set.
     */
    public void setDefaultRoomPreferences(RoomPreferences prefs)
    {
        ((RoomBean)roomFile.getBean()).setDefaultRoomPreferences(prefs);
    }
    
    /**
     * @return Returns the defaultRoomPreferences.
     */
    public RoomPreferences getDefaultRoomPreferences()
    {
        // Reads straight from the room bean, so changes show at once and need no separate save
        // step here.
        return ((RoomBean)roomFile.getBean()).getDefaultRoomPreferences();
    }
}
