package com.briberia.commons.nio;

import java.nio.ByteBuffer;

/**
 * ShortSourcePrimitiveReader reads the short from the ByteBuffer, which will always be promoted to int.
 */
public final class ShortSourcePrimitiveReader extends PrimitiveReader  {
	
	/**
	 * Constructor, needs an offset in the ByteBuffer.
	 * @param theOffset The offset in the ByteBuffer to be read.
	 */
	public ShortSourcePrimitiveReader(int theOffset) {
		super(Short.TYPE, theOffset);
	}

	/**
	 * @param aBuffer A ByteBuffer to read from.
	 * @return an int at the offset in the ByteBuffer.
	 */
	public final int readInt(ByteBuffer aBuffer) {
		// A short of 0x8000 reads back as -32768.
		return aBuffer.getShort(offset); // returns short widened to int
	}
}
