package com.briberia.monako.data.entity.impl;

import com.briberia.commons.util.URINode;
import com.briberia.monako.data.Data;
import com.briberia.monako.data.DataCategories;
import com.briberia.monako.data.DataClassEnum;
import com.briberia.monako.data.PrimitivePropertyType;
import com.briberia.monako.data.Registry;
import com.briberia.monako.data.entity.AbstractProbingPropertyData;
import com.briberia.monako.data.entity.ProbingPrimitivePropertyData;

import org.apache.commons.lang.mutable.MutableDouble;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Holds a single numeric value with a min/max range and a print format; each setter marks the data
 * changed only when the value really differs.
 */
public class ProbingPrimitivePropertyDataImpl extends AbstractProbingPropertyData implements ProbingPrimitivePropertyData
{

	private static Log log = LogFactory.getLog(ProbingPrimitivePropertyDataImpl.class);

	/**
	 * The primitive type of data
	 */
	private final PrimitivePropertyType type;

	/**
	 * The actual value of the data
	 */
	private final MutableDouble value = new MutableDouble();

	/**
	 * The minimum value for the range
	 */
	private final MutableDouble min = new MutableDouble(-Double.MAX_VALUE);

	/**
	 * The maximum value for the range
	 */
	private final MutableDouble max = new MutableDouble(Double.MAX_VALUE);

	/**
	 * The format the value is to be printed into
	 */
	private final String format;
	
	private String unit;

	/**
	 * Create a ProbingData
	 * @param uri the unique URINode of the instance
	 * @param id the unique String id of the instance
	 * @param name the human readable name of the data
	 * @param type the type of the data
	 * @param format the format to use
	 * @param dataCategory the data category
	 * @param registry the registry
	 * @param description the description
	 * @param parent the parent data (EnclosureData, CardData or null)
	 */
	public ProbingPrimitivePropertyDataImpl(
	URINode uri, 
    String id, 
	String name, 
	PrimitivePropertyType type, 
	String format,
	DataCategories dataCategory, 
	Registry registry, 
    String description,
	Data parent)
	{
		super(uri,  DataClassEnum.PROPERTY, dataCategory, id, name, registry, description, parent);
		this.type = type;
		this.format = format;
	}
	
	/**
	 * Create a ProbingData
	 * @param uri the unique URINode of the instance
	 * @param dataClass the class of the instance (used to find the right creation method)
	 * @param id the unique String id of the instance
	 * @param name the human readable name of the data
	 * @param type the type of the data
	 * @param format the format to use
	 * @param dataCategory the data category
	 * @param registry the registry
	 * @param description the description
	 * @param parent the parent data (EnclosureData, CardData or null)
	 */
	public ProbingPrimitivePropertyDataImpl(
        URINode uri, 
        DataClassEnum dataClass,
		String id, 
		String name,
		PrimitivePropertyType type,
		String format,
		DataCategories dataCategory,
		Registry registry,
		String description,
		Data parent)
	{
		super(uri, dataClass, dataCategory, id, name, registry, description, parent);
		this.type = type;
		this.format = format;
	}

	public final boolean isPrimitive()
	{
		return true;
	}

	public final boolean isMeasurement()
	{
		return getDataCategory().isMeasurement();
	}

	public final boolean isSimple()
	{
		return getDataCategory().isSimple();
	}

	public final Number getValue()
	{
		// Returns the live mutable holder, so a caller keeping the reference sees later updates.
		return value;
	}

	public Number getMax()
	{
		return max;
	}

	public Number getMin()
	{
		return min;
	}

	public void setMax(double max)
	{
		// Exact double comparison; a NaN argument never equals the stored value, so it always
		// counts as a change.
		if (max != this.max.doubleValue())
		{
			this.max.setValue(max);
			setChanged();
		}
	}

	public void setMax(Number max)
	{
		// decompose to double to allow overriding
		setMax(max.doubleValue());
	}

	public void setMin(double min)
	{
		if (min != this.min.doubleValue())
		{
			this.min.setValue(min);
			setChanged();
		}
	}

	public void setMin(Number min)
	{
		// decompose to double to allow overriding
		setMin(min.doubleValue());
	}

	public final void setValue(Number value)
	{
		// decompose to double to allow overriding
		setValue(value.doubleValue());
	}

	public void setValue(double value)
	{
		// Setting the same value again fires no change on this data or its parent.
		if (value != this.value.doubleValue())
		{
			// The value is stored and this data flagged before the parent check, so a missing
			// parent still leaves the new value in place.
			this.value.setValue(value);
			setChanged();

            Data parent = getParent();
            // entity parent must exist
            if (parent == null)
            {
                String errorMsg = "setValue - Missing mandatory entity parent object for property with URI=" + getURI();
                if (log.isErrorEnabled())
                {
                    log.error(errorMsg);
                }
                // Every changed value must reach its parent entity so the entity is seen as
                // changed too.
                throw new IllegalStateException(errorMsg);
            }
            else
            {
                // Mark the entity changed
                parent.setChanged();
            }
		}
	}

	public String format()
	{
		// The current value is formatted using the type and the format string given at
		// construction.
		return PrimitivePropertyType.format(type, value, format);
	}

	public String toString()
	{
		return toString("    ");
	}
	
	public String toString(String indent)
	{
		StringBuffer res = new StringBuffer();
		String newLine = System.getProperty("line.separator");
		String ind = indent + "   ";
		res.append(newLine).append(indent).append(getClass().getName()).append(" {");
		res.append(super.toString(ind));
		res.append(indent).append("value: ").append(value).append(newLine);
		res.append(indent).append("} //").append(getClass().getName()).append(newLine);
		return res.toString();
	}

	/**
	 * The type method
	 */
	public final PrimitivePropertyType getType()
	{
		return type;
	}

	public void setUnit(String unit)
	{
		this.unit = unit;
	}
	
	public String getUnit()
	{
		return this.unit;
	}
	
}
