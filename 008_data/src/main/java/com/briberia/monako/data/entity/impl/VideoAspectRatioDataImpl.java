/*
 * Holds aspect-ratio signalling probed from video: three raw codes (WSS, AFD VI, AFD 2016), each
 * with its own presence byte, plus the video format and a selector for which source SD formats
 * use. The presence, value and format setters call setChanged only on a real change, while
 * afd3Bits, afdSDSource and nbFrames are plain fields. getAFD combines these into one AFD: HD
 * formats read only the AFD 2016 code, and any other format goes through the selector.
 * getAFDWSSFormatIndex turns that result into an index, with a fixed value when no AFD applies.
 */
package com.briberia.monako.data.entity.impl;

import com.briberia.commons.util.URINode;
import com.briberia.monako.data.DataClassEnum;
import com.briberia.monako.data.entity.AbstractProbingData;
import com.briberia.monako.data.entity.VideoAspectRatioData;
import com.briberia.monako.data.spi.DataRegistry;
import com.briberia.monako.data.spi.Writer;
import com.briberia.monako.data.types.AFD;
import com.briberia.monako.data.types.VideoFormats;

public class VideoAspectRatioDataImpl extends AbstractProbingData 
                                      implements VideoAspectRatioData{
    
    private byte wssValue;
    private byte afd2016Value;
    
    private byte afdViValue;
    private int videoFormat;

    /**
     * Selector read by getAFD for non-HD formats: 0 is WSS, 1 is AFD VI, 2 is AFD 2016, and 3 is
     * all three in that order; any other value gives no AFD.
     */
    private int afdSDSource;
    
    private int nbFrames;
   
    /**
     * When non-zero, getAFD ORs _3_BITS_MASK into the AFD VI code before decoding it.
     */
    private int afd3Bits;
    
    private byte wssPresence;
    private byte afdViPresence;
    private byte afd2016Presence;
    
    
    /**
     * Returned by getAFDWSSFormatIndex when getAFD finds no AFD.
     */
    private static final int UNAVAILABLE_INDEX = 23;
    /**
     * ORed into the AFD VI code; for example, code 0x08 becomes 0x18.
     */
    private static final byte _3_BITS_MASK = 0x10;
    /**
     * Names of the two value properties handed to the parent as normalized.
     */
    private static final String[] NORMALIZED_PROPS = { "WSSValue", "AFDVIValue" };
    
    public VideoAspectRatioDataImpl(URINode uri, String id, String name, Writer writer,
            DataRegistry registry) {
        super(uri, DataClassEnum.VIDEO_ASPECT_RATIO, id, name, NORMALIZED_PROPS, writer, registry, null);
    }

    /* ---------------------------------------------------- */
    /*                                                      */
    /*                Static Analog Probe Info              */
    /*                                                      */
    /* ---------------------------------------------------- */
    public byte getWSSValue() {
        return this.wssValue;
    }

    public void setWSSValue(short wssValue) {
        if (this.wssValue != wssValue) {
            // The short is narrowed to a byte when stored, so only its low 8 bits are kept.
            this.wssValue = (byte)wssValue;
            setChanged();
        }
    }
    
    public byte getAFD2016Value() {
        return this.afd2016Value;
    }

    public void setAFD2016Value(byte afd2016Value) {
        if (this.afd2016Value != afd2016Value) {
            this.afd2016Value = afd2016Value;
            setChanged();
        }
    }
    
    public byte getAFDVIValue() {
        return this.afdViValue;
    }

    public void setAFDVIValue(int afdViValue) {
        if (this.afdViValue != afdViValue) {
            this.afdViValue = (byte)afdViValue;
            setChanged();
        }
    }
    
    public void setAfd3Bits(int afd3Bits) {
        this.afd3Bits = afd3Bits;
    }

    public int getAfd3Bits() {
        return this.afd3Bits;
    }
    
    public int getAfdSDSource() {
        return this.afdSDSource;
    }

    public void setAfdSDSource(int afdSource) {
        this.afdSDSource = afdSource;
    }

    public void setVideoFormat(int videoFormat) {
        if (this.videoFormat != videoFormat) {
            this.videoFormat = videoFormat;
            setChanged();
        }
    }
    
    public int getVideoFormat() {
        return this.videoFormat;
    }
    
    public VideoFormats getVideoFormats() {
        return VideoFormats.getEnum(this.getVideoFormat());
    }
    
    public AFD getAFD() {
        AFD afd = null;
        VideoFormats vf = getVideoFormats();
        boolean isSdTrying = false;
        
        //if this is HD

        if(vf != null && vf.isHD()){
            // A presence byte of zero means the code was not seen, which leaves afd null.
            if(this.getAFD2016RawPresence() != 0)
                afd = AFD.getEnumFromAFDCode(afd2016Value);
        }
        else { //SD or unknown format
            switch(this.getAfdSDSource()) {
                 
               //source 3 tries WSS, then AFD VI, then AFD 2016
               case 3:
                   // Falls through all later cases, and each present source overwrites the
                   // previous result; with source 3 and both WSS and AFD 2016 present, the AFD
                   // 2016 code wins.
                   isSdTrying = true;
                   //no break;
               case 0:
                   if(this.getWSSRawPresence() != 0)
                       afd = AFD.getEnumFromWSSCode(wssValue);
                   
                   // Sources 0 and 1 stop after their own case and never consult later sources.
                   if(!isSdTrying)
                       break;
                   //no break
               case 1:
                   if(this.getAFDVIRawPresence()!= 0)
                       if(this.getAfd3Bits() != 0) {
                    	   // The cast keeps the OR result a byte for getEnumFromAFDCode.
                    	   afd = AFD.getEnumFromAFDCode((byte)(afdViValue | _3_BITS_MASK));
                       } else {
                           afd = AFD.getEnumFromAFDCode(afdViValue);
                       }
                   
                   if(!isSdTrying)
                       break;
                   //no break
               case 2:
                   if(this.getAFD2016RawPresence()!= 0)
                       afd = AFD.getEnumFromAFDCode(afd2016Value);
                   
                   break;
                   
               // Unknown selector values leave afd null.
               default:
                   break;
                       
            }

        }
        
        return afd;
    }
  
    public void setNbFrames(int nbFrames){
        this.nbFrames = nbFrames;
    }
    
    public int getNbFrames(){
        return this.nbFrames;
    }
    
    public int getAFDWSSFormatIndex(){
        AFD afd = getAFD();
        // Otherwise the index comes from the AFD itself.
        if(afd != null)
            return afd.getFormatIndex();
        
        return UNAVAILABLE_INDEX;//index for "unavailable"
    }
    
    public byte getAFD2016RawPresence(){
        return this.afd2016Presence;
    }
    
    public byte getAFDVIRawPresence(){
        return this.afdViPresence;
    }
    
    public byte getWSSRawPresence(){
        return this.wssPresence;
    }
    
    public void setAFD2016Presence(short presence) {
        // Only the low byte of the presence value is stored, and any non-zero value counts as
        // present in getAFD.
        if (this.afd2016Presence != presence) {
            this.afd2016Presence = (byte)presence;
            setChanged();
        }
    }
    
    public void setAFDVIPresence(short presence) {
        if (this.afdViPresence != presence) {
            this.afdViPresence = (byte)presence;
            setChanged();
        }
    }
    
    public void setWSSPresence(short presence) {
        if (this.wssPresence != presence) {
            this.wssPresence = (byte)presence;
            setChanged();
        }
    }
}
