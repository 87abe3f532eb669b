/*
 * Adds nothing of its own to RoomPlug and only forwards its constructor argument.
 */
package com.briberia.medit.persistence.dao.plugs.roomset;

import com.briberia.medit.persistence.PersisterException;

public class RoomZonePlug extends RoomPlug
{
	public RoomZonePlug (final String roomFriendlyName) throws PersisterException
	{
		// The friendly name given here becomes RoomPlug's base path.
		super (roomFriendlyName);		
	} // end constructor
} // end class
