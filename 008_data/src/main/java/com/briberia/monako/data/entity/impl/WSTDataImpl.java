/*
 * Holds WST probe results: a text model, a hold time defaulting to 16, the raw data bytes, packet
 * and page numbers, and a valid-packet count. Only setTextModel raises the changed flag, and it
 * does so on every call, even when the model is the same. The other setters just store their
 * value. toString reports the changed flag and URI alongside a snapshot of the WSTData accessors.
 */
package com.briberia.monako.data.entity.impl;

import com.briberia.commons.lang.reflect.AccessorsUtil;
import com.briberia.commons.util.URINode;
import com.briberia.monako.data.DataClassEnum;
import com.briberia.monako.data.entity.AbstractProbingData;
import com.briberia.monako.data.entity.WSTData;
import com.briberia.monako.data.spi.DataRegistry;
import com.briberia.monako.data.spi.Writer;
import com.briberia.monako.data.types.TextModel;

public class WSTDataImpl extends AbstractProbingData 
                                      implements WSTData{

    private static final int defaultHoldTime = 16;
	private int wstHoldTime = defaultHoldTime;
    private TextModel textModel;
    private byte[] wstData;
    private byte packetNumber;
    private byte nbValidPacket;
    private int pageNumber;
    

    public WSTDataImpl(URINode uri, String id, String name, Writer writer,
            DataRegistry registry) {
        super(uri, DataClassEnum.WST, id, name, null, writer, registry, null);
    }
  
    public void setTextModel(TextModel textModel) {
        this.textModel = textModel;
        setChanged();
    }

    /**
     * The Integer is unboxed here, so a null hold time throws a NullPointerException.
     */
    public void setWstHold(Integer holdTime) {
        this.wstHoldTime = holdTime;
    }
	
    public TextModel getTextModel() {
    	return textModel;
    }
    
    public int getWstHold() {
    	return wstHoldTime;
    }
    public byte[] getWstData() {
    	return wstData;
    }
    
    public void setWstData(byte[] wstData) {
    	// Stores the caller's array by reference, so later changes to it show through getWstData.
    	this.wstData = wstData;
    }
    
    public byte getPacketNumber() {
        return packetNumber;
    }
    
    public void setPacketNumber(byte wstPacketNumber) {
        this.packetNumber = wstPacketNumber;
    }
    
    public byte getNbValidPacket() {
        return nbValidPacket;
    }
    
    public void setNbValidPacket(byte nbValidPacket) {
        this.nbValidPacket = nbValidPacket;
    }
    
    public int getPageNumber() {
        return pageNumber;
    }
    
    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }
    
    public String toString() {
    	return toString("    ");
    }
    
	public String toString(String prefix) 
	{
	    // Defaults to false and is replaced only while hasChanged is true.
	    String status = "; changed=false";
	    
        if (this.hasChanged()) 
        {   
            status = "; changed=true";
        }	
       
	    String additionalInfo = "URI=" + this.getURI() + status;
		// The URI and changed status go in as extra info to the accessor snapshot, after the
		// prefix.
		return prefix + AccessorsUtil.snapPrimitiveContent(WSTData.class, this, null, additionalInfo);
	}
}
