package com.briberia.icontrol.widget.clock;

import com.briberia.icontrol.widget.text.TextModel;
import com.briberia.miro.clock.DateFormatEnum;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The model of a clock: the time of a zone (by default the zone of the machine showing it),
 * moved by an offset in minutes, and optionally the date.
 */
public class ClockModel extends TextModel {

	/**
	 * ClockModel reads "autodetect" back as this single instance rather than as a new one.
	 */
	public static final AutoDetectTimezone AUTODETECT_TIMEZONE = new AutoDetectTimezone();

	private static final String TIME_ZONE = "timeZone";
	/**
	 * The time zone is not in this list. It is written separately as its ID.
	 */
	private static final String[] PROPERTIES = { "timeOffset", "clockType", "dateFormat" };

	private TimeZone timeZone = AUTODETECT_TIMEZONE;
	/**
	 * This must not be null, because toDisplayText unboxes it.
	 */
	private Double timeOffset = Double.valueOf(0);
	private ClockType clockType = ClockType.DIGITAL;
	private DateFormatEnum dateFormat = DateFormatEnum.NONE;

	public ClockModel() {
	}

	public ClockModel(Node node) {
		super(node);
		readProperties(node, PROPERTIES);
		Node zone = node.getAttributes().getNamedItem(TIME_ZONE);
		if (zone != null) {
			String id = zone.getNodeValue();
			// TimeZone.getTimeZone returns GMT for an unknown ID, so an unrecognised zone shows
			// GMT time.
			timeZone = AutoDetectTimezone.ID.equals(id) ? AUTODETECT_TIMEZONE : TimeZone.getTimeZone(id);
		}
	}

	public void completeElement(Document doc, Element elt) {
		super.completeElement(doc, elt);
		if (doc != null && elt != null) {
			writeProperties(elt, PROPERTIES);
			// For the autodetect zone this writes "autodetect", which the constructor maps back to
			// the shared instance.
			elt.setAttribute(TIME_ZONE, timeZone.getID());
		}
	}

	/** The time now in the clock's zone and offset, then the date when a date format is set. */
	public String toDisplayText() {
		// The offset is converted from minutes to milliseconds. Example: 1.5 adds 90000 ms, which
		// is 1 minute 30 seconds. A negative offset moves the time back.
		Date now = new Date(System.currentTimeMillis() + Math.round(timeOffset.doubleValue() * 60000));
		// A new formatter is made on each call, because SimpleDateFormat keeps state between uses.
		SimpleDateFormat time = new SimpleDateFormat("HH:mm:ss");
		time.setTimeZone(timeZone);
		String date = dateFormat.format(now, timeZone);
		// The date follows after one space only when the date format gives non-empty text.
		return date.length() == 0 ? time.format(now) : time.format(now) + " " + date;
	}

	public TimeZone getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(TimeZone timeZone) {
		TimeZone old = this.timeZone;
		this.timeZone = timeZone;
		firePropertyChange(TIME_ZONE, old, timeZone);
	}

	/** Minutes added to the time of the zone; seconds are the fraction. */
	public Double getTimeOffset() {
		return timeOffset;
	}

	public void setTimeOffset(Double timeOffset) {
		Double old = this.timeOffset;
		this.timeOffset = timeOffset;
		firePropertyChange("timeOffset", old, timeOffset);
	}

	public ClockType getClockType() {
		return clockType;
	}

	public void setClockType(ClockType clockType) {
		ClockType old = this.clockType;
		this.clockType = clockType;
		firePropertyChange("clockType", old, clockType);
	}

	public DateFormatEnum getDateFormat() {
		return dateFormat;
	}

	public void setDateFormat(DateFormatEnum dateFormat) {
		DateFormatEnum old = this.dateFormat;
		this.dateFormat = dateFormat;
		firePropertyChange("dateFormat", old, dateFormat);
	}
}
