/*
 * Holds one user's identity and per-room settings: the user name, a credential string, an assigned
 * audio output, and two maps keyed by room uuid. One map holds RoomPreferences and the other holds
 * Permission entries. The constructor sets the all-rooms flag to true. setPassword stores a Base64
 * MD5 digest, while setCredential stores the given text as it is.
 */
package com.briberia.monako.data.bean.user;

import com.briberia.monako.data.bean.AbstractBean;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Map;

import java.util.Base64;

public class UserContextBean extends AbstractBean {
	
	//user name
	private String userUid = "";
	
	//credentials
	private String credential = "";
	
	//assigned audio out
	private String audioOutUri = "";
	
	//map of roomPreferences
	private Map userPreferences = new Hashtable();
	
	//map of the the room access via id.
	private Map userRoomAccess = new Hashtable();
	
	//if all room access flag.
	private boolean allRoomsAccess;
	
	/**
	 * All-rooms access is on by default until setAllRoomsAccess(false) is called.
	 */
	public UserContextBean() {
		allRoomsAccess = true;
	}
	
	public String getUserUid() {
		return userUid;
	}

	public void setUserUid(String userUid) {
		this.userUid = userUid;
	}

	public String getCredential() {
		return credential;
	}

	public void setCredential(String credential) {
		this.credential = credential;
	}
	
	public String getAudioOut() {
		return audioOutUri;
	}

	public void setAudioOut(String audioOut) {
		this.audioOutUri = audioOut;
	}
	

	/**
	 * Stores the hash, not the password. A null password throws NullPointerException inside
	 * MD5Credentials.
	 */
	public void setPassword(String password) {
		this.credential = MD5Credentials(password);
	}
	
	public Collection getUserPreferences() {
		return userPreferences.values();
	}
	
	public Collection getUserRoomAccess() {
		return userRoomAccess.values();
	}
	
	public void setAllRoomsAccess(boolean value) {
		allRoomsAccess = value;
	}
	
	public boolean isAllRoomsAccess() {
		return allRoomsAccess;
	}
	
	/**
	 * Keyed by the room uuid, so a second entry for the same room replaces the first. A null uuid
	 * throws NullPointerException from the Hashtable.
	 */
	public void addRoomPreferences(RoomPreferences preferences) {
		userPreferences.put(preferences.getRoomUuid(), preferences);
	}
	
	public void removeRoomPreferences(RoomPreferences preferences) {
		userPreferences.remove(preferences.getRoomUuid());
	}
	
	/**
	 * Same keying as preferences: one Permission per room uuid, and a null uuid throws.
	 */
	public void addRoomAccess(Permission permission) {
		userRoomAccess.put(permission.getRoomUuid(), permission);
	}
	
	public void removeRoomAccess(Permission permission){
		userRoomAccess.remove(permission.getRoomUuid());
	}
	
	public RoomPreferences lookupPreferences(String roomUuid) {
		return (RoomPreferences) userPreferences.get(roomUuid);
	}
	
	public Permission lookupRoomAccess(String roomUuid) {
		return (Permission) userRoomAccess.get(roomUuid);
	}
	
	/**
	 * Compares userUid, credential and the preference map only. Audio out, room access and the
	 * all-rooms flag are ignored. A null userUid or credential on the other bean throws
	 * NullPointerException.
	 */
	public boolean equals(Object o) {
		if (this == o) {
			return true;
        }
        if (!(o instanceof UserContextBean)) {
        	return false;
        }
        UserContextBean mcbBean = (UserContextBean)o;
        
        if (!mcbBean.userUid.equals(this.userUid)) {
            return false;
        }
        
        if (!mcbBean.credential.equals(this.credential)) {
            return false;
        }
        
        // Map equality calls RoomPreferences.equals for each room, and that compares their
        // toString text.
        if(!mcbBean.userPreferences.equals(this.userPreferences)) {
        	return false;
        }
        
        return true;
	}
	

    //hash the credentials using MD5.
    public static String MD5Credentials(String input) {
    	
		// Returns null only when the platform has no MD5 provider.
		String output = null;
		
		try {
    		MessageDigest mda = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so non-ASCII input can hash differently
			// on differently configured machines.
			mda.update(input.getBytes());
			byte[] digest = mda.digest();
		
		   // The 16-byte digest always encodes to a 24-character Base64 string, with padding.
		   output = Base64.getEncoder().encodeToString(digest);
		   
 
    	} catch (NoSuchAlgorithmException nsae) {
    		output = null;
    	}
		
		return output;
	}
}
