/*
 * Holds editable black and freeze values and a rectangle, given as start and stop pixel and line,
 * for zone 1 of a black/freeze detection zone. All of these start from defaults fixed at
 * construction. Each setter calls setChanged only when the value actually changes, and initialize
 * restores the defaults through those same setters. getPseudoCodeTemplate builds a
 * SetBlackFreezeZone command for the resolved hard slot, with this input number and video format.
 */
package com.briberia.monako.data.entity.impl;

import com.briberia.commons.util.URINode;
import com.briberia.monako.command.PCode;
import com.briberia.monako.command.dictionary.SetBlackFreezeZone;
import com.briberia.monako.command.dictionary.SetDeviceRegister;
import com.briberia.monako.command.spi.InvalidCommandClassInterface;
import com.briberia.monako.command.spi.PCodeFactory;
import com.briberia.monako.data.DataCategories;
import com.briberia.monako.data.DataClassEnum;
import com.briberia.monako.data.Entity;
import com.briberia.monako.data.PrimitivePropertyType;
import com.briberia.monako.data.Registry;
import com.briberia.monako.data.entity.AbstractProbingPropertyData;
import com.briberia.monako.data.entity.BlackFreezeZoneControl;
import com.briberia.monako.data.exception.DataException;
import com.briberia.monako.data.exception.UnwriteableException;
import com.briberia.monako.data.spi.Writer;

import java.awt.Point;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BlackFreezeZoneControlImpl extends AbstractProbingPropertyData implements BlackFreezeZoneControl {

    private static Log log = LogFactory.getLog(BlackFreezeZoneControlImpl.class);

    private final Writer writer;

    /**
     * These fixed values go into every command template this control builds.
     */
    private final byte inputNo;
    private final byte videoFormat;
    private final short defaultBlackValue;
    private final short defaultFreezeValue;
    /**
     * The default points supply both the starting zone 1 rectangle and the rectangle of every zone
     * in the command template; they must not be null.
     */
    private final Point defaultPoint1Value;
    private final Point defaultPoint2Value;
    
    /**
     * The current zone 1 state, changed only through the setters below.
     */
    private short zone1Black;
    private short zone1Freeze;
    private short zone1HPixStart;
    private short zone1VLnStart;
    private short zone1HPixStop;
    private short zone1VLnStop;

    public BlackFreezeZoneControlImpl(URINode uri, String id, String friendlyName, 
            PrimitivePropertyType type, String description, Writer writer, Registry registry, 
            String path, Entity parent, byte inputNo, byte videoFormat, short defaultBlackValue, 
            short defaultFreezeValue, Point defaultPoint1Value, Point defaultPoint2Value) {
        super(uri, DataClassEnum.BLACK_FREEZE_ZONE_PROPERTY, DataCategories.CONTROL, id, 
                friendlyName, registry, path, parent);

        // Checked only when assertions are enabled.
        assert writer != null : "Missing mandatory writer argument";

        this.writer = writer;
        this.defaultFreezeValue = defaultFreezeValue;
        this.defaultBlackValue = defaultBlackValue;
        this.defaultPoint1Value = defaultPoint1Value;
        this.defaultPoint2Value = defaultPoint2Value;
        
        zone1Black = this.defaultBlackValue;
        zone1Freeze = this.defaultFreezeValue;
        // Point holds int coordinates, so getX and getY are exact; the cast to short wraps values
        // above 32767.
        zone1HPixStart = (short) defaultPoint1Value.getX();
        zone1VLnStart = (short) defaultPoint1Value.getY();
        zone1HPixStop = (short) defaultPoint2Value.getX();
        zone1VLnStop = (short) defaultPoint2Value.getY();
        
        this.videoFormat = videoFormat;
        this.inputNo = inputNo;
    }

    /* (non-Javadoc)
     * @see com.briberia.monako.data.entity.BlackFreezeZoneControl#getZone1Black()
     */
    public short getZone1Black() {
        return zone1Black;
    }

    /* (non-Javadoc)
     * @see com.briberia.monako.data.entity.BlackFreezeZoneControl#setZone1Black(short)
     */
    public void setZone1Black(short zone1Black) {
        // Setting the current value again triggers no notification; the other zone 1 setters
        // follow the same rule.
        if (this.zone1Black != zone1Black) {
            this.zone1Black = zone1Black;
            setChanged();
        }
    }

    /* (non-Javadoc)
     * @see com.briberia.monako.data.entity.BlackFreezeZoneControl#getZone1Freeze()
     */
    public short getZone1Freeze() {
        return zone1Freeze;
    }

    /* (non-Javadoc)
     * @see com.briberia.monako.data.entity.BlackFreezeZoneControl#setZone1Freeze(short)
     */
    public void setZone1Freeze(short zone1Freeze) {
        if (this.zone1Freeze != zone1Freeze) {
            this.zone1Freeze = zone1Freeze;
            setChanged();
        }
    }

    /* (non-Javadoc)
     * @see com.briberia.monako.data.entity.BlackFreezeZoneControl#getZone1HPixStart()
     */
    public short getZone1HPixStart() {
        return zone1HPixStart;
    }

    /* (non-Javadoc)
     * @see com.briberia.monako.data.entity.BlackFreezeZoneControl#setZone1HPixStart(short)
     */
    public void setZone1HPixStart(short zone1HPixStart) {
        if (this.zone1HPixStart != zone1HPixStart) {
            this.zone1HPixStart = zone1HPixStart;
            setChanged();
        }
    }

    /* (non-Javadoc)
     * @see com.briberia.monako.data.entity.BlackFreezeZoneControl#getZone1VLnStart()
     */
    public short getZone1VLnStart() {
        return zone1VLnStart;
    }

    /* (non-Javadoc)
     * @see com.briberia.monako.data.entity.BlackFreezeZoneControl#setZone1VLnStart(short)
     */
    public void setZone1VLnStart(short zone1VLnStart) {
        if (this.zone1VLnStart != zone1VLnStart) {
            this.zone1VLnStart = zone1VLnStart;
            setChanged();
        }
    }

    /* (non-Javadoc)
     * @see com.briberia.monako.data.entity.BlackFreezeZoneControl#getZone1HPixStop()
     */
    public short getZone1HPixStop() {
        return zone1HPixStop;
    }

    /* (non-Javadoc)
     * @see com.briberia.monako.data.entity.BlackFreezeZoneControl#setZone1HPixStop(short)
     */
    public void setZone1HPixStop(short zone1HPixStop) {
        if (this.zone1HPixStop != zone1HPixStop) {
            this.zone1HPixStop = zone1HPixStop;
            setChanged();
        }
    }

    /* (non-Javadoc)
     * @see com.briberia.monako.data.entity.BlackFreezeZoneControl#getZone1VLnStop()
     */
    public short getZone1VLnStop() {
        return zone1VLnStop;
    }

    /* (non-Javadoc)
     * @see com.briberia.monako.data.entity.BlackFreezeZoneControl#setZone1VLnStop(short)
     */
    public void setZone1VLnStop(short zone1VLnStop) {
        if (this.zone1VLnStop != zone1VLnStop) {
            this.zone1VLnStop = zone1VLnStop;
            setChanged();
        }
    }

    /*
     * Probing & Command Related definitions
     */

    public Writer getWriter() {
        return writer;
    }

    /**
     * No device or register id is reported, and the matching setters ignore what they receive.
     */
    public Short getDeviceId() {
        return null;
    }

    public Integer getHardSlotId() {
        return ControlUtil.resolveHardSlotId(this);
    }

    public PCode getPseudoCodeTemplate() throws DataException {
        SetBlackFreezeZone pcode = null;
        try {
            pcode = (SetBlackFreezeZone) PCodeFactory.getInstance().newPCode(SetBlackFreezeZone.class);
        } catch(InvalidCommandClassInterface icci) {
            throw new UnwriteableException("Unable to create opcode_id: " + icci.getMessage());
        }

        try {
            // If getHardSlotId returns null, the resulting NullPointerException is reported as a
            // DataException. byteValue keeps only the low 8 bits of the slot id.
            pcode.setDestinationSlotId(getHardSlotId().byteValue());
            pcode.setInputNo(inputNo);
            pcode.setVideoFormat(videoFormat);
            // Every one of the four zones is filled from the constructor defaults; the current
            // zone 1 fields are not read here.
            pcode.setZone1Black(defaultBlackValue);
            pcode.setZone1Freeze(defaultFreezeValue);
            pcode.setZone1HPixStart((short) this.defaultPoint1Value.getX());
            pcode.setZone1VLnStart((short) this.defaultPoint1Value.getY());
            pcode.setZone1HPixStop((short) this.defaultPoint2Value.getX());
            pcode.setZone1VLnStop((short) this.defaultPoint2Value.getY());
            pcode.setZone2Black(defaultBlackValue);
            pcode.setZone2Freeze(defaultFreezeValue);
            pcode.setZone2HPixStart((short) this.defaultPoint1Value.getX());
            pcode.setZone2VLnStart((short) this.defaultPoint1Value.getY());
            pcode.setZone2HPixStop((short) this.defaultPoint2Value.getX());
            pcode.setZone2VLnStop((short) this.defaultPoint2Value.getY());
            pcode.setZone3Black(defaultBlackValue);
            pcode.setZone3Freeze(defaultFreezeValue);
            pcode.setZone3HPixStart((short) this.defaultPoint1Value.getX());
            pcode.setZone3VLnStart((short) this.defaultPoint1Value.getY());
            pcode.setZone3HPixStop((short) this.defaultPoint2Value.getX());
            pcode.setZone3VLnStop((short) this.defaultPoint2Value.getY());
            pcode.setZone4Black(defaultBlackValue);
            pcode.setZone4Freeze(defaultFreezeValue);
            pcode.setZone4HPixStart((short) this.defaultPoint1Value.getX());
            pcode.setZone4VLnStart((short) this.defaultPoint1Value.getY());
            pcode.setZone4HPixStop((short) this.defaultPoint2Value.getX());
            pcode.setZone4VLnStop((short) this.defaultPoint2Value.getY());
        } catch(Exception e) {
            throw new DataException("Unable to create Set_Black_Freeze_Zone command for control with URI " + 
                    getURI() + "; " + e.getMessage());
        }
        return pcode;
    }

    public Short getRegisterId() {
        return null;
    }

    public SetDeviceRegister getSetDeviceRegisterTemplate() 
        throws DataException {
        throw new UnsupportedOperationException("Programming error: This is a deprecated method");
    }

    public boolean isResetable() {
        return true;
    }

    /* (non-Javadoc)
     * @see com.briberia.monako.data.entity.BlackFreezeZoneControl#initialize()
     */
    public void initialize() {
        // Going through the setters means setChanged fires only for fields that differ from their
        // defaults.
        setZone1Black(defaultBlackValue);
        setZone1Freeze(defaultFreezeValue);
        setZone1HPixStart((short) this.defaultPoint1Value.getX());
        setZone1VLnStart((short) this.defaultPoint1Value.getY());
        setZone1HPixStop((short) this.defaultPoint2Value.getX());
        setZone1VLnStop((short) this.defaultPoint2Value.getY());
    }

    public void setDeviceId(Short id) {
        // ignore
    }

    public void setRegisterId(Short id) {
        // ignore
    }

    /**
     * Leaves all state as it is; initialize is what restores the defaults.
     */
    public void reset() throws UnwriteableException {
        // does nothing yet
    }
}
