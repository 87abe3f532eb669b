/*
 * Wraps a Dvitc decoder as a timecode entity. Reads of hour, minute, second, frame, drop-frame
 * flag, calendar and raw value all go through to it. The eight LTC byte setters and the video
 * format setter push input into it and call setChanged only when the stored value differs.
 * fillDateAndTimeZone then refreshes the Dvitc date and time zone, but only while the data is
 * flagged as changed, so it belongs after a batch of setters.
 */
package com.briberia.monako.data.entity.impl;

import com.briberia.commons.util.URINode;
import com.briberia.monako.data.DataClassEnum;
import com.briberia.monako.data.Dvitc;
import com.briberia.monako.data.Timecode;
import com.briberia.monako.data.entity.AbstractProbingData;
import com.briberia.monako.data.entity.TimecodeData;
import com.briberia.monako.data.spi.DataRegistry;
import com.briberia.monako.data.spi.Writer;

import java.util.Calendar;

public final class TimecodeDataImpl extends AbstractProbingData  implements TimecodeData {

	
	/**
	 * Empty, so no properties are handed to the parent as normalized.
	 */
	private static final String [] NORMALIZED_PROPS = {};
	private Dvitc dvitc;
	
	
	/** Constructor. */
	public TimecodeDataImpl(URINode uri, String id, String name, Writer writer, DataRegistry registry) {
		super(uri, DataClassEnum.TIMECODE, id, name, NORMALIZED_PROPS, writer, registry, null);
		// Created once here and kept for the object's life; every getter reads through it, so it
		// is never null.
		dvitc = new Dvitc();
	}
	
	
	/***********************************************/
	/* Timecode Data methods (implementation)      */
	/***********************************************/


    public int getHour() {
		return dvitc.getHour();
	}

	public int getMinute() {
		return dvitc.getMinute();
	}

	public int getSecond() {
		return dvitc.getSecond();
	}

	public int getFrame() {
		return dvitc.getFrame();
	}

	public boolean isDropFrame() {
		return dvitc.isDropFrame();
	}

	public Calendar getCalendar() {
		return dvitc.getCalendar();
	}

	public long getValue() {
		return dvitc.getValue();
	}

	/**
	 * Unlike the byte setters, the value goes straight through without calling setChanged.
	 */
	public void setValue( long value ) {
		dvitc.setValue( value );
	}

	
	/** String representation including sub objects. */
	public String toString(String prefix) {
		// The output is the prefix, the Timecode class name, the raw value and the Dvitc's own
		// string, with the prefix repeated before the closing " ]".
		StringBuffer buf = new StringBuffer();
		buf.append(prefix)
			.append(Timecode.class.getName())
			.append("[ ")
			.append("raw value: ")
			.append(getValue())
			.append(" decoded: ")
			.append(dvitc)
			.append(prefix)
			.append(" ]");
		return buf.toString();
	}
	

	//Setters for the raw LTC bytes; each one marks the data as changed
	//when its byte differs from the current value.
	public void setLTC0(byte LTC0) {
	    if (dvitc.getLTC(0) != LTC0) {
	        dvitc.setLTC0(LTC0);
	        setChanged();
	    }
	}
	public void setLTC1(byte LTC1) {
	    if (dvitc.getLTC(1) != LTC1) {
	        dvitc.setLTC1(LTC1);
	        setChanged();
	    }
	}
	public void setLTC2(byte LTC2) {
	    if (dvitc.getLTC(2) != LTC2) {
	        dvitc.setLTC2(LTC2);
	        setChanged();
	    }
	}
	public void setLTC3(byte LTC3) {
	    if (dvitc.getLTC(3) != LTC3) {
	        dvitc.setLTC3(LTC3);
	        setChanged();
	    }
	}
	public void setLTC4(byte LTC4) {
	    if (dvitc.getLTC(4) != LTC4) {
	        dvitc.setLTC4(LTC4);
	        setChanged();
	    }
	}
	public void setLTC5(byte LTC5) {
	    if (dvitc.getLTC(5) != LTC5) {
	        dvitc.setLTC5(LTC5);
	        setChanged();
	    }
	}
	public void setLTC6(byte LTC6) {
	    if (dvitc.getLTC(6) != LTC6) {
	        dvitc.setLTC6(LTC6);
	        setChanged();
	    }
	}
	public void setLTC7(byte LTC7) {
	    if (dvitc.getLTC(7) != LTC7) {
	        dvitc.setLTC7(LTC7);
	        setChanged();
	    }
	}
	
	public void fillDateAndTimeZone() {
	    // Does nothing when no setter has raised the changed flag, so repeated calls without new
	    // input do no work.
	    if(hasChanged()) {
	        	dvitc.fillDateAndTimezone();	        
	        }
	}
	
	public void setVideoFormat(int videoFormat) {
        // Compared before setting so that an unchanged format does not raise the changed flag.
        if (dvitc.getVideoFormat() != videoFormat) {
            dvitc.setVideoFormat(videoFormat);
            setChanged();
        }
	}
}
