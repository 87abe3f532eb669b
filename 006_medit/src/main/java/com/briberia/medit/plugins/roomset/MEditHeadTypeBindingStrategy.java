package com.briberia.medit.plugins.roomset;

import com.briberia.medit.data.ResolutionSettingsUUID;
import com.briberia.medit.plugins.common.DimensionFormatType;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.betwixt.strategy.TypeBindingStrategy;

/**
 * Type binding strategy for the <code>MEditHead</code> class. The listed
 * classes are bound as primitive types, even if their class is not a pure
 * java primitive.
 */
public class MEditHeadTypeBindingStrategy extends TypeBindingStrategy
{
	/** List of classes that are mapped as primitive types */
	static private List primitivesClasses;

	/** Singleton instance */
	static private MEditHeadTypeBindingStrategy instance;
	
	/**
	 * These classes are written as single attribute values, not nested elements. Each one needs a
	 * matching Converter registered with ConvertUtils, as the XML converter does, so it can be
	 * read back.
	 */
	static
	{
		// Initializes the collections
		primitivesClasses = new ArrayList();
		primitivesClasses.add(HeadRotation.class);
		primitivesClasses.add(DimensionFormatType.class);
		primitivesClasses.add(ResolutionSettingsUUID.class);
	}

	/**
	 * Private ctor
	 */
	private MEditHeadTypeBindingStrategy()
	{
		// No op
	}

	/**
	 * Retreives the singleton instance
	 * 
	 * @return The singleton instance for this strategy
	 */
	public static MEditHeadTypeBindingStrategy getInstance()
	{
		// The lazy initialisation is unsynchronised, so concurrent first calls may create separate
		// instances. The object holds no state of its own.
		if (instance == null)
		{
			instance = new MEditHeadTypeBindingStrategy();
		}

		return instance;
	}

	/**
	 * Evaluates the binding type for the given class
	 * 
	 * @param clazz
	 *                Class to bind
	 * @return The binding type
	 */
	@Override
	public BindingType bindingType(Class clazz)
	{
		// Initializes the return type
		BindingType result = BindingType.COMPLEX;

		// the properties must be marshalled as primitive type
		if (primitivesClasses.contains(clazz))
		{
			// Yes, mark the property as primitive
			result = BindingType.PRIMITIVE;
		}
		else
		{
			// No, let the default action to be used
			result = DEFAULT.bindingType(clazz);
		}

		// Returns the type
		return result;
	}
}
