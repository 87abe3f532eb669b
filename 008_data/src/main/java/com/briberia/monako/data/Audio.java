package com.briberia.monako.data;

import com.briberia.monako.data.entity.AudioData;
import com.briberia.monako.data.exception.DataException;
import com.briberia.monako.data.types.dolby.AudioChannelSpaceLocation;

/**
 * Provide access to audio data.
 * The method <code>getMediaData()</code> returns an array of bytes representing a media
 * buffer with the normalized values for audio processing and display:<br/>
 * <ul>
 * <li>VERSION NO - 1st byte of the array</li>
 * <li>REFRESH - 1 byte indicator</li>
 * <li>ZERO-REF-Left - 1 byte - the zero reference for the left channel</li>
 * <li>ZERO-REF-Right - 1 byte - the zero reference for the right channel</li>
 * <li>PEAK LEFT - 1 byte - the left peak value</li>
 * <li>PEAK RIGHT - 1 byte - the right peak value</li>
 * <li>VU_LEVELS - 2 bytes - left and right VU level</li>
 * <li>PHASE - 1 byte - a value ranging between 0x00 (out-of-phase) to 0xFF (in-phase)</li>
 * <li>Mode - 1 byte - analog (0) or digital (1)</li>
 * </ul>
 */
public interface Audio extends Probing {

    /**
     * Phase is stored as 0x00 (out of phase) to 0xFF (in phase), which maps linearly onto -1.0 to
     * 1.0.
     */
    public static final int DENORMALIZED_PHASE_UPPER_LIMIT = 0xFF;
    
    public static final float NORMALIZED_IN_PHASE_VALUE = 1.0f;
    
    public static final int DENORMALIZED_PHASE_LOWER_LINIT = 0x00;
    
    public static final float NORMALIZED_OUT_OF_PHASE_VALUE = -1.0f;
    
    /**
     * Equals 255, the span used to scale the stored phase byte to the float range.
     */
    public static final int DENORMALIZED_PHASE_DELTA = DENORMALIZED_PHASE_UPPER_LIMIT - DENORMALIZED_PHASE_LOWER_LINIT;
    
    /**
     * Zero reference
     */
    public static final String ZERO_REF_TAG = "zeroRef";

    /**
     * Zero reference dBu
     */
    public static final String ZERO_VU_DBU_TAG = "zeroVuDBU";

    /**
     * Property tag for the zero reference expressed in dBFS.
     */
    public static final String ZERO_VU_DBFS_TAG = "zeroVuDBFS";

    /**
     * Zero reference for the right channel
     */
    public static final String ZERO_RIGHT_REF_TAG = "zeroRefRight";

    /**
     * Zero reference for the left channel
     */
    public static final String ZERO_LEFT_REF_TAG = "zeroRefLeft";

    /**
     * Identifier for the left vu meter value in the media buffer
     */
    public static final String VU_LEFT_TAG = "vuLeftLevel";

    /**
     * Identifier for the right vu meter value in the media buffer
     */
    public static final String VU_RIGHT_TAG = "vuRightLevel";

    /**
     * Identifier for the peak meter for the left channel
     */
    public static final String PEAK_LEFT_TAG = "peakLeft";

    /**
     * Identifier for the peak meter for the right channel
     */
    public static final String PEAK_RIGHT_TAG = "peakRight";

    /**
     * Identifier for the audio dB gain control
     */
    public static final String GAIN_TAG = "gain";

    /**
     * Identifier for the audio phase
     */
    public static final String PHASE_TAG = "phase";

    /**
     * Identifier for silence status of the Left channel
     */
    public static final String LEFT_SILENCE_TAG = "silenceLeft";

    /**
     * Identifier for silence status of the Right channel
     */
    public static final String RIGHT_SILENCE_TAG = "silenceRight";

    /**
     * 10 bytes: indices 0 to 9, with the mode byte last at index 9.
     */
    public static final int BUFF_SIZE = 10;

    /**
     * Mode byte value at BUFF_MODE_BIT_INDEX.
     */
    public final static byte ANALOG_MODE = (byte) 0x00;

    public final static byte DIGITAL_MODE = (byte) 0x01;

    public final static int BUFF_VERSION_NO_INDEX = 0x00;

    public static final int BUFF_REFRESH_INDEX = 0x01;

    public static final int BUFF_ZERO_REF_LEFT_INDEX = 0x02;

    public static final int BUFF_ZERO_REF_RIGHT_INDEX = 0x03;

    /**
     * Mono audio shares index 3 with the right zero reference, so a mono buffer has one
     * zero-reference byte.
     */
    public static final int BUFF_ZERO_REF_INDEX = BUFF_ZERO_REF_RIGHT_INDEX; // mono single zero ref

    /**
     * Only the lowest bit of the mode byte separates analog (0) from digital (1).
     */
    public static final int BUFF_MODE_MASK = 0x01;

    /**
     * This is a byte index in the media buffer, not a bit position.
     */
    public static final int BUFF_MODE_BIT_INDEX = 0x09;

    /**
     * The two peak bytes are adjacent: left at 4, right at 5.
     */
    public static final int BUFF_PEAKS_INDEX = 0x04;

    public static final int BUFF_PEAK_LEFT_INDEX = BUFF_PEAKS_INDEX;

    public static final int BUFF_PEAK_RIGHT_INDEX = BUFF_PEAK_LEFT_INDEX + 1;

    /**
     * The two VU bytes are adjacent: left at 6, right at 7.
     */
    public static final int BUFF_VU_LEVELS_INDEX = 0x06;

    public static final int BUFF_VU_LEFT_INDEX = BUFF_VU_LEVELS_INDEX;

    public static final int BUFF_VU_RIGHT_INDEX = BUFF_VU_LEFT_INDEX  + 1;

    /**
     * The single phase byte sits between the VU levels and the mode byte.
     */
    public static final int BUFF_PHASE_INDEX = 0x08;


    // default analog (dBu) zero reference for North America
    public static final byte NORTH_AMERICA_ZERO_REF_DEFAULT = (byte) 24;

    // corresponds to 0 dBFS
    public static final byte NORMALIZED_PEAK_ZERO_VALUE = (byte) 63;

    /**
     * Same scale as the peak value: 63 is the zero point of the normalized VU range.
     */
    public static final byte NORMALIZED_VU_ZERO_VALUE = (byte) 63;

    /**
     * Marker value for a program configuration that is not valid.
     */
    public static final byte INVALID_PROGRAM_CONFIG = (byte) 24;

    /**
     * Marker value for a dialnorm that is not valid.
     */
    public static final byte INVALID_DIALNORM = (byte) 32;

    /**
     * True when the audio is carried inside another signal rather than on its own input.
     */
    public boolean isEmbedded();
    
	/**
	 * Returns the left peak value.
     *
     */
    public byte getPeakLeft();

	/**
	 * Returns the right peak value.
     *
     */
    public byte getPeakRight();

    /**
     * Returns the phase value as a float value between -1.0 and 1.0 - between out-of-phase
     * and in-phase
     *
     *
     */
    public float getPhase();

    /**
     * Returns the phase value such that it can be easily displayed in a
     * text field.
     *
     */
    public byte getDenormalizedPhase();

    /**
     * Returns the left VU level.
     */
    public byte getVuLeftLevel();

    /**
     * Returns the right VU level.
     */
    public byte getVuRightLevel();

	/**
	 * Returns the dB gain applied on the audio.
	 */
	public byte getGain();

	/**
	 * Change the gain to the specified value.
     * 
	 * @param gain the gain value to be set on the object
	 * 
	 * @throws DataException when the gain value is invalid
	 */
	public void changeGain( byte gain ) throws com.briberia.monako.data.exception.DataException;
    
	/**
	 * Gives the unit (dBFS or dBu) in which the levels of this audio are expressed.
	 */
	public AudioUnit getAudioLevelUnit();

    /**
     * Contains information like peaks, vu levels and such
     * @return byte array with above information
     */
    public byte[] getMediaData();

    /**
     * Returns the zero reference value. If analog mode, then it corresponds to a dBu
     * value, if digital mode, the it corresponds to a dBFS value.
     *
     */
    public byte getZeroRef();

    /**
     * Returns the zero reference dBu value. If analog mode, it corresponds to a dBu
     * value, if digital mode, then it corresponds to an equivalent dBu value.
     *
     */
    public int getZeroVuDBU();

    /**
     * Returns the zero reference value in dBFS.
     *
     */
    public int getZeroVuDBFS();

    /**
     * Returns the zero reference value for the right channel.
     *
     */
    public byte getZeroRefRight();

    /**
     * Returns the zero reference value for the left channel.
     *
     */
    public byte getZeroRefLeft();

    /**
     * Returns the Silence status of the left channel.
     *
     */
    public Status getLeftSilenceStatus();

    /**
     * Returns the Silence status of the right channel.
     *
     */
    public Status getRightSilenceStatus();

    /**
     * Returns true is analog mode, otherwise false
     *
     */
    public boolean isAnalog();

    /**
     * Returns true is digital mode, otherwise false
     *
     */
    public boolean isDigital();

    /**
     * Return the byte mode value in the media buffer
     * @return 0 = analog, 1 = digital
     */
    public byte getMode();

    /**
     * Format of the left channel.
     */
    public AudioData.AudioFormat getLeftFormat();

    /**
     * Format of the right channel.
     */
    public AudioData.AudioFormat getRightFormat();

    // Dolby Methods

    public short getDialnorm1();

    /**
     * Compare against INVALID_PROGRAM_CONFIG to detect an invalid configuration.
     */
    public short getProgramConfig();

    /**
     * Peak for one Dolby channel, selected by index and speaker location.
     */
    public byte getDolbyPeak( int index, AudioChannelSpaceLocation location );

    /**
     * VU level for one Dolby channel, selected by index and speaker location.
     */
    public byte getDolbyVu( int index, AudioChannelSpaceLocation location );

    /**
     * Check this before reading getDolbyPeak or getDolbyVu for the same index and location.
     */
    public boolean isDolbyChannelAssignmentValid( int index, AudioChannelSpaceLocation location );
}
