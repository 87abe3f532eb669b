package com.briberia.monako.data.entity.impl;

import com.briberia.commons.util.URINode;
import com.briberia.monako.data.DataClassEnum;
import com.briberia.monako.data.SerialNumber;
import com.briberia.monako.data.entity.AbstractProbingData;
import com.briberia.monako.data.entity.SerialNumberData;
import com.briberia.monako.data.spi.DataRegistry;
import com.briberia.monako.data.spi.Writer;

import java.nio.ByteBuffer;

/**
 * Serial number data, stored as a long made of four short parts.
 */
public class SerialNumberDataImpl extends AbstractProbingData implements SerialNumberData
{

    // two byte parts
    private static final int FIRST_PART_INDEX = 0;
    /**
     * Byte offsets into the 8-byte buffer; each part takes two bytes.
     */
    private static final int SECOND_PART_INDEX = 2;
    private static final int THIRD_PART_INDEX = 4;
    private static final int FOURTH_PART_INDEX = 6;

    /**
     * Eight bytes hold exactly one long, which is four shorts.
     */
    private static final int BUFFER_SIZE=8;
    /**
	 * Create a SerialNumberData instace
	 * @param uri the unique URINode of the instance
	 * @param id the unique String id of the instance
	 * @param name the human readable name of the data
	 * @param writer the writer (if controleable)
	 * @param registry the registry
	 * @param description the description
	 */
	public SerialNumberDataImpl(URINode uri, String id, String name, Writer writer, DataRegistry registry, String description)
	{
		super(uri, DataClassEnum.SERIAL_NUMBER, id, name, SerialNumber.NORMALIZED_PROPS, writer, registry,
            description);
	}
    
    /**
     * Number
     */
    private ByteBuffer number = ByteBuffer.allocate(BUFFER_SIZE);

    /**
     * Sets the first part of the number. If this changed marks the instance as changed.
     * @param part the value for the part.
     */
	public void setPart1( short part)
    {
        // Setting part 1 to 0x0001 with the other parts zero gives a number of 0x0001000000000000.
        if (number.getShort(FIRST_PART_INDEX) != part )
        {
            setChanged();
            number.putShort(FIRST_PART_INDEX,part);
        }
    }

    /**
     * Sets the second part of the number. If this changed marks the instance as changed.
     * @param part the value for the part.
     */
	public void setPart2( short part)
    {
        if (number.getShort(SECOND_PART_INDEX) != part )
        {
            setChanged();
            number.putShort(SECOND_PART_INDEX,part);
        }
    }

    /**
     * Sets the third part of the number. If this changed marks the instance as changed.
     * @param part the value for the part.
     */
	public void setPart3(short part)
    {
        if (number.getShort(THIRD_PART_INDEX) != part )
        {
            setChanged();
            number.putShort(THIRD_PART_INDEX,part);
        }
    }

    /**
     * Sets the fourth part of the number. If this changed marks the instance as changed.
     * @param part the value for the part.
     */
	public void setPart4(short part)
    {
        if (number.getShort(FOURTH_PART_INDEX) != part )
        {
            setChanged();
            number.putShort(FOURTH_PART_INDEX, part);
        }
    }

   


    /**
     * Returns the number.
     * @return the number
     */
    public long getNumber()
    {
        // Always reads from offset 0, so the parts and the number are two views of the same eight
        // bytes.
        return number.getLong(0);
    }

    /**
     * Sets the number. If this changed marks the instance as changed.
     * @param value the new number
     */
	public void setNumber(long value )
    {
        if (number.getLong(0) != value )
        {
            setChanged();
            number.putLong(0, value);
        }
    }

    /**
     * Returns the number split into 4 short parts.
     * @return the number parts
     */
	public short[] getParts()
    {
        short[] parts = new short[BUFFER_SIZE / 2];
        // Reads four shorts starting at position 0, because the absolute puts never move the
        // buffer position.
        number.asShortBuffer().get(parts);
        return parts;
    }

    /**
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		return toString("");
	}

	
	public String toString(String indent)
	{
		// Prints the number as a signed decimal and ignores the indent.
		return new Long(number.getLong(0)).toString();
	}

}
