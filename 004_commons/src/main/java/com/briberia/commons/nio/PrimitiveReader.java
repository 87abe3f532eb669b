package com.briberia.commons.nio;

import java.nio.ByteBuffer;

/**
 * A PrimitiveReader contains readers for various primitives from different sources.
 * 
 */
public abstract class PrimitiveReader {

	protected final Class sourceType;
	protected final int offset;

	protected PrimitiveReader(Class theSourceType, int theOffset)
	{
		offset = theOffset;
		sourceType = theSourceType;
	}

	/**
	 * 
	 * @param theSourceType the type of the source object.
	 * @param theOffset The offset in the source object.
	 * @return The correct PrimitiveReader to read the type at the offset in the object, or null if the type is not supported.
	 */
	public static final PrimitiveReader getPrimitiveReader(Class theSourceType, int theOffset)
	{
		PrimitiveReader reader = null;
		// Char is not mapped here, so a char source type gets null just like any unsupported type;
		// a null source type throws NullPointerException.
		if (theSourceType.equals(Byte.TYPE))
			reader = new ByteSourcePrimitiveReader(theOffset);
		else if (theSourceType.equals(Short.TYPE))
			reader = new ShortSourcePrimitiveReader(theOffset);
		else if (theSourceType.equals(Integer.TYPE))
			reader = new IntSourcePrimitiveReader(theOffset);
		else if (theSourceType.equals(Long.TYPE))
			reader = new LongSourcePrimitiveReader(theOffset);
		return reader;
	}

	/**
	 * Reads the source buffer.
	 * @param aBuffer A ByteBuffer to read from.
	 * @return A signed int at the offset in the ByteBuffer.
	 */
	public abstract int readInt(ByteBuffer aBuffer);

	/**
	 * Reads the long from the ByteBuffer.
	 * @param aBuffer A ByteBuffer to read from.
	 * @return A long at an offset in the ByteBuffer.
	 */
	public long readLong(ByteBuffer aBuffer)
	{
		// Sign-extends the int, so a byte of 0xFF becomes -1L.
		return (long)readInt(aBuffer);
	}

	/**
	 * @return the Class property.
	 */
	public final Class getSourceType()
	{
		return sourceType;
	}

	/**
	 * @return The Offset
	 */
	public int getOffset()
	{
		return offset;
	}

}
