/*
 * Describes one output head: its slot and head number, frame name, on-screen position and size,
 * rotation, resolution settings UUID and SDI options. The slot and head numbers give a cached head
 * ID that their setters reset, and getId joins that ID with the frame name. The rotation string
 * decides whether getRotDimension swaps width and height. The nested enums map SDI display modes
 * and resolutions between names, byte ids and constants, while the bean stores only the names.
 * equals compares the configuration fields and leaves out logicalID, friendlyName and the cached
 * ID.
 */
package com.briberia.monako.data.bean.head;

import com.briberia.commons.generic.RealCoordinates;
import com.briberia.commons.lang.NativeInfo;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;

/**
 * This class corresponds to a head bean configuration.
 * That is an output head information.
 * 
 */
public final class HeadBean implements Serializable {

	protected int headNumber;
	protected int slotNumber;
	/**
	 * This caches getHeadID; null means the ID was not yet computed or was invalidated by
	 * setSlotNumber or setHeadNumber.
	 */
	private Integer headID = null;
	public static final int UNASSIGNED_LOGICAL_ID = -1;
	/**
	 * The value stays at -1 until setLogicalID is called.
	 */
	private int logicalID = UNASSIGNED_LOGICAL_ID;
	private String frameName = "";
	/**
	 * This is shared by all instances and overwritten by every constructor call, so isLocalFrame
	 * compares against the frame name read at the latest construction.
	 */
	private static String localFrameName;
	private String friendlyName;
	/**
	 * Any value other than NO_ROTATION counts as rotated; the field must not be null, because
	 * clone, equals and isRotated dereference it.
	 */
	private String rotation = NO_ROTATION;
	public static final String NO_ROTATION = "normal";
	public static final String CW_ROTATION = "90 degree clockwise";
	public static final String CCW_ROTATION = "90 degree counterclockwise";

    /** The resolution uuid for this head. */
	private String resolutionSettingsUuid = "";
	
	
	protected RealCoordinates position;
	private RealCoordinates dimension;
	private boolean allowDashboard = true;
	private boolean automaticResolutionDetection = false;
	/**
	 * The enum's display name is stored here, "1080i", rather than the constant;
	 * SdiResolution.getSdiResolution(String) converts it back.
	 */
	private String sdiResolution = HeadBean.SdiResolution.SDI_1080i.getName();
	private String sdiDisplayMode = HeadBean.SdiDisplayMode.KeepAspectRatio.getName();
	
	public HeadBean() {
		HeadBean.localFrameName = NativeInfo.getFrameName();
	}

	/**
	 * @see java.lang.Object#clone()
	 */
	@Override
	public Object clone() {
		// Creating the new instance also refreshes the shared localFrameName.
		HeadBean result = new HeadBean();
		// resolutionSettingsUuid must be non-null here, because the String copy constructor
		// rejects null.
		result.resolutionSettingsUuid = new String(resolutionSettingsUuid);
		// Coordinates are rebuilt from x and y so the clone does not share them with the original.
		result.position = position == null ? null : new RealCoordinates(position.getX(), position.getY());
		result.dimension = dimension == null ? null : new RealCoordinates(dimension.getX(), dimension
				.getY());
		result.headNumber = headNumber;
		result.slotNumber = slotNumber;
		// The cached id is copied; it always matches the copied slot/head pair.
		result.headID = headID; // Integer are immutable
		result.logicalID = logicalID;
		result.frameName = frameName;
		result.friendlyName = friendlyName == null ? null : new String(friendlyName);
		result.rotation = new String(rotation);
		result.allowDashboard = allowDashboard;
		result.automaticResolutionDetection = automaticResolutionDetection;
		result.sdiResolution = sdiResolution;
		result.sdiDisplayMode = sdiDisplayMode;
		return result;
	}
	
    public String getId() {
        // With the default empty frame name, slot 3 head 1 gives ".7".
        return this.frameName + "." + this.getHeadID();
    }

	/**
	 * Computed lazily and cached; the cache is cleared when slot or head number changes.
	 */
	public Integer getHeadID() {
		if (headID == null) {
			// Slot 3 head 1 gives 3 * 2 + 1 = 7; IDs stay distinct only while head numbers are 0
			// or 1, since slot 1 head 2 and slot 2 head 0 both give 4.
			headID = new Integer(slotNumber * 2 + headNumber);
		}
		return headID;
	}

	/**
	 * Uses the same formula as the instance getter, for callers that have only the numbers.
	 */
	public static Integer getHeadID(int slot, int head) {
		return new Integer(slot * 2 + head);		
	}

    public RealCoordinates getRotDimension() {
    	if (isRotated()) {
    		if (getDimension() == null) {
    			return null;
    		} 
    		// Width and height are swapped for either 90 degree rotation, so a 1920 by 1080
    		// dimension becomes 1080 by 1920.
    		return new RealCoordinates(getDimension().getY(), getDimension().getX());
    	} else {
    		return getDimension();
    	}
    }	
	
	/**
	 * @param rotation the rotation to set
	 */
	public void setRotation(String rotation) {
		this.rotation = rotation;
	}

	/**
	 * @return the rotation
	 */
	public String getRotation() {
		return rotation;
	}

	/**
	 * @return the headNumber
	 */
	public int getHeadNumber() {
		return headNumber;
	}

	/**
	 * @param headNumber
	 *            the headNumber to set
	 */
	public void setHeadNumber(int headNumber) {
		this.headNumber = headNumber;
		// Dropping the cached ID makes the next getHeadID recompute it.
		this.headID = null;
	}

	/**
	 * @return the position
	 */
	public RealCoordinates getPosition() {
		return position;
	}

	/**
	 * @param position
	 *            the position to set
	 */
	public void setPosition(RealCoordinates position) {
		this.position = position;
	}

	/**
	 * @return the slotNumber
	 */
	public int getSlotNumber() {
		return slotNumber;
	}

	/**
	 * @param slotNumber
	 *            the slotNumber to set
	 */
	public void setSlotNumber(int slotNumber) {
		this.slotNumber = slotNumber;
		// Dropping the cached ID makes the next getHeadID recompute it.
		this.headID = null;
	}

	/**
	 * sets the local monako logicalID
	 * @param num
	 */
	public void setLogicalID(int num) {
		this.logicalID = num;
	}
	
	/**
	 * @return the head logicalID, can be -1 if not set yet.
	 */
	public int getLogicalID() {
		return this.logicalID;
	}

	/**
	 * @return the frameName
	 */
	public String getFrameName() {
		return frameName;
	}

	/**
	 * @param frameName
	 *            the frameName to set
	 */
	public void setFrameName(String frameName) {
		this.frameName = frameName;
	}

	/**
	 * @return the resolutionSettingsUuid
	 */
	public String getResolutionSettingsUuid() {
		return resolutionSettingsUuid;
	}

	/**
	 * @param resolutionSettingsUuid
	 *            the resolutionSettingsUuid to set
	 */
	public void setResolutionSettingsUuid(String resolutionSettingsUuid) {
		this.resolutionSettingsUuid = resolutionSettingsUuid;
	}

	/**
	 * @return the dimension
	 */
	public RealCoordinates getDimension() {
		return dimension;
	}

	/**
	 * @param dimension
	 *            the dimension to set
	 */
	public void setDimension(RealCoordinates dimension) {
		this.dimension = dimension;
	}

	public boolean isRotated() {
		return !rotation.equals(NO_ROTATION);
	}

	/**
	 * Method that override the Object.equals
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof HeadBean)) {
			return false;
		}
		HeadBean other = (HeadBean) o;

		// The integer checks come first; resolutionSettingsUuid and rotation below must be
		// non-null on this side.
		if (this.slotNumber != other.slotNumber
				|| this.headNumber != other.headNumber) {
			return false;
		}

		if (!this.resolutionSettingsUuid.equals(other.resolutionSettingsUuid)) {
			return false;
		}
		if(!this.rotation.equals(other.rotation)){
			return false;
		}
		
		// XOR is true when exactly one side is null, which makes the beans unequal; when both are
		// null, the next block is skipped.
		if ((dimension == null) ^ (other.dimension == null)) {
			return false;
		}

		if (dimension != null && other.dimension != null) {
			if (!dimension.equals(other.dimension)) {
				return false;
			}
		}
		
		if ((position == null) ^ (other.position == null)) {
			return false;
		}

		if (position != null && other.position != null) {
			if (!position.equals(other.position)) {
				return false;
			}
		}

		// The check is null-safe in both directions: two nulls are equal, while null and "" are
		// not.
		if(frameName!=null && !frameName.equals(other.frameName)|| 
		  		other.frameName!=null && !other.frameName.equals(frameName))
			return false;
		
		if (allowDashboard != other.allowDashboard) {
			return false;
		}
		
		if (automaticResolutionDetection != other.automaticResolutionDetection) {
			return false;
		}
		
		if(sdiResolution!=null && !sdiResolution.equals(other.sdiResolution)|| 
		   other.sdiResolution!=null && !other.sdiResolution.equals(sdiResolution))
			return false;
		
		if(sdiDisplayMode!=null && !sdiDisplayMode.equals(other.sdiDisplayMode)|| 
		   other.sdiDisplayMode!=null && !other.sdiDisplayMode.equals(sdiDisplayMode))
			return false;
		
		return true;
	}

	public boolean isLocalFrame() {
		// A null or empty frame name is treated as the local frame.
		if (StringUtils.isEmpty(frameName)) {
			return true;
		}
		return frameName.equals(HeadBean.localFrameName);
	}

	public String getFriendlyName() {
		return friendlyName;
	}

	public void setFriendlyName(String friendlyName) {
		this.friendlyName = friendlyName;
	}

	public void setAllowDashboard(boolean allowDashboard) {
		this.allowDashboard = allowDashboard;
	}

	public boolean isAllowDashboard() {
		return allowDashboard;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// This reads the field, not getHeadID, so it prints null until the ID has been computed
		// and again after the slot or head number changes.
		return "headID: " + headID + " frameName: " + frameName;
	}

	public void setAutomaticResolutionDetection(boolean automaticResolution) {
		this.automaticResolutionDetection = automaticResolution;
	}

	public boolean isAutomaticResolutionDetection() {
		return automaticResolutionDetection;
	}

	public String getSdiRes() {
		return sdiResolution;
	}
	
	public void setSdiRes(String sdiRes) {
		sdiResolution = sdiRes;
	}
	
	public String getSdiDisplayMode() {
		return sdiDisplayMode;
	}

	public void setSdiDisplayMode(String sdiDisplayMode) {
		this.sdiDisplayMode = sdiDisplayMode;
	}
	
	public enum SdiDisplayMode
	{
		KeepAspectRatio("Keep Aspect Ratio",(byte)0),
		FullScreen("Full Screen",(byte)1);
		
		/**
		 * This display string is what HeadBean stores and what toString returns.
		 */
		private final String name;
		private final byte   id;
		
		private SdiDisplayMode(String name, byte id)
		{
			this.name = name;
			this.id   = id;
		}
		
		public String getName()
		{
			return name;
		}
		
		public byte getId()
		{
			return id;
		}
		
		@Override
		public String toString()
		{
			return name;
		}
		
		static public SdiDisplayMode getSdiDisplayMode(byte modeId)
		{	
			// Unknown ids fall back to KeepAspectRatio, so (byte)7 yields KeepAspectRatio.
			switch(modeId) {
				case 1:
					return FullScreen;
				case 0:
				default:
					return KeepAspectRatio;			
			}
		}
		
		static public SdiDisplayMode getSdiDisplayMode(String modeName)
		{	
			// Any name other than "Full Screen" gives KeepAspectRatio; a null name throws
			// NullPointerException.
			if(modeName.equals(FullScreen.getName()))
				return FullScreen;
			else
				return KeepAspectRatio;			
		}
	};

	public enum SdiResolution
	{
		SDI_1080p ("1080p", (byte)2),
		SDI_1080i ("1080i", (byte)1),
		SDI_720p  ("720p",  (byte)0);
		
		private final String name;
		private final byte   id;
		
		private SdiResolution(String name, byte id)
		{
			this.name = name;
			this.id   = id;
		}
		
		public String getName()
		{
			return name;
		}
		
		public byte getId()
		{
			return id;
		}
		
		@Override
		public String toString()
		{
			return name;
		}
		
		static public SdiResolution getSdiResolution(byte resId)
		{	
			// Unknown ids fall back to SDI_1080p, so (byte)5 yields 1080p, not the bean's 1080i
			// default.
			switch(resId) {
				case 0:
					return SDI_720p;
				case 1:
					return SDI_1080i;
				case 2:
				default:
					return SDI_1080p;			
			}
		}
		
		static public SdiResolution getSdiResolution(String resName)
		{	
			// Unmatched names fall back to SDI_1080p; a null name throws NullPointerException.
			if(resName.equals(SDI_720p.getName()))
				return SDI_720p;
			else if(resName.equals(SDI_1080i.getName()))
				return SDI_1080i;
			else
				return SDI_1080p;
		}
	}
}
