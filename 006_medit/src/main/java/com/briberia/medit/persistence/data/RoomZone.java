/*
 * Declares room-level data: heads and fullscreen zones are added to or removed from the
 * implementor. They are read back as lists or a map, alongside layouts and the room bean, and the
 * whole is written out by save.
 */
package com.briberia.medit.persistence.data;

import com.briberia.medit.persistence.PersisterException;
import com.briberia.medit.plugins.roomset.MEditHead;
import com.briberia.monako.data.bean.room.FullscreenZoneBean;
import com.briberia.monako.data.bean.room.RoomBean;

import java.util.List;
import java.util.Map;

public interface RoomZone extends Data
{
	
	/* *********** METHODS */
	
	public void addHead(MEditHead head);

	public void addZone(FullscreenZoneBean zone);

	public RoomBean getRoomBean();
	
	public void removeHeads() ;

	public void removeZones();

	public List getHeads();
	
	public List getZones();
	
	public Map getZonesMap();
	
	public List getLayouts();
	
	/**
	 * Looks up the head identifier at the grid cell given by column and row.
	 */
	public Integer getHeadID(int column,int row);

	public String getName() ;
	
    /**
     * Failures while saving surface as PersisterException.
     */
    public void save(boolean force) throws PersisterException ;

    
}
