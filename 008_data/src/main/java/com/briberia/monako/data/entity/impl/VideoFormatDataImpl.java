package com.briberia.monako.data.entity.impl;

import com.briberia.commons.util.URINode;
import com.briberia.monako.data.DataClassEnum;
import com.briberia.monako.data.entity.AbstractProbingData;
import com.briberia.monako.data.entity.VideoFormatData;
import com.briberia.monako.data.spi.DataRegistry;
import com.briberia.monako.data.spi.Writer;
import com.briberia.monako.data.types.VideoFormats;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Implementation of the Video Format Data.
 *
 */

public class VideoFormatDataImpl extends AbstractProbingData implements VideoFormatData 
{
    /**
     * Used only to log format changes at debug level.
     */
    private static Log log = LogFactory.getLog(VideoFormatDataImpl.class);

    private static final String [] NORMALIZED_PROPS = {"format"};
    
    /**
     * The raw format ID next to its enum; an ID with no enum maps to INVALID, so the two can
     * differ.
     */
    private int format;
    private VideoFormats videoFormat;
    
    /**
     * Constructor.
     * @param uri node of the data
     * @param id ..
     * @param name ..
     * @param writer ..
     * @param registry ..
     */
    public VideoFormatDataImpl(URINode uri, String id, String name, Writer writer, DataRegistry registry) 
    {
        super(uri, DataClassEnum.VIDEO_FORMAT, id, name, NORMALIZED_PROPS, writer, registry, null);
        // Both start as INVALID until a first setFormat.
        this.format = VideoFormats.INVALID.getValue(); //by default
        videoFormat = VideoFormats.INVALID;
    }

    /**
     * Set the current video format
     * @param videoFormat Video format
     */
    private void setCurrentFormat(VideoFormats videoFormat) {
        // Compared by reference, which is enough for enum constants.
        if (this.videoFormat != videoFormat) {
            this.videoFormat = videoFormat;
            setChanged();
        }
    }

    /**
     * Get the current video format enumeration
     * 
     * @return {@link VideoFormats}
     */
    public VideoFormats getCurrentFormat() {
        return this.videoFormat;
    }
    
    /**
     * get the current video format name
     * @return String name
     */
    public String getCurrentFormatName() {
        // Never null, because every assignment uses a known constant or INVALID.
        return getCurrentFormat().getName();
    }
    
    
    /** String representation including sub objects. 
     * @param prefix The string prefix to be appended
     * @return String 
     */
    public String toString(String prefix) {   
        return prefix + "Video format - " + "format=" +
            this.format + "; name="+ this.getCurrentFormatName() + "; URI=" + this.getURI();
    }

    /**
     * Get the ID of the video format
     * 
     * @return int format
     */
    public int getFormat() 
    {
        return format;
    }

    /**
     * Set the ID of the video format.
     * 
     * @param format format the ID
     */
    public void setFormat(int format) 
    {
        if (format != this.format) 
        {
            // The raw ID is stored and flagged changed even when getEnum does not recognise it.
            this.format = format;
            setChanged();
            
            // An unknown ID keeps its raw value, and the enum falls back to INVALID.
            VideoFormats vensFmt = VideoFormats.getEnum(format);
            if (vensFmt != null) 
            {
                setCurrentFormat(vensFmt);
            }
            else
            {    
                setCurrentFormat(VideoFormats.INVALID);
            }
            
            if (log.isDebugEnabled())
            {
                // Logged after both fields are updated, so the message shows the new ID and name.
                log.debug(this.toString("Changed "));
            }
        }

    }

}
