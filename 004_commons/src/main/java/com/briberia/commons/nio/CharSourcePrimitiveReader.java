package com.briberia.commons.nio;

import java.nio.ByteBuffer;

/**
 * CharSourcePrimitiveReader  reads an "Int" the "smallest" a Char in Java.
 *
 */
public final class CharSourcePrimitiveReader extends PrimitiveReader {

	/**
	 * Constructor needs an offset to read from in the ByteBuffer.
	 * @param theOffset The offset to read from.
	 */
	public CharSourcePrimitiveReader(int theOffset) {
		super(Character.TYPE, theOffset);
	}

	/**
	 * @param aBuffer A ByteBuffer to read from.
	 * @return a char at the offset.
	 * This is promoted to an int via Java (widening cast);
	 */
	public final int readInt(ByteBuffer aBuffer)
	{
		// char is unsigned, so 0xFFFF reads back as 65535; this is the only reader whose value is
		// never negative.
		return aBuffer.getChar(offset); //returns char widened to int
	}
}
