/*
 * Keeps one string per XDS data type plus two flags per type: updated is set by any store, and
 * changed only when the string differs. A store that changes a value notifies the optional
 * listener for that type, while clear and setChangeListener announce the whole model. clearChanges
 * resets both flags silently, so a consumer reads the flags and then clears them for the next
 * round.
 */
package com.briberia.monako.data.types;

import java.util.EnumMap;
import java.util.Map;

public class XDSDataModel
{
	public static enum XDSDataTypes
	{
		NETWORK_NAME,
		CHANNEL_NUMBER,
		PROGRAM_NAME,
		VCHIP_RATING,
		PROGRAM_LENGTH,
		PROGRAM_ID,
		TIMEZONE,
		STATION_ID,
		TSID,
		PROGRAM_TYPE,
		PROGRAM_DESC,
		ELAPSED_TIME,
		TIME_DATE,
		CGMS_A,
		APS,
		ANALOG_SOURCE
	};

	/** The V-chip ratings of the XDS content advisory (US TV parental guidelines). */
	public static enum VChipRating { NONE, TV_Y, TV_Y7, TV_G, TV_PG, TV_14, TV_MA }
	
	private XDSModelChangeListener changeListener;

	/**
	 * Every key must be present before use, since setXDSData calls equals on the stored value and
	 * the flag getters unbox. The constructor's clear fills all three maps.
	 */
	private Map<XDSDataTypes, String> data = new EnumMap<XDSDataTypes, String>(XDSDataTypes.class);
	private Map<XDSDataTypes, Boolean> changed = new EnumMap<XDSDataTypes, Boolean>(XDSDataTypes.class);
	private Map<XDSDataTypes, Boolean> updated = new EnumMap<XDSDataTypes, Boolean>(XDSDataTypes.class);
	
	public XDSDataModel()
	{
		clear();
	}
	
	public void update(XDSDataModel model)
	{
		for (XDSDataTypes type : XDSDataTypes.values())
		{
			setXDSData(type, model.getXDSData(type));
		}
	}
	
	public void setXDSData(XDSDataTypes type, String value)
	{
		// The type is marked updated even for an equal value: storing "" over "" sets updated but
		// leaves changed and the listener untouched.
		updated.put(type, true);
		
		if (!data.get(type).equals(value))
		{
			data.put(type, value);
			changed.put(type, true);
			xdsDataChanged(type);
		}
	}
	
	public String getXDSData(XDSDataTypes type)
	{
		return data.get(type);
	}
	
	public boolean isChanged(XDSDataTypes type)
	{
		return changed.get(type);
	}
	
	public boolean isUpdated(XDSDataTypes type)
	{
		return updated.get(type);
	}
	
	public void clearChanges()
	{
		for (XDSDataTypes type : XDSDataTypes.values())
		{
			changed.put(type, false);
			updated.put(type, false);
		}
	}
	
	/**
	 * Clear all fields.
	 * <br>Sets each field to empty string and marks it as both changed and updated
	 */
	public void clear()
	{
		for (XDSDataTypes type : XDSDataTypes.values())
		{
			data.put(type, "");
			changed.put(type, true);
			updated.put(type,true);
		}
		
		modelChanged();
	}
	
	public XDSModelChangeListener getChangeListener() 
	{
		return changeListener;
	}

	
	public synchronized void setChangeListener(XDSModelChangeListener changeListener) 
	{
		this.changeListener = changeListener;
		modelChanged();
	}
	
	public void modelChanged()
	{
		if (changeListener != null)
		{
			changeListener.onXDSModelChanged();
		}
	}
	
	public void xdsDataChanged(XDSDataTypes type)
	{
		if (changeListener != null)
		{
			changeListener.onXDSDataChanged(type);
		}
	}

}
