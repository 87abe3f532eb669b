package com.briberia.commons.nio;

import java.nio.ByteBuffer;

/**
 * LongSourcePrimitiveReader. Reads the longs from a ByteBuffer.
 *
 */
public final class LongSourcePrimitiveReader extends PrimitiveReader
{
	/**
	 * Constructor needs an offset to read the long from the ByteBuffer.
	 * @param theOffset The offset in the ByteBuffer.
	 */
	public LongSourcePrimitiveReader(int theOffset) {
		super(Long.TYPE, theOffset);
	}

	/**
	 * @param aBuffer A ByteBuffer to read from.
	 * @return the long at the offset, truncated to an int.
	 */
	public final int readInt(ByteBuffer aBuffer) {
		// Only the low 32 bits survive, so 0x100000001L reads back as 1.
		return (int)aBuffer.getLong(offset);
	}

	/**
	 * @param aBuffer A ByteBuffer to read from.
	 * @return a long at the offset in the buffer.
	 */
	public final long readLong(ByteBuffer aBuffer) {
		// Overridden so the full 64 bits are kept instead of widening the truncated int.
		return aBuffer.getLong(offset);
	}
}
