package com.briberia.monako.data;

import com.briberia.monako.data.exception.DataException;

/**
 * This interface defines the methods to access/alter IP settings of an IP capable device.
 * It allows to access and to set settings such as the different IP addresses, the subnetmask, the frameId ...
 * 
 *
 */
public interface FrameIPConfig {
    
    public static final String TAG = "frame-ip-config";
    
    /**
     * FRAME_IP_KEY and MACHINE_IP_KEY hold the same key.
     */
    public static final String FRAME_IP_KEY = "IPAddress.machine.vroom";
    public static final String NETMASK_KEY = "IPAddress.netmask";
    public static final String GATEWAY_KEY = "IPAddress.gateway";
    /**
     * Per-slot keys are built from this prefix.
     */
    public static final String SLOT_IP_KEY_PREFIX = "IPAddress.slot.";
    public static final String FRAME_ID_KEY = "frame.id";
    public static final String MACHINE_IP_KEY = "IPAddress.machine.vroom";
    
    /**
     * Byte arrays carrying IP addresses, netmasks and gateways are expected to have this length.
     */
    public static final int IP_BYTE_COUNT = 4;

    /**
     * The value for the unassigned frame ID.
     */
    public static final int UNDEFINED_FRAME_ID = 0;
    
    /**
     * Get the id of the frame where this device is plugged.
     * @return Frame id where this device is plugged or {@link #UNDEFINED_FRAME_ID} if not yet defined.
     */
    public int getFrameId();
    
    /**
	 * Set this frame id.
	 * @param frameId new frame Id inside the cluster
	 */
    public void setFrameId(int frameId);

    /** 
    * Get an array object representing the hard slot IDs of the 
    * frame this device is plugged into.
    *
    * @return array of int
    */
    public int[] getHardSlotIds();
 
    /**
     * Gets the IP address known for the slot <code>slotId</code> as a byte array.
     * @param slotId The hard slot ID of the associated frame
     * @return IP address for his slot (byte[4] IP address).
     */
    public byte[] getSlotIP (int slotId);

    /** 
    * Get IP address of slot <code>slotId</code>.
    *
    * @param slotId The hard slot ID of the associated frame. 
    * @return IP address for his slot.
    */ 
    public int getAddress (int slotId);

    /** 
    * Set the IP address <code>address</code> for the slot <code>slotId</code>. 
    * @param slotId slot index id to be set.   
    * @param address IP address for slot     
    */
    public void setAddress (int slotId, int address) throws DataException;



   /** 
    * Set IP address of slot <code>slotId</code>.
    *
    * @param slotId The hard slot ID of the associated frame. 
    * @param ip IP address for slot
    */
    public void setSlotIP (int slotId, byte[] ip) throws DataException;

    /**
     * Set IP address of the slot identified by its name, if possible.
     * 
     * @param slotName Slot name
     * @param ip IP address for slot
     */
    public void setSlotIP(String slotName, byte[] ip) throws DataException;

    /**
     * Set IP address of the slot identified by its name, if possible.
     * 
     * @param slotName Slot name
     * @param ip IP address for slot in dot notation (w1.w2.w3.w4)
     */
    public void setSlotIP(String slotName, String ip) throws DataException;

    /**
     * Gets the netmask as 4-bytes array byte[4].
     */
    public byte[] getNetmask();
    
    /**
     * Sets the netmask to the specified value.
     * @param netmask
     */
    public void setNetmask(byte[] netmask);
    
    /**
     * Sets the netmask to the specified value. 
     * @param netmask where dot separators are used. 
     */
    public void setNetmask(String netmask);
    
    /**
     * Gets the gateway address as 4-bytes array byte[4].
     * @return
     */
    public byte[] getGateway();
    
    /**
     * Sets the gateway address to the specified value.
     * @param gateway
     */
    public void setGateway(byte[] gateway);
    
    /**
     * Sets the gateway address to the specified value.
     * @param gateway where dot separators are used. e.g. "0.0.0.0"
     */
    public void setGateway(String gateway);

    /**
     * Get the machine IP Address of the frame this device is plugged into as a
     * 4-bytes array byte[4].
     * @return the machine IP address as byte[4]
     */
    public byte[] getMachineIp();

    /**
     * Set the machine IP Address of this frame.
     * @param address IP address as byte[4]
     */
    public void setMachineIp(byte[] address);
    
    /**
     * Set the machine IP Address of this frame.
     * @param address IP address or symbolic name of the machine
     */
    public void setMachineIp(String address) throws DataException;
    
}
