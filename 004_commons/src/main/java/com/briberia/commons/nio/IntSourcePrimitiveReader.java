package com.briberia.commons.nio;

import java.nio.ByteBuffer;

/**
 * IntSourcePrimitiveReader reads an "Int" from the offset in a ByteBuffer.
 * 
 */
public final class IntSourcePrimitiveReader extends PrimitiveReader
{
	/**
	 * Constructor takes the offset to read.
	 * @param theOffset the offset to read.
	 */
	public IntSourcePrimitiveReader(int theOffset)
	{
		super(Integer.TYPE, theOffset);
	}
	
	/**
	 * @param aBuffer A ByteBuffer to read from.
	 * @return an int at the offset.
	 */
	public final int readInt(ByteBuffer aBuffer)
	{
		// Reads four bytes at the absolute offset in the buffer's own byte order; position and
		// limit are not moved.
		return aBuffer.getInt(offset);
	}
}
