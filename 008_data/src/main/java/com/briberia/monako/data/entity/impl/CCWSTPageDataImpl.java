/*
 * Holds one page of probing data: twelve raw byte fields (p1f1b1 to p3f2b2), two packet counters,
 * a text model, an XDS model, a CC holding time and one holding time per XDS data type. The
 * constructor stores 16 for every XDS type, so each holding-time getter finds an entry from the
 * start. Of all the setters, only setTextModel and setXDSModel flag the page as changed; the byte,
 * counter and hold setters just store their values. clearChanged also clears the XDS model's own
 * changes, so one call resets both levels. toString builds its text with AccessorsUtil over the
 * CCWSTPageData interface.
 */
package com.briberia.monako.data.entity.impl;

import com.briberia.commons.lang.reflect.AccessorsUtil;
import com.briberia.commons.util.URINode;
import com.briberia.monako.data.DataClassEnum;
import com.briberia.monako.data.entity.AbstractProbingData;
import com.briberia.monako.data.entity.CCWSTPageData;
import com.briberia.monako.data.spi.DataRegistry;
import com.briberia.monako.data.spi.Writer;
import com.briberia.monako.data.types.TextModel;
import com.briberia.monako.data.types.XDSDataModel;
import com.briberia.monako.data.types.XDSDataModel.XDSDataTypes;

import java.util.EnumMap;
import java.util.Map;

public final class CCWSTPageDataImpl extends AbstractProbingData implements CCWSTPageData {
    
    private byte packetNumber;
    private byte nbValidPacket;
    /**
     * Starting value for the CC holding time and for every XDS holding time; the code never
     * interprets its unit.
     */
    private static final int defaultHoldTime = 16;
    private int ccHoldingTime = defaultHoldTime;
    /**
     * EnumMap keyed by XDS type; getXdsHoldingTime unboxes the value it finds, so storing null
     * through a hold setter makes the matching getter throw NullPointerException.
     */
    private Map<XDSDataTypes, Integer> xdsHoldingTime = new EnumMap<XDSDataTypes, Integer> (XDSDataTypes.class);
    /**
     * These twelve bytes have plain accessors; their setters do not call setChanged, so writing
     * them alone leaves hasChanged() unchanged.
     */
    private byte p1f1b1;
    private byte p1f1b2;
    private byte p1f2b1;
    private byte p1f2b2;
    private byte p2f1b1;
    private byte p2f1b2;
    private byte p2f2b1;
    private byte p2f2b2;
    private byte p3f1b1;
    private byte p3f1b2;
    private byte p3f2b1;
    private byte p3f2b2;
    
    private TextModel textModel;
    private XDSDataModel xdsModel;
    
	public CCWSTPageDataImpl(URINode uri, String id, String name, Writer dscNotifier, DataRegistry dregistry) {
        // Passes null in the fifth and last constructor positions, where CardUpdateStateDataImpl
        // passes its property list and parent id.
        super(uri, DataClassEnum.CCWSTPage, id, name, null, dscNotifier, dregistry, null);
        
        // Seeding every enum constant keeps getXdsHoldingTime from unboxing a missing entry; for
        // example, getTsidHold() returns 16 until setTsidHold is called.
        for (XDSDataTypes type : XDSDataTypes.values())
        	xdsHoldingTime.put(type, defaultHoldTime);
    }
    
    public byte getP1f1b1() {
        return this.p1f1b1;
    }
    
    public void setP1f1b1(final byte p1f1b1) {
        this.p1f1b1 = p1f1b1;
    }
    
    public byte getP1f1b2() {
        return this.p1f1b2;
    }
    
    public void setP1f1b2(final byte p1f1b2) {
        this.p1f1b2 = p1f1b2;
    }
    
    public byte getP1f2b1() {
        return this.p1f2b1;
    }
    
    public void setP1f2b1(final byte p1f2b1) {
        this.p1f2b1 = p1f2b1;
    }
    
    public byte getP1f2b2() {
        return this.p1f2b2;
    }
    
    public void setP1f2b2(final byte p1f2b2) {
        this.p1f2b2 = p1f2b2;
    }
    
    public byte getP2f1b1() {
        return this.p2f1b1;
    }
    
    public void setP2f1b1(final byte p2f1b1) {
        this.p2f1b1 = p2f1b1;
    }
    
    public byte getP2f1b2() {
        return this.p2f1b2;
    }
    
    public void setP2f1b2(final byte p2f1b2) {
        this.p2f1b2 = p2f1b2;
    }
    
    public byte getP2f2b1() {
        return this.p2f2b1;
    }
    
    public void setP2f2b1(final byte p2f2b1) {
        this.p2f2b1 = p2f2b1;
    }
    
    public byte getP2f2b2() {
        return this.p2f2b2;
    }
    
    public void setP2f2b2(final byte p2f2b2) {
        this.p2f2b2 = p2f2b2;
    }
    
    public byte getP3f1b1() {
        return this.p3f1b1;
    }
    
    public void setP3f1b1(final byte p3f1b1) {
        this.p3f1b1 = p3f1b1;
    }
    
    public byte getP3f1b2() {
        return this.p3f1b2;
    }
    
    public void setP3f1b2(final byte p3f1b2) {
        this.p3f1b2 = p3f1b2;
    }
    
    public byte getP3f2b1() {
        return this.p3f2b1;
    }
    
    public void setP3f2b1(final byte p3f2b1) {
        this.p3f2b1 = p3f2b1;
    }
    
    public byte getP3f2b2() {
        return this.p3f2b2;
    }
    
    public void setP3f2b2(final byte p3f2b2) {
        this.p3f2b2 = p3f2b2;
    }
    
    public byte getNbValidPacket() {
        return this.nbValidPacket;
    }
    
    public void setNbValidPacket(final byte nbValidPacket) {
        this.nbValidPacket = nbValidPacket;
    }
    
    public byte getPacketNumber() {
        return this.packetNumber;
    }
    
    public void setPacketNumber(final byte packetNumber) {
        this.packetNumber = packetNumber;
    }

    public TextModel getTextModel() {
        return textModel;
    }

    /**
     * Flags the page as changed, which the byte and hold setters do not.
     */
    public void setTextModel(TextModel textModel) {
        this.textModel = textModel;
        setChanged();
    }

    @Override
    public String toString() {
        return toString( "    " );
    }

    @Override
    public String toString( final String indent ) {
        // The changed state is added to the text, so two dumps of the same values can differ only
        // in this flag.
        String c = "; changed=false";
        if (this.hasChanged()) c = "; changed=true";
        final String u = "URI=" + this.getURI() + c;
        // Passes the interface type instead of this class, with the URI and changed text as extra
        // content, and puts the indent in front of the result.
        return indent + AccessorsUtil.snapPrimitiveContent( CCWSTPageData.class, this, null, u );
    }

    public void setXDSModel(XDSDataModel model) {
        this.xdsModel = model;
        setChanged();
    }
    
    public XDSDataModel getXDSModel() {
        return xdsModel;
    }

    @Override
    public void clearChanged() {
        // The parent state is cleared first; the XDS model keeps its own change record, so it must
        // be cleared separately or it would still report changes after this call.
        super.clearChanged();
        if (xdsModel != null)
            xdsModel.clearChanges();
    }

	public int getCcHold() {
		return ccHoldingTime;
	}

	/**
	 * The Integer is unboxed into the int field, so a null argument throws NullPointerException
	 * here.
	 */
	public void setCcHold(Integer ccHold) {
		this.ccHoldingTime = ccHold;
	}
	
	/**
	 * Looks the type up in the map and unboxes the result; with the constructor's seeding this is
	 * 16 for any type that no setter has overwritten.
	 */
	public int getXdsHoldingTime(XDSDataTypes type) {
		return xdsHoldingTime.get(type);
	}

	/**
	 * Each hold setter overwrites exactly one map key and flags no change; the CC hold lives in
	 * its own field, not in this map.
	 */
	public void setNetworkNameHold(Integer nntHold) {
		this.xdsHoldingTime.put(XDSDataTypes.NETWORK_NAME, nntHold);
	}

	public void setChannelNumberHold(Integer undefinedHold) {
		this.xdsHoldingTime.put(XDSDataTypes.CHANNEL_NUMBER, undefinedHold);
		
	}

	public void setProgramNameHold(Integer pntHold) {
		this.xdsHoldingTime.put(XDSDataTypes.PROGRAM_NAME, pntHold);
		
	}

	public void setVchipHold(Integer vcHold) {
		this.xdsHoldingTime.put(XDSDataTypes.VCHIP_RATING, vcHold);
		
	}

	public void setProgramLengthHold(Integer pltHold) {
		this.xdsHoldingTime.put(XDSDataTypes.PROGRAM_LENGTH, pltHold);
		
	}

	public void setProgramIdHold(Integer undefinedHold) {
		this.xdsHoldingTime.put(XDSDataTypes.PROGRAM_ID, undefinedHold);
		
	}

	public void setTimeZoneHold(Integer undefinedHold) {
		this.xdsHoldingTime.put(XDSDataTypes.TIMEZONE, undefinedHold);
		
	}

	public void setStationIdHold(Integer undefinedHold) {
		this.xdsHoldingTime.put(XDSDataTypes.STATION_ID, undefinedHold);
		
	}

	public void setTsidHold(Integer tsHold) {
		this.xdsHoldingTime.put(XDSDataTypes.TSID, tsHold);
		
	}

	public void setProgramTypeHold(Integer ptHold) {
		this.xdsHoldingTime.put(XDSDataTypes.PROGRAM_TYPE, ptHold);
		
	}
	
	public void setProgramDescHold(Integer pdHold) {
		this.xdsHoldingTime.put(XDSDataTypes.PROGRAM_DESC, pdHold);
		
	}

	public void setElapsedTimeHold(Integer eHold) {
		this.xdsHoldingTime.put(XDSDataTypes.ELAPSED_TIME, eHold);
		
	}

	public void setCgmsAHold(Integer clHold) {
		this.xdsHoldingTime.put(XDSDataTypes.CGMS_A, clHold);
		
	}

	public void setApsHold(Integer apsHold) {
		this.xdsHoldingTime.put(XDSDataTypes.APS, apsHold);
		
	}

	public void setAnalogSourceHold(Integer asHold) {
		this.xdsHoldingTime.put(XDSDataTypes.ANALOG_SOURCE, asHold);
		
	}

	public void setTimeDayHold(Integer itdHold) {
		this.xdsHoldingTime.put(XDSDataTypes.TIME_DATE, itdHold);
		
	}

	/**
	 * Each hold getter here delegates to getXdsHoldingTime with one fixed XDS type, so each getter
	 * mirrors the setter of the same name.
	 */
	public int getNetworkNameHold() {
		return getXdsHoldingTime(XDSDataTypes.NETWORK_NAME);
	}

	public int getChannelNumberHold() {
		return getXdsHoldingTime(XDSDataTypes.CHANNEL_NUMBER);
	}

	public int getProgramNameHold() {
		return getXdsHoldingTime(XDSDataTypes.PROGRAM_NAME);
	}

	public int getVchipHold() {
		return getXdsHoldingTime(XDSDataTypes.VCHIP_RATING);
	}

	public int getProgramLengthHold() {
		return getXdsHoldingTime(XDSDataTypes.PROGRAM_LENGTH);
	}

	public int getProgramIdHold() {
		return getXdsHoldingTime(XDSDataTypes.PROGRAM_ID);
	}

	public int getTimeZoneHold() {
		return getXdsHoldingTime(XDSDataTypes.TIMEZONE);
	}

	public int getStationIdHold() {
		return getXdsHoldingTime(XDSDataTypes.STATION_ID);
	}

	public int getTsidHold() {
		return getXdsHoldingTime(XDSDataTypes.TSID);
	}

	public int getProgramTypeHold() {
		return getXdsHoldingTime(XDSDataTypes.PROGRAM_TYPE);
	}
	
	public int getProgramDescHold() {
		return getXdsHoldingTime(XDSDataTypes.PROGRAM_DESC);
	}

	public int getElapsedTimeHold() {
		return getXdsHoldingTime(XDSDataTypes.ELAPSED_TIME);
	}

	public int getTimeDayHold() {
		return getXdsHoldingTime(XDSDataTypes.TIME_DATE);
	}

	public int getCgmsAHold() {
		return getXdsHoldingTime(XDSDataTypes.CGMS_A);
	}

	public int getApsHold() {
		return getXdsHoldingTime(XDSDataTypes.APS);
	}

	public int getAnalogSourceHold() {
		return getXdsHoldingTime(XDSDataTypes.ANALOG_SOURCE);
	}
}
