package com.briberia.monako.data;

public interface Frame extends Device  {
    
    /**
     * Tags naming a frame and its master and slave roles.
     */
    public static final String TAG = "frame";
    
    public static final String MASTER_TAG = "master";
    
    public static final String SLAVE_TAG = "slave";

    /** 
    * Retrieve the array collection of <code>Slot</code> objects in this <code>Frame</code>.
    *
    * @return Slot[] array
    */
    Slot[] getSlotArray();

    /** 
    * Gets a <code>Slot</code> object. 
    * @param slotId slot index id, i.e. [0 <= slotId <= n-1].
    * @return Slot 
    */
    Slot getSlot( Integer slotId );

    /**
    * Retrieves frame id.
    *
    * @return String Frame id
    */
    String getId();

    
   /**
    * Get the total count of slots supported by that frame.
    * @return Total number of slots of that frame
    */
    int getTotalSlotCount();
    	
}
