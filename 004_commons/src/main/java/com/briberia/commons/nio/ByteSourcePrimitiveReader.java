package com.briberia.commons.nio;

import java.nio.ByteBuffer;

/**
 * ByteSourcePrimitiveReader  reads an "Int" the "smallest" a Byte in Java.
 *
 */
public final class ByteSourcePrimitiveReader extends PrimitiveReader {
	
	/**
	 * Constructor needs an offset to read from in the ByteBuffer.
	 * @param theOffset The offset to read from.
	 */
	public ByteSourcePrimitiveReader(int theOffset) {
		super(Byte.TYPE, theOffset);
	}
	/**
	 * @param aBuffer A ByteBuffer to read from.
	 * @return a byte at the offset.
	 */
	public final int readInt(ByteBuffer aBuffer)
	{
		// A byte of 0xFF reads back as -1, not 255.
		return aBuffer.get(offset); //returns byte sign extended to int
	}
}
