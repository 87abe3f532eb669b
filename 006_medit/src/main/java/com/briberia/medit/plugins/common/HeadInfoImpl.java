package com.briberia.medit.plugins.common;

import com.briberia.medit.plugins.system.SystemHelper.SlotHeadFriendlyNames;
import com.briberia.medit.plugins.system.model.FederationManager;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

/**
 * Helper class to gather all the relevant information of a head within
 * the system. It contains slot and head numbers and the frame name,
 * as well as optional friendly names for slot, head and frame.
 */
public class HeadInfoImpl implements Serializable, HeadInfo {
	private final int mHeadNumber;
	private final int mSlotNumber;
	// fully qualified frame name
	private final String frameName;
	/**
	 * Transient, so friendly names and the resolving flag are lost on serialization and must be
	 * set again afterwards.
	 */
	private transient SlotHeadFriendlyNames slotHeadFriendlyNames;
	private transient volatile boolean resolving;
	

    /**
     * Constructor with an empty frame name.
     * 
     * @param pSlotNumber The slot number.
     * @param pHeadNumber The head number.
     */
	public HeadInfoImpl(int pSlotNumber, int pHeadNumber) {
    	this(pSlotNumber, pHeadNumber, "");
    }
	   
    /**
     * Constructor.
     * 
     * @param pSlotNumber The slot number.
     * @param pHeadNumber The head number.
     * @param frameName The frame name.
     */
	public HeadInfoImpl(int pSlotNumber, int pHeadNumber, String frameName) {
    	mHeadNumber = pHeadNumber;
    	mSlotNumber = pSlotNumber;
    	this.frameName = frameName;
    }
	   
	public int getHeadNumber() {
		return mHeadNumber;
	}
	
	public int getSlotNumber() {
		return mSlotNumber;
	}
	
	public String toString() {
		return "Slot=" + mSlotNumber + ", Head=" + mHeadNumber + ", Frame=" + frameName;
	}
	
	public void setSlotHeadFriendlyNames(SlotHeadFriendlyNames slotHeadFriendlyNames) {
		this.slotHeadFriendlyNames = slotHeadFriendlyNames;
	}
	
	public SlotHeadFriendlyNames getSlotHeadFriendlyNames() {
		return slotHeadFriendlyNames;
	}
	
	public String getFrameName() {
		return frameName;
	}
	
	public boolean isResolving() {
		return resolving;
	}
	
	public void setResolving(boolean resolving) {
		this.resolving = resolving;
	}
	
	public boolean isUnassigned() {
		return mHeadNumber == -1 || mSlotNumber == -1;
	}
	
	/** Returns the friendly name. */
	public String getFriendlyName() {
		SlotHeadFriendlyNames friendlyNames = getSlotHeadFriendlyNames();

		// Unassigned ports
		String frameName = null;
		// Only both numbers being -1 gives "Unassigned", while isUnassigned() is true when either
		// is -1.
		if (getSlotNumber() == -1 && getHeadNumber() == -1)
			return "Unassigned";

		String friendlyName;
		// Numbers are used unless both slot and head friendly names are present; -1 on just one
		// side prints as "-".
		if (friendlyNames == null || friendlyNames.slotFriendlyName == null || friendlyNames.headFriendlyName == null) {
			// no friendly names, use slot and head numbers
			String slotName = getSlotNumber() == -1 ? "-" : "" + getSlotNumber();
			String headName = getHeadNumber() == -1 ? "-" : "" + getHeadNumber();
			friendlyName = slotName + ", " + headName;
			frameName = getFrameName();
		} else {
			// use the friendly names
			friendlyName = friendlyNames.headFriendlyName;
			// A slot name ending in "OUTPUTS" is left out, so only the head name is shown.
			if (!friendlyNames.slotFriendlyName.trim().endsWith("OUTPUTS")) {
				friendlyName = friendlyNames.slotFriendlyName + ", " + friendlyName;
			}
			if (friendlyNames.frameFriendlyName != null) {
				frameName = friendlyNames.frameFriendlyName;
			} else {
				frameName = getFrameName();
			}
		}
		if (StringUtils.isNotEmpty(frameName)) {
			friendlyName = frameName + ", " + friendlyName;
		}
		return friendlyName;
	}
	
	/** Returns a shortened version of the friendly name, ie. '..., Head C101' instead of
	 * '..., OUTPUT C, Head 101'. */
	public String getShortFriendlyName() {
		String friendlyName = getFriendlyName();
		// Example: "F1, OUTPUT C, Head 101" becomes "F1, Head C101"; names without this exact
		// shape are returned unchanged.
		Matcher matcher = Pattern.compile("(.*, )OUTPUT ([A-Z]), Head (\\d+)").matcher(friendlyName);
		if (matcher.matches()) {
			return matcher.group(1) + "Head " + matcher.group(2) + matcher.group(3);
		} else {
			return friendlyName;
		}
	}
	
	public boolean equals(Object object) {
		if (!(object instanceof HeadInfoImpl))
			return false;
		
		HeadInfoImpl headInfo = (HeadInfoImpl)object;
		if (headInfo.mHeadNumber != mHeadNumber)
			return false;
		if (headInfo.mSlotNumber != mSlotNumber)
			return false;
		
		// Equality depends on the global federation state, so two instances can compare
		// differently once that state changes.
		boolean isFederated = FederationManager.getInstance().isFederated();
		String currentFrameName = FederationManager.getInstance().getFrameName();

		// Frame names match when one side is empty and either the system is not federated or the
		// other side names the current frame; otherwise both are compared after normalization.
		if ((StringUtils.isEmpty(frameName) && (!isFederated || StringUtils.equals(headInfo.frameName, currentFrameName))) ||
			StringUtils.isEmpty(headInfo.frameName) && (!isFederated || StringUtils.equals(frameName, currentFrameName)) ||
			StringUtils.equals(FederationManager.getInstance().normalizeFrameName(headInfo.frameName), 
					FederationManager.getInstance().normalizeFrameName(frameName)))
			return true;

		return false;
	}	
}
