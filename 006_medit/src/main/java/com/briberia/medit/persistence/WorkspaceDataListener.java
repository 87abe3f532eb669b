package com.briberia.medit.persistence;

/**
 * Interface for receiving notifications for loading or closing workspaces.
 * 
 */
public interface WorkspaceDataListener {
	
	/** Sometimes important changes (such as path changes) are not complete
	 * when the workspace is being disconnected but needs to be done. If so, the
	 * changes should be completed and the worksapce disconnected when this method
	 * returns <code>true</code>.
	 * 
	 * @return <code>true</code> is okay to disconnect.
	 */
	boolean willDisconnectFromCurrentWorkspace();
	
	/**
	 * Loads all data from the current workspace to this component.
	 */
	void loadWorkspaceData();

	/**
	 * Disconnects from the workspace and clears any stored data. This method is called after 
	 * {@link #willDisconnectFromCurrentWorkspace()} returns <code>true</code>.
	 * Indicates that the workspace has been disconnected.
	 */
	void hasBeenDisconnectedFromCurrentWorkspace();
	
}
