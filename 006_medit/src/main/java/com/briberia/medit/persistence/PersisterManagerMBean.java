package com.briberia.medit.persistence;

import org.apache.commons.lang.ClassUtils;

public interface PersisterManagerMBean
{
	/**
	 * The JMX object name of the persister management MBean.
	 */
	public String MBEAN_NAME= ClassUtils.getPackageName(PersisterManagerMBean.class)+":name=PersisterManagement";
	
    /**
	 * Starts a database export.
     */
    public String startDatabaseExport(int ip, String port);

    /**
	 * Stops a database export.
     */
    public void stopDatabaseExport();
    
    /**
     * Method called by the editor before disconnecting.
     * Return false to prevent disconnection.
     */
    public boolean notifyWillDisconnectFromCurrentWorkspace();

    /**
     * Asks listeners to reload workspace data from the store.
     */
    public void notifyLoadWorkspaceData();    

    /**
     * Sent once the editor has let go of the current workspace.
     */
    public void notifyHasBeenDisconnectedFromCurrentWorkspace();
    
    public void simulateFalseDisconnect();
    
    public void restoreFalseDisconnect();
}
