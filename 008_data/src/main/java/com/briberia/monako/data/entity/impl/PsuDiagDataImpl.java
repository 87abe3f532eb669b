package com.briberia.monako.data.entity.impl;

import com.briberia.commons.util.URINode;
import com.briberia.monako.data.DataClassEnum;
import com.briberia.monako.data.entity.AbstractProbingData;
import com.briberia.monako.data.entity.PsuDiagData;
import com.briberia.monako.data.spi.DataRegistry;
import com.briberia.monako.data.spi.Writer;

/**
 * Represents the data of the power supplies of an enclosure.
 */
public class PsuDiagDataImpl extends AbstractProbingData implements PsuDiagData 
{

	/**
	 * Option value meaning PSU B is enabled
	 */
	private static final byte OPTION_ENABLED = 0;

	/**
	 * Option value meaning PSU B is disabled.
	 * If the Option is DISABLED, the status returned by getPsuB will ALWAYS BE DISABLED
	 */
	private static final byte OPTION_DISABLED = 1;
	
	/**
	 * A constant value used to describe the health of a certain PSU 
	 */
	private static final byte NORMAL = 0;

    /**
     * The status reported for PSU B when the option is disabled
     */
    private static final byte DISABLED = 2;
	
	/** the Option (or mode of PSU B) */ 
	private byte psuOption = OPTION_ENABLED;
	
	/** The health status of PSU A */
	private byte psuA = NORMAL;
	
	/** The health status of PSU B */
	private byte psuB = NORMAL;

	
	/**
	 * Create a PsuDiagData instance
	 * @param uri the unique URINode of the instance
	 * @param id the unique String id of the instance
	 * @param name the human readable name of the data
	 * @param writer the writer (if controleable)
	 * @param registry the registry
	 */
	public PsuDiagDataImpl(URINode uri, String id, String name,
			Writer writer, DataRegistry registry) 
	{
		// No normalized properties and no description are passed for this data class.
		super(uri, DataClassEnum.PSU_DIAG, id, name, null, writer, registry, null);
	}

	/**
	 * Sets the power supply unit option. If this changes marks the data as updated.
	 * @param psuOption the power supply option 
	 */
	public void setPsuOption(byte psuOption)
	{
		// Only a real change flags the data as changed; setting the same option again is ignored.
		if (psuOption !=this.psuOption)
		{
			this.psuOption = psuOption;
			setChanged();
		}
	}

	/**
	 * Sets the status for psu a
	 * @param psuA the value
	 */
	public void setPsuA(byte psuA)
	{
		if (psuA !=this.psuA)
		{
			this.psuA = psuA;
			setChanged();
		}
	}
	
	/**
	 * Sets the status for psu b
	 * @param psuB the value
	 */
	public void setPsuB(byte psuB)
	{
		if (psuB !=this.psuB)
		{
			this.psuB = psuB;
			setChanged();
		}
	}
	
	/**
	 * @return OPTION_ENABLED or OPTION_DISABLED
	 */
	public byte getPsuOption()
	{
		return this.psuOption;
	}
	
	/**
	 * @return the status of psu a
	 */
	public byte getPsuA()
	{
		return this.psuA;
	}
	
	/**
	 * @return the status of psu b, unless option is OPTION_DISABLED, 
	 * in which case this method returns DISABLED whatever the internal psuB value is
	 */
	public byte getPsuB()
	{
		// While the option is OPTION_DISABLED, PSU B reads as DISABLED whatever psuB holds; the
		// stored value comes back once the option is enabled again.
		return this.psuOption==OPTION_DISABLED ? DISABLED : this.psuB;
	}

}
