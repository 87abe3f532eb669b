package com.briberia.icontrol.gsm.common;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Plain alarm state, not acknowledged and not latched unless set.
 */
public class AlarmImpl implements Alarm {

	private static final long serialVersionUID = 1L;

	/** Separates the folders of an alarm path written as one string, e.g. "Frame/Inputs". */
	public static final String PATH_SEPARATOR = "/";

	private final AlarmDescriptor descriptor;
	private final byte previousState;
	private final byte state;
	private final String text;
	private final long timestamp;
	/**
	 * Stays 0 until setGSMTimestamp is called.
	 */
	private long gsmTimestamp;
	/**
	 * Acknowledgement and latch are the only states that change after construction.
	 */
	private byte acknowledgementState = NOT_ACKNOWLEDGED;
	private byte latchedState = NOT_LATCHED;

	public AlarmImpl(AlarmDescriptor descriptor, byte previousState, byte state, String text, long timestamp) {
		this.descriptor = descriptor;
		this.previousState = previousState;
		this.state = state;
		this.text = text;
		this.timestamp = timestamp;
	}

	/**
	 * Splits a path written as one string into its folders, dropping empty ones and blanks around
	 * them: " a//b / c" gives [a, b, c], null or blank gives an empty path.
	 */
	public static String[] stringToPath(String path) {
		List<String> result = new ArrayList<String>();
		// defaultString turns null into "", which splits into no parts; split never yields empty
		// parts, so "a//b" gives "a" and "b".
		for (String part : StringUtils.split(StringUtils.defaultString(path), PATH_SEPARATOR)) {
			// A part made only of blanks, such as the middle of "a/ /b", is dropped rather than
			// kept as an empty folder.
			if (StringUtils.isNotBlank(part)) {
				result.add(part.trim());
			}
		}
		return result.toArray(new String[result.size()]);
	}

	/** The reverse of {@link #stringToPath}; null gives "". */
	public static String pathToString(String[] path) {
		// Only folders without "/" and without surrounding blanks survive a round trip; ["a/b"]
		// comes back as [a, b].
		return path == null ? "" : StringUtils.join(path, PATH_SEPARATOR);
	}

	public AlarmDescriptor getDescriptor() {
		return descriptor;
	}

	public byte getState() {
		return state;
	}

	public byte getPreviousState() {
		return previousState;
	}

	public String getText() {
		return text;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public long getGSMTimestamp() {
		return gsmTimestamp;
	}

	public void setGSMTimestamp(long timestamp) {
		this.gsmTimestamp = timestamp;
	}

	public byte getAcknowledgementState() {
		return acknowledgementState;
	}

	public void setAcknowledgementState(byte acknowledgementState) {
		this.acknowledgementState = acknowledgementState;
	}

	public byte getLatchedState() {
		return latchedState;
	}

	public void setLatchedState(byte latchedState) {
		this.latchedState = latchedState;
	}

	public String toString() {
		// A null text prints as "" rather than "null".
		return descriptor + " state=" + state + " (was " + previousState + ") " + StringUtils.defaultString(text);
	}
}
