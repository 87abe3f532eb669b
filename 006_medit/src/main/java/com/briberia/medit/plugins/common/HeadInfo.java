/*
 * Value object naming a head position by slot and head numbers, with an optional frame name and
 * friendly names supplied later. toString always shows the raw numbers and frame, while
 * getFriendlyName prefers the friendly names when present.
 */
package com.briberia.medit.plugins.common;

import com.jgraph.editor.JGraphEditorResources;
import com.briberia.medit.plugins.system.SystemHelper;

import java.io.Serializable;

public class HeadInfo implements Serializable
{
	/**
	 * -1 marks a missing slot or head; numbers are compared against these constants, so no real
	 * slot or head can be -1.
	 */
	public static final int UNASSIGNED_SLOT_NUMBER = -1;
	public static final int UNASSIGNED_HEAD_NUMBER = -1;

   /**
    * Localized strings fetched from JGraphEditorResources by key once, when the class is first
    * loaded.
    */
   public static final String UNRESOLVED_ASSIGNMENT = JGraphEditorResources.getString("com.briberia.medit.plugins.roomset.unresolvedAssigment");
   public static final String FRAME_TAG = JGraphEditorResources.getString("com.briberia.medit.plugins.roomset.frameTag");
   public static final String SLOT_TAG = JGraphEditorResources.getString("com.briberia.medit.plugins.roomset.slotTag");
   public static final String HEAD_TAG = JGraphEditorResources.getString("com.briberia.medit.plugins.roomset.headTag");
   public static final String SYSTEM_TAG = JGraphEditorResources.getString("com.briberia.medit.plugins.roomset.systemTag");
	int mHeadNumber;
	int mSlotNumber;
   /**
    * Starts empty rather than null, so toString prints "Frame=" with nothing after it until a name
    * is set.
    */
   String frameName = "";

   SystemHelper.SlotHeadFriendlyNames slotHeadFriendlyNames;

	public HeadInfo(int slotNumber, int headNumber)
	{
		mHeadNumber = headNumber;
		mSlotNumber = slotNumber;
	}

	public int getHeadNumber()
	{
		return mHeadNumber;
	}

	public int getSlotNumber()
	{
		return  mSlotNumber;
	}
	
	public String toString() {
		return "Slot=" + mSlotNumber + ", Head=" + mHeadNumber + ", Frame=" + frameName;
	}

	public void setSlotHeadFriendlyNames(SystemHelper.SlotHeadFriendlyNames friendlyNames) {
		slotHeadFriendlyNames = friendlyNames;
	}

   public String getFrameName() {
      return frameName;
   }

   public void setFrameName(String frameName) {
      this.frameName = frameName;
   }

   public SystemHelper.SlotHeadFriendlyNames getSlotHeadFriendlyNames() {
		return slotHeadFriendlyNames;
	}

	/**
	 * "frame, slot, head" with the friendly names when both slot and head have one (a slot named
	 * "...OUTPUTS" is left out), else with the numbers ("-" for an unassigned one); "Unassigned"
	 * when neither is assigned.
	 */
	public String getFriendlyName() {
		if (mSlotNumber == UNASSIGNED_SLOT_NUMBER && mHeadNumber == UNASSIGNED_HEAD_NUMBER)
			return "Unassigned";
		SystemHelper.SlotHeadFriendlyNames names = slotHeadFriendlyNames;
		String name;
		String frame = frameName;
		// Friendly names are used only if both slot and head names exist; a frame friendly name
		// alone does not switch to this form. E.g. slot 2, head 5, frame "F1" and no friendly
		// names give "F1, 2, 5".
		if (names == null || names.slotFriendlyName == null || names.headFriendlyName == null) {
			name = (mSlotNumber == UNASSIGNED_SLOT_NUMBER ? "-" : "" + mSlotNumber) + ", "
					+ (mHeadNumber == UNASSIGNED_HEAD_NUMBER ? "-" : "" + mHeadNumber);
		} else {
			name = names.slotFriendlyName.trim().endsWith("OUTPUTS") ? names.headFriendlyName
					: names.slotFriendlyName + ", " + names.headFriendlyName;
			if (names.frameFriendlyName != null)
				frame = names.frameFriendlyName;
		}
		// An empty or null frame drops the leading part, e.g. slot -1 and head 3 with no frame
		// give "-, 3".
		return frame != null && frame.length() > 0 ? frame + ", " + name : name;
	}
}
