package com.briberia.adapters.agent.calibration;

import com.briberia.monako.command.PCode;
import com.briberia.monako.command.dictionary.PCodeHelper;
import com.briberia.monako.command.dictionary.UnknownOpcodeException;
import com.briberia.monako.command.spi.ParsingErrorException;

import java.nio.ByteBuffer;

/**
 * Helpers of the calibration agent.
 */
public final class CalibrationUtil {

	private CalibrationUtil() {
	}

	/** The pcodes of a stored or received binary, in order (see {@link PCodeHelper#reverseBinary}). */
	public static PCode[] getPcodesFromBinary(ByteBuffer binary) throws UnknownOpcodeException, ParsingErrorException {
		// Unknown opcodes and parsing errors reach the caller unchanged.
		return PCodeHelper.reverseBinary(binary);
	}
}
