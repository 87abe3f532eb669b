/*
 * Holds one shared EditRemoteLayoutAction, so one part of the program can register an
 * implementation and another can fetch it through the single instance.
 */
package com.briberia.medit;

public class MEditRemoteManager {
	/**
	 * Static unique instance
	 */
	private static MEditRemoteManager remoteManager = null;
	
	private MEditRemoteManager() {
		
	}
	
	public static MEditRemoteManager getInstance() {
		if (remoteManager == null) {
			remoteManager = new MEditRemoteManager();
		}
		return remoteManager;
	}
	
	/**
	 * Starts null and changes only through the setter.
	 */
	private EditRemoteLayoutAction editRemoteLayoutAction = null;
	
	public void setEditRemoteLayoutAction(EditRemoteLayoutAction pEditRemoteLayoutAction) {
		this.editRemoteLayoutAction = pEditRemoteLayoutAction;
	}
	
	/**
	 * Returns null until an action has been registered.
	 */
	public EditRemoteLayoutAction getEditRemoteLayoutAction() {
		return this.editRemoteLayoutAction;
	}
}
