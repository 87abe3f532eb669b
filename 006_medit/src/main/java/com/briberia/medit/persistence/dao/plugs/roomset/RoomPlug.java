/*
 * Ties the generic bean plug to rooms by giving AbstractBeanPlug the room bean class, the room
 * persistable type and the caller's base path.
 */
package com.briberia.medit.persistence.dao.plugs.roomset;

import com.briberia.medit.persistence.PersistableType;
import com.briberia.medit.persistence.PersisterException;
import com.briberia.medit.persistence.dao.plugs.AbstractBeanPlug;
import com.briberia.monako.data.bean.BeanClassEnum;

public class RoomPlug extends AbstractBeanPlug
{
	public RoomPlug (final String basePath) throws PersisterException
	{
		// Any PersisterException from the superclass constructor reaches the caller unchanged.
		super (BeanClassEnum.ROOM, PersistableType.ROOM_ENUM, basePath);
	}
}
