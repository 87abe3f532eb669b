package com.briberia.icontrol.widget.umd;

import com.briberia.icontrol.widget.alarm.AlarmType;
import com.briberia.icontrol.widget.alarm.BlinkMode;
import com.briberia.icontrol.widget.alarm.OverridableTransparencyColor;

import java.awt.Color;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The model of a UMD that also shows an alarm (a tally): how the alarm is drawn, whether it
 * blinks, and which colour a latched alarm keeps after it clears.
 */
public class UMDAlarmModel extends UMDModel {

	/** The colour of a latched alarm once the alarm itself has cleared. */
	public enum LatchColorMode {
		/** The alarm is not latched. */
		NO_LATCH,
		/** The latched alarm keeps the alarm colour. */
		ALARM_COLOR,
		/** The latched alarm takes the latch colour. */
		LATCH_COLOR
	}

	/**
	 * These are read after the TextModel and UMDModel attributes, because the superclass
	 * constructor runs first. They are written after them, because completeElement calls super
	 * first.
	 */
	private static final String[] PROPERTIES = { "alarmType", "blinkMode", "latchColorMode", "alarmColor" };

	/**
	 * By default the alarm is drawn on the background, does not blink, is not latched, and is red.
	 */
	private AlarmType alarmType = AlarmType.BACKGROUND;
	private BlinkMode blinkMode = BlinkMode.NONE;
	private LatchColorMode latchColorMode = LatchColorMode.NO_LATCH;
	private OverridableTransparencyColor alarmColor = new OverridableTransparencyColor(Color.RED);

	public UMDAlarmModel() {
	}

	public UMDAlarmModel(Node node) {
		super(node);
		readProperties(node, PROPERTIES);
	}

	public void completeElement(Document doc, Element elt) {
		super.completeElement(doc, elt);
		// Writes only when both the document and the element are given, as the superclasses do.
		if (doc != null && elt != null) {
			writeProperties(elt, PROPERTIES);
		}
	}

	public AlarmType getAlarmType() {
		return alarmType;
	}

	public void setAlarmType(AlarmType alarmType) {
		AlarmType old = this.alarmType;
		this.alarmType = alarmType;
		firePropertyChange("alarmType", old, alarmType);
	}

	public BlinkMode getBlinkMode() {
		return blinkMode;
	}

	public void setBlinkMode(BlinkMode blinkMode) {
		BlinkMode old = this.blinkMode;
		this.blinkMode = blinkMode;
		firePropertyChange("blinkMode", old, blinkMode);
	}

	public LatchColorMode getLatchColorMode() {
		return latchColorMode;
	}

	public void setLatchColorMode(LatchColorMode latchColorMode) {
		LatchColorMode old = this.latchColorMode;
		this.latchColorMode = latchColorMode;
		firePropertyChange("latchColorMode", old, latchColorMode);
	}

	public OverridableTransparencyColor getAlarmColor() {
		return alarmColor;
	}

	public void setAlarmColor(OverridableTransparencyColor alarmColor) {
		OverridableTransparencyColor old = this.alarmColor;
		this.alarmColor = alarmColor;
		firePropertyChange("alarmColor", old, alarmColor);
	}
}
