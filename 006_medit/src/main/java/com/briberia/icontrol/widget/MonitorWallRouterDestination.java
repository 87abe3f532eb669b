package com.briberia.icontrol.widget;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.apache.commons.lang.ObjectUtils;

/**
 * An output of the monitor wall router shown by a widget: the logical router, its level and
 * the output index (0-based), and the frame the router belongs to. NULL stands for no
 * destination.
 */
public class MonitorWallRouterDestination implements Serializable {

	/**
	 * All fields of this instance are unset: the name and frame are null, and the level and output
	 * are -1.
	 */
	public static final MonitorWallRouterDestination NULL = new MonitorWallRouterDestination();

	private String logicalRouterName;
	/**
	 * -1 means unset, for both the level and the output.
	 */
	private int logicalRouterLevel = -1;
	private int logicalRouterOutput = -1;
	private String frameReference;

	public MonitorWallRouterDestination() {
	}

	/** Reads the form written by toXmlValue: router,level,output,frame. */
	public MonitorWallRouterDestination(String value) {
		// The limit -1 keeps trailing empty fields, so "R,1,2," gives four parts. Any other count
		// keeps the defaults. A non-numeric level or output throws NumberFormatException.
		String[] parts = value.split(",", -1);
		if (parts.length == 4) {
			logicalRouterName = decode(parts[0]);
			logicalRouterLevel = Integer.parseInt(parts[1]);
			logicalRouterOutput = Integer.parseInt(parts[2]);
			frameReference = decode(parts[3]);
		}
	}

	public String toXmlValue() {
		// Names are URL-encoded, so a comma inside one becomes %2C. Example: router "A,B", level
		// 2, output 5, no frame gives "A%2CB,2,5,".
		return encode(logicalRouterName) + "," + logicalRouterLevel + "," + logicalRouterOutput + "," + encode(frameReference);
	}

	private static String encode(String s) {
		try {
			// A null is written as empty, and decode reads empty back as null. So an empty name
			// and a null name both come back null.
			return (s == null) ? "" : URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String decode(String s) {
		try {
			return (s.length() == 0) ? null : URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public String getLogicalRouterName() {
		return logicalRouterName;
	}

	public void setLogicalRouterName(String logicalRouterName) {
		this.logicalRouterName = logicalRouterName;
	}

	public int getLogicalRouterLevel() {
		return logicalRouterLevel;
	}

	public void setLogicalRouterLevel(int logicalRouterLevel) {
		this.logicalRouterLevel = logicalRouterLevel;
	}

	public int getLogicalRouterOutput() {
		return logicalRouterOutput;
	}

	public void setLogicalRouterOutput(int logicalRouterOutput) {
		this.logicalRouterOutput = logicalRouterOutput;
	}

	public String getFrameReference() {
		return frameReference;
	}

	public void setFrameReference(String frameReference) {
		this.frameReference = frameReference;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof MonitorWallRouterDestination)) {
			return false;
		}
		MonitorWallRouterDestination d = (MonitorWallRouterDestination) obj;
		return ObjectUtils.equals(logicalRouterName, d.logicalRouterName) && logicalRouterLevel == d.logicalRouterLevel
				&& logicalRouterOutput == d.logicalRouterOutput && ObjectUtils.equals(frameReference, d.frameReference);
	}

	public int hashCode() {
		// The frame is left out of the hash, but equal objects still hash alike. Example: NULL
		// gives 0*31 + (-1)*17 + (-1) = -18.
		return ObjectUtils.hashCode(logicalRouterName) * 31 + logicalRouterLevel * 17 + logicalRouterOutput;
	}
}
