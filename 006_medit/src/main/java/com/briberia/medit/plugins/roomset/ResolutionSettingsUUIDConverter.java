package com.briberia.medit.plugins.roomset;

import com.briberia.medit.data.ResolutionSettingsUUID;

import org.apache.commons.beanutils.ConversionException;
import org.apache.commons.beanutils.Converter;

/**
 * Converts a string into a ResolutionSettingsUUID used to compare Resolutions
 */
public class ResolutionSettingsUUIDConverter implements Converter
{
	/** True if a default value is used */
	private boolean useDefault;
	
	/** The default value */
	private Object  defaultValue;
	
	/**
	 * Constructor with no parameters
	 */
	public ResolutionSettingsUUIDConverter()
	{
		// With no default, a null or unparseable value throws ConversionException instead of being
		// replaced.
		useDefault = false;
		defaultValue = null;
	}
	
	/**
	 * Constructor with parameters
	 */
	public ResolutionSettingsUUIDConverter(Object defaultValue)
	{
		useDefault = true;
		this.defaultValue = defaultValue;
	}
	
	/* (non-Javadoc)
	 * @see org.apache.commons.beanutils.Converter#convert(java.lang.Class, java.lang.Object)
	 */
	public Object convert(Class type, Object value)
	{
		// Asserts for type
		assert (ResolutionSettingsUUID.class.isAssignableFrom(type)) : "The class argument must be HeadRotation!";
		
		if (value == null)
		{
			if (useDefault)
			{
				return defaultValue;
			}
			else
			{
				throw new ConversionException ("Value must be non-null");
			}
		}
		else
		{
			// An existing ResolutionSettingsUUID is passed through unchanged, not copied.
			if (value instanceof ResolutionSettingsUUID)
			{
				return value;
			}
			
			Object resSetId = null;
			try
			{
				// Any object is accepted through its toString. Only an IllegalArgumentException
				// from the constructor is mapped to the default value or to a ConversionException.
				String resSetIdString = value.toString();
				resSetId = new ResolutionSettingsUUID(resSetIdString);
			}
			catch (IllegalArgumentException ex)
			{
				if (useDefault)
				{
					resSetId = defaultValue;
				}
				else
				{
					throw new ConversionException ("the passed value cannot be converted to a HeadRotation object: " + value, ex);
				}
			}
			
			return resSetId;
		}
	}
}
