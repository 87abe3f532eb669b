package com.briberia.monako.data;

public interface EDIDInfo {

	public static final String PRESENCE_TAG = "edidPresence";
	public static final String PIXEL_CLOCK_TAG = "pixelClock";       
	public static final String H_ACTIVE_TAG = "hActive";          
	public static final String H_BLANKING_TAG = "hBlanking";        
	public static final String H_SYNC_OFFSET_TAG = "hSyncOffset";     
	public static final String H_SYNC_WIDTH_TAG = "hSyncWidth";      
	public static final String V_ACTIVE_TAG = "vActive";          
	public static final String V_BLANKING_TAG = "vBlanking";       
	public static final String V_SYNC_OFFSET_TAG = "vSyncOffset";     
	public static final String V_SYNC_WIDTH_TAG = "vSyncWidth";      
	public static final String SYNC_POLARITY_TAG = "syncPolarity";     
	public static final String INTERLACED_TAG = "interlaced";        

	/**
	 * Tags of the EDID values read directly from the port.
	 */
	public static final String NORMALIZED_PROPS[] = {
		PIXEL_CLOCK_TAG,
		H_ACTIVE_TAG,
		H_BLANKING_TAG,
		H_SYNC_OFFSET_TAG,
		H_SYNC_WIDTH_TAG,
		V_ACTIVE_TAG,
		V_BLANKING_TAG,
		V_SYNC_OFFSET_TAG,
		V_SYNC_WIDTH_TAG,
		SYNC_POLARITY_TAG,
		INTERLACED_TAG
	};


	/**
	 * FREQUENCY_NAME and FREQUENCY_ID hold the same string.
	 */
	public static final String FREQUENCY_NAME = "frequency";
	public static final String FREQUENCY_ID = "frequency";
	public static final String FREQUENCY_DESC = "Frequency";

	public static final String H_ACTIVE_NAME = "Horizontal Active";
	public static final String H_BLANK_END_NAME = "Horizontal Blank End";
	public static final String H_BLANK_START_NAME = "Horizontal Blank Start";
	public static final String H_SYNC_END_NAME = "Horizontal Sync End";
	public static final String H_SYNC_START_NAME = "Horizontal Sync Start";
	public static final String H_TOTAL_NAME = "Horizontal Total";

	public static final String H_ACTIVE_ID = "hActive";
	public static final String H_BLANK_END_ID = "hBlankEnd";
	public static final String H_BLANK_START_ID = "hBlankStart";
	public static final String H_SYNC_END_ID = "hSyncEnd";
	public static final String H_SYNC_START_ID = "hSyncStart";
	public static final String H_TOTAL_ID = "hTotal";

	public static final String H_ACTIVE_DESC = "Horizontal Active";
	public static final String H_BLANK_END_DESC = "Horizontal Blank End";
	public static final String H_BLANK_START_DESC = "Horizontal Blank Start";
	public static final String H_SYNC_END_DESC = "Horizontal Sync End";
	public static final String H_SYNC_START_DESC = "Horizontal Sync Start";
	public static final String H_TOTAL_DESC = "Horizontal Total";

	public static final String V_ACTIVE_NAME = "Vertical Active";
	public static final String V_BLANK_END_NAME = "Vertical Blank End";
	public static final String V_BLANK_START_NAME = "Vertical Blank Start";
	public static final String V_SYNC_END_NAME = "Vertical Sync End";
	public static final String V_SYNC_START_NAME = "Vertical Sync Start";
	public static final String V_TOTAL_NAME = "Vertical Total";

	public static final String V_ACTIVE_ID = "vActive";
	public static final String V_BLANK_END_ID = "vBlankEnd";
	public static final String V_BLANK_START_ID = "vBlankStart";
	public static final String V_SYNC_END_ID = "vSyncEnd";
	public static final String V_SYNC_START_ID = "vSyncStart";
	public static final String V_TOTAL_ID = "vTotal";

	public static final String V_ACTIVE_DESC = "Vertical Active";
	public static final String V_BLANK_END_DESC = "Vertical Blank End";
	public static final String V_BLANK_START_DESC = "Vertical Blank Start";
	public static final String V_SYNC_END_DESC = "Vertical Sync End";
	public static final String V_SYNC_START_DESC = "Vertical Sync Start";
	public static final String V_TOTAL_DESC = "Vertical Total";          

	/**
	 * Tags of values computed from the normalized ones. Only the horizontal derived IDs are listed
	 * here, even though vertical IDs exist.
	 */
	public static final String DERIVED_PROPS[] = {
		FREQUENCY_ID,
		H_ACTIVE_ID,
		H_BLANK_END_ID,
		H_BLANK_START_ID,
		H_SYNC_END_ID,
		H_SYNC_START_ID,
		H_TOTAL_ID
	};

	/**
	 * This returns the pixel clock of the normalized edid from the port
	 */
	public int getPixelClock ();

	/**
	 * Returns the horizontal active pixels of the monitor from its normalized
	 * edid from the port
	 * @return in pixels
	 */
	public int getHActive ();

	/**
	 * This returns the horizontal blanking pixels of the monitor from its
	 * normalized edid from the port.
	 * @return in pixels
	 */
	public int getHBlanking ();

	/**
	 * This returns the horizontal offset of the synchronisation signal from its
	 * normalized edid from the port.
	 * @return in pixels
	 */
	public int getHSyncOffset ();

	/**
	 * This returns the vertical active lines of the monitor from its
	 * normalized edid from the port
	 * @return in lines
	 */
	public int getVActive ();

	/**
	 * This returns the vertical blanking lines of the monitor from its
	 * normalized edid from the port.
	 * @return in lines
	 */
	public int getVBlanking ();

	/**
	 * This returns the vertical offset of the synchronisation signal of the
	 * monitor from its normalized edid from the port.
	 * @return in lines
	 */
	public int getVSyncOffset ();

	/**
	 * This returns the height of the vertical sync pulse of the monitor from its
	 * normalized edid from the port
	 * @return in lines
	 */
	public int getVSyncWidth ();

	/**
	 * This returns the width of the horizontal sync pulse of the monitor
	 * from its normalized edid from the port
	 * @return in pixels
	 */
	public int getHSyncWidth ();

	/**
	 * This returns whether or not the signal of the monitor from its
	 * normalized edid from the port is interlaced.
	 * @return If interlaced or not
	 */
	public boolean isInterlaced();

	/**
	 * This returns the polarity of the sync pulses of the monitor from its
	 * normalized edid from the port
	 */
	public int getSyncPolarity();


	/**
	 * The following values are derived from the normalized EDID values of the monitor.
	 */
	public double getFrequency();

    /**
     * This returns the horizontal position where the horizontal blanking ends.
     * @return Horizontal Blank End
     */ 
    public int getHBlankEnd () ;

	/**
	 * This returns the horizontal position where the horizontal blanking starts.
	 * @return Horizontal Blank Start
	 */                
	public int getHBlankStart () ;

	/**
	 * This returns the horizontal position where the Horizontal Sync pulse ends.
	 * @return Horizontal Sync End
	 */              
	public int getHSyncEnd () ;

	/**
	 * This returns the horizontal position where the Horizontal Sync pulse starts.
	 * @return Horizontal Sync Start
	 */
	public int getHSyncStart () ;

	/**
	 * This returns the horizontal position where the line ends.
	 * @return Horizontal Total
	 */
	public int getHTotal () ;

	/** 
	 * This returns the vertical position where the Vertical Blank End is located
	 * @return Vertical Blank End
	 */
	public int getVBlankEnd () ;

	/**
	 * This returns the vertical position where the Vertical Blank Start is located
	 * @return Vertical Blank Start
	 */
	public int getVBlankStart () ;

	/**
	 * This returns the vertical position where the Vertical Sync End is located.
	 * @return Vertical Sync End
	 */
	public int getVSyncEnd () ;

	/**
	 * This returns the vertical position where the Vertical Sync pulse starts.
	 * @return Vertical Sync Start
	 */
	public int getVSyncStart () ;

	/**
	 * Returns the Vertical Total
	 * @return Vertical Total
	 */
	public int getVTotal () ;

}
