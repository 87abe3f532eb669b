/*
 * Binds fullscreen zone beans to persistence by configuring the generic bean plug with the zone
 * bean class and persistable type. It reports a room plug, built once in the constructor, as its
 * parent plug.
 */
package com.briberia.medit.persistence.dao.plugs.zone;

import com.briberia.medit.persistence.PersistableType;
import com.briberia.medit.persistence.PersisterException;
import com.briberia.medit.persistence.dao.plugs.AbstractBeanPlug;
import com.briberia.medit.persistence.dao.plugs.roomset.RoomPlug;
import com.briberia.monako.data.bean.BeanClassEnum;

public class ZonePlug extends AbstractBeanPlug
{

//------------------------------------ Instance -------------- Instance -------------- Instance -----------------------------------

	// The parent plug
	private RoomPlug roomsetPlug=null;
	
	public ZonePlug(String path) throws PersisterException
	{		
		super(BeanClassEnum.FULLSCREEN_ZONE,PersistableType.FULLSCREEN_ZONE_ENUM,path);
	    // The parent room plug is built from the inherited pathDelimiter, not from the path
	    // argument, and is kept for the life of this plug.
	    roomsetPlug=new RoomPlug(pathDelimiter);
	}
	
	
	/**
	 * Returns the roomset Plug
	 * @return Plug
	 */
	@Override
	public AbstractBeanPlug getParentPlug()
	{
		return roomsetPlug;
	}
	    
	
} // end of class ZonePlug
