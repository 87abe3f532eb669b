package com.briberia.monako.data.bean.room;

import com.briberia.commons.generic.RealCoordinates;
import com.briberia.monako.data.bean.AbstractBean;

/**
 * Holds the data relative to a fullscreen zone of a room.
 * 
 */
public final class FullscreenZoneBean extends AbstractBean
{

	
	/**
	 * Tag used to identify a fullscreen zone read/write from/to XML.
	 */
	public static final String TAG = "fullscreenZone";

	/**
	 * Builds the XPath query selecting the fullscreen zones of the given room.
	 * 
	 * @param roomUUID
	 */
	public static String getXPathQueryForFullscreenZonesInRoomUUID(String roomUUID)
	{
		// Uses descendant, so matches at any depth, unlike the layout query which only looks at
		// root children; the UUID is inserted unescaped.
		return new StringBuffer("/descendant::*[@roomUUID='").append(roomUUID).append("']").toString();
	}

	private String roomUUID;
	protected RealCoordinates position;
	private RealCoordinates dimension;


	/**
	 * 
	 * @return The UUID of the {@link RoomBean} which owns this element.
	 */
	public String getRoomUUID()
	{
		return roomUUID;
	}


	/**
	 * 
	 * @param roomUUID
	 */
	public void setRoomUUID(String roomUUID)
	{
		this.roomUUID = roomUUID;
	}


	/**
	 * 
	 * @return the position in real coordinates within the {@link RoomBean} where the Fullscreen zone is located.
	 */
	public RealCoordinates getPosition()
	{
		return position;
	}


	/**
	 * Set the position in real coordinates within the {@link RoomBean} where the Fullscreen zone is located.
	 * 
	 * @param position
	 */
	public void setPosition(RealCoordinates position)
	{
		this.position = position;
	}


	/**
	 * 
	 * @return the size in real coordinates of the Fullscreen zone.
	 */
	public RealCoordinates getDimension()
	{
		return dimension;
	}


	/**
	 * Set the dimension in real coordinates of the Fullscreen zone.
	 * 
	 * @param dimension
	 */
	public void setDimension(RealCoordinates dimension)
	{
		this.dimension = dimension;
	}


	/**
	 * Compares the position and dimension only; beans with different UUIDs but equal position and dimension are
	 * equal.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}

		if (!(obj instanceof FullscreenZoneBean))
		{
			return false;
		}

		// roomUUID and the base bean fields are ignored; two fields are equal when both are null
		// or both non-null and equal. hashCode is not overridden to match.
		final FullscreenZoneBean head = (FullscreenZoneBean) obj;

		if ((this.dimension == null) ^ (head.dimension == null))
		{
			return false;
		}
		if (this.dimension != null && head.dimension != null && !this.dimension.equals(head.dimension))
		{
			return false;
		}

		if ((this.position == null) ^ (head.position == null))
		{
			return false;
		}
		if (this.position != null && head.position != null && !this.position.equals(head.position))
		{
			return false;
		}

		return true;
	}

}
