/*
 * Holds one room's preferences keyed by uid, alongside a separate public table of default entries.
 * The constructor fills knownUids with default entries, while the preferences map starts empty and
 * changes only through add and remove. Uids come from the two preferenceUidfactory overloads,
 * which join a prefix and an index with a dot. equals and clone work only on roomUuid and the
 * preferences map, never on knownUids.
 */
package com.briberia.monako.data.bean.user;

import com.briberia.monako.data.bean.BeanClassEnum;

import java.io.Serializable;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class RoomPreferences implements Serializable {
	
	public static final int MAX_PRESETS = 10;
	public static final int MAX_CURSORS = 1;
	public static final String USE_LARGE_CURSOR_KEY = "useLargeCursor";
	public static final String CURSOR_TYPE = "useLargeCursor";
	public static final String USE_LARGE_CURSOR_LEGACY_KEY = "useLargeCursor";
	public static final String KEYBOARD_MAPPING_KEY = "keyboardMapping";
	public static final String DEFAULT_KEYBOARD_MAPPING = "unitedstatesamericainternational.klc";
	public static final String DEFAULT_CURSOR_VALUE ="false";
	public static final String PRESET_TYPE = "Preset";
	public static final String ASSIGNED_AUDIO_OUT_KEY = "audioOut";
	public static final String ASSIGNED_AUDIO_OUT_TYPE = "audioOut";
	public static final String TIMER_KEY = "timer";
	public static final String TIMER_TYPE = "timer";
	
	//have roomUid: if other classes need to uses this bean, we would have nothing to index them on..
	private String roomUuid;
	/**
	 * Hashtable rejects null keys and values, so a preference with a null uid makes addPreference
	 * throw NullPointerException.
	 */
	private Map<String,Preference> preferences = new Hashtable<String,Preference>();
	/**
	 * Default entries built by the constructor. They are not part of equals, toString or the
	 * copied state in clone.
	 */
	public final Map<String,RoomPreference> knownUids = new Hashtable<String, RoomPreference>(); 
	
	
	
	//retreive or make a key for a specific bean type.
	public static String preferenceUidfactory(BeanClassEnum beanType, int index) {
		// Builds a uid from a fixed prefix chosen by the type's numeric value. Example: value 131
		// with index 3 gives "MultiHeadLayoutBean.3". Any value other than the three listed
		// returns null.
		String key = null;
		switch(beanType.getValue()) {
			case 131:
				key = "MultiHeadLayoutBean." + index;
				break;
			case 135:
				key = "HeadLessLayoutBean." + index;
				break;
			case 220:
				key = "FullscreenZoneBean." + index;
				break;
			default:
		}
		
		return key;
	}
	
	/**
	 * Example: prefix "timer" and index 2 give "timer.2".
	 */
	public static String preferenceUidfactory(String prefix, int index) {
		
		return prefix + "." + index;
	}
	
	/**
	 * Adds MAX_PRESETS preset entries with indices 1 to 10, then one entry each for the head-less
	 * layout, full-screen zone, keyboard mapping, cursor, audio out and timer. That makes 16 keys
	 * in total.
	 */
	public RoomPreferences() {
		//make some default presets with index.
		String key = null;
		for(int i = 1; i <= MAX_PRESETS; i++){
			key = preferenceUidfactory(BeanClassEnum.LAYOUT, i);
			knownUids.put(key, new RoomPreference(key,"","Preset",true));
		}
		
		key = preferenceUidfactory(BeanClassEnum.HEADLESS_LAYOUT,1);
		knownUids.put(key, new RoomPreference(key, "","HeadLessLayoutBean", true));
		
		key = preferenceUidfactory(BeanClassEnum.FULLSCREEN_ZONE,1);
		knownUids.put(key, new RoomPreference(key,"","FullscreenZoneBean", true));
		
		key = KEYBOARD_MAPPING_KEY;
		knownUids.put(key, new RoomPreference(key, DEFAULT_KEYBOARD_MAPPING , KEYBOARD_MAPPING_KEY, true));
		
		key = CURSOR_TYPE;
		// The cursor entry is the only default whose editablePerUser is false.
		knownUids.put(key, new RoomPreference(key, DEFAULT_CURSOR_VALUE ,USE_LARGE_CURSOR_LEGACY_KEY, true,false));
		
		key = ASSIGNED_AUDIO_OUT_KEY;
		knownUids.put(key, new RoomPreference(key, "",ASSIGNED_AUDIO_OUT_KEY, true));
		
		key = TIMER_KEY;
		knownUids.put(key, new RoomPreference(key, "",TIMER_KEY, true));
		
	}
	
	public String getRoomUuid() {
		return roomUuid;
	}
	
	public void setRoomUuid(String roomUuid) {
		this.roomUuid = roomUuid;
	}
	
	/**
	 * Returns the Hashtable's live values view, so later adds and removes show up in it.
	 */
	public Collection getPreferences() {
		return this.preferences.values();
	}
	
	/**
	 * A preference with the same uid replaces the earlier one.
	 */
	public void addPreference(Preference preference){
		preferences.put(preference.getUid(), preference);	
	}
	
	public void removePreference(Preference preference) {
		preferences.remove(preference.getUid());
	}
	
	/**
	 * Joins each preference in brackets in map iteration order. For example, two entries give
	 * "[a][b]", and an empty map gives "".
	 */
	public String toString() {
		String value = "";
		
		for(Preference preference : preferences.values()) {
			value = value + "[" + preference.toString() + "]";
		}
		return value;
	}
	
	public boolean equals(Object o) {
		if (this == o) {
			return true;
        }
		if (!(o instanceof RoomPreferences)) {
			return false;
        }
		// Equality rests on the toString text of the preferences alone, so roomUuid and knownUids
		// do not matter.
		if(!((RoomPreferences)o).toString().equals(this.toString())) {
			return false;
		}
		return true;
	}
	
	public Preference lookupPreference(String uid){
		return preferences.get(uid);
	}
	
	/**
	 * The new instance rebuilds its own knownUids defaults, shares roomUuid, and gets a fresh map
	 * with a clone of each preference. Every stored value must be a RoomPreference, or the cast
	 * throws ClassCastException.
	 */
	public RoomPreferences clone(){
		RoomPreferences clone = new RoomPreferences();
		clone.setRoomUuid(this.roomUuid);
		clone.preferences = new Hashtable<String, Preference>();
		Iterator it = this.preferences.entrySet().iterator();
		while(it.hasNext()) {
			Map.Entry entry = (Map.Entry)it.next();
			((Map) clone.preferences).put(entry.getKey(), ((RoomPreference)entry.getValue()).clone());
		}
		
		return clone;
	}
}
