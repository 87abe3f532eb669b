/*
 * Extends ProbingData and the read-only Audio type with setters for stereo peak and VU levels,
 * phase, gain, zero references, analog or digital state, formats, dialnorm, program config and
 * eight per-channel peak and VU bytes. The nested enum turns an int format code into an
 * AudioFormat constant.
 */
package com.briberia.monako.data.entity;

import com.briberia.monako.data.Audio;
import com.briberia.monako.data.exception.DataException;

public interface AudioData extends ProbingData, Audio {

	public void setPeakLeft(final byte peakLeft) throws DataException;

	public void setPeakRight(final byte peakRight) throws DataException;

	public void setPhase(float value) throws DataException;

	public void setVuLeftLevel(byte vuLeftLevel) throws DataException;

	public void setVuRightLevel(byte vuRightLevel) throws DataException;

	public void setGain(final byte gaindata) throws DataException;

	public void setZeroRef(byte zeroref) throws DataException;

	public void setEmbedded(boolean embedded);

	public void setMode(final byte mode) throws DataException;

	public void setAnalog(final boolean analog) throws DataException;

	public void setDigital(final boolean digital) throws DataException;

	/**
	 * Byte overload of setDigital beside the boolean one, so the implementation decides which byte
	 * values count as digital.
	 */
	public void setDigital(final byte digital) throws DataException;

	public void setZeroRefLeft(final byte zeroRef) throws DataException;

	public void setZeroRefRight(final byte zeroRef) throws DataException;

	/**
	 * Unlike most setters here, the zero-VU setters and setEmbedded declare no DataException, so
	 * callers need no handler for them.
	 */
	public void setZeroVuDBU(final int zeroVuDBU);

	public void setZeroVuDBFS(final int zeroVuDBFS);

	public int getZeroVuDBU();

	public int getZeroVuDBFS();

	public void setLeftFormat(final int leftFormat);

	public void setRightFormat(final int rightFormat);
	
	public void setDialnorm1(short dialnorm1);
	
	public void setProgramConfig(short programConfig);

	public void setPeakCh1(byte peakch1);

	public void setPeakCh2(byte peakch2);

	public void setPeakCh3(byte peakch3);

	public void setPeakCh4(byte peakch4);

	public void setPeakCh5(byte peakch5);

	public void setPeakCh6(byte peakch6);

	public void setPeakCh7(byte peakch7);

	public void setPeakCh8(byte peakch8);

	public void setVuCh1(byte vuch1);

	public void setVuCh2(byte vuch2);

	public void setVuCh3(byte vuch3);

	public void setVuCh4(byte vuch4);

	public void setVuCh5(byte vuch5);

	public void setVuCh6(byte vuch6);

	public void setVuCh7(byte vuch7);

	public void setVuCh8(byte vuch8);
	
	public void setDolbySelect(byte dolbySelect);


public static enum AudioFormat {

		PCM, Other, DolbyE, AC3, Unavailable;

		/**
		 * Maps codes 0 to 3 case by case, so reordering the constants leaves the mapping
		 * unchanged; for example 3 gives AC3, while 4, -1 or any other value returns Unavailable
		 * rather than throwing.
		 */
		public static final AudioFormat getAudioFormat(final int format) {

			switch (format) {
			case 0:
				return PCM;
			case 1:
				return Other;
			case 2:
				return DolbyE;
			case 3:
				return AC3;
			default:
				return Unavailable;
			}
		}

	}

}
