/*
 * Holds the latest measured state of one stereo audio signal and exposes it to the data framework
 * inherited from AbstractProbingData. The state covers left and right peak and VU levels, zero
 * references, digital or analog mode, phase, gain and per-side formats, plus eight-channel Dolby E
 * peak and VU readings. Most setters compare before storing and call setChanged only on a real
 * change, so the inherited changed flag tracks actual updates. getPropertyValue serves numeric
 * properties by name, and getMediaData packs the stereo meters into a reused ten-byte array. Dolby
 * getters return stored values only while dolbySelect points at this signal, and some also require
 * both formats to be DolbyE; otherwise they return fixed defaults.
 */
package com.briberia.monako.data.entity.impl;

import com.briberia.commons.lang.reflect.AccessorsUtil;
import com.briberia.commons.util.URINode;
import com.briberia.monako.data.Audio;
import com.briberia.monako.data.AudioUnit;
import com.briberia.monako.data.DataClassEnum;
import com.briberia.monako.data.Status;
import com.briberia.monako.data.entity.AbstractProbingData;
import com.briberia.monako.data.entity.AudioData;
import com.briberia.monako.data.exception.DataException;
import com.briberia.monako.data.spi.DataRegistry;
import com.briberia.monako.data.spi.Writer;
import com.briberia.monako.data.types.dolby.AudioChannelSpaceLocation;
import com.briberia.monako.data.types.dolby.DolbyProgramConfig;

import java.nio.ByteBuffer;

import org.apache.commons.lang.StringUtils;

public final class AudioDataImpl extends AbstractProbingData implements
		AudioData {
	/**
	 * Names handed to the superclass constructor; getPropertyValue answers only the level and
	 * zero-reference names itself and passes the rest, such as gain, phase and the zeroVu values,
	 * to the superclass.
	 */
	private static final String[] NORMALIZED_PROPS = {
			"peakLeft", "peakRight",
			"vuLeftLevel", "vuRightLevel",
			"gain",
			"phase",
			"zeroRefRight", "zeroRefLeft", "zeroRef", "zeroVuDBU", "zeroVuDBFS", };
	/**
	 * Created lazily by getMediaData and reused on every later call, so each call overwrites the
	 * same backing array.
	 */
	private ByteBuffer mediaBuffer;
	/**
	 * Stereo meter bytes start at 63 and zero references at 24, and getMediaData sends these
	 * values until the first update.
	 */
	private byte peakLeft = 63;
	private byte peakRight = 63;
	private byte vuLeftLevel = 63;
	private byte vuRightLevel = 63;
	private byte zeroRefLeft = 24;
	private byte zeroRefRight = 24;
	/**
	 * Only 0 or 1 is ever stored, as setMode enforces; isDigital tests for 1.
	 */
	private byte mode = 1; // 1 = digital
	private float phase = 0;
	private AudioUnit audioLevelUnit = AudioUnit.dBFS;
	private byte gain;
	private boolean embedded = false;
	private int zeroVuDBU;
	private int zeroVuDBFS;

	/**
	 * Raw format codes that getLeftFormat and getRightFormat turn into AudioFormat values;
	 * isDolbyValid needs both to map to DolbyE.
	 */
	private int leftFormat = 4;
	private int rightFormat = 4;

	// Dolby meta-data
	private short dialnorm1 = 31;
	private short programConfig = 0;	// dolby e program configuration 
	/**
	 * Per-input-channel Dolby peaks, picked by getDolbyPeak through
	 * DolbyProgramConfig.getInputChannel; 63 is also the fallback that lookup returns.
	 */
	private byte peakCh1 = 63;
	private byte peakCh2 = 63;
	private byte peakCh3 = 63;
	private byte peakCh4 = 63;
	private byte peakCh5 = 63;
	private byte peakCh6 = 63;
	private byte peakCh7 = 63;
	private byte peakCh8 = 63;
	/**
	 * Per-input-channel Dolby VU levels, picked the same way by getDolbyVu.
	 */
	private byte vuCh1 = 63;
	private byte vuCh2 = 63;
	private byte vuCh3 = 63;
	private byte vuCh4 = 63;
	private byte vuCh5 = 63;
	private byte vuCh6 = 63;
	private byte vuCh7 = 63;
	private byte vuCh8 = 63;
	/**
	 * Zero-based index that isDolbyDecoded compares with getSignalNumber() minus one.
	 */
	private byte dolbySelect = 0;
	
	
	public AudioDataImpl(final URINode node, final String id, final String name,
			final Writer writer, final DataRegistry registry, final String category) {
		super(node, DataClassEnum.AUDIO, id, name, NORMALIZED_PROPS,  writer, registry, category);
	}

	/**
	 * A null or blank name returns null without reaching the superclass. A matched name returns
	 * its byte field widened to a Double, e.g. a peakLeft of 63 gives 63.0. zeroRef returns the
	 * left reference, the same value as zeroRefLeft.
	 */
	@Override
	public Number getPropertyValue(final String propName) {
		Number result = null;
		if (StringUtils.isNotBlank(propName)) {
			if (propName.equals("peakLeft"))
				return new Double(getPeakLeft());
			if (propName.equals("peakRight"))
				return new Double(getPeakRight());
			if (propName.equals("vuLeftLevel"))
				return new Double(getVuLeftLevel());
			if (propName.equals("vuRightLevel"))
				return new Double(getVuRightLevel());
			if (propName.equals("zeroRef"))
				return new Double(getZeroRef());
			if (propName.equals("zeroRefLeft"))
				return new Double(getZeroRefLeft());
			if (propName.equals("zeroRefRight"))
				return new Double(getZeroRefRight());
			return super.getPropertyValue(propName);
		}
		return result;
	}

	/**
	 * Calls setChanged only when the level differs, so writing the same value again leaves the
	 * changed flag alone; the other flagging setters below follow the same compare-then-flag
	 * pattern.
	 */
	public void setVuLeftLevel(byte vuLeftLevel) throws DataException {
		if (this.vuLeftLevel != vuLeftLevel) {
			this.vuLeftLevel = vuLeftLevel;
			setChanged();
		}
	}

	public void setVuRightLevel(byte vuRightLevel) throws DataException {
		if (this.vuRightLevel != vuRightLevel) {
			this.vuRightLevel = vuRightLevel;
			setChanged();
		}
	}

	public byte getGain() {
		return gain;
	}

	/**
	 * Unlike setGain, this passes the value to the superclass's changeValue under the property
	 * name gain instead of writing the field here.
	 */
	public void changeGain(final byte gainValue) throws DataException {
		changeValue("gain", gainValue);
	}

	public AudioUnit getAudioLevelUnit() {
		return audioLevelUnit;
	}
	
	public float getPhase() {
		return phase;
	}
	
	/**
	 * 
	 * @param phase
	 */
	public void setPhase(float phase) {
		if (phase != this.phase) {
			this.phase = phase;
			setChanged();
		}
	}
	
	/**
	 * @return the phase mapped from [-1, 1] onto [0, 255]
	 */
	public byte getDenormalizedPhase() {
		// Maps phase from [-1, 1] onto [0, 255] and narrows it to a byte. For example, -1 gives 0,
		// and 0 gives 127.5, truncated to 127. A phase of 1 gives 255, which as a signed byte
		// reads -1 while keeping the bit pattern 0xFF.
		return (byte)(255.0*(phase+1.0)/2.0);
	}
	
	public byte getVuLeftLevel() {
		return vuLeftLevel;
	}

	public byte getVuRightLevel() {
		return vuRightLevel;
	}

	public byte getPeakLeft() {
		return peakLeft;
	}

	public void setPeakLeft(byte peakLeft) {
		if (this.peakLeft != peakLeft) {
			this.peakLeft = peakLeft;
			setChanged();
		}
	}

	public byte getPeakRight() {
		return peakRight;
	}

	public void setPeakRight(byte peakRight) {
		if (this.peakRight != peakRight) {
			this.peakRight = peakRight;
			setChanged();
		}
	}

	/**
	 * 
	 * @return the data buffer for media player's consumption
	 */
	public byte[] getMediaData(){
		// Header bytes 0 and 1 are written only once, at allocation. ByteBuffer.allocate zeroes
		// the rest, so byte 8, which is never written, stays 0.
		if (mediaBuffer == null) {
			mediaBuffer = ByteBuffer.allocate(10);
			mediaBuffer.put(0, (byte)0);
			mediaBuffer.put(1, (byte)0x21);
		}
		// Bytes 4 to 7 take left peak, right peak, left VU and right VU, and bytes 2 and 3 the
		// left and right zero references. All are refreshed on each call with absolute puts that
		// leave the buffer position unchanged.
		mediaBuffer.put(4, getPeakLeft());
		mediaBuffer.put(5, getPeakRight());
		mediaBuffer.put(6, getVuLeftLevel());
		mediaBuffer.put(7, getVuRightLevel());
		mediaBuffer.put(2, getZeroRefLeft());
		mediaBuffer.put(3, getZeroRefRight());
		// The shift by zero has no effect; the mask keeps only the low bit, so digital mode 1
		// writes 1 and analog mode 0 writes 0 at byte 9.
		byte modeBit =  (byte)((getMode() << 0x0) & 1);
		mediaBuffer.put(9, modeBit);
		// Returns the buffer's backing array itself, so the caller's array changes on the next
		// call.
		return mediaBuffer.array();
	}
	
	/**
	 * @deprecated use getZeroRefLeft or getZeroRefRight instead
	 */
	public byte getZeroRef() {
		return getZeroRefLeft();
	}

	public int getZeroVuDBU()
	{
		return zeroVuDBU;
	}
	public int getZeroVuDBFS()
	{
		return zeroVuDBFS;
	}
	
	/**
	 * The zeroVu setters and setEmbedded store without comparing or calling setChanged, so these
	 * updates do not mark the data changed.
	 */
	public void setZeroVuDBU(int zeroVuDBU)
	{
		this.zeroVuDBU =zeroVuDBU;
	}
	
	public void setZeroVuDBFS(int zeroVuDBFS)
	{
		this.zeroVuDBFS =zeroVuDBFS;
	}

	/**
	 * Sets the left zero reference.
	 */
	public void setZeroRef(final byte zeroRef) {
		setZeroRefLeft(zeroRef);
	}
	
	public byte getMode() {
		return mode;
	}

	public boolean isAnalog() {
		return !isDigital();
	}

	public boolean isDigital() {
		return (getMode() == 1);
	}

	/**
	 * analog true stores mode 0 and false stores mode 1; setMode validates the value and flags the
	 * change.
	 */
	public void setAnalog(final boolean analog) throws DataException {
		if (analog) {
			setMode((byte) 0); // false
		} else {
			setMode((byte) 1); // true
		}
	}

	public void setDigital(final boolean digital) throws DataException {
		if (digital) { // true <-> digital
			setMode((byte) 1); // digital on
		} else {
			setMode((byte) 0); // digital off
		}
	}

	/**
	 * Accepts only 1 for digital or 0 for analog; any other byte, e.g. 2, throws DataException
	 * before the mode is touched.
	 */
	public void setDigital(final byte digitalValue) throws DataException {
		if (digitalValue == 1) {
			setMode((byte) 1); // digital on
		} else if (digitalValue != 0){
			throw new DataException("invalid parameter digital=" + digitalValue);
		}else { //(digitalValue == 0)
			setMode((byte) 0); // digital off
		}
	}

	/**
	 * 
	 * @param mode
	 * @throws DataException 
	 */
	public void setMode(final byte mode) throws DataException {
		// Rejects anything but 0 or 1 before the comparison, so an invalid value never reaches the
		// field or the changed flag.
		if ((mode!=0) && (mode!=1) ) {
			throw new DataException("setMode(byte) - Invalid value for the mode: " + mode);
		}
		
		if (this.mode != mode) {
			this.mode = mode;
			setChanged();
		}
	}

	public String toString() {
		return toString("    ");
	}
	
	/**
	 * The indent prefixes the text from AccessorsUtil.snapPrimitiveContent. That call receives the
	 * Audio interface class, this object and a changed=true or changed=false marker taken from
	 * hasChanged.
	 */
	public String toString(String indent) {
		String changedText = "changed=false";
		if (hasChanged())
			changedText = "changed=true";
		return indent
				+ AccessorsUtil.snapPrimitiveContent(Audio.class, this, null,
						changedText);
	}

	public void setAudioLevelUnit(AudioUnit audioLevelUnit) {
		// A null argument throws NullPointerException here, because equals is called on it.
		if (!audioLevelUnit.equals(this.audioLevelUnit)) {
			this.audioLevelUnit = audioLevelUnit;
			setChanged();
		}
	}

	public void setGain(byte gain) {
		if (gain != this.gain) {
			this.gain = gain;
			setChanged();
		}
	}

	public boolean isEmbedded() {
		return embedded;
	}

	public void setEmbedded(boolean embedded) {
		this.embedded = embedded;
	}
	
	public Status getLeftSilenceStatus() {
		// Both silence statuses come from the inherited status lookup under the keys silenceLeft
		// or silenceRight; no field in this class holds them.
		return getStatus("silenceLeft");
	}

	public Status getRightSilenceStatus() {
		return getStatus("silenceRight");
	}

	public final byte getZeroRefLeft(){
		return zeroRefLeft;
	}

	public final byte getZeroRefRight(){
		return zeroRefRight;
	}

	public final void setZeroRefLeft(final byte zeroRefLeft){
		if (zeroRefLeft != this.zeroRefLeft) {
			this.zeroRefLeft = zeroRefLeft;
			setChanged();
		}
	}

	public final void setZeroRefRight(final byte zeroRefRight){
		if (zeroRefRight != this.zeroRefRight) {
			this.zeroRefRight = zeroRefRight;
			setChanged();
		}
	}
	
	public AudioFormat getLeftFormat() {
		// The stored int is converted on each call; both sides hold code 4 until a setter changes
		// them.
		return AudioFormat.getAudioFormat(leftFormat);
	}

	public void setLeftFormat(int leftFormat) {
		if (this.leftFormat != leftFormat) {
			this.leftFormat = leftFormat;
			setChanged();
		}
	}

	public AudioFormat getRightFormat() {
		return AudioFormat.getAudioFormat(rightFormat);
	}

	public void setRightFormat(int rightFormat) {
		if (this.rightFormat != rightFormat) {
			this.rightFormat = rightFormat;
			setChanged();
		}
	}

	/**
	 * @return true when the Dolby decoder is selected on this signal
	 */
	private boolean isDolbyDecoded () {
		// True when dolbySelect equals the signal number minus one; for example, signal 3 counts
		// as decoded only while dolbySelect is 2.
		return ((getSignalNumber()-1) == dolbySelect);
	}

	/**
	 * @return true when both channels carry Dolby E
	 */
	private boolean isDolbyValid() {
		return ((getRightFormat() == AudioFormat.DolbyE) && (getLeftFormat() == AudioFormat.DolbyE));
	}

	public short getDialnorm1() {
		// Both checks must pass. If either fails, e.g. a left format that is not DolbyE, the
		// method returns 32 and ignores the stored dialnorm1.
		if (isDolbyDecoded() && isDolbyValid())
			return dialnorm1;
		return 32;
	}

	public void setDialnorm1(short dialnorm1) {
		if (this.dialnorm1 != dialnorm1) {
			this.dialnorm1 = dialnorm1;
			setChanged();
		}
	}

	public short getProgramConfig() {
		// Uses the same gate as getDialnorm1 and falls back to 24. getDolbyPeak, getDolbyVu and
		// isDolbyChannelAssignmentValid read the field directly and never see this fallback.
		if (isDolbyDecoded() && isDolbyValid())
			return this.programConfig;
		
		return 24;
	}

	public void setProgramConfig(short programConfig) {
		if (this.programConfig != programConfig) {
			this.programConfig = programConfig;
			setChanged();
		}
	}

	public void setPeakCh1(final byte peakCh1) {
		if (this.peakCh1 != peakCh1) {
			this.peakCh1 = peakCh1;
			setChanged();
		}
	}

	public void setPeakCh2(final byte peakCh2) {
		if (this.peakCh2 != peakCh2) {
			this.peakCh2 = peakCh2;
			setChanged();
		}
	}

	public void setPeakCh3(final byte peakCh3) {
		if (this.peakCh3 != peakCh3) {
			this.peakCh3 = peakCh3;
			setChanged();
		}
	}

	public void setPeakCh4(final byte peakCh4) {
		if (this.peakCh4 != peakCh4) {
			this.peakCh4 = peakCh4;
			setChanged();
		}
	}

	public void setPeakCh5(final byte peakCh5) {
		if (this.peakCh5 != peakCh5) {
			this.peakCh5 = peakCh5;
			setChanged();
		}
	}

	public void setPeakCh6(final byte peakCh6) {
		if (this.peakCh6 != peakCh6) {
			this.peakCh6 = peakCh6;
			setChanged();
		}
	}

	public void setPeakCh7(final byte peakCh7) {
		if (this.peakCh7 != peakCh7) {
			this.peakCh7 = peakCh7;
			setChanged();
		}
	}

	public void setPeakCh8(final byte peakCh8) {
		if (this.peakCh8 != peakCh8) {
			this.peakCh8 = peakCh8;
			setChanged();
		}
	}

	public void setVuCh1(final byte vuCh1) {
		if (this.vuCh1 != vuCh1) {
			this.vuCh1 = vuCh1;
			setChanged();
		}
	}

	public void setVuCh2(final byte vuCh2) {
		if (this.vuCh2 != vuCh2) {
			this.vuCh2 = vuCh2;
			setChanged();
		}
	}

	public void setVuCh3(final byte vuCh3) {
		if (this.vuCh3 != vuCh3) {
			this.vuCh3 = vuCh3;
			setChanged();
		}
	}

	public void setVuCh4(final byte vuCh4) {
		if (this.vuCh4 != vuCh4) {
			this.vuCh4 = vuCh4;
			setChanged();
		}
	}

	public void setVuCh5(final byte vuCh5) {
		if (this.vuCh5 != vuCh5) {
			this.vuCh5 = vuCh5;
			setChanged();
		}
	}

	public void setVuCh6(final byte vuCh6) {
		if (this.vuCh6 != vuCh6) {
			this.vuCh6 = vuCh6;
			setChanged();
		}
	}

	public void setVuCh7(final byte vuCh7) {
		if (this.vuCh7 != vuCh7) {
			this.vuCh7 = vuCh7;
			setChanged();
		}
	}

	public void setVuCh8(final byte vuCh8) {
		if (this.vuCh8 != vuCh8) {
			this.vuCh8 = vuCh8;
			setChanged();
		}
	}

	/**
	 * Only flags a change when the decoded state of this signal changes.
	 */
	public void setDolbySelect(final byte dolbySelect) {
		// Reads the decoded state before and after the store and flags a change only if it
		// flipped. For signal 3, moving dolbySelect from 0 to 2 flags a change, while moving it
		// from 0 to 1 does not.
		if (this.dolbySelect != dolbySelect) {
			boolean dolbyDecoded = this.isDolbyDecoded();
			this.dolbySelect = dolbySelect;
			if (dolbyDecoded != this.isDolbyDecoded()) {
				setChanged();
			}
		}
	}
	
	/**
	 * Returns 63 unless this signal is decoded; unlike isDolbyChannelAssignmentValid, it does not
	 * require both formats to be DolbyE. The stored programConfig, decoded channel and location
	 * map to an input index. Indexes 0 to 7 pick peakCh1 to peakCh8, and any other index, such as
	 * -1, keeps 63.
	 */
	public byte getDolbyPeak(final int decodedChannel, final AudioChannelSpaceLocation channelLocation) {
		byte value = 63;
		if (!this.isDolbyDecoded()) {
			// not decoded: keep the default value
		}
		else {
			switch (DolbyProgramConfig.getInputChannel(this.programConfig, decodedChannel, channelLocation)) {
				case   0: // ch1
					value = peakCh1;
					break;
				case   1: // ch2
					value = peakCh2;
					break;
				case   2: // ch3
					value = peakCh3;
					break;
				case   3: // ch4
					value = peakCh4;
					break;
				case   4: // ch5
					value = peakCh5;
					break;
				case   5: // ch6
					value = peakCh6;
					break;
				case   6: // ch7
					value = peakCh7;
					break;
				case   7: // ch8
					value = peakCh8;
					break;
			}
		}
		return value;
	}

	/**
	 * Uses the same gating and index mapping as getDolbyPeak but reads the vuCh fields.
	 */
	public byte getDolbyVu(final int decodedChannel, final AudioChannelSpaceLocation channelLocation) {
		byte value = 63;
		if (!this.isDolbyDecoded()) {
			// not decoded: keep the default value
		}
		else {
			switch (DolbyProgramConfig.getInputChannel(this.programConfig, decodedChannel, channelLocation)) {
				case   0: // ch1
					value = vuCh1;
					break;
				case   1: // ch2
					value = vuCh2;
					break;
				case   2: // ch3
					value = vuCh3;
					break;
				case   3: // ch4
					value = vuCh4;
					break;
				case   4: // ch5
					value = vuCh5;
					break;
				case   5: // ch6
					value = vuCh6;
					break;
				case   6: // ch7
					value = vuCh7;
					break;
				case   7: // ch8
					value = vuCh8;
					break;
			}
		}
		return value;
	}
	
	public boolean isDolbyChannelAssignmentValid(final int decodedChannel, final AudioChannelSpaceLocation channelLocation) {
		// Both the decoder selection and DolbyE on both sides must hold before DolbyProgramConfig
		// is consulted; a result of -1 from getInputChannel is reported as false.
		if (!this.isDolbyDecoded() || !this.isDolbyValid()) { // nothing decoded / invalid decoder source
			return false;
		}
		return (-1 != DolbyProgramConfig.getInputChannel(this.programConfig, decodedChannel, channelLocation));		
	}
}
