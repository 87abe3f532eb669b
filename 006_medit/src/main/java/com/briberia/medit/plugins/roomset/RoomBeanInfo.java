/*
 * Supplies bean metadata for rooms through the shared bean-info base, but reports an empty
 * property list, so room beans show no properties.
 */
package com.briberia.medit.plugins.roomset;

import com.briberia.medit.plugins.common.MEditBeanInfo;

import java.beans.PropertyDescriptor;

public class RoomBeanInfo extends MEditBeanInfo
{

	private static final String ROOM_PREFS_CATEGORY = "roomProperties.categoryName";
	private static final String ROOM_PREFS_DISPLAY_NAME = "roomProperties.defaultRoomPreferences.displayName";
	private static final String ROOM_PREFS_SHORT_DESC = "roomProperties.defaultRoomPreferences.shortDescription";

	public PropertyDescriptor[] getPropertyDescriptors()
	{
		// A zero-length array rather than null, so a loop over the result runs zero times.
		return new PropertyDescriptor[] {};
	}

}
