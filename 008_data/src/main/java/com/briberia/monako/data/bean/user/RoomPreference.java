/*
 * A preference scoped to a room. AbstractPreference holds all the state; this class adds only its
 * tag and a clone that copies every field.
 */
package com.briberia.monako.data.bean.user;

public class RoomPreference extends AbstractPreference {
	public static final String tag = "ROOM_PREFERENCE";
	
	public RoomPreference() {
		super();
	}
	
	public RoomPreference(String uid, String value, String type, boolean editable) {
		// This four-argument form sets editablePerUser to true.
		this(uid, value, type, editable, true);
	}
	
	public RoomPreference(String uid, String value, String type, boolean editable, boolean editablePerUser) {
		super(uid, value, type, editable, editablePerUser);
	}
	
	@Override
	public String tag() {
		return tag;
	}
	
	@Override
	public Preference clone() {
		return new RoomPreference(this.getUid(),this.getValue(), this.getType(), this.isEditable(), this.isEditablePerUser());
	}
}
